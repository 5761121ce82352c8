// Stand-in for the photo picker library the app carried (com.photopicker, not served by any
// registry). The screen is built in code: it lists the pictures of the device's media store, newest
// first. With select_mode 0 a tap returns that picture; otherwise up to max_num minus size pictures
// are ticked and "完成" returns them. The paths come back as the "picker_result" string list. The
// camera entry (is_show_camera) is not offered.
package com.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_RESULT = "picker_result";

    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView list;
    private int maxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean single = getIntent().getIntExtra("select_mode", 1) == 0;
        maxNum = Math.max(1, getIntent().getIntExtra("max_num", 9) - Math.max(0, getIntent().getIntExtra("size", 0)));
        loadPaths();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        list = new ListView(this);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    ArrayList<String> one = new ArrayList<String>();
                    one.add(paths.get(position));
                    finishWith(one);
                } else if (list.getCheckedItemCount() > maxNum) {
                    list.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "最多选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<String>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; checked != null && i < paths.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(paths.get(i));
                    }
                }
                finishWith(picked);
            }
        });
        if (!single) {
            root.addView(done);
        }
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void loadPaths() {
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } catch (RuntimeException e) {
            paths.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void finishWith(ArrayList<String> picked) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
