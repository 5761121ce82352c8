/*
 * Lets the user write a community post of up to 2000 characters, pick one of three categories and
 * attach up to nine photos, then uploads the text and photos together. Photos are held in
 * bitmapList as path strings, with an empty string at the end acting as the "+" add slot whenever
 * fewer than nine entries exist; addList appends that slot. Camera and album picks are saved on
 * background threads, and their paths come back through MHandler, which swaps the slot for each
 * path and then re-adds it. A large-preview result replaces the whole list. After a successful
 * upload the activity finishes and puts a "saved" flag in its result intent.
 */
package com.velrovel.community.main.my_community.village;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseFragmentActivity;
import com.velrovel.community.main.my_community.repair.adapter.UpImageAdapter;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.network.image_load.BitmapToFile;
import com.velrovel.community.photopicker.PhotoPickerActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.utils.PhotoUtils;
import com.velrovel.community.utils.UpLoadDialog;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.community.view.DialogGetPhoto;
import com.velrovel.community.view.MyGridView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.network.JSONMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加动态
 * 发表自己的动态，同时发表图文信息
 */
@SuppressLint("HandlerLeak")
public class VillageTrendAddActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleView titleBar;
    private MyGridView noScrollgridview;
    private UpImageAdapter mAdapter;

    private EditText article_title;
    private EditText article_content;
    private VillageTrendAddActivity context;
    private String openid;
    private RadioButton rb_shequfenxiang;
    private RadioButton rb_bangbangmang;

    public static final int IMAGE_ACTIVITY_REQUEST_CODE = 0x00ca;
    String type;
    private RadioButton rb_haorenhaoshi;
    /**
     * Falls back to 1 when no village record exists, and stays 0 if the database lookup throws.
     */
    private int home_id;
    private int pl_company_id;
    private String pl_company_type;
    private VillagesBean villagesBean;
    private ComDatabaseHelper comDatabaseHelper;
    private Toast toast;
    /**
     * Photo paths shown in the grid, plus an empty-string "+" slot at the end while there are
     * fewer than nine entries; the adapter reads this same list.
     */
    private List<String> bitmapList = new ArrayList<>();
    private DialogGetPhoto dialogGetPhoto;
    private CustomDialog dialogDel;
    private static final int PICK_PHOTO = 0x01;
    private String filePath;//相机拍照的文件
    /**
     * Paths from the last album pick or preview result; MHandler compares its count of saved
     * photos against paths.length.
     */
    private String[] paths;// 选中的图片的文件集合
    private static final String TAG = "VillageTrendAddActivity";
    private List<String> mResults;
    /**
     * Sent back as the "saved" extra by close().
     */
    private boolean hassaved = false;//判断是否已经发表
    /**
     * Receives the results of the photo-saving threads on the main thread, so bitmapList and the
     * adapter are only changed there.
     */
    private MHandler mHandler = new MHandler(this);
    private String access_token;
    private TextView tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_trend_add);
        context = this;
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        toast = Common.toastshort(this, "请至少选择一张图片");
        try {
            // The lookup runs with the stored openid before an empty one is replaced below, so an
            // empty openid is what gets queried.
            villagesBean = comDatabaseHelper.selectVillagesOne(openid);
            if (villagesBean != null) {
                home_id = villagesBean.getHomeId();
                pl_company_id = villagesBean.getPl_company_id();
                pl_company_type = villagesBean.getPl_company_type();
            } else {
                home_id = 1;
                pl_company_id = 0;
                pl_company_type = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }
        // Only the request parameters see this fixed openid; the village fields above were already
        // resolved.
        if (openid.equals(""))
            openid = "wlsq_tiyan_openid";
        // Must run before initView so the adapter starts with the single "+" slot; an empty list
        // would leave nothing to tap.
        addList();
        initView();
        intiData();
        initListener();

    }

    private void initListener() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        titleBar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                String url = "http://www.community.example/wlsq/quarters5.html";
                startActivity(new Intent(context, HelpCenterActivity.class).putExtra("url", url));
            }
        });
    }

    @Override
    protected void onDestroy() {
        LogUtils.e(TAG, "--------onDestory()--------");
        super.onDestroy();
    }

    private void intiData() {
        dialogGetPhoto = new DialogGetPhoto(this, new DialogGetPhoto.OnClickListener() {
            @Override
            public void btnPhotoClick(View v) {
                selectPhoto();
            }

            @Override
            public void btnCameraClick(View v) {
                takePhoto();
            }
        });
    }

    private void takePhoto() {
        filePath = PhotoUtils.takePicture(this);
    }

    /**
     * 调用相册
     */
    private void selectPhoto() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 9);
        // While the "+" slot is present, size minus one is the number of photos already chosen;
        // for example, [a, b, ""] gives 2.
        intent.putExtra("size", bitmapList.size() - 1);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoUtils.REQUEST_TAKE_PHOTO) {//照相
            if (resultCode == Activity.RESULT_OK) {//拍照成功
                LogUtils.e(TAG, "拍照 获取图片成功，filePath=" + filePath);
                // filePath was set by takePhoto before the camera opened. The save runs off the
                // main thread, and its path arrives as message 1, which also closes the dialog.
                mThread1 thread = new mThread1(filePath);
                thread.start();
                dialog.show();
                mAdapter.notifyDataSetChanged();
            } else if (resultCode != Activity.RESULT_CANCELED) {//拍照失败
                LogUtil.i(TAG, "拍照失败");
                mHandler.sendEmptyMessage(4);
            }

        } else if (requestCode == PICK_PHOTO) {//选择相册多图
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                if (null != result) {
                    // showResult fills paths, and each path is saved on its own pass of mThread;
                    // every saved path comes back as message 3.
                    showResult(result);
                    if (paths.length > 0) {
                        dialog.show();
                        mThread thread = new mThread(paths);
                        thread.start();
                    }
                }
            }
        } else if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {//大图预览返回
                // The preview screen returns the photos that remain, so the list is rebuilt from
                // them and the "+" slot is re-added if there is room.
                paths = data.getStringArrayExtra("paths");
                if (paths != null && paths.length > 0) {
                    bitmapList.clear();
                    for (int i = 0; i < paths.length; i++) {
                        bitmapList.add(paths[i]);
                    }
                    addList();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty result means every photo was removed, which leaves only the
                    // "+" slot.
                    bitmapList.clear();
                    addList();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 相册选择回调结果
     *
     * @param path
     */
    private void showResult(ArrayList<String> path) {
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.clear();
        mResults.addAll(path);
        // Copies the picked list into an array because mThread and the count check in MHandler
        // both work on paths.
        String[] arr = new String[path.size()];
        for (int i = 0; i < path.size(); i++) {
            arr[i] = path.get(i);
        }
        paths = arr;
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setTitle("添加动态");
        rb_shequfenxiang = (RadioButton) findViewById(R.id.rb_shequfenxiang);
        rb_bangbangmang = (RadioButton) findViewById(R.id.rb_bangbangmang);
        article_title = (EditText) findViewById(R.id.article_title);
        rb_haorenhaoshi = (RadioButton) findViewById(R.id.rb_haorenhaoshi);
        tv_num = (TextView) findViewById(R.id.text_num);
        article_content = (EditText) findViewById(R.id.article_content);
        article_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart, editEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Saves the reference to the field's text, which the length check below reads
                // after the edit.
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = article_content.getSelectionStart();
                editEnd = article_content.getSelectionEnd();
                // Above 2000 characters, the excess characters before the cursor are removed and the
                // cursor is put back. The counter is refreshed after every change.
                if (temp.length() > 2000) {
                    Common.toastshort(VillageTrendAddActivity.this, "字符不能超过2000个").show();
                    // Worked example: with 2005 characters and the cursor at 10, over is 5 and
                    // start is 5, so characters 5 to 9 are removed and the cursor goes back to 5.
                    int over = temp.length() - 2000;
                    int start = Math.max(0, editStart - over);
                    editable.delete(start, start + over);
                    int tempSelection = start;
                    // Setting the text resets the cursor, so the saved position is restored
                    // afterwards.
                    article_content.setText(editable);
                    article_content.setSelection(tempSelection);
                }
                tv_num.setText(temp.length() + "/2000");
            }
        });
        Button submit_article = (Button) findViewById(R.id.submit_article);
        submit_article.setOnClickListener(this);
        noScrollgridview = (MyGridView) findViewById(R.id.gv_add_pic);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new UpImageAdapter(this, bitmapList);
        noScrollgridview.setAdapter(mAdapter);
        noScrollgridview.setOnItemClickListener(this);
        noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
                // Long-pressing the empty "+" slot does nothing; only real photos offer the delete
                // dialog.
                if (!bitmapList.get(position).equals("")) {
                    LogUtils.e(TAG, " bitmapList.get(position)" + bitmapList.get(position));
                    dialogDel = new CustomDialog(VillageTrendAddActivity.this, R.style.mystyle, R.layout.dialog_deletephoto, new CustomDialog.OnClickListener() {
                        @Override
                        public void confirm(View v) {
                            // Removes the photo and then re-adds the "+" slot if it is absent. For
                            // example, a full list of nine photos has no slot, so deleting one
                            // leaves eight photos plus "+".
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
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "+" slot is the last entry and is empty; tapping it hides the keyboard and offers
        // camera or album. Any other position opens the preview at that index.
        if (position == (bitmapList.size() - 1) && bitmapList.get(bitmapList.size() - 1).equals("")) {// 最后一位（+），进入选择照片操作
            InputMethodManager isOpen = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus supplies the window token needed to close the soft keyboard before
            // the chooser dialog opens.
            isOpen.hideSoftInputFromWindow(VillageTrendAddActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dialogGetPhoto.showDialog();
        } else {// 选择某一图片，进入大图预览
            // All entries are joined with commas, including a trailing empty "+" slot when one
            // exists, and the final comma is then removed. For example, [a, b, ""] becomes "a,b,".
            StringBuilder sb = new StringBuilder();
            for (String string : bitmapList) {
                sb.append(string + ",");
            }
            String tmp = sb.substring(0, sb.length() - 1);
            // The result comes back under IMAGE_ACTIVITY_REQUEST_CODE and replaces bitmapList.
            startActivityForResult(new Intent(VillageTrendAddActivity.this, LocalPhotoBrowseActivity.class).putExtra("index", position).putExtra("photos", tmp), IMAGE_ACTIVITY_REQUEST_CODE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_article:
                String dynamic_content = article_content.getText().toString();
                // The network check runs first, so no category or photo check is made while
                // offline.
                if (!NetworkUtils.isNetworkAvailable(this, false)) {
                    Common.toastShort(this, "当前没有网络，请检查网络设置");
                    return;
                }
                // Exactly one of three radio buttons gives the category label sent to the server;
                // if none is checked, nothing is sent.
                if (rb_shequfenxiang.isChecked()) {
                    type = "社区分享";
                } else if (rb_bangbangmang.isChecked()) {
                    type = "帮帮忙";
                } else if (rb_haorenhaoshi.isChecked()) {
                    type = "好人好事";
                } else {
                    Common.ToastShort(this, "请选择分类");
                    return;
                }
                String url = "https://api.community.example/WlsqResourceApi/authorized_api/v1/dynamic/dynamic_save";
                Map<String, String> map = new HashMap<>();
                // home_id and the company fields come from the village record read in onCreate, or
                // from its fallbacks.
                map.put("home_id", home_id + "");
                map.put("dynamic_content", Common.encodeString(dynamic_content));
                map.put("type", Common.encodeString(type));
                map.put("openid", openid);
                map.put("access_token", access_token);
                map.put("company_id", pl_company_id + "");
                map.put("company_type", pl_company_type);
                //动态保存
                String[] file = new String[bitmapList.size()];
                for (int i = 0; i < bitmapList.size(); i++) {
                    file[i] = bitmapList.get(i);
                }
                // A single entry means only the "+" slot is present, so no photo has been chosen;
                // this shows the toast built in onCreate.
                if (file.length == 1) {
                    toast.show();
                    return;
                }
                final UpLoadDialog mDialog = new UpLoadDialog(this);
                mDialog.execute(new UpLoadDialog.Callback() {
                    @Override
                    public void getResult(Object obj) {
                        mDialog.dismiss();
                        // A response counts as parseable only when its text contains "resultCode";
                        // a null response or any other text is reported as a failure.
                        if (obj != null && obj.toString().indexOf("resultCode") != -1) {
                            JSONMessage json = JSON.parseObject(obj.toString(), JSONMessage.class);
                            if (json.getResultCode() == 1) {
                                Common.ToastShort(VillageTrendAddActivity.this, "发表成功");
                                LogUtil.i(TAG, "发表成功");
                                hassaved = true;
                                // On success the activity closes and sends saved=true; a
                                // server-side refusal shows the server's message and keeps the
                                // form open.
                                close();
                            } else {
                                Common.ToastShort(VillageTrendAddActivity.this, json.getMsg());
                            }
                        } else {
                            hassaved = false;
                            Common.ToastShort(VillageTrendAddActivity.this, "发表失败");
                        }
                    }
                }, url, file, map);
                break;

        }
    }

    /**
     * 图片集合添加“+”
     */
    public void addList() {
        // Nine is the photo limit; at nine entries no slot is added, so the grid no longer offers
        // "+". The method does not check whether a slot already exists, so callers either remove
        // the old slot first or start from a list without one.
        if (bitmapList.size() < 9) {
            bitmapList.add("");
        }
        for (String s : bitmapList) {
            LogUtils.e(TAG, "s=== " + s);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only menu item 0 is handled; it deletes the photo at the pressed grid position.
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = contextMenuInfo.position;
        switch (item.getItemId()) {
            case 0:
                // The last remaining entry is never removed here, so the grid always keeps at
                // least one cell.
                if (bitmapList.size() > 1) {
                    bitmapList.remove(position);
                    addList();
                    mAdapter.notifyDataSetInvalidated();
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Reports hassaved to the caller and finishes; both the success path and the back key come
     * through here.
     */
    private void close() {

        Intent intent = new Intent();
        intent.putExtra("saved", hassaved);
        setResult(RESULT_OK, intent);
        finish();
    }

    //返回时回传是否已发表
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the saved flag is returned before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }

    class MHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a finished activity alive; messages are
         * dropped once it has been collected.
         */
        WeakReference<Activity> mActivityReference;

        MHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Code 4 comes from a failed camera capture in onActivityResult.
                    case 4:
                        Common.ToastShort(VillageTrendAddActivity.this, "选择图片异常！");
                        dialog.dismiss();
                        break;
                    // Code 1 matches the value given to saveBitmap in mThread1; the saved camera
                    // photo takes the place of the "+" slot, and addList re-adds the slot if there
                    // is still room.
                    case 1:
                        dialog.dismiss();
                        filePath = (String) msg.obj;
                        bitmapList.remove(bitmapList.size() - 1);
                        bitmapList.add(filePath);
                        addList();
                        mAdapter.notifyDataSetChanged();
                        break;
                    // Code 3 matches mThread. Each saved album photo replaces the "+" slot in
                    // arrival order, but the dialog is closed and the grid refreshed only once,
                    // after the paths.length-th message. For example, with three picks the refresh
                    // happens on the third message.
                    case 3:
                        number++;
                        String path = (String) msg.obj;
                        bitmapList.remove(bitmapList.size() - 1);
                        bitmapList.add(path);
                        addList();
                        if (number == paths.length) {
                            // Reset so that the next album pick starts counting from zero.
                            number = 0;
                            dialog.dismiss();
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

    class mThread1 extends Thread {
        String path;

        public mThread1(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            BitmapToFile.saveBitmap(path, mHandler, 1);
        }
    }

    /**
     * Counts code-3 messages for the album pick in progress; it is only touched on the main thread
     * inside MHandler.
     */
    int number = 0;

    //开启线程保存选中的图片
    class mThread extends Thread {
        String[] paths;

        public mThread(String[] paths) {
            this.paths = paths;
        }

        @Override
        public void run() {
            super.run();
            // Saves the photos one after another on this single thread, sending one code-3 message
            // per photo.
            for (int i = 0; i < paths.length; i++) {
                BitmapToFile.saveBitmap(paths[i], mHandler, 3);
            }
        }
    }

}
