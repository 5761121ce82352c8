/*
 * Lists the photos stored under the DCIM/Camera/wlsq folder in a grid, lets the user tick photos
 * and deletes the ticked ones after a confirmation dialog. onCreate gets the path list from
 * PhotoUtils.getPictures, which is also handed the selection map, and the adapter reads and
 * toggles that map by grid position. The static isDel flag records whether any map value is true,
 * and the title bar's right menu only opens the delete dialog when it is set. After a deletion the
 * same list and map objects are cleared and refilled, so the adapter, which keeps the list
 * reference, shows the rescanned folder.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册
 * @ClassName:Smarthome_AlbumActivity
 * @Description:展示自己手机上拍摄的照片
 */

public class Smarthome_AlbumActivity extends Smarthome_BaseActivity {

    private static final String TAG = "Smarthome_AlbumActivity";

    private GridView gv_photos;
    /**
     * Created only when the first scan finds at least one photo; it stays null when the folder is
     * empty or missing.
     */
    private PhotoAdapter mAdapter;//网格适配器
    //加载数据list
    private List<String> list;
    //map用于存放点击编辑照片项的状态（选中还是未选中）
    private Map<Integer, Boolean> map = new HashMap<>();

    private TitleView titlebar;

    private InsideLoading linear_loading;

    //判断相册中是否有照片被选中
    public static boolean isDel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isDel is static and outlives any one activity, so it is reset here before any selection
        // is made.
        isDel = false;

        setContentView(R.layout.activity_album);

        initView();

        // The loading tip covers the grid until the scan below chooses between the empty tip and
        // the adapter.
        linear_loading.showLoadingTips(gv_photos,"正在加载...");


        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if(file != null){
            // Photos are read from the Camera/wlsq subfolder of the public DCIM directory.
            String path = file.getPath() + "/Camera/wlsq";

            // A path's index in list is also its key in map, which is how the delete handler turns
            // a ticked key back into a file path with list.get(key).
            list = PhotoUtils.getPictures(path, map);
        }
        // list stays null when the DCIM directory is unavailable; null and empty both show the
        // empty tip, and no adapter is set.
        if(list == null || list.size() == 0){
            linear_loading.showFailedTips(gv_photos, "暂无图片");
        }else{
            linear_loading.hideLoadingTips(gv_photos);
            // The adapter keeps this very list object, which is why the delete handler clears and
            // refills it instead of assigning a new one.
            mAdapter = new PhotoAdapter(Smarthome_AlbumActivity.this, list);
            gv_photos.setAdapter(mAdapter);
        }
    }

    /**
     * 初始化界面View
     */
    private void initView() {
        gv_photos = (GridView) findViewById(R.id.gv_photos);
        titlebar = (TitleView) findViewById(R.id.titlebar);

        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

        // The right menu acts as the delete button; with nothing ticked it only shows a toast
        // asking the user to choose photos.
        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                if(isDel){
                    delPhoto("点击确认删除所选图片");
                }else{
                    SmartCommon.ToastShort(Smarthome_AlbumActivity.this, "请选择需删除的照片！");
                }
            }
        });

        linear_loading = (InsideLoading) findViewById(R.id.linear_loading);
    }


    /**
     * 删除照片
     * @param msg
     */
    private void delPhoto(String msg) {
        // Builds a two-button confirmation dialog from dialog_error_tip and relabels its buttons
        // as cancel and confirm; msg becomes the prompt text.
        final Dialog alertdialog = new Dialog(Smarthome_AlbumActivity.this, R.style.dialog_with_alpha);

        final View view = View.inflate(this,R.layout.dialog_error_tip,null);

        alertdialog.setContentView(view);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);

        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("取消");
        btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));

        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("确定");
        btn_input.setTextColor(getResources().getColor(R.color.app_text_color));

        btn_input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertdialog.dismiss();

                // dialog is inherited from the base activity; it stays up while files are deleted
                // and the folder is rescanned, and it is dismissed at the end of this handler.
                dialog.show();

                //遍历map集合取出value值为true的map的key值，list.get(key)即为对应的图片地址
                for(Map.Entry<Integer, Boolean> entry : map.entrySet()){
                    // Each true entry is a ticked grid position. list is not changed inside this
                    // loop, so every key still points at the path it had when it was ticked. A
                    // failed delete only shows a toast with the file name, and the loop goes on to
                    // the next entry.
                    if(entry.getValue()){
                        LogUtils.e(TAG, "map key--" +  entry.getKey());
                        LogUtils.e(TAG, "list--" +  list.size());

                        File file = new File(list.get(entry.getKey()));

                        if(!PhotoUtils.deleteFile(Smarthome_AlbumActivity.this, file)){
                            SmartCommon.ToastShort(Smarthome_AlbumActivity.this,file.getName() + "文件不存在，删除异常！");
                        }else{
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // After deleting, the folder is scanned again rather than removing entries one by
                // one, so positions and map keys are rebuilt from 0.
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if(file != null){
                    String path = file.getPath() + "/Camera/wlsq";

                    // Both are cleared before the rescan so that old selections and the paths of
                    // deleted files are dropped; if the DCIM directory is unavailable this block
                    // is skipped and list and map keep their old contents.
                    map.clear();
                    list.clear();
                    List<String> templist = PhotoUtils.getPictures(path, map);
                    LogUtils.e(TAG, "map大小--" +  map.size());
                    LogUtils.e(TAG, "list大小--" +  templist.size());

                    list.addAll(templist);
                }

                // If the rescan leaves no photos, the grid is covered with the empty tip.
                if(list == null || list.size() == 0){
                    linear_loading.showFailedTips(gv_photos, "暂无图片");
                }
                mAdapter.notifyDataSetChanged();

                SmartCommon.ToastShort(Smarthome_AlbumActivity.this, "操作完成");

                dialog.dismiss();

                // map was rebuilt by the rescan, so no photo counts as ticked any more.
                isDel = false;
            }
        });

        //取消按钮
        btn_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; map and isDel keep the current selection.
                alertdialog.dismiss();
            }
        });

        alertdialog.show();
    }

    /**
     * Grid adapter over the photo paths; a cell's position is used both as the index into files
     * and as the key into the activity's map.
     */
    public class PhotoAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<String> files;
        private Context context;

        public PhotoAdapter(Context context, List<String> files) {

            this.inflater = LayoutInflater.from(context);
            this.files = files;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid.
            return files == null ? 0 : files.size();
        }

        @Override
        public String getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only the image view is cached in the holder; the select button is looked up on each
            // call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.smarthome_photo_item, parent, false);
                holder.iv_image_item = (ImageView) convertView
                        .findViewById(R.id.iv_image_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //选择按钮
            final Button id_item_select = (Button) convertView.findViewById(R.id.id_item_select);

            String path = getItem(position);
            // Null or empty paths are not passed to Glide.
            if(null != path && !path.equals("")){
                String url = path;
                //通过Glide加载本地图片
                Glide.with(Smarthome_AlbumActivity.this.getApplicationContext()).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nophoto).crossFade().into(holder.iv_image_item);
            }

            // Tapping a thumbnail opens the browser activity with the tapped position and every
            // path joined by commas. sb.substring(0, sb.length()) keeps the whole string, so for
            // a.jpg and b.jpg the photos extra is "a.jpg,b.jpg," with a trailing comma.
            holder.iv_image_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<String> bitmaplist = new ArrayList<>();
                    for (int i = 0;i < files.size();i++) {
                        bitmaplist.add(files.get(i));
                    }
                    StringBuilder sb = new StringBuilder();
                    for(String s : bitmaplist){
                        sb.append(s+",");
                    }
                    String st = sb.substring(0, sb.length());
                    context.startActivity(new Intent(context, Smarthome_LocalPhotoBrowseActivity.class).putExtra("index", position).putExtra("photos",st));
                }
            });

            // map.get(position) is unboxed, so every shown position needs an entry in map, or this
            // line throws NullPointerException.
            if(map.get(position)){
                id_item_select.setBackgroundResource(R.drawable.pictures_selected);
            }else{
                id_item_select.setBackgroundResource(R.drawable.picture_unselected);
            }

            //选中或取消选中图片（点击子条目按钮）
            id_item_select.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // isDel is recomputed from scratch on every tap: it is set false here, then
                    // set true below if any entry is still ticked. For example, unticking the only
                    // ticked photo leaves all values false, so isDel ends false.
                    isDel = false;

                    //如果点击条目之前为已选中状态
                    if(map.get(position)){
                        //取消选中
                        map.put(position,false);
                    }else{
                        //否则为点击条目之前为未选中状态，再点击以后变为选中状态
                        map.put(position,true);
                    }

                    // The button is redrawn directly instead of through notifyDataSetChanged, so
                    // only this cell changes.
                    if(map.get(position)){
                        id_item_select.setBackgroundResource(R.drawable.pictures_selected);
                    }else{
                        id_item_select.setBackgroundResource(R.drawable.picture_unselected);
                    }

                    for(Map.Entry<Integer, Boolean> entry : map.entrySet()){
                        if(entry.getValue()){
                            isDel = true;
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the image view so that a recycled cell does not search its layout for it again.
         */
        class ViewHolder {
            public ImageView iv_image_item;
        }

    }


}
