/*
 * Lets a user search the shops of their residential area by name, with a locally stored search
 * history and paged results. Typing in the field is debounced and then sent to a server search
 * endpoint together with the center and home ids of the stored village, which fall back to 1 when
 * none is found. The search button and the Enter key also save the term to the history table
 * before searching. A page 1 reply replaces the result list and later pages append to it, while
 * shop_search holds the current term so that replies for an older term are ignored. Tapping a
 * result opens either a web shop page or a store info screen, and tapping a history entry refills
 * the field, which starts the debounced search.
 */
package com.velrovel.community.main.home;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.ShopBean;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.home.adapter.SearchShopAdapter;
import com.velrovel.community.main.preferred.shop.ShopInfoActivity;
import com.velrovel.community.main.shopping.ShoppingWebActivity;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名称：搜索店铺页面
 */
public class SearchShopActivity extends Smarthome_BaseActivity {
    /**
     * Area ids sent with every search request; taken from the stored VillageVO, or set to 1 when
     * no village is stored or reading it fails.
     */
    private int add_center_id;
    private int addr_home_id;
    private String addr_home_name;

    private TitleView titleView;
    private PullToRefreshListView pull_lv_search_shop;
    private ListView lv_search_shop;
    private SearchShopAdapter mAdapter;
    /**
     * Page of the last request sent. Every search path sets it to 1 before searching, pull-up adds
     * one, and a failed or empty later page takes it back by one.
     */
    private int pageNum = 0;
    private InsideLoading loading;
    private List<ShopBean> shopBeanList = new ArrayList<>();
    // 搜索
    private Button btn_search;
    private EditText et_search_shop;
    // 搜索记录
    private ListView lv_search_shop_record;

    private VillageVO villageVO;
    private ComDatabaseHelper comDatabaseHelper;
    private String openid;

    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the history ArrayAdapter. It is cleared and refilled in place, never
     * replaced, because the adapter holds this same list object.
     */
    private List<String> dbShopList = new ArrayList<>();

    /**
     * Current search term, shared by the listeners, the delayed runnable and the reply handlers,
     * which compare their own term against it to drop stale replies.
     */
    private String shop_search = "";
    private ImageView iv_clean;
    private ImageView iv_clean_record;
    private LinearLayout ll_select_record;
    /**
     * Created while the activity is constructed, so it posts delayRun to the main thread where the
     * views can be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shop);

        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        // If the database read throws, villageVO stays null and the fallback branch below applies;
        // the history may stay empty as well.
        try {
            villageVO = comDatabaseHelper.selectVillageVO(openid);
            selectRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (villageVO != null) {
            add_center_id = villageVO.getCenter_id();
            addr_home_id = villageVO.getHome_id();
            addr_home_name = villageVO.getHome_name();
        } else {
            addr_home_id = 1;
            add_center_id = 1;
            addr_home_name = "体验小区";
        }

        initView();
        setListener();

    }

    // 搜索记录
    private void selectRecord() {
        // Reloads the saved terms for the current openid. Clearing first keeps entries from being
        // doubled on each reload.
        dbShopList.clear();
        List<String> list = comDatabaseHelper.selectSearchShop(openid);
        if (list != null && list.size() > 0) {
            dbShopList.addAll(list);
        }
    }
    private void setListener() {
        /*** 返回 **/
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

        pull_lv_search_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads from the first page; the reply then clears the list before
                // adding, so the old rows are replaced.
                pageNum = 1;
                getSearchList(shop_search);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page. If it fails or comes back empty, the handlers in
                // getSearchList decrement pageNum again, so the next pull-up asks for the same
                // page.
                pageNum++;
                getSearchList(shop_search);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed here, so a term of only spaces does nothing; the text watcher uses the
                // untrimmed text.
                shop_search = et_search_shop.getText().toString().trim();
                if (!shop_search.equals("")) {
                    ll_select_record.setVisibility(View.GONE);
                    // A term is stored only if this openid does not already have it, so the
                    // history holds no duplicate entries.
                    if (!comDatabaseHelper.selectSearchShop(openid,shop_search)) {
                        ContentValues cv = new ContentValues();
                        cv.put("openid", openid);
                        cv.put("shop_name", shop_search);
                        comDatabaseHelper.insert("search_shop", cv);
                    }
                    selectRecord();
                    adapter.notifyDataSetChanged();
                    // Empties the shown results at once, so old rows are not shown while the new
                    // first page loads.
                    shopBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    pageNum = 1;
                    getSearchList(shop_search);
                }
            }
        });

        iv_clean_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the stored history through the helper, then reloads it, so the
                // ArrayAdapter shows the list left after the delete.
                comDatabaseHelper.delTable("search_shop");
                selectRecord();
                adapter.notifyDataSetChanged();

            }
        });

        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shop_search = "";
                // Setting empty text fires afterTextChanged, which shows the history panel and
                // clears the results.
                et_search_shop.setText("");
            }
        });

        et_search_shop.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending runnable before posting a new one makes the search run only
                // after 800 ms without edits: typing "a" then "ab" within 800 ms sends one
                // request, for "ab".
                if(delayRun != null){
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }

                // Every edit sets the current term, so a reply still on its way for the previous
                // term is dropped when it arrives.
                shop_search = s.toString();
                if (shop_search.equals("")) {
                    ll_select_record.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    shopBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    ll_select_record.setVisibility(View.GONE);
                    // No history row is written on this path; only the button and Enter key save
                    // terms.
                    handler.postDelayed(delayRun, 800);
                }
            }
        });

        et_search_shop.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is checked, not the event action, and false is returned so the
                // EditText still gets the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    shop_search = et_search_shop.getText().toString().trim();
                    if (!shop_search.equals("")) {
                        ll_select_record.setVisibility(View.GONE);
                        if (!comDatabaseHelper.selectSearchShop(openid,shop_search)) {
                            ContentValues cv = new ContentValues();
                            cv.put("openid", openid);
                            cv.put("shop_name", shop_search);
                            comDatabaseHelper.insert("search_shop", cv);
                        }
                        selectRecord();
                        adapter.notifyDataSetChanged();
                        shopBeanList.clear();
                        mAdapter.notifyDataSetChanged();
                        pageNum = 1;
                        getSearchList(shop_search);
                    }
                }
                return false;
            }
        });

        lv_search_shop_record.setOnItemClickListener(recordListener);
        lv_search_shop.setOnItemClickListener(listener);
    }


    /**
     * Shared runnable posted by the text watcher; the same object is needed so removeCallbacks can
     * cancel the pending one.
     */
    private Runnable delayRun = new Runnable(){
        @Override
        public void run() {
            shopBeanList.clear();
            mAdapter.notifyDataSetChanged();
            pageNum = 1;
            getSearchList(shop_search);
        }
    };

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titlebar);
        lv_search_shop_record = (ListView) findViewById(R.id.lv_search_shop_record);
        // Each history row is inflated from adapter_search_record_item and the term is written
        // into its tv_search_record view.
        adapter = new ArrayAdapter<>(this, R.layout.adapter_search_record_item, R.id.tv_search_record, dbShopList);
        lv_search_shop_record.setAdapter(adapter);

        /*** 店铺列表 **/
        pull_lv_search_shop = (PullToRefreshListView) findViewById(R.id.lv_search_shop);
        // Hidden until a reply brings rows; the loading view shows tips in its place.
        pull_lv_search_shop.setVisibility(View.GONE);
        // Mode BOTH turns on both the pull-down reload and the pull-up next-page paths.
        pull_lv_search_shop.setMode(PullToRefreshBase.Mode.BOTH);
        lv_search_shop = pull_lv_search_shop.getRefreshableView();
        mAdapter = new SearchShopAdapter(this, shopBeanList, lv_search_shop);
        lv_search_shop.setAdapter(mAdapter);

        loading = (InsideLoading) findViewById(R.id.linear_loading);
        ll_select_record = (LinearLayout) findViewById(R.id.ll_select_record);
        iv_clean = (ImageView) findViewById(R.id.iv_clean);
        iv_clean_record = (ImageView) findViewById(R.id.iv_clean_record);
        btn_search = (Button) findViewById(R.id.btn_search);
        et_search_shop = (EditText) findViewById(R.id.et_search_shop);
        et_search_shop.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /*** 搜索记录点击监听 **/
    private AdapterView.OnItemClickListener recordListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only fills the field. The setText call fires the text watcher, which starts the 800
            // ms delayed search, and the cursor is moved to the end of the text.
            shop_search = dbShopList.get(position);

            et_search_shop.setText(shop_search);
            Editable etext = et_search_shop.getText();
            Selection.setSelection(etext, etext.length());
        }
    };

    /*** 店铺点击监听 **/
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 跳转商品店铺
            int shop_id = shopBeanList.get(position - 1).getShop_id();//在list中，position需要减1
            // A positive shop_id opens the web shop page for that id; otherwise the store id is
            // handed to the native store info screen.
            if (shop_id > 0) {
                startActivity(new Intent(SearchShopActivity.this, ShoppingWebActivity.class)
                        .putExtra("isAppend", true)
                        .putExtra("activityType", "shop")
                        .putExtra("url", "https://h5.community.example/#/shop/" + shop_id));
            } else {
                startActivity(new Intent(SearchShopActivity.this, ShopInfoActivity.class)
                        .putExtra("store_id", shopBeanList.get(position - 1).getStore_id()));
            }
        }
    };

    private void getSearchList(String select_value) {
        loading.setVisibility(View.VISIBLE);
        // The full loading tip is shown only for a fresh first page; pull-up and pull-down keep
        // the list visible while they load.
        if(pageNum == 1 && shopBeanList.size()==0){
            loading.showLoadingTips(pull_lv_search_shop,"正在加载...");
        }
        if(!NetworkUtils.isNetworkAvailable(SearchShopActivity.this,false)){

            // Without network a first page shows a failure tip, while a later page is taken back
            // by one so the same page is asked for again next time.
            if(pageNum == 1){
                loading.showFailedTips(pull_lv_search_shop, getResources().getString(R.string.nonetwork));
            }else{
                pageNum--;
                Common.toastshort(this,"当前没有网络！");
            }
            pull_lv_search_shop.onRefreshComplete();
            return;
        }
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/community_shop/search_store_shop";
        Map<String, String> map = new HashMap<>();
        map.put("center_id", "" + add_center_id);
        map.put("select_value", "" + select_value);
        map.put("pageNum", "" + pageNum);
        map.put("home_id", "" + addr_home_id);
        // Term and page are copied into final locals so the callbacks check the values this
        // request was sent with, not whatever pageNum and shop_search hold when the reply arrives.
        final String requestValue = select_value;
        final int requestPage = pageNum;
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // A reply whose term no longer matches the current one is ignored, so a slow reply
                // for "ab" cannot overwrite the results for "abc".
                if (!requestValue.equals(shop_search)) {
                    return;
                }
                // A result code of 1 marks success; the data string is then parsed as a JSON array
                // of ShopBean.
                if (jsonMessage.getResultCode() == 1) {
                    List<ShopBean> list = JSON.parseArray(jsonMessage.getData(), ShopBean.class);
                    if (list != null && list.size() != 0) {
                        // Page 1 replaces the rows and later pages append. The list is cleared
                        // only here, after the reply is in, so a pull-down reload keeps its old
                        // rows until new ones arrive.
                        if(requestPage == 1){
                            shopBeanList.clear();
                        }
                        shopBeanList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        pull_lv_search_shop.setVisibility(View.VISIBLE);
                        loading.hideLoadingTips(pull_lv_search_shop);
                    } else {
                        // An empty first page shows a no-data tip; an empty later page means the
                        // list has run out, so pageNum is stepped back and a toast is shown.
                        if (requestPage == 1) {
                            loading.showFailedTips(pull_lv_search_shop, "没有数据！");
                        } else {
                            pageNum--;
                            Common.toastshort(SearchShopActivity.this,"没有数据");
                        }
                    }
                } else {
                    if (requestPage == 1) {
                        loading.showFailedTips(pull_lv_search_shop, "获取数据失败！");
                    } else {
                        pageNum--;
                        Common.toastshort(SearchShopActivity.this,"获取数据失败");
                    }
                }
                // Ends the pull gesture's refreshing state on every branch that got past the stale
                // check.
                pull_lv_search_shop.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!requestValue.equals(shop_search)) {
                    return;
                }
                // A network error follows the same rules as a failed result code: a tip for page
                // 1, or a step back plus a toast for later pages.
                if (requestPage == 1) {
                    loading.showFailedTips(pull_lv_search_shop, "获取数据失败！");
                } else {
                    pageNum--;
                    Common.toastshort(SearchShopActivity.this,"获取数据失败");
                }
                pull_lv_search_shop.onRefreshComplete();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending debounced search so it cannot run against views of a destroyed
        // activity.
        handler.removeCallbacks(delayRun);
        super.onDestroy();
    }

}
