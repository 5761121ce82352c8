/*
 * Keeps a stored list of past search keywords and lets the user search, re-run a past keyword or
 * delete entries. A search can come from the button, the keyboard action or a tapped history row,
 * and each goes through search(). search() saves a new keyword once through the DAO, then reloads
 * data from the DAO and notifies the adapter. Swipe removals delete from the DAO and reload the
 * same way. List positions are offset by one from data indices, and position 0 is handled
 * separately.
 */
package com.velrovel.community.main.preferred;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.SearchGoodsHistoryVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.SearchGoodsHistoryDao;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.preferred.adapter.SearchGoodsAdapter;
import com.velrovel.community.view.SlideCutListView;

import java.util.ArrayList;

public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, SlideCutListView.RemoveListener {

    /**
     * This is the backing list shared with the adapter; it is refilled in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<SearchGoodsHistoryVO> data = new ArrayList<SearchGoodsHistoryVO>();
    private EditText et_search;
    private SlideCutListView lv_search_history;
    private SearchGoodsAdapter mAdatper;
    private int mheight, mwidth;
    private SearchGoodsHistoryDao mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mheight = dm.heightPixels;
        mwidth = dm.widthPixels;
        // The DAO is created before initView because getData, which initView calls, reads through
        // it.
        mSearch = new SearchGoodsHistoryDao(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);
        // The list must be looked up before getData runs, because getData sets its visibility.
        lv_search_history = (SlideCutListView) findViewById(R.id.lv_search_history);
        getData();
        mAdatper = new SearchGoodsAdapter(this, data);
        lv_search_history.setAdapter(mAdatper);
        lv_search_history.setOnItemClickListener(this);
        lv_search_history.setRemoveListener(this);
        // Fixes the history list to full screen width and a third of the height by integer
        // division; a 1920 px tall screen gives 640 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mwidth, mheight / 3);
        lv_search_history.setLayoutParams(params);
    }

    private void getData() {
        data.clear();
        data.addAll(mSearch.selectAll());
        // Hides the list entirely when the history is empty and shows it otherwise.
        if (data.size() != 0) {
            lv_search_history.setVisibility(View.VISIBLE);
        } else {
            lv_search_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                onBackPressed();
                break;
            case R.id.iv_search:
                search();
                break;
            default:
                break;

        }
    }

    private void search() {
        String word = et_search.getText().toString().trim();
        // The input is trimmed first, so input of only spaces counts as empty and just shows the
        // prompt toast.
        if (Common.isNullOrEmpty(word)) {
            Common.ToastShort(this, "请输入要搜索的关键字");
        } else {
            Common.ToastShort(this, "您搜索的是" + word);
            // The existence check keeps each keyword stored once; searching an existing keyword
            // still shows the toast but adds no row.
            if (!mSearch.exists(word)) {
                ContentValues cv = new ContentValues();
                cv.put("content", word);
                mSearch.insertByContent(cv);
            }
        }

        // The reload also runs for empty input, which keeps the list in step with the DAO after
        // every attempt.
        getData();
        mAdatper.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Enter key is matched only on ACTION_DOWN, so one press does not search twice on key
        // down and key up. Returning false leaves the event to the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
            search();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored. Position n maps to data index n-1, so tapping position 3 fills in
        // the keyword at index 2 and searches it.
        if (position != 0) {
            et_search.setText(data.get(position - 1).getContent());
            search();
        }
    }

    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        // Swiping position 0 clears the whole history; any other position deletes that one entry
        // by its id, using the same n-1 offset.
        if (position == 0) {
            mSearch.deleteAll();
            Common.ToastShort(this, "搜索记录已清空");
        } else {
            mSearch.delById(data.get(position - 1).getId());
        }
        getData();
        mAdatper.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 gives the next screen no enter animation, while this one fades out.
        overridePendingTransition(0, R.anim.fadeout);
    }
}
