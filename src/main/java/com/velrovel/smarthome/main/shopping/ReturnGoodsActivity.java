/*
 * Screen for applying for a refund or a goods return on one order. It loads the order's refundable
 * amount and item count, lets the user pick a reason, edit the amount and quantity, write an
 * explanation and attach up to three pictures, then posts the application. Pictures live in
 * bitmapList as local paths, with an empty string kept as a trailing add slot while fewer than
 * three are held. Camera and picker results are saved on worker threads and written into that slot
 * by MHandler on the main thread. On submit, upLoadParam checks the form against the bounds stored
 * by getData; upLoad then sends the pictures one request at a time in list order, and submit posts
 * the form with the returned URLs.
 */
package com.velrovel.smarthome.main.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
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
import com.photopicker.PhotoPickerActivity;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.OrderInfo;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.adapter.UpImageAdapter;
import com.velrovel.smarthome.main.shopping.adapter.ReturnGoodsReasonAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.Base64Utils;
import com.velrovel.smarthome.utils.UpLoadDialog;
import com.velrovel.smarthome.utils.UpLoadPhoto;
import com.velrovel.smarthome.utils.WlsqUtil;
import com.velrovel.smarthome.utils.image_load.BitmapToFile;
import com.velrovel.smarthome.view.CustomDialog;
import com.velrovel.smarthome.view.DialogGetPhoto;
import com.velrovel.smarthome.view.MyGridView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退货、退款
 */
public class ReturnGoodsActivity extends Smarthome_BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code for LocalPhotoBrowseActivity; its result carries the edited path array that
     * replaces bitmapList.
     */
    public static final int IMAGE_ACTIVITY_REQUEST_CODE = 202;
    /**
     * Request code for PhotoPickerActivity; the camera uses the literal 100 instead.
     */
    private static final int PICK_PHOTO = 1;
    private UpImageAdapter mAdapter;
    private MyGridView noScrollgridview;
    /**
     * Local picture paths shown in the grid; while it holds fewer than three entries the last one
     * is an empty string marking the add slot, e.g. [a, b, ""] for two pictures and [a, b, c] with
     * no slot once full.
     */
    private List<String> bitmapList = new ArrayList<>();
    private List<String> mResults;
    /**
     * Fixed reasons offered by the popup list; the chosen one is shown in tv_order_reason and
     * reaches the server from there as buyerMessage.
     */
    private String[] reasons = {"我不想要了", "不按时发货", "拍错/重新拍", "其他原因"};
    private PopupWindow pw;
    private TitleView titlebar;
    private Toast toast;
    private ImageView iv_goods;
    private TextView tv_order_shop_name, tv_order_number, tv_order_time, tv_order_goodsCount, tv_order_subMoney,
            tv_order_reason, tv_order_refundAmount;
    private EditText et_order_refundAmount, et_order_explain, et_goods_number;
    private Button btn_submit;
    private DialogGetPhoto dialogGetPhoto;
    private LinearLayout ll_return_number, ll_goods_name, ll_order_number, ll_return_number1;
    private String orderId, typeAfter;
    private String buyerMessage;
    /**
     * Starts as the server's refundable amount and is replaced by the validated user amount before
     * upload; submit sends this value.
     */
    private Float refundAmount;
    /**
     * Server's refundable amount; stays null until getData succeeds, and upLoadParam refuses to go
     * on while it is null.
     */
    private Float maxRefundAmount;
    /**
     * Set to the popup reason, then overwritten with the explanation text in upLoadParam, which is
     * what submit sends as reasonInfo.
     */
    private String reasonInfo;
    /**
     * Target file of the last camera capture, read again in onActivityResult once the camera
     * returns.
     */
    private String filePath;
    private String openid, userName, accessToken, type;
    /**
     * Server URLs of the pictures uploaded so far in the current attempt, sent as photo1, photo2
     * and so on in this order.
     */
    private List<String> photoUrl = new ArrayList<>();
    /**
     * Position in bitmapList of the picture being uploaded; the upload callback advances it and
     * the failure paths reset it to zero.
     */
    private int index = 0;
    private CustomDialog dialogDel;
    /**
     * Created while the activity is constructed, so it dispatches on the main thread and can
     * change the grid directly.
     */
    private MHandler mHandler = new MHandler(this);
    /**
     * Paths from the latest picker or photo browser result; handler case 3 compares its length
     * with number to know when a batch is done.
     */
    private String[] paths;
    /**
     * Count of picker pictures saved so far in the current batch; reset to zero once it reaches
     * paths.length.
     */
    int number = 0;
    /**
     * Quantity to return; replaced by the validated entry before submit.
     */
    private int goodsNumber;
    /**
     * Purchased quantity from the server, used as the upper bound for the entered return quantity.
     */
    private int maxGoodsNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_return_goods);
        orderId = getIntent().getExtras().getString("orderId");
        typeAfter = getIntent().getExtras().getString("typeAfter");
        type = getIntent().getExtras().getString("type");
        toast = SmartCommon.toastshort(this, "请至少选择一张图片");
        Context ctx = ReturnGoodsActivity.this;
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(ctx).getString("openid", "");
        accessToken = SmartSharedPreferences.getSharedPreferencesAuthor(ctx).getString("access_token", "");
        SharedPreferences setPre = SmartSharedPreferences.getSharedPreferencesUser(ctx);
        userName = setPre.getString("username", "");
        addList();
        initView();
        getData();
    }

    /**
     * Fetches the order's after-sale data; the response fills the header views and records
     * goodsNumber and refundAmount both as editable values and as the maxGoodsNumber and
     * maxRefundAmount bounds used by upLoadParam.
     */
    public void getData() {
        String url = "https://api.shop.example/p/loadAfterApplication";
        Map<String, String> map = new HashMap<>();
        map.put("typeAfter", typeAfter);
        map.put("orderId", orderId);
        try {
            // The signature covers only the three credential fields, kept sorted by key by the
            // TreeMap (accessToken, openId, userName) before signing. The token itself goes out
            // Base64-encoded with CR and LF stripped so no line breaks reach the request.
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("accessToken", accessToken);
            paramMap.put("userName", userName);
            paramMap.put("openId", openid);
            String paramSign = WlsqUtil.getSignByParam(paramMap);
            String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", tokenMd5);
            map.put("sign", paramSign);
        } catch (Exception e) {
            // If signing or encoding throws, the request is still sent, without any of the four
            // credential entries.
            e.printStackTrace();
        }
        Request request = new AuthorPostRequest(this,
                url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            // Status "1" means success; any other status shows the server's
                            // message.
                            if (jsonMessage.getStatus().equals("1")) {
                                OrderInfo orderInfo = JSON.parseObject(jsonMessage.getResult(), OrderInfo.class);
                                if (orderInfo != null) {
                                    // Pay type "4" shows amounts as coins in orange with no
                                    // currency sign; every other pay type shows a yuan sign in
                                    // red.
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
                                        et_order_refundAmount.setTextColor(getResources().getColor(R.color.color_f23030));
                                        tv_order_refundAmount.setTextColor(getResources().getColor(R.color.color_f23030));
                                    }
                                    // Both amount views get the value because typeAfter decides
                                    // which of them is visible.
                                    et_order_refundAmount.setText(orderInfo.getRefundAmount() + "");
                                    tv_order_refundAmount.setText(orderInfo.getRefundAmount() + "");
                                    tv_order_goodsCount.setText("x " + orderInfo.getGoodsCount());
                                    tv_order_shop_name.setText(orderInfo.getProdName());
                                    et_goods_number.setText(orderInfo.getGoodsCount() + "");
                                    tv_order_number.setText(orderInfo.getSubNumber());

                                    // The server values become both the defaults and the limits;
                                    // e.g. an order of 3 items refunding 90 lets the user enter 1
                                    // to 3 items and at most 90.
                                    goodsNumber = orderInfo.getGoodsCount();
                                    refundAmount = orderInfo.getRefundAmount();
                                    maxGoodsNumber = goodsNumber;
                                    maxRefundAmount = refundAmount;
                                    // The order's product picture path is appended to the image
                                    // host; the head placeholder shows while loading and on error.
                                    String url = "http://images.shop.example/" + orderInfo.getProdPic();
                                    Glide.with(ReturnGoodsActivity.this).load(url).placeholder(R.drawable.image_head_nor).error(R.drawable.image_head_nor).into(iv_goods);
                                }
                            } else {
                                SmartCommon.toastshort(ReturnGoodsActivity.this, jsonMessage.getMsg()).show();
                            }
                        } catch (Exception e) {
                            // Any parsing or view error, such as a null pay type, ends in the
                            // generic order error toast.
                            SmartCommon.toastshort(ReturnGoodsActivity.this, "获取订单异常").show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SmartCommon.toastshort(ReturnGoodsActivity.this, "获取订单失败，请检查网络").show();
                    }
                }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Binds views and listeners and adapts the form to the intent extras, then wires the picture
     * grid to bitmapList through UpImageAdapter.
     */
    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        ll_return_number = (LinearLayout) findViewById(R.id.ll_return_number);
        ll_return_number1 = (LinearLayout) findViewById(R.id.ll_return_number1);
        ll_goods_name = (LinearLayout) findViewById(R.id.ll_goods_name);
        ll_order_number = (LinearLayout) findViewById(R.id.ll_order_number);
        // Type "refund" hides goods name, order number and both quantity rows and uses the refund
        // title; any other type shows them. The hidden quantity field is still validated on
        // submit, using the count getData wrote into it.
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
        // typeAfter "2" or "3" makes the amount editable, "1" shows it read-only; for any other
        // value the layout's visibility is left unchanged.
        if (typeAfter.equals("2") || typeAfter.equals("3")) {
            et_order_refundAmount.setVisibility(View.VISIBLE);
            tv_order_refundAmount.setVisibility(View.GONE);
        } else if (typeAfter.equals("1")) {
            et_order_refundAmount.setVisibility(View.GONE);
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
        // The gallery choice opens the picker; the camera choice keeps the returned target path in
        // filePath for onActivityResult.
        dialogGetPhoto = new DialogGetPhoto(this, new DialogGetPhoto.OnClickListener() {
            @Override
            public void btnPhotoClick(View v) {
                selectPhoto();
            }

            @Override
            public void btnCameraClick(View v) {
                filePath = takePhoto();
            }
        });

        //第一步，绑定控件
        noScrollgridview = (MyGridView) findViewById(R.id.gv_add_pic);
        //第二步，设置点击没有效果
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //第三步，设置适配器
        mAdapter = new UpImageAdapter(this, bitmapList);
        noScrollgridview.setAdapter(mAdapter);
        //第4,设置监听
        noScrollgridview.setOnItemClickListener(this);
        // A long press on a picture, not on the empty add slot, asks for confirmation and removes
        // that entry.
        noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!bitmapList.get(position).equals("")) {
                    dialogDel = new CustomDialog(ReturnGoodsActivity.this, R.style.smarthome_mystyle,
                            R.layout.smarthome_dialog_deletephoto,
                            new CustomDialog.OnClickListener() {
                                @Override
                                public void confirm(View v) {
                                    // The size check keeps the list from going empty; after
                                    // removal an add slot is restored if the list was full, e.g.
                                    // [a, b, c] with b removed becomes [a, c, ""].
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
                // Returning true consumes the long press so the item click does not fire as well.
                return true;
            }
        });

    }

    //提交数据
    private void upLoadParam() {
        // Checks reason, amount, quantity, explanation and pictures in that order, stopping at the
        // first failure with a toast, and only then starts the first picture upload.
        buyerMessage = tv_order_reason.getText().toString();
        if (buyerMessage.equals("")) {
            SmartCommon.toastshort(this, "请选择退货原因").show();
        } else {
            float f;
            // Typed amounts come from the edit text, with an empty field counting as zero; for
            // typeAfter "1" the read-only text filled by getData is parsed instead.
            if (!typeAfter.equals("1")) {
                String amountText = et_order_refundAmount.getText().toString();
                f = amountText.equals("") ? 0 : Float.parseFloat(amountText);
                if (f == 0.00) {
                    SmartCommon.toastshort(this, "请输入退款金额").show();
                    return;
                }
            } else {
                f = Float.parseFloat(tv_order_refundAmount.getText().toString());
                if (f == 0.00) {
                    SmartCommon.toastshort(this, "请输入退款金额").show();
                    return;
                }
            }

            // Null means getData never succeeded, so there is no bound to check against.
            if (maxRefundAmount == null) {
                SmartCommon.toastshort(this, "获取订单异常").show();
                return;
            }
            // e.g. with a maximum of 90, an entry of 95 is refused and 90 is accepted.
            if (f > maxRefundAmount) {
                SmartCommon.toastshort(this, "退款金额不能大于总金额").show();
                return;
            }
            // From here refundAmount holds the requested amount; maxRefundAmount keeps the server
            // total as the upper bound for a later retry.
            refundAmount = f;

            // The empty check comes first because parsing an empty string would throw.
            if (et_goods_number.getText().toString().equals("")) {
                SmartCommon.toastshort(this, "请输入退货数量").show();
                return;
            }
            // The quantity must be from 1 to maxGoodsNumber; with 3 purchased, 0 and 4 are both
            // refused.
            int i = Integer.parseInt(et_goods_number.getText().toString());
            if (i == 0) {
                SmartCommon.toastshort(this, "请输入退货数量").show();
                return;
            } else if (maxGoodsNumber < i) {
                SmartCommon.toastshort(this, "商品数量不能大于购买商品总数").show();
                return;
            }
            // goodsNumber takes the accepted quantity; maxGoodsNumber keeps the purchased count as
            // the bound for a retry.
            goodsNumber = i;


            // The explanation overwrites any reason the popup stored in reasonInfo; the chosen
            // reason reaches the server through buyerMessage instead.
            reasonInfo = et_order_explain.getText().toString();
            if (reasonInfo.equals("")) {
                SmartCommon.toastshort(this, "退款说明不能为空").show();

            } else if (bitmapList.size() == 1) {
                // Only the lone empty add slot is left here, since addList appends a slot after
                // any picture while fewer than three are held.
                toast.show();
            } else {
                // Only the first picture is sent here; the upload callback chains the rest. index
                // is zero at this point because every failure path resets it.
                String[] file = new String[1];
                file[index] = bitmapList.get(index);
                upLoad(file);
            }
        }
    }

    /**
     * Sends one picture with the signed credentials through an UpLoadPhoto dialog. The callback
     * stores the returned URL and either uploads the next entry or calls submit, so pictures go
     * strictly one after another.
     */
    public void upLoad(String[] file) {
        String url = "https://api.shop.example/p/afterApplicationUpload";
        Map<String, String> map = new HashMap<>();
        try {
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("accessToken", accessToken);
            paramMap.put("userName", userName);
            paramMap.put("openId", openid);
            String paramSign = WlsqUtil.getSignByParam(paramMap);
            String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", tokenMd5);
            map.put("sign", paramSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final UpLoadPhoto dialog = new UpLoadPhoto(this);
        UpLoadDialog.Callback callback = new UpLoadDialog.Callback() {
            @Override
            public void getResult(Object obj) {
                dialog.dismiss();
                if (obj != null) {
                    try {
                        JSONMessage json = JSON.parseObject(obj.toString(), JSONMessage.class);
                        if (json.getStatus().equals("1")) {
                            JSONObject object = new JSONObject(json.getResult());
                            String url = object.get("url").toString();

                            photoUrl.add(url);
                            // Moves to the next entry: a path is uploaded, while the empty slot or
                            // the end of the list means all pictures are done. E.g. [a, b, ""]:
                            // after a, index 1 uploads b; after b, index 2 is the slot, so submit
                            // runs with two URLs. With [a, b, c], index reaches 3 and submit runs.
                            index++;
                            if (index == bitmapList.size() - 1) {
                                if (!bitmapList.get(index).equals("")) {
                                    String[] file = new String[1];
                                    file[0] = bitmapList.get(index);
                                    upLoad(file);
                                } else {
                                    submit();
                                }
                            } else if (index < bitmapList.size() - 1) {
                                if (!bitmapList.get(index).equals("")) {
                                    String[] file = new String[1];
                                    file[0] = bitmapList.get(index);
                                    upLoad(file);
                                } else {
                                    submit();
                                }
                            } else if (index > bitmapList.size() - 1) {
                                submit();
                            }

                            // Success returns here, so the failure handling below runs only for a
                            // null result, a status other than "1" or a parse error.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Failure drops the URLs gathered so far and rewinds index, so the next submit
                // uploads every picture again from the first.
                SmartCommon.ToastShort(ReturnGoodsActivity.this, "图片上传失败");
                photoUrl.clear();
                index = 0;
            }
        };
        dialog.execute(callback, url, file, map);

    }

    /**
     * Posts the application with the validated fields and the uploaded picture URLs; refundAmount
     * goes out in Float's string form, e.g. 90.0.
     */
    private void submit() {
        String url = "https://api.shop.example/p/afterApplication";
        Map<String, String> map = new HashMap<>();
        map.put("afterType", typeAfter);
        map.put("orderId", orderId);
        map.put("buyerMessage", buyerMessage);
        map.put("refundAmount", refundAmount + "");
        map.put("goodsNum", goodsNumber + "");
        map.put("reasonInfo", reasonInfo);
        // Keys are numbered from 1 in upload order, e.g. two uploaded pictures give photo1 and
        // photo2.
        for (int i = 0; i < photoUrl.size(); i++) {
            map.put("photo" + (i + 1), photoUrl.get(i));
        }
        try {
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("accessToken", accessToken);
            paramMap.put("userName", userName);
            paramMap.put("openId", openid);
            String paramSign = WlsqUtil.getSignByParam(paramMap);
            String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", tokenMd5);
            map.put("sign", paramSign);
        } catch (Exception e) {
            e.printStackTrace();
            photoUrl.clear();
            index = 0;
        }
        Request request = new AuthorPostRequest(this,
                url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            if (jsonMessage.getStatus().equals("1")) {
                                SmartCommon.toastshort(ReturnGoodsActivity.this, "申请成功").show();
                                // Result code 1 tells the caller a refund was applied for, 2 a
                                // goods return.
                                if (type.equals("refund")) {
                                    setResult(1);
                                } else {
                                    setResult(2);
                                }
                                finish();
                            } else {
                                SmartCommon.toastshort(ReturnGoodsActivity.this, jsonMessage.getMsg()).show();
                                // A rejection, like the error paths below, resets the upload state
                                // so a retry starts again from the first picture.
                                photoUrl.clear();
                                index = 0;
                            }
                        } catch (Exception e) {
                            SmartCommon.toastshort(ReturnGoodsActivity.this, "退货失败，请稍后重试").show();
                            photoUrl.clear();
                            index = 0;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SmartCommon.toastshort(ReturnGoodsActivity.this, "退货失败，请检查网络").show();
                        photoUrl.clear();
                        index = 0;
                    }
                }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the trailing empty slot hides the keyboard and offers camera or gallery; tapping
        // a picture opens the browser on all entries at that position.
        if (position == bitmapList.size() - 1 && bitmapList.get(bitmapList.size() - 1).equals("")) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dialogGetPhoto.showDialog();
        } else {
            StringBuilder str = new StringBuilder();// 拼接用于展示图片
            // Entries are joined with commas and the final comma is cut off, so the empty slot
            // stays as a trailing empty field, e.g. [a, b, ""] gives "a,b," and [a, b, c] gives
            // "a,b,c".
            for (String tmp : bitmapList) {
                str.append(tmp + ",");
            }
            String tmp = str.substring(0, str.length() - 1);
            // The paths the browser returns replace the list in onActivityResult.
            startActivityForResult(new Intent(this, LocalPhotoBrowseActivity.class).putExtra("index", position).putExtra("photos", tmp), IMAGE_ACTIVITY_REQUEST_CODE);

        }

    }

    /**
     * Starts the camera writing to a new timestamped JPEG in the public Pictures directory and
     * returns that path, or returns an empty string without starting the camera when external
     * storage is not mounted.
     */
    public String takePhoto() {
        // 执行拍照前，应该先判断SD卡是否存在
        String SDState = Environment.getExternalStorageState();
        String filePath = "";
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // 拍照结果以原图写入公共图片目录
            String data = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
            File folder = new File(data);
            if (!folder.exists()) {
                folder.mkdirs(); // 创建目录
            }
            // Millisecond timestamp names keep consecutive captures from overwriting each other.
            File fileUri = new File(folder, System.currentTimeMillis() + ".jpg");
            filePath = fileUri.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileUri));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(intent, 100);
        } else {
            Log.e("", "请确认已经插入SD卡");
        }
        return filePath;
    }

    private void selectPhoto() {
        // Opens the picker without its own camera, passing max_num 3 and, as size, the entry count
        // minus one, which is the number of pictures held while the add slot is present.
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 3);
        intent.putExtra("size", bitmapList.size() - 1);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera success saves the captured file on mThread1 while the progress dialog shows;
        // handler case 1 then writes the saved path into the add slot.
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    new mThread1(filePath).start();
                    dialog.show();
                    mAdapter.notifyDataSetChanged();
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    // Any result code other than OK or canceled is posted to the handler as what
                    // 3.
                    mHandler.sendEmptyMessage(3);
                    break;
            }
        } else if (requestCode == PICK_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // Picker paths are copied into paths and each one is saved on mThread; handler
                // case 3 fills the slots one by one and closes the dialog once all are in.
                ArrayList<String> result = data
                        .getStringArrayListExtra("picker_result");
                if (result != null) {
                    showResult(result);
                    if (paths.length > 0) {
                        dialog.show();
                        new mThread(paths).start();
                    }
                }
            }
        } else if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The browser returns the remaining paths, which replace the list before addList
                // restores the slot; a null or empty array leaves only the slot. This also
                // overwrites paths.
                paths = data.getStringArrayExtra("paths");
                if (paths != null && paths.length > 0) {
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

        }

    }

    /**
     * Appends the empty add slot while fewer than three entries are held, which caps the grid at
     * three pictures; e.g. [a, b] becomes [a, b, ""] but [a, b, c] is left alone.
     */
    public void addList() {
        if (bitmapList.size() < 3) {
            bitmapList.add("");
        }
        for (String path : bitmapList) {
        }
    }

    /**
     * Keeps the picker result both in mResults and as the paths array that mThread and handler
     * case 3 use.
     */
    private void showResult(ArrayList<String> path) {
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.clear();
        mResults.addAll(path);
        String[] arr = new String[path.size()];
        for (int i = 0; i < path.size(); i++) {
            arr[i] = path.get(i);
        }
        paths = arr;
    }

    /**
     * Saves the camera file off the main thread; BitmapToFile reports back to mHandler with what
     * 1.
     */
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
     * Applies the results of worker-thread saves on the main thread, and only while the activity
     * reference still resolves.
     */
    class MHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            String path;
            if (activity != null) {
                switch (msg.what) {
                    // Replaces the last entry, the add slot, with the saved camera path; addList
                    // then adds a new slot if there is room.
                    case 1:
                        dialog.dismiss();
                        filePath = (String) msg.obj;
                        bitmapList.remove(bitmapList.size() - 1);
                        bitmapList.add(filePath);
                        addList();
                        mAdapter.notifyDataSetChanged();
                        break;
                    // Does the same slot replacement for each picker picture, but refreshes the
                    // grid and closes the dialog only after the last one; e.g. two picks into [""]
                    // give [p1, ""] then [p1, p2, ""], and number 2 equals paths.length.
                    case 3:
                        number++;
                        path = (String) msg.obj;
                        bitmapList.remove(bitmapList.size() - 1);
                        bitmapList.add(path);
                        addList();
                        if (number == paths.length) {
                            number = 0;
                            dialog.dismiss();
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    // What 4 ends the batch with an error toast and closes the dialog.
                    case 4:
                        SmartCommon.ToastShort(ReturnGoodsActivity.this, "选择图片异常！");
                        dialog.dismiss();
                        break;
                }
            }
        }


    }

    /**
     * Saves every picked picture in order on a single worker thread, each reported to mHandler
     * with what 3.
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
                BitmapToFile.saveBitmap(paths[i], mHandler, 3);
            }
        }
    }

    /**
     * Builds the reason dropdown once, as wide as the tapped reason view, and reuses it
     * afterwards; picking an item writes the reason into reasonInfo and the reason view, then
     * closes the popup.
     */
    private void initPopupWindow(View view) {
        if (pw == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View pupView = layoutInflater.inflate(R.layout.smarthome_popupwindow_reason, null);// 获取视图
            ListView lv = (ListView) pupView.findViewById(R.id.lv_feedback_pw);
            lv.setAdapter(new ReturnGoodsReasonAdapter(this, reasons));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    reasonInfo = reasons[position];
                    tv_order_reason.setText(reasonInfo);
                    pw.dismiss();
                }
            });
            pw = new PopupWindow(pupView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Making the popup focusable and outside-touchable with a background drawable lets a touch
        // outside it dismiss the popup.
        pw.setAnimationStyle(R.style.smarthome_popup_style);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        // 在点击View的正下方弹出popupwindow ，并且x方向活动间隔
        pw.showAsDropDown(view, Gravity.CENTER, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }
}
