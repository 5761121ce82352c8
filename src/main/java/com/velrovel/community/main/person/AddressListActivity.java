/*
 * Lists the user's saved delivery addresses, fetched by openid from a remote address service, and
 * lets the user add, edit, delete or pick one. The list is reloaded in onResume, so it refreshes
 * on first display and whenever the screen returns to the foreground. A long press asks for
 * confirmation, posts a delete and reloads on success. A tap either returns the chosen address to
 * the caller, when the screen was launched with from set to OrderActivity, or opens
 * AddAddressActivity prefilled with that entry.
 */
package com.velrovel.community.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AddressVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.person.adapter.AddressAdapter;
import com.velrovel.community.main.shopping.AddAddressActivity;
import com.velrovel.community.view.MyDialog;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址列表管理页
 */

public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "AddressListActivity";
    private ListView lvAddress;

    private TitleView titleBar;

    private AddressAdapter mAdapter;

    private List<AddressVO> addressResultDataList;

    private LinearLayout ll_add_address;

    private String openid = "";

    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        // With no extras at all, from becomes an empty string, so the equals check in onItemClick
        // takes the edit path.
        from = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("from").toString();
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");

        initView();

    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate reloads the list each time the screen comes back
        // into view. That is how additions and edits made in AddAddressActivity show up.
        getData();
        super.onResume();
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
        // Both this footer row and the title bar's right menu open the add-address screen with no
        // extras.
        ll_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressListActivity.this, AddAddressActivity.class));
            }
        });
        titleBar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                startActivity(new Intent(AddressListActivity.this, AddAddressActivity.class));
            }
        });
        lvAddress = (ListView) findViewById(R.id.lvAddress);
        lvAddress.setOnItemClickListener(this);
        lvAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // The id is read at the moment of the press and captured for the confirm button.
                // The delete therefore targets the row that was pressed, even if the list is
                // reloaded before confirmation.
                final int id = addressResultDataList.get(arg2).getId();
                final MyDialog dialog = new MyDialog(AddressListActivity.this);
                dialog.setTitle("确定删除地址？");
                dialog.setOkButton("确定", new MyDialog.OkClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "http://203.0.113.10/homeapi/api/User/DelUserAddress";
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("openid", openid);
                        map.put("id", id + "");
                        // Posts openid and the address id with api version "1". A resultCode of 1
                        // counts as deleted and triggers a full reload; any other code or a
                        // network error only shows a toast and closes the dialog.
                        Request<JSONMessage> request = new BasePostRequest(url, new Response.Listener<JSONMessage>() {
                            @Override
                            public void onResponse(JSONMessage jsonMessage) {
                                if (jsonMessage.getResultCode() == 1) {
                                    Common.toastShort(AddressListActivity.this, "删除成功！");
                                    dialog.dismiss();
                                    getData();
                                } else {
                                    Common.toastShort(AddressListActivity.this, "删除失败！");
                                    dialog.dismiss();
                                }
                                LogUtil.i(TAG, "del address"+ jsonMessage.getMsg());
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Common.toastShort(AddressListActivity.this, "删除失败！");
                                LogUtil.i(TAG, "del address访问失败");
                                dialog.dismiss();
                            }
                        }, map, "1");
                        SingleRequestQueue.getInstance(AddressListActivity.this).addQueue(request);
                    }
                });
                dialog.setCancelButton("取消", null);
                dialog.show();

                return true;
            }
        });
    }

    private void getData() {
        // The dialog shown here is dismissed in both the success and the error callback.
        dialog.show();
        String url = "http://203.0.113.10/homeapi/api/ShopOrder/GetAllDeliveryAddressById/";
        StringBuffer sb = new StringBuffer();
        // The query is built as url + "?openid=" + openid; for example, openid abc gives
        // .../GetAllDeliveryAddressById/?openid=abc.
        sb.append(url).append("?openid").append("=").append(openid);
        Request<JSONMessage> request = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                dialog.dismiss();
                if (jsonMessage.getResultCode() == 1) {
                    // On success the data string is parsed as a JSON array of AddressVO. This
                    // replaces the list that the click handlers index into by position.
                    addressResultDataList = JSON.parseArray(jsonMessage.getData(), AddressVO.class);
                    if (addressResultDataList.size() > 0) {
                        mAdapter = new AddressAdapter(AddressListActivity.this, addressResultDataList);
                        lvAddress.setAdapter(mAdapter);
                    } else {
                        // An empty result removes the adapter so the list view shows no rows. The
                        // field still holds the empty list.
                        mAdapter = null;
                        lvAddress.setAdapter(null);
                    }

                } else {
                    // When resultCode is not 1, the previous list and adapter stay in place and
                    // only the server message is shown.
                    Common.ToastShort(AddressListActivity.this, jsonMessage.getMsg());
                    LogUtil.i(TAG, "getaddress" + jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "getaddress访问失败");
                dialog.dismiss();
            }
        }, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Positions index addressResultDataList directly. This matches the rows because the
        // adapter is built from that same list.
        if (from.equals("OrderActivity")) {
            //订单带回地址
            Bundle data = new Bundle();
            data.putString("name", addressResultDataList.get(arg2).getName());
            data.putString("tel", addressResultDataList.get(arg2).getTel());
            data.putString("address", addressResultDataList.get(arg2).getAddress());

            // Returns result code 0 with name, tel and address added to the launching intent, then
            // closes so the caller receives them.
            setResult(0, getIntent().putExtras(data));

            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), AddAddressActivity.class);
            intent.putExtra("name", addressResultDataList.get(arg2).getName());
            intent.putExtra("tel", addressResultDataList.get(arg2).getTel());
            intent.putExtra("address", addressResultDataList.get(arg2).getAddress());
            intent.putExtra("province_id", addressResultDataList.get(arg2).getProvince_id());
            intent.putExtra("city_id", addressResultDataList.get(arg2).getCity_id());
            intent.putExtra("area_id", addressResultDataList.get(arg2).getArea_id());
            // The id is sent as a string under addrId, together with the province, city and area
            // ids, so AddAddressActivity receives the whole record.
            intent.putExtra("addrId", addressResultDataList.get(arg2).getId() + "");

            startActivity(intent);
        }
    }
}
