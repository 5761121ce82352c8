/*
 * Shows the user's cars in a RecyclerView as two row kinds chosen by getItemViewType: inCardClass
 * 3 gives a temporary-parking row with a fee and a pay button, and any other value gives a
 * month-card row. A row's switch refuses at status 2, asks for confirmation at status 1, and
 * otherwise calls lockCar on the hosting CloudParkIndexActivity. Paying takes two signed requests:
 * payOrder submits the order, then getCompanyAccount fetches the settlement account and opens
 * PlayActivity with both results. The caller's progress dialog is shown before payOrder and is
 * dismissed at each end of that chain.
 */
package com.velrovel.community.main.park.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.bean.CarIndexBean;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.network.SHA2WithRSA;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.velrovel.community.R;
import com.velrovel.community.bean.CompanyBean;
import com.velrovel.community.bean.ParkPlayBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.park.CloudParkIndexActivity;
import com.velrovel.community.main.shopping.PlayActivity;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.view.MyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudParkIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be a CloudParkIndexActivity, because the switch handlers and showDialog cast it to call
     * lockCar.
     */
    private Context context;
    /**
     * Kept by reference; the positions passed to lockCar are positions in this list.
     */
    private List<CarIndexBean> mdatas;
    /**
     * Sent as creator_id when an order is submitted.
     */
    private String openid;
    /**
     * Progress dialog owned by the caller; the pay button shows it and the request chain dismisses
     * it.
     */
    private Dialog dialog;

    public CloudParkIndexAdapter(Context context, List<CarIndexBean> mdatas, String openid, Dialog dialog) {
        this.context = context;
        this.mdatas = mdatas;
        this.openid = openid;
        this.dialog = dialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Stays null for any view type outside ITEM_TYPE, though getItemViewType only returns
        // these two ordinals.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_PARK1.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_parkindex_type1, parent, false);
            viewHolder = new TemporaryViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_PARK2.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_parkindex_type2, parent, false);
            viewHolder = new MonthViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Listeners read bean.getStatus() when clicked, not at bind time, so a click acts on
        // whatever status the bean holds then.
        final CarIndexBean bean = mdatas.get(position);

        if (holder instanceof MonthViewHolder) {
            // Any exception while binding is logged and leaves the row partly filled.
            try {
                // inCardClass 1 is labelled 免停. Every other class that reaches this holder, that
                // is any value but 3, is labelled 月卡.
                if (bean.getInCardClass() == 1) {
                    ((MonthViewHolder) holder).tv_park_name.setText(bean.getName() + "(免停)");
                } else {
                    ((MonthViewHolder) holder).tv_park_name.setText(bean.getName() + "(月卡)");
                }

                // Card type 4 always shows card. For other types cardNo is preferred, and card is
                // the fallback when cardNo is null or empty.
                if (bean.getCardType() == 4) {
                    ((MonthViewHolder) holder).tv_park_number.setText(bean.getCard());
                } else {
                    if (bean.getCardNo() == null || bean.getCardNo().equals("")) {
                        ((MonthViewHolder) holder).tv_park_number.setText(bean.getCard());
                    } else {
                        ((MonthViewHolder) holder).tv_park_number.setText(bean.getCardNo());
                    }
                }

                // A missing or empty stay message is shown as 0小时0分钟.
                String stopTime = bean.getStayMsg();
                ((MonthViewHolder) holder).tv_park_time.setText(stopTime == null || stopTime.equals("") ? "0小时0分钟" : stopTime);

                // Status 3 draws the switch on; statuses 1, 2 and any other value draw it off.
                if (bean.getStatus() == 3) {
                    ((MonthViewHolder) holder).iv_switch.setBackgroundResource(R.drawable.switch_on);
                } else {
                    ((MonthViewHolder) holder).iv_switch.setBackgroundResource(R.drawable.switch_off);
                }

                ((MonthViewHolder) holder).iv_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 2 blocks the action. Status 1 first asks for confirmation through
                        // showDialog. Any other status, such as 3 with the switch on, calls
                        // lockCar at once.
                        if (bean.getStatus() == 2) {
                            Toast.makeText(context, "抱歉，你已被拉入黑名单，不能操作!", Toast.LENGTH_LONG).show();
                        } else {
                            if (bean.getStatus() == 1) {
                                // 需要弹框
                                showDialog(position);
                            } else {
                                //切换状态
                                CloudParkIndexActivity act = (CloudParkIndexActivity) context;
                                act.lockCar(position);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof TemporaryViewHolder) {
            try {

                ((TemporaryViewHolder) holder).tv_park_name.setText(bean.getName() + "(临停)");

                // Same card-number choice as in the month-card row.
                if (bean.getCardType() == 4) {
                    ((TemporaryViewHolder) holder).tv_park_number.setText(bean.getCard());
                } else {
                    if (bean.getCardNo() == null || bean.getCardNo().equals("")) {
                        ((TemporaryViewHolder) holder).tv_park_number.setText(bean.getCard());
                    } else {
                        ((TemporaryViewHolder) holder).tv_park_number.setText(bean.getCardNo());
                    }
                }

                String stopTime = bean.getStayMsg();
                ((TemporaryViewHolder) holder).tv_park_time.setText(stopTime == null || stopTime.equals("") ? "0小时0分钟" : stopTime);

                ((TemporaryViewHolder) holder).tv_park_pay.setText("" + bean.getFee());

                if (bean.getStatus() == 3) {
                    ((TemporaryViewHolder) holder).iv_switch.setBackgroundResource(R.drawable.switch_on);
                } else {
                    ((TemporaryViewHolder) holder).iv_switch.setBackgroundResource(R.drawable.switch_off);
                }

                ((TemporaryViewHolder) holder).iv_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getStatus() == 2) {
                            Toast.makeText(context, "抱歉，你已被拉入黑名单，不能操作!", Toast.LENGTH_LONG).show();
                        } else {
                            if (bean.getStatus() == 1) {
                                showDialog(position);
                            } else {  //切换状态
                                CloudParkIndexActivity act = (CloudParkIndexActivity) context;
                                act.lockCar(position);
                            }
                        }
                    }
                });

                ((TemporaryViewHolder) holder).btn_pay_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paying is blocked at status 2, is refused with showDialog2 while the car
                        // is locked (status 3), and is skipped when the fee is 0. Only past those
                        // checks is the progress dialog shown and payOrder sent.
                        if (bean.getStatus() == 2) {//判断是否加入黑名单
                            Toast.makeText(context, "抱歉，你已被拉入黑名单，不能操作!", Toast.LENGTH_LONG).show();
                        } else {
                            if (bean.getStatus() == 3) {//是否锁车
                                showDialog2(position);
                            } else {
                                // An exact comparison: a fee of 0 ends here without any request.
                                if (bean.getFee() == 0) {
                                    Common.toastShort(context, "停车费用为0，无需支付");
                                } else {
                                    dialog.show();
                                    payOrder(bean);
                                }
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the order parameters as JSON, signs that JSON together with a timestamp, and posts
     * sign, timestamp, v=1.0 and param as form fields. order_type is fixed at 1, the type that
     * CarEntryRecordAdapter labels 临停缴费. On code "200" the returned order is parsed into a
     * ParkPlayBean and handed, with the fee as text, to getCompanyAccount, which keeps the dialog
     * up. Every other outcome dismisses the dialog here.
     */
    private void payOrder(final CarIndexBean bean) {
        // Without a network, the dialog opened by the pay button is closed and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            dialog.dismiss();
            Toast.makeText(context, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("parking_id", bean.getUID());
            map.put("parking_name", bean.getName());
            map.put("card", bean.getCard());
            map.put("card_no", bean.getCardNo());
            map.put("order_type", 1);
            map.put("use_time", bean.getStayMsg());
            map.put("pay_amount", bean.getFee());
            map.put("creator_id", openid);
            String paramJSON = JSONUtils.jsonConvertObject(map);
            // The timestamp is read once, because the same string must go into both the signature
            // and the timestamp field.
            String timestamp = TimeUtils.getTime();
            String sign = SHA2WithRSA.INSTANCE.sign(timestamp, paramJSON);
            Map<String, String> map2 = new HashMap<>();
            map2.put("sign", sign);
            map2.put("timestamp", timestamp);
            map2.put("v", "1.0");
            map2.put("param", paramJSON);

            Request<JSONMessage> request = new AuthorPostRequest(context,
                    "https://api.community.example/ResourceApi/authorized_api/v1//new/appParking/subParkingOrder",
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage response) {
                            try {
                                // The code is compared as the string "200". Any exception while
                                // parsing the data dismisses the dialog, logs it and shows a message.
                                if (response.getCode().equals("200")) {
                                    ParkPlayBean parkPlayBean = JSON.parseObject(response.getData().toString(), ParkPlayBean.class);

                                    // The fee is turned into its string form here; PlayActivity
                                    // receives it as the fee extra.
                                    getCompanyAccount(parkPlayBean, bean.getFee() + "");
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                dialog.dismiss();
                                e.printStackTrace();
                                Toast.makeText(context, "订单数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    // This compares the exact class, so only a TimeoutError itself gets the
                    // timeout message. Every other error, including a subclass, is reported as no
                    // network.
                    if (error.getClass() == TimeoutError.class) {
                        Toast.makeText(context, "请求超时！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }, map2, "1");

            // Requests go through the shared queue from SingleRequestQueue, and the listeners run
            // when Volley delivers the result.
            SingleRequestQueue.getInstance(context).addQueue(request);
        }

    }

    /**
     * Second payment step: asks for the settlement company account of the order's parking_id, with
     * version 2 and settlement_type 2. When resultCode is 1 it opens PlayActivity with the
     * account, the order, the fee and the type stopCar. It uses the smarthome network classes,
     * whose success test is a numeric resultCode, unlike the string code checked in payOrder.
     */
    private void getCompanyAccount(final ParkPlayBean parkPlayBean, final String fee) {
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            dialog.dismiss();
            Toast.makeText(context, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("version", "2");
            map.put("settlement_type", "2");
            map.put("business_id", parkPlayBean.getParking_id() + "");
            Request<com.velrovel.smarthome.network.JSONMessage> request = new com.velrovel.smarthome.network.AuthorPostRequest(context,
                    "https://api.community.example/ResourceApi/authorized_api/v1/settlement/select_settlement_company_account",
                    new Response.Listener<com.velrovel.smarthome.network.JSONMessage>() {
                @Override
                public void onResponse(com.velrovel.smarthome.network.JSONMessage response) {
                    // The dialog is dismissed before the result is examined, so it closes whether
                    // or not PlayActivity opens.
                    dialog.dismiss();
                    if (response.getResultCode() == 1) {
                        // The data is parsed directly as a string here, unlike payOrder, which
                        // calls toString on it first.
                        CompanyBean companyBean = JSON.parseObject(response.getData(), CompanyBean.class);
                        Intent it = new Intent(context, PlayActivity.class);
                        it.putExtra("companyBean", companyBean);
                        it.putExtra("parkPlayBean", parkPlayBean);
                        it.putExtra("fee", fee);
                        it.putExtra("type", "stopCar");
                        context.startActivity(it);
                    } else {
                        Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    if (error.getClass() == TimeoutError.class) {
                        Toast.makeText(context, "请求超时！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }, map, "1");
            SingleRequestQueue.getInstance(context).addQueue(request);
        }
    }

    /**
     * Shown while the car is locked; its OK button only closes it and leaves the lock unchanged.
     */
    public void showDialog2(final int position) {
        final MyDialog mdialog = new MyDialog(context);
        mdialog.setTitle("为保证车辆正常出场，支付停车费用前需要先关闭锁车功能");
        mdialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }

    /**
     * Confirmation before locking: lockCar runs only from the OK button, after the dialog is
     * dismissed.
     */
    public void showDialog(final int position) {
        final MyDialog mdialog = new MyDialog(context);
        mdialog.setTitle("锁定车辆后，出场时需要先取消锁定，否则将无法正常出场，是否继续？");
        mdialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
                CloudParkIndexActivity act = (CloudParkIndexActivity) context;
                act.lockCar(position);
            }
        });
        mdialog.show();
    }

    /**
     * PARK1 is the temporary-parking row and PARK2 the month-card row; their ordinals serve as the
     * view-type values.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_PARK1, ITEM_TYPE_PARK2,
    }

    @Override
    public int getItemViewType(int position) {

        CarIndexBean bean = mdatas.get(position);

        // Example: inCardClass 3 gives ordinal 0, the temporary layout; 1 or any other value gives
        // ordinal 1, the month layout.
        return bean.getInCardClass() == 3 ? ITEM_TYPE.ITEM_TYPE_PARK1.ordinal() : ITEM_TYPE.ITEM_TYPE_PARK2.ordinal();
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }

    /**
     * Temporary-parking row; beyond the month-card row it adds the fee text and the pay button.
     */
    public class TemporaryViewHolder extends RecyclerView.ViewHolder {

        TextView tv_park_name;
        TextView tv_park_number;
        TextView tv_park_time;
        TextView tv_park_pay;
        ImageView iv_switch;
        Button btn_pay_now;

        public TemporaryViewHolder(View itemView) {
            super(itemView);
            tv_park_name = (TextView) itemView.findViewById(R.id.park_name);
            tv_park_number = (TextView) itemView.findViewById(R.id.park_number);
            tv_park_time = (TextView) itemView.findViewById(R.id.park_time);
            tv_park_pay = (TextView) itemView.findViewById(R.id.park_pay);
            iv_switch = (ImageView) itemView.findViewById(R.id.iv_switch);
            btn_pay_now = (Button) itemView.findViewById(R.id.park_pay_now);
        }
    }

    /**
     * Month-card row, with no fee text or pay button.
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder {

        TextView tv_park_name;
        TextView tv_park_number;
        TextView tv_park_time;
        ImageView iv_switch;

        MonthViewHolder(View itemView) {
            super(itemView);
            tv_park_name = (TextView) itemView.findViewById(R.id.park_name);
            tv_park_number = (TextView) itemView.findViewById(R.id.park_number);
            tv_park_time = (TextView) itemView.findViewById(R.id.park_time);
            iv_switch = (ImageView) itemView.findViewById(R.id.iv_switch);
        }
    }
}
