/*
 * Lets a user apply for a refund or a goods return on one order. It loads the order's refundable
 * amount and goods count, then collects a reason, an explanation, an amount, a quantity and
 * photos. It uploads the photos one at a time and finally posts the application. getData fills
 * maxRefundAmount and maxGoodsNumber, which upLoadParam uses as upper bounds before it starts the
 * upload chain. upLoad walks bitmapList through the shared index and photoUrl fields, then hands
 * over to submit, and each failure path in upLoad and submit resets both so a retry starts again
 * from the first photo. Picked and captured images are saved on background threads and come back
 * to the main thread through MHandler.
 */
package com.velrovel.community.main.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.OrderInfo;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.repair.adapter.UpImageAdapter;
import com.velrovel.community.main.my_community.village.LocalPhotoBrowseActivity;
import com.velrovel.community.main.shopping.adapter.ReturnGoodsReasonAdapter;
import com.velrovel.community.network.image_load.BitmapToFile;
import com.velrovel.community.photopicker.PhotoPickerActivity;
import com.velrovel.community.utils.Base64Utils;
import com.velrovel.community.utils.PhotoUtils;
import com.velrovel.community.utils.UpLoadDialog;
import com.velrovel.community.utils.UpLoadPhoto;
import com.velrovel.community.utils.WlsqUtil;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.community.view.DialogGetPhoto;
import com.velrovel.community.view.MyGridView;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnGoodsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for the photo picker; camera results come back under
     * PhotoUtils.REQUEST_TAKE_PHOTO instead.
     */
    private static final int PICK_PHOTO = 1;

    private TitleView titlebar;
    private TextView tv_order_reason, tv_order_goodsCount, tv_order_subMoney, tv_order_shop_name, tv_order_number, tv_order_time, tv_order_refundAmount;
    /**
     * Options shown in the reason popup; the tapped entry is written into tv_order_reason, which
     * upLoadParam later reads as buyerMessage.
     */
    private String[] reasons = {"我不想要了", "不按时发货", "拍错/重新拍", "其他原因"};
    private PopupWindow pw;
    private MyGridView noScrollgridview;
    private UpImageAdapter mAdapter;
    /**
     * Local image paths backing the photo grid, where an empty string at the end is the "add"
     * tile. addList appends that tile only while the list holds fewer than 3 entries, so
     * ["a","b",""] shows two photos plus the add tile, and ["a","b","c"] has no add tile.
     */
    private List<String> bitmapList = new ArrayList<>();
    private List<String> mResults;
    private EditText et_order_explain, et_goods_number, et_order_refundAmount;
    private LinearLayout ll_goods_name, ll_order_number, ll_return_number, ll_return_number1;
    private Button btn_submit;
    /**
     * Paths from the latest picker or browse result; MHandler case 3 compares its running count
     * against paths.length.
     */
    private String[] paths;
    private String filePath;
    /**
     * Request code for LocalPhotoBrowseActivity, which returns the photo paths that remain after
     * browsing.
     */
    public static final int IMAGE_ACTIVITY_REQUEST_CODE = 202;
    private DialogGetPhoto dialogGetPhoto;
    private CustomDialog dialogDel;
    /**
     * Intent extras: typeAfter "1" shows the refund amount read-only and "2" or "3" makes it
     * editable; type "refund" hides the goods rows and picks result code 1 instead of 2.
     */
    private String orderId, typeAfter, type;
    /**
     * Built once in onCreate and shown when the user submits without any photo.
     */
    private Toast toast;
    private String openid, accessToken, userName;
    private ImageView iv_goods;
    /**
     * Server URLs returned by each successful upload, in upload order; submit sends them as
     * photo1, photo2 and so on.
     */
    private List<String> photoUrl = new ArrayList<>();
    /**
     * Position in bitmapList of the photo being uploaded; it is advanced after each successful
     * upload and reset to 0 on failure.
     */
    private int index = 0;

    // 上传所需参数
    private Float refundAmount;
    private int goodsNumber;
    /**
     * Stays null until getData succeeds, and upLoadParam refuses to go on while it is null.
     */
    private Float maxRefundAmount;
    private int maxGoodsNumber;
    /**
     * Set to the chosen reason by the popup, but upLoadParam overwrites it with the explanation
     * text before submit sends it.
     */
    private String reasonInfo;
    private String buyerMessage;
    /**
     * Receives saved image paths from the copy threads and applies them on the main thread.
     */
    private MHandler mHandler = new MHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods);

        // getExtras() must be non-null, and type and typeAfter must be present because initView
        // calls equals on them.
        orderId = this.getIntent().getExtras().getString("orderId");
        typeAfter = this.getIntent().getExtras().getString("typeAfter");
        type = this.getIntent().getExtras().getString("type");
        toast = Common.toastshort(ReturnGoodsActivity.this, "请至少选择一张图片");
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        accessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        userName = BaseApplication.getSharedPreferencesUser().getString("username", "");

        // Runs before initView so the adapter starts with one empty entry and the grid shows its
        // add tile.
        addList();
        initView();
        // Runs after initView because the response handler writes into the views found there.
        getData();
    }

    /**
     * 请求商品信息
     */
    public void getData() {
        String url = "https://mallapi.example/p/loadAfterApplication";
        Map<String, String> map = new HashMap<>();
        map.put("typeAfter", typeAfter);
        map.put("orderId", orderId);
        // 签名验证参数
        try {


            // The three credential values go into a TreeMap, which keeps its keys in sorted order,
            // before WlsqUtil.getSignByParam turns them into the sign value.
            Map<String, String> sortedParams = new TreeMap<>();
            sortedParams.put("accessToken", accessToken);
            sortedParams.put("userName", userName);
            sortedParams.put("openId", openid);
            String sign = WlsqUtil.getSignByParam(sortedParams);


            // Line breaks are stripped from the Base64 text so the encoded token is sent as a
            // single form value.
            String encodeAccessToken = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");

            // 添加请求参数
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", encodeAccessToken);
            map.put("sign", sign);
        } catch (Exception e) {
            // If signing fails, the request is still queued, carrying only typeAfter and orderId.
            e.printStackTrace();
        }

        Request<JSONMessage> mPostRequest = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage response) {

                try {
                    // Volley delivers this callback on the main thread, so views can be updated
                    // directly.
                    if (response.getStatus().equals("1")) {
                        // 获取订单详情
                        OrderInfo orderInfo = JSON.parseObject(response.getResult(), OrderInfo.class);
                        if (orderInfo != null) {
                            // Pay type "4" labels the amounts with a coin unit and an orange
                            // colour; every other pay type uses the currency sign and the notice
                            // title colour.
                            if (orderInfo.getPayTypeId().equals("4")) {
                                tv_order_subMoney.setText(orderInfo.getSubMoney() + "金币");
                                ((TextView) findViewById(R.id.tv_money_title)).setText("退款金币");
                                ((TextView) findViewById(R.id.tv_money_img)).setText("");
                                et_order_refundAmount.setTextColor(Color.rgb(245, 162, 44));
                                tv_order_refundAmount.setTextColor(Color.rgb(245, 162, 44));

                            } else {
                                tv_order_subMoney.setText("￥" + orderInfo.getSubMoney());
                                ((TextView) findViewById(R.id.tv_money_title)).setText("退款金额");
                                ((TextView) findViewById(R.id.tv_money_img)).setText("￥");
                                et_order_refundAmount.setTextColor(getResources().getColor(R.color.notice_title_color));
                                tv_order_refundAmount.setTextColor(getResources().getColor(R.color.notice_title_color));

                            }

                            et_order_refundAmount.setText(orderInfo.getRefundAmount() + "");
                            tv_order_refundAmount.setText(orderInfo.getRefundAmount() + "");
                            tv_order_goodsCount.setText("x " + orderInfo.getGoodsCount());
                            tv_order_shop_name.setText(orderInfo.getProdName());
                            et_goods_number.setText(orderInfo.getGoodsCount() + "");
                            tv_order_number.setText(orderInfo.getSubNumber());

                            // The loaded values are both the current values and the maxima that
                            // upLoadParam checks user input against.
                            goodsNumber = orderInfo.getGoodsCount();
                            refundAmount = orderInfo.getRefundAmount();
                            maxGoodsNumber = goodsNumber;
                            maxRefundAmount = refundAmount;
                            // The product picture path is appended to a fixed image host, and the
                            // default head image covers both loading and failure.
                            String url = "http://images.example/" + orderInfo.getProdPic();
                            Glide.with(ReturnGoodsActivity.this).load(url)
                                    .placeholder(R.drawable.image_head_nor)
                                    .error(R.drawable.image_head_nor)
                                    .into(iv_goods);
                        }

                    } else {
                        Common.toastshort(ReturnGoodsActivity.this, response.getMsg()).show();
                    }
                } catch (Exception e) {
                    // Any exception here, including a null status or an unparsable result, ends in
                    // the same generic toast.
                    Common.toastshort(ReturnGoodsActivity.this, "获取订单异常").show();
                }


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Common.toastshort(ReturnGoodsActivity.this, "获取订单失败，请检查网络").show();
                    }
                }, map, "1");

        //添加到队列里面
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(mPostRequest);
    }


    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                ReturnGoodsActivity.this.finish();
            }
        });
        // The same finish-on-back listener is set again here, and the later call is the one that
        // remains set.
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                ReturnGoodsActivity.this.finish();
            }
        });
        ll_return_number = (LinearLayout) findViewById(R.id.ll_return_number);
        ll_return_number1 = (LinearLayout) findViewById(R.id.ll_return_number1);
        ll_goods_name = (LinearLayout) findViewById(R.id.ll_goods_name);
        ll_order_number = (LinearLayout) findViewById(R.id.ll_order_number);
        // For a refund, the goods name, order number and return quantity rows are hidden. The
        // hidden quantity field still holds the goods count that getData filled in, so
        // upLoadParam's quantity check passes.
        if (type.equals("refund")) {
            ll_goods_name.setVisibility(View.GONE);
            ll_order_number.setVisibility(View.GONE);
            ll_return_number.setVisibility(View.GONE);
            ll_return_number1.setVisibility(View.GONE);
            titlebar.setTitle("申请退款");
        } else {
            ll_goods_name.setVisibility(View.VISIBLE);
            ll_order_number.setVisibility(View.VISIBLE);
            ll_return_number.setVisibility(View.VISIBLE);
            ll_return_number1.setVisibility(View.VISIBLE);
            titlebar.setTitle("申请退货");
        }

        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadParam();
            }
        });
        et_order_explain = (EditText) findViewById(R.id.et_order_explain);
        et_goods_number = (EditText) findViewById(R.id.et_goods_number);
        et_order_refundAmount = (EditText) findViewById(R.id.et_order_refundAmount);
        tv_order_refundAmount = (TextView) findViewById(R.id.tv_order_refundAmount);
        // 设置退款金额是否可以输入
        if (typeAfter.equals("2") || typeAfter.equals("3")) {
            // 是可输入的
            et_order_refundAmount.setVisibility(View.VISIBLE);
            tv_order_refundAmount.setVisibility(View.GONE);
        } else if (typeAfter.equals("1")) {
            // 是不可输入的
            et_order_refundAmount.setVisibility(View.GONE);
            // Any typeAfter other than "1", "2" or "3" leaves both amount views at their layout
            // visibility.
            tv_order_refundAmount.setVisibility(View.VISIBLE);
        }
        tv_order_reason = (TextView) findViewById(R.id.tv_order_reason);
        tv_order_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow(v);
            }
        });
        tv_order_goodsCount = (TextView) findViewById(R.id.tv_order_goodsCount);
        tv_order_subMoney = (TextView) findViewById(R.id.tv_order_subMoney);
        tv_order_shop_name = (TextView) findViewById(R.id.tv_order_shop_name);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        dialogGetPhoto = new DialogGetPhoto(ReturnGoodsActivity.this, new DialogGetPhoto.OnClickListener() {
            @Override
            public void btnPhotoClick(View v) {
                //选择相册
                selectPhoto();
            }

            @Override
            public void btnCameraClick(View v) {
                //选择相机
                takePhoto();
            }
        });

        noScrollgridview = (MyGridView) findViewById(R.id.gv_add_pic);
        //设置为没有点击时的效果
        noScrollgridview.setSelector(new ColorDrawable(0));
        // The adapter shares bitmapList itself, so every change to the list must be followed by
        // notifyDataSetChanged.
        mAdapter = new UpImageAdapter(this, bitmapList);
        noScrollgridview.setAdapter(mAdapter);
        noScrollgridview.setOnItemClickListener(this);
        noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-pressing the empty add tile does nothing; only real photos offer the delete
                // dialog.
                if (!bitmapList.get(position).equals("")) {
                    dialogDel = new CustomDialog(ReturnGoodsActivity.this, R.style.mystyle, R.layout.dialog_deletephoto, new CustomDialog.OnClickListener() {
                        @Override
                        public void confirm(View v) {
                            // The size check keeps at least one entry. Removing from ["a","b","c"]
                            // gives ["a","c"] and then re-adds the add tile as ["a","c",""]; the
                            // contains check stops a second add tile when one already exists.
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
                // Returning true consumes the long press so onItemClick does not also fire.
                return true;
            }
        });
    }

    /**
     * 上传参数判断
     */
    private void upLoadParam() {
        // The reason view stays empty until a popup entry is chosen, so an empty buyerMessage
        // means no reason was picked.
        buyerMessage = tv_order_reason.getText().toString();
        float rm;
        if (buyerMessage.equals("")) {
            Common.toastshort(ReturnGoodsActivity.this, "请选择退货原因").show();
        } else {
            if (typeAfter.equals("1")) {
                // Type "1" reads the read-only view, which holds the amount loaded by getData;
                // zero is rejected.
                rm = Float.parseFloat(tv_order_refundAmount.getText().toString());
                if (rm == 0) {
                    Common.toastshort(ReturnGoodsActivity.this, "请输入退款金额").show();
                    return;
                }
            } else {
                // For editable amounts, emptiness is checked before parsing, and a parsed zero is
                // rejected as well.
                if (et_order_refundAmount.getText().toString().equals("")) {
                    Common.toastshort(ReturnGoodsActivity.this, "请输入退款金额").show();
                    return;
                }
                rm = Float.parseFloat(et_order_refundAmount.getText().toString());
                if (rm == 0) {
                    Common.toastshort(ReturnGoodsActivity.this, "请输入退款金额").show();
                    return;
                }
            }

            // maxRefundAmount keeps the amount loaded by getData as the upper bound, while
            // this.refundAmount is overwritten with the accepted value for submit.
            if (this.maxRefundAmount == null) {
                Common.toastshort(ReturnGoodsActivity.this, "获取订单异常").show();
            } else if (rm > this.maxRefundAmount) {
                Common.toastshort(ReturnGoodsActivity.this, "退款金额不能大于总金额").show();
            } else {
                this.refundAmount = rm;
                if (et_goods_number.getText().toString().equals("")) {
                    Common.toastshort(ReturnGoodsActivity.this, "请输入退货数量").show();
                } else {
                    int gn = Integer.parseInt(et_goods_number.getText().toString());
                    if (gn == 0) {
                        Common.toastshort(ReturnGoodsActivity.this, "请输入退货数量").show();
                    } else {
                        // For example, with maxGoodsNumber 3, entering 4 is rejected and entering
                        // 3 is accepted.
                        if (this.maxGoodsNumber < gn) {
                            Common.toastshort(ReturnGoodsActivity.this, "商品数量不能大于购买商品总数").show();
                        } else {
                            // goodsNumber works the same way: maxGoodsNumber keeps the loaded count
                            // as the upper bound, and goodsNumber takes the accepted quantity.
                            this.goodsNumber = gn;
                            reasonInfo = et_order_explain.getText().toString();
                            if (reasonInfo.equals("")) {
                                Common.toastshort(ReturnGoodsActivity.this, "退款说明不能为空").show();
                            } else if (bitmapList.size() == 1) {
                                toast.show();
                            } else {

                                // Only the photo at index is sent here; upLoad's callback chains
                                // through the rest of bitmapList.
                                String files[] = new String[1];
                                files[index] = bitmapList.get(index);
                                upLoad(files);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads one file with the signed credentials and, on success, either uploads the next photo
     * or calls submit.
     */
    public void upLoad(String[] files) {
        String url = "https://mallapi.example/p/afterApplicationUpload";
        Map<String, String> map = new HashMap<>();

        try {

            Map<String, String> sortedParams = new TreeMap<>();
            sortedParams.put("accessToken", accessToken);
            sortedParams.put("userName", userName);
            sortedParams.put("openId", openid);
            String sign = WlsqUtil.getSignByParam(sortedParams);


            String encodeAccessToken = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");

            // 添加请求参数
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", encodeAccessToken);
            map.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The upload dialog is dismissed first in the callback, whatever the outcome.
        final UpLoadPhoto dialog = new UpLoadPhoto(this);
        dialog.execute(new UpLoadDialog.Callback() {
            @Override
            public void getResult(Object result) {
                dialog.dismiss();
                if (result != null) {
                    try {
                        JSONMessage json = JSON.parseObject(result.toString(), JSONMessage.class);
                        if (json.getStatus().equals("1")) {// 上传成功
                            // The returned result string is parsed as a JSON object, and its "url"
                            // field is kept for submit.
                            String url = new JSONObject(json.getResult()).get("url").toString();
                            photoUrl.add(url);
                            index++;
                            // Worked example with ["a","b",""]: after "a", index becomes 1, which
                            // is below size-1 and holds "b", so "b" is uploaded. Index then
                            // becomes 2, which equals size-1 and holds "", so submit runs. With
                            // ["a","b","c"], index 2 holds "c" and is uploaded, then index 3
                            // exceeds size-1 and submit runs.
                            if (index == bitmapList.size() - 1) {
                                if (!bitmapList.get(index).equals("")) {
                                    // 继续上传
                                    String[] files = new String[]{bitmapList.get(index)};
                                    upLoad(files);
                                } else {
                                    // 图片上传完毕
                                    submit();
                                }
                            } else if (index < bitmapList.size() - 1) {
                                if (!bitmapList.get(index).equals("")) {

                                    // 继续上传
                                    String[] files = new String[]{bitmapList.get(index)};
                                    upLoad(files);
                                } else {
                                    // 图片上传完毕
                                    submit();
                                }

                            } else if (index > bitmapList.size() - 1) {
                                // 一般不会发生的
                                submit();
                            }
                            // Returning here skips the failure handling below, which runs only for
                            // a null result, a non-"1" status or an exception.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // 图片上传失败
                Common.ToastShort(ReturnGoodsActivity.this, "图片上传失败");
                // Clearing the collected URLs and the position makes the next submit upload every
                // photo again from the first.
                photoUrl.clear();
                index = 0;
            }
        }, url, files, map);
    }

    private void submit() {
        String url = "https://mallapi.example/p/afterApplication";
        Map<String, String> map = new HashMap<>();
        map.put("afterType", typeAfter);
        map.put("orderId", orderId);
        map.put("buyerMessage", buyerMessage);
        // refundAmount and goodsNumber hold the values accepted by upLoadParam, not the maxima
        // loaded by getData.
        map.put("refundAmount", refundAmount + "");
        map.put("goodsNum", goodsNumber + "");
        map.put("reasonInfo", reasonInfo);

        for (int i = 0; i < photoUrl.size(); i++) {
            // Keys are numbered from 1 in upload order, so two photos become photo1 and photo2.
            map.put("photo" + (i + 1), photoUrl.get(i));
        }

        // 签名验证参数
        try {

            Map<String, String> sortedParams = new TreeMap<>();
            sortedParams.put("accessToken", accessToken);
            sortedParams.put("userName", userName);
            sortedParams.put("openId", openid);
            String sign = WlsqUtil.getSignByParam(sortedParams);


            String encodeAccessToken = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");

            // 添加请求参数
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", encodeAccessToken);
            map.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
            photoUrl.clear();
            // On a signing failure the upload state is reset, but the request below is still
            // queued without credentials.
            index = 0;
        }

        Request<JSONMessage> mPostRequest = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage response) {

                try {
                    if (response.getStatus().equals("1")) {
                        Common.toastshort(ReturnGoodsActivity.this, "申请成功").show();
                        // The caller receives result code 1 after a refund and 2 after a goods
                        // return.
                        if (type.equals("refund")) {
                            setResult(1);
                        } else {
                            setResult(2);
                        }
                        ReturnGoodsActivity.this.finish();
                    } else {
                        Common.toastshort(ReturnGoodsActivity.this, response.getMsg()).show();
                        photoUrl.clear();
                        index = 0;
                    }
                } catch (Exception e) {
                    Common.toastshort(ReturnGoodsActivity.this, "退货失败，请稍后重试").show();
                    photoUrl.clear();
                    index = 0;
                }


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Common.toastshort(ReturnGoodsActivity.this, "退货失败，请检查网络").show();
                        photoUrl.clear();
                        index = 0;
                    }
                }, map, "1");

        //添加到队列里面
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(mPostRequest);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the trailing add tile hides the keyboard and offers camera or album; any other
        // tile opens the photo browser.
        if (position == bitmapList.size() - 1 &&
                bitmapList.get(bitmapList.size() - 1).equals("")) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dialogGetPhoto.showDialog();
        } else {
            String tmp = "";
            StringBuilder sb = new StringBuilder();
            for (String i : bitmapList
                    ) {
                sb.append(i + ",");
            }
            // The joined string drops only the final comma, so ["a","b",""] becomes "a,b," and the
            // empty add slot is still included.
            tmp = sb.substring(0, sb.length() - 1);

            startActivityForResult(new Intent(ReturnGoodsActivity.this, LocalPhotoBrowseActivity.class)
                            .putExtra("index", position).putExtra("photos", tmp),
                    IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * 相机拍照
     */
    private void takePhoto() {
        // The returned path is kept so the camera result handler knows which file to save.
        filePath = PhotoUtils.takePicture(ReturnGoodsActivity.this);
    }

    /**
     * 本地相册中选取
     */
    private void selectPhoto() {
        Intent intent = new Intent(ReturnGoodsActivity.this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 3);
        // Passes the number of photos already chosen, excluding the add tile, alongside a maximum
        // of 3.
        intent.putExtra("size", bitmapList.size() - 1);

        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoUtils.REQUEST_TAKE_PHOTO) {//拍照
            // 判断是否拍照成功
            if (resultCode == RESULT_OK) {
                // The captured file is saved on a background thread, and MHandler case 1 then puts
                // its path into the grid.
                new mThread1(filePath).start();
                dialog.show();
                mAdapter.notifyDataSetChanged();
            } else if (resultCode == RESULT_CANCELED) {
                // 当用户从相机返回时
            } else {
                mHandler.sendEmptyMessage(3);
            }
        } else if (requestCode == PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("picker_result");
                if (results != null) {
                    // showResult copies the picked paths into paths, which mThread and MHandler
                    // case 3 then use.
                    showResult(results);

                    if (paths.length > 0) {
                        dialog.show();
                        new mThread(paths).start();
                    }
                }
            }
        } else if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The browser returns the paths still kept; the list is rebuilt from them and the
                // add tile is restored by addList.
                paths = data.getStringArrayExtra("paths");
                if (paths != null && paths.length > 0) {
                    bitmapList.clear();
                    for (int i = 0; i < paths.length; i++) {
                        bitmapList.add(paths[i]);
                    }
                    addList();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // No paths returned means every photo was removed, leaving only the add tile.
                    bitmapList.clear();
                    addList();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Appends the empty add tile only while fewer than 3 entries exist, which caps the grid at 3
     * tiles.
     */
    public void addList() {
        if (bitmapList.size() < 3) {
            bitmapList.add("");
        }
        for (String s : bitmapList
                ) {
        }
    }

    /**
     * Keeps a copy of the picker result in mResults and turns it into the paths array.
     */
    private void showResult(ArrayList<String> result) {
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.clear();
        mResults.addAll(result);

        String[] arr = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            arr[i] = result.get(i);
        }
        paths = arr;
    }

    private void initPopupWindow(View v) {
        // The popup is built once, as wide as the tapped reason view; later calls only reapply its
        // settings and show it again.
        if (pw == null) {
            // 一个自定义的布局，作为显示的内容
            View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popupwindow_reason, null);

            ListView lv = (ListView) contentView.findViewById(R.id.lv_feedback_pw);
            lv.setAdapter(new ReturnGoodsReasonAdapter(this, reasons));

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    reasonInfo = reasons[position];
                    tv_order_reason.setText(reasonInfo);

                    pw.dismiss();
                }
            });

            pw = new PopupWindow(
                    contentView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 设置动画
        pw.setAnimationStyle(R.style.popup_style);
        // 设置可以获得焦点
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // 设置背景，点击外部可关闭
        pw.setBackgroundDrawable(new BitmapDrawable());
        // Drops the popup below the reason view, shifted 17 pixels to the right.
        pw.showAsDropDown(v, 17, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Counts the picker images handled so far in the current batch, and MHandler resets it once
     * paths.length is reached.
     */
    int number = 0;


    /**
     * Saves each picked image in turn, passing MHandler and message code 3 to
     * BitmapToFile.saveBitmap.
     */
    class mThread extends Thread {
        String[] paths;

        public mThread(String[] paths) {
            this.paths = paths;
        }

        @Override
        public void run() {
            super.run();
            for (int i = 0; i < paths.length; i++) {
                // 保存图片并通过 handler 返回保存的路径
                BitmapToFile.saveBitmap(paths[i], mHandler, 3);

            }
        }
    }

    /**
     * Saves the single camera image, passing message code 1 so MHandler case 1 handles the result.
     */
    class mThread1 extends Thread {
        String path;

        public mThread1(String paths) {
            this.path = paths;
        }

        @Override
        public void run() {
            super.run();
            BitmapToFile.saveBitmap(path, mHandler, 1);
        }
    }

    class MHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped if the activity has already been collected.
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Case 1 replaces the trailing add tile with the saved camera path and
                        // then re-adds the tile if there is room. For example, ["a",""] becomes
                        // ["a","new",""].
                        dialog.dismiss();

                        filePath = (String) msg.obj;
                        bitmapList.remove(bitmapList.size() - 1);
                        bitmapList.add(filePath);
                        addList();
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        // Case 3 does the same for each picked image, but refreshes the grid and
                        // dismisses the dialog only after the last one. Two picks into [""] give
                        // ["p1",""] and then ["p1","p2",""], and the count of 2 then equals
                        // paths.length.
                        number++;
                        String path = (String) msg.obj;

                        bitmapList.remove(bitmapList.size() - 1);
                        bitmapList.add(path);
                        addList();

                        if (number == paths.length) {
                            number = 0;
                            dialog.dismiss();
                            mAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 4:
                        Common.ToastShort(ReturnGoodsActivity.this, "选择图片异常！");
                        dialog.dismiss();
                        break;
                }
            }
        }
    }


}
