/*
 * Lets a resident file a repair report with a text description, a chosen room and at least one
 * photo, then uploads it. The room list is fetched on start; picking a room in the spinner fills
 * the room and company ids that the submit handler sends. Photos come from a gallery picker or the
 * camera, are saved on worker threads, and reach the grid through MyHandler messages on the main
 * thread. bitmapList drives the grid and keeps an empty-string placeholder as its last entry,
 * which acts as the add-photo cell while it holds fewer than nine entries. Submitting passes the
 * text, ids and every bitmapList entry to UpLoadDialog, and a successful reply ends the activity
 * with an OK result.
 */
package com.velrovel.community.main.my_community.repair;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.HomeRoomBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseFragmentActivity;
import com.velrovel.community.main.my_community.repair.adapter.UpImageAdapter;
import com.velrovel.community.main.my_community.village.LocalPhotoBrowseActivity;
import com.velrovel.community.network.image_load.BitmapToFile;
import com.velrovel.community.photopicker.PhotoPickerActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.utils.PhotoUtils;
import com.velrovel.community.utils.UpLoadDialog;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.community.view.DialogGetPhoto;
import com.velrovel.community.view.MyGridView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 添加报修服务
 */
public class RepairServiceAddActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    final static private String TAG = "RepairServiceAddActivity";
    private Context context;
    private MyGridView noScrollgridview;
    private UpImageAdapter mAdapter;
    private List<String> mResults;
    private EditText article_content;
    /**
     * Request code for the gallery picker result; the camera uses PhotoUtils.REQUEST_TAKE_PHOTO
     * instead.
     */
    private final static int PICK_PHOTO = 1;
    /**
     * Request code for the local photo browser, which returns the photos left after browsing as
     * the "paths" extra.
     */
    public static final int IMAGE_ACTIVITY_REQUEST_CODE = 201;
    /**
     * Paths returned by the picker or browser; its length tells MyHandler how many saved-image
     * messages to wait for before closing the dialog.
     */
    private String[] paths;
    /**
     * Grid entries in display order; addList appends "" as the last entry while the size is under
     * nine, so most index checks assume that trailing placeholder.
     */
    private List<String> bitmapList = new ArrayList<>();//本地图片路径
    private String openid;
    private String access_token;
    private int home_id;
    private String type;
    private DialogGetPhoto dialogGetPhoto;
    private TitleView titleBar;
    private Spinner spiner;
    ArrayAdapter adapter;
    /**
     * Rooms from the server; strList holds their building names in the same order, so a spinner
     * index selects the matching bean here.
     */
    List<HomeRoomBean> mList;
    private List<String> strList;
    /**
     * Filled only by the spinner listener; building_room_id stays 0 until a room is picked, and
     * submit rejects values of 0 or less.
     */
    private int building_room_id, company_id;
    private String pl_company_type;
    /**
     * Path where the camera writes its picture, set before the camera starts and read again when
     * its result arrives.
     */
    private String filePath;
    /**
     * Built in a field initializer, so it is created on the thread that builds the activity and
     * its messages from the save threads are handled there.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_add);
        context = this;
        // A missing openid or access_token becomes an empty string, which the check below relies
        // on.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        mList = new ArrayList<>();
        strList = new ArrayList<>();
        try {
            // The lookup runs before the empty openid is swapped for the fixed fallback below, so
            // it uses the stored value as it is.
            VillagesBean bean = ComDatabaseHelper.getInstance(this).selectVillagesOne(openid);
            if (bean != null) {
                home_id = bean.getHomeId();
                pl_company_type = bean.getPl_company_type();
            } else {
                // With no stored village, home_id falls back to 1; if the lookup throws, home_id
                // keeps its default of 0 and pl_company_type stays null.
                home_id = 1;
                pl_company_type = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (openid.equals("")) {
            openid = "wlsq_tiyan_openid";
        }
        // Adds the placeholder before initView gives bitmapList to the adapter, so the grid first
        // shows one add-photo cell.
        addList();
        initView();
        initData();
        initListener();
    }


    private void initListener() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        //删除图片
        noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The placeholder cell cannot be deleted; a long press on it does nothing but
                // still consumes the event.
                if (!bitmapList.get(position).equals("")) {//默认最后一个是空字符串
                    LogUtils.e(TAG, " bitmapList.get(position)" + bitmapList.get(position));
                    CustomDialog dialogDel = new CustomDialog(RepairServiceAddActivity.this, R.style.mystyle, R.layout.dialog_deletephoto, new CustomDialog.OnClickListener() {
                        @Override
                        public void confirm(View v) {
                            // Removal runs only while more than one entry is left. If the list was
                            // full at nine photos with no placeholder, removing one leaves room,
                            // so the placeholder is appended again.
                            if (bitmapList.size() > 1) {
                                bitmapList.remove(position);
                                if (!bitmapList.contains("")) {
                                    bitmapList.add("");
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void cancel(View v) {

                        }
                    });
                    dialogDel.showDialog();
                }
                return true;
            }
        });
        //房间
        spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index matches because the spinner adapter lists strList, which is built in
                // the same order as mList.
                HomeRoomBean bean = mList.get(i);
                building_room_id = bean.getBuilding_room_id();
                company_id = bean.getPl_company_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void initData() {
        dialogGetPhoto = new DialogGetPhoto(RepairServiceAddActivity.this, new DialogGetPhoto.OnClickListener() {
            @Override
            public void btnPhotoClick(View v) {
                selectPhoto();
            }

            @Override
            public void btnCameraClick(View v) {
                takePhoto();
            }
        });
        // Room loading starts only after initView has created the spinner adapter, because the
        // response calls adapter.notifyDataSetChanged.
        getMyHomeRoom();
    }

    /**
     * 我的房间
     */
    private void getMyHomeRoom() {
        String url = "https://api.community-service.example/ResourceApi/authorized_api/v1/village/select_my_home_room";
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("openid", openid);
        map.put("home_id", home_id + "");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    // A result code of 1 means success; then data holds a JSON array of rooms.
                    // Other codes, an empty array, parse errors and network errors all leave the
                    // spinner as it is.
                    if (response.getResultCode() == 1) {//成功
                        List<HomeRoomBean> houseBeans = JSON.parseArray(response.getData()
                                , HomeRoomBean.class);
                        if (houseBeans != null && houseBeans.size() > 0) {
                            mList.clear();
                            mList.addAll(houseBeans);
                            for (HomeRoomBean bean : mList) {
                                // Names are appended without clearing strList, while mList is
                                // replaced.
                                strList.add(bean.getBuilding_name());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    //调用相机
    private void takePhoto() {
        filePath = PhotoUtils.takePicture(RepairServiceAddActivity.this);
    }

    private void selectPhoto() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 9);
        // Tells the picker how many photos are already chosen; subtracting one leaves out the
        // placeholder, e.g. two photos plus "" gives 2.
        intent.putExtra("size", bitmapList.size() - 1);
        startActivityForResult(intent, PICK_PHOTO);
    }


    /**
     * 接收返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_PHOTO:
                //相册图片返回
                if (resultCode == RESULT_OK) {
                    //获取返回数据
                    ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                    if (result != null) {
                        // Copies the picked paths into mResults and into the paths array, whose
                        // length the handler later counts against.
                        showResult(result);
                        if (paths.length > 0) {
                            dialog.show();
                            // Each picked path is saved off the main thread; every save posts
                            // message 3, and the handler closes the dialog when the count reaches
                            // paths.length.
                            new mThread(paths).start();//异步保存图片
                        }
                    }
                }
                break;
            case PhotoUtils.REQUEST_TAKE_PHOTO://相机返回
                if (resultCode == RESULT_OK) {
                    LogUtils.e(TAG, "拍照获取图片成功，path=" + filePath);
                    // One camera picture is saved on a worker thread and reported as message 1,
                    // which closes the dialog again.
                    new mThread1(filePath).start();//异步保存图片
                    dialog.show();
                } else {
                    // A cancelled capture is ignored; any other non-OK result is logged and
                    // message 3 is sent.
                    if (resultCode != RESULT_CANCELED) {//取消
                        LogUtil.i(TAG, "拍照失败");
                        handler.sendEmptyMessage(3);//图片
                    }
                }
                break;
            case IMAGE_ACTIVITY_REQUEST_CODE:
                //判断是哪一个请求, 和哪一个返回
                if (resultCode == RESULT_OK) {
                    paths = data.getStringArrayExtra("paths");
                    if (paths != null && paths.length > 0) {
                        // The browser returns the full list of photos to keep, so bitmapList is
                        // rebuilt from it and the placeholder added back; an empty list leaves
                        // only the placeholder.
                        bitmapList.clear();
                        for (int i = 0; i < paths.length; i++) {
                            bitmapList.add(paths[i]);
                        }
                        addList();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        bitmapList.clear();
                        addList();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    private void showResult(ArrayList<String> path) {
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.clear();
        mResults.addAll(path);
        // Copies the list into a plain array, the form mThread and the handler's count use.
        String[] arr = new String[path.size()];
        for (int i = 0; i < path.size(); i++) {
            arr[i] = path.get(i);
        }
        paths = arr;
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setTitle("添加报修");
        article_content = (EditText) findViewById(R.id.article_content);
        Button submit_article = (Button) findViewById(R.id.submit_article);//发表
        submit_article.setOnClickListener(this);//点击事件
        noScrollgridview = (MyGridView) findViewById(R.id.gv_add_pic);
        // A ColorDrawable of color 0 is fully transparent, so grid cells show no pressed
        // highlight.
        noScrollgridview.setSelector(new ColorDrawable(0)); //设置GridView的按下效果为透明
        mAdapter = new UpImageAdapter(this, bitmapList);
        noScrollgridview.setAdapter(mAdapter);
        noScrollgridview.setOnItemClickListener(this);
        //房间
        spiner = (Spinner) findViewById(R.id.spiner);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the trailing placeholder opens the photo source dialog; a last cell holding a real
        // path, as when the list is full, opens the browser like any other photo.
        if (position == bitmapList.size() - 1 && bitmapList.get(bitmapList.size() - 1).equals("")) {//最后一个
            //点击添加图片按钮触发事件
            //隐藏键盘
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard so the photo dialog is not covered; this uses the view that
            // currently has focus.
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dialogGetPhoto.showDialog();
        } else {
            // Joins every entry with commas and cuts the last comma, so the placeholder adds an
            // empty item: ["a","b",""] becomes "a,b,".
            StringBuilder sb = new StringBuilder();
            for (String string : bitmapList) {
                sb.append(string + ",");
            }
            String tmp = sb.substring(0, sb.length() - 1);
            startActivityForResult(new Intent(this, LocalPhotoBrowseActivity.class)
                    .putExtra("index", position).putExtra("photos", tmp), IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_article:
                // Each press builds a new request from the current form state; the type is always
                // the fixed repair label.
                String dynamic_content = article_content.getText().toString();
                type = "报修";

                String URL = "https://api.community-service.example/ResourceApi/authorized_api/v1/dynamic/dynamic_save";

                Map<String, String> map = new HashMap<String, String>();//必传
                map.put("home_id", "" + home_id);//用户所在小区id
                map.put("openid", openid);
                // Free text and the type label go through Common.encodeString, while the ids are
                // sent as decimal strings.
                map.put("dynamic_content", Common.encodeString(dynamic_content));//内容
                map.put("type", Common.encodeString(type));//类型
                map.put("company_id", "" + company_id);
                map.put("company_type", pl_company_type);
                map.put("building_room_id", "" + building_room_id);//房屋id
                // The file array copies bitmapList as it stands, placeholder included, and is
                // passed to the uploader in that form.
                String[] file = new String[bitmapList.size()];
                for (int i = 0; i < bitmapList.size(); i++) {
                    file[i] = bitmapList.get(i);
                }

                //判断必传参数
                if (file.length == 1) {
                    Common.toastShort(this, "请至少选择一张图片");
                    return;
                }
                if (building_room_id <= 0) {
                    Common.toastShort(this, "请选择房间！");
                    return;
                }

                // A new UpLoadDialog is made per submit; its callback closes it before it reads
                // the reply.
                final UpLoadDialog dialog = new UpLoadDialog(RepairServiceAddActivity.this);

                dialog.execute(new UpLoadDialog.Callback() {
                    @Override
                    public void getResult(Object result) {
                        dialog.dismiss();
                        // A reply counts as a server response only if its text contains
                        // "resultCode"; then a code of 1 returns RESULT_OK with the flag extra and
                        // finishes, and any other code shows the server's message.
                        if (result != null && result.toString().indexOf("resultCode") != -1) {//服务器连接成功
                            JSONMessage m = JSON.parseObject(result.toString(), JSONMessage.class);
                            if (m.getResultCode() == 1) {
                                Common.ToastShort(context, "发表成功");
                                Intent it = new Intent();
                                it.putExtra("addrepair_sucess", true);//添加报修成功的标志
                                setResult(RESULT_OK, it);
                                finish();
                            } else {
                                Common.ToastShort(context, m.getMsg());
                            }
                        } else {
                            Common.ToastShort(context, "发表失败");
                        }
                    }
                }, URL, file, map);
                break;
        }
    }

    /**
     * Adds the placeholder only while fewer than nine entries exist; a list that already has nine
     * entries gets none, so no add cell appears.
     */
    public void addList() {
        if (bitmapList.size() < 9) {
            bitmapList.add("");
        }
    }

    /**
     * 图片保存的回调
     */
    static class MyHandler extends Handler {
        WeakReference<RepairServiceAddActivity> mActivityReference;

        MyHandler(RepairServiceAddActivity activity) {
            mActivityReference = new WeakReference<RepairServiceAddActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final RepairServiceAddActivity activity = mActivityReference.get();
            if (activity != null) {
                String path;
                switch (msg.what) {
                    // Camera result: the saved path replaces the trailing placeholder, a new
                    // placeholder is added if there is room, and the grid and dialog are updated
                    // at once.
                    case 1:
                        path = (String) msg.obj;
                        activity.filePath = path;
                        // Removing the last entry assumes it is the placeholder, which holds while
                        // the list is under nine entries before this add.
                        activity.bitmapList.remove(activity.bitmapList.size() - 1);//删除最后一个
                        activity.bitmapList.add(activity.filePath);
                        activity.addList();
                        activity.mAdapter.notifyDataSetChanged();
                        activity.dialog.dismiss();
                        break;
                    // Gallery result: each message adds one path, but the grid refreshes and the
                    // dialog closes only after the last one, e.g. with three picks only the third
                    // message triggers them.
                    case 3://显示图片
                        activity.number++;
                        path = (String) msg.obj;
                        activity.bitmapList.remove(activity.bitmapList.size() - 1);//删除最后一个
                        activity.bitmapList.add(path);
                        activity.addList();
                        if (activity.number == activity.paths.length) {
                            // Resets the counter so the next gallery batch counts again from zero.
                            activity.number = 0;
                            activity.dialog.dismiss();
                            activity.mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Counts gallery saves handled so far in the current batch; only MyHandler reads and changes
     * it, on the handler's thread.
     */
    int number = 0;

    /**
     * 开启线程，保存照片
     */
    class mThread extends Thread {
        String[] paths;

        public mThread(String[] paths) {
            super();
            this.paths = paths;
        }

        @Override
        public void run() {
            super.run();
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                try {
                    BitmapToFile.saveBitmap(path, handler, 3);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
    }

    /**
     * 开启线程，保存照片
     */
    class mThread1 extends Thread {
        String path;

        public mThread1(String path) {
            super();
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            BitmapToFile.saveBitmap(this.path, handler, 1);
        }
    }
}
