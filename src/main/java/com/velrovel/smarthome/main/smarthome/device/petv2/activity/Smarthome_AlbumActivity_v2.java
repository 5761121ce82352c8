/*
 * Lists the photos found under DCIM/Camera/wlsq, grouped in a ListView, and deletes the ones the
 * user has marked. onCreate and the delete-confirm handler both pass timeList, dataMap and delMap
 * to PhotoUtils.getPictures, then show an empty-state message or bind a new PhotoGroupAdapter over
 * those same collections. The static isDel flag decides what the title bar's right menu does: open
 * a confirm dialog, or show a hint toast. On confirm, each delMap key looks up the same key in
 * dataMap, and each flagged index there names a file to delete before the folder is rescanned.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.adapter.PhotoGroupAdapter;
import com.velrovel.smarthome.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Smarthome_AlbumActivity_v2 extends Smarthome_BaseActivity {

    private static final String TAG = "Smarthome_AlbumActivity";
    private ListView lv_photos;
    private TitleView titlebar;
    /**
     * Static, so its value outlives any one activity instance; this class sets it to false only on
     * create and after a deletion that finishes without an exception.
     */
    public static boolean isDel = false;
    private InsideLoading linear_loading;
    private List<String> timeList = new ArrayList<String>();
    private HashMap<String, List<String>> dataMap = new HashMap<String, List<String>>();
    /**
     * Keyed like dataMap; each inner entry maps a position in that key's path list to whether it
     * is selected.
     */
    private HashMap<String, Map<Integer, Boolean>> delMap = new HashMap<String, Map<Integer, Boolean>>();
    private PhotoGroupAdapter mGroupAdapter;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here because a static flag left over from an earlier album screen would
        // otherwise enable delete at once.
        isDel = false;
        setContentView(R.layout.activity_album_v2);
        mContext = this;

        initView();

        linear_loading.showLoadingTips(lv_photos, "玩命加载中...");

        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // When there is no DCIM directory the scan is skipped, and the collections start empty on
        // a fresh activity, so the empty-state branch below runs.
        if (f != null) {
            String fpath = f.getPath() + "/Camera/wlsq";
            PhotoUtils.getPictures(fpath, timeList, dataMap, delMap);
        }

        // Returning here leaves mGroupAdapter unset, so nothing is bound to the list.
        if (dataMap == null || dataMap.size() == 0) {
            linear_loading.showFailedTips(lv_photos, "暂无图片");
            return;
        }
        linear_loading.hideLoadingTips(lv_photos);
        mGroupAdapter = new PhotoGroupAdapter(this, timeList, dataMap, delMap);
        lv_photos.setAdapter(mGroupAdapter);

    }

    private void initView() {
        lv_photos = findViewById(R.id.gv_photos);
        titlebar = findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            public void onGoBack() {
                Smarthome_AlbumActivity_v2.this.finish();
            }
        });
        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                // isDel is only read here; what sets it to true lies outside this class.
                if (isDel) {
                    delPhoto(getResources().getString(R.string.click_delete_the_choose_image));
                } else {
                    SmartCommon.ToastShort(mContext, getResources().getString(R.string.choose_photos_to_delete));
                }
            }
        });

        linear_loading = findViewById(R.id.linear_loading);
    }

    /**
     * Builds a custom two-button dialog from dialog_error_tip, showing the given message.
     */
    private void delPhoto(String message) {
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);

        TextView tv_message = view.findViewById(R.id.tv_message);
        tv_message.setText(message);

        Button btn_reset = view.findViewById(R.id.btn_reset);
        btn_reset.setText("取消");
        btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));

        Button btn_input = view.findViewById(R.id.btn_input);
        btn_input.setText("确定");
        btn_input.setTextColor(getResources().getColor(R.color.app_text_color));

        //确定
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is closed first, so only the separate dialog field shown next
                // is on screen during the work.
                alertdialog.dismiss();

                try {
                    dialog.show();
                    for (String key : delMap.keySet()) {
                        Map<Integer, Boolean> map = delMap.get(key);
                        for (int del : map.keySet()) {
                            // Example: delMap {"k": {0: true, 2: false}} deletes only the file at
                            // dataMap.get("k").get(0).
                            if (map.get(del)) {
                                String path = dataMap.get(key).get(del);
                                File file = new File(path);
                                // A failed delete shows a toast naming the file and the loop goes
                                // on to the next selected entry.
                                if (!PhotoUtils.deleteFile(mContext, file)) {
                                    SmartCommon.ToastShort(mContext, file.getName() + getResources().getString(R.string.file_not_exist));
                                }
                            }
                        }
                    }

                    linear_loading.showLoadingTips(lv_photos, "玩命加载中...");
                    File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    if (f != null) {
                        String fpath = f.getPath() + "/Camera/wlsq";
                        // Rescans into the same collections, so both the list and the selection
                        // map reflect the files that remain.
                        PhotoUtils.getPictures(fpath, timeList, dataMap, delMap);
                    }
                    if (dataMap == null || dataMap.size() == 0) {
                        linear_loading.showFailedTips(lv_photos, getResources().getString(R.string.no_image));
                    } else {
                        linear_loading.hideLoadingTips(lv_photos);
                        // A new adapter is built over the refreshed collections rather than
                        // reusing the old one.
                        mGroupAdapter = new PhotoGroupAdapter(mContext, timeList, dataMap, delMap);
                        lv_photos.setAdapter(mGroupAdapter);
                    }
                    mGroupAdapter.notifyDataSetChanged();
                    SmartCommon.ToastShort(mContext, getResources().getString(R.string.operation_completed));
                    dialog.dismiss();
                    isDel = false;
                } catch (Exception e) {
                    // Any exception stops the rest of the deletions and the rescan, and isDel
                    // keeps its current value.
                    e.printStackTrace();
                    dialog.dismiss();
                    SmartCommon.ToastShort(mContext, "删除文件异常");
                }
            }
        });

        //取消
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the selection in delMap is left as it was.
                alertdialog.dismiss();
            }
        });

        alertdialog.show();
    }

}
