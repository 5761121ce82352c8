/*
 * Lists scheduled feeding tasks of a gateway device and lets the user flip each task on or off.
 * Each row shows the portion count, the time and an on/off image whose selected state mirrors the
 * task's enable value. A tap on that image records the row position and builds a set message for
 * the automatic_feeding_task service. The message carries the task's id, time, portions, file url
 * and the opposite enable value, and is posted to the gateway through XLinkHelper. The list is not
 * changed here; a new state shows only after the caller updates the list and refreshes.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.TimingTaskBean;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.XLinkHelper;

import java.util.List;

/**
 * 定时任务
 */
public class TimingTaskAdapter extends BaseAdapter {
    private static final String TAG = "TimingTaskAdapter";
    private Context context;//上下文
    private List<TimingTaskBean> list;//数据

    private LayoutInflater layoutInflater;
    /**
     * Last tapped row, set before the message is built and read through getPositon; it stays 0
     * until the first tap.
     */
    private int mPositon;
    private GatewayBean gatewayBean;

    public TimingTaskAdapter(Context context, List<TimingTaskBean> list,GatewayBean gatewayBean) {
        this.context = context;
        this.list = list;
        this.gatewayBean=gatewayBean;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPositon() {
        return mPositon;
    }

    @Override 
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimingTaskAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_timingtask,parent,false);
            viewHolder = new TimingTaskAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder); 
        } else {
            viewHolder = (TimingTaskAdapter.ViewHolder) convertView.getTag();
        }
        TimingTaskBean soundRecordBean=  list.get(position);
        final int   number=soundRecordBean.getNumber();
        final String   hour=soundRecordBean.getHour();
        final String   minute=soundRecordBean.getMinute();

       final int enable=soundRecordBean.getEnable();//0关闭，1打开
        viewHolder.tv_number.setText(number+"份");
        // Time is shown only when both parts exist, joined as stored, so hour "7" and minute "5"
        // show as "7:5".
        if(hour!=null&&minute!=null){
            viewHolder.tv_time.setText(hour+":"+minute);
        }
        if (enable== 1) {//开启，关闭
            viewHolder.iv_isOpen.setSelected(true);
        } else {
            viewHolder.iv_isOpen.setSelected(false);
        }
        final int timing_id=soundRecordBean.getTiming_id();
        String  fileurl=soundRecordBean.getFileurl();
        // A null url is sent as an empty string, not as the text null inside the JSON.
        if(fileurl==null){
            fileurl="";
        }

        final String  finalFileurl = fileurl;
        // The listener captures values at bind time, so a tap sends the state the row had when
        // last drawn.
        viewHolder.iv_isOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPositon = position;

                int  isEnable=1;
                // Enable 1 sends 0, and any other value sends 1, so a task with an unexpected
                // value is switched on.
                if (enable== 1) {//开启，关闭
                 isEnable=0;
                } else {
                            isEnable=1;
                }
                sendOpenOrCloseAutoFeed(timing_id,finalFileurl,number,hour,minute,isEnable);

            }
        });

        return convertView;
    }
    /**
     * Posts to the gateway uid; both the outer device and the single entry in devices use the
     * gateway's uid and type code.
     */
    private void sendOpenOrCloseAutoFeed(int timing_id,String fileurl,int  number1,String hour,String  minute,int enable) {
        try {

            // hour and minute are trimmed and parsed as integers, so " 08" becomes 8; a blank,
            // non-numeric or null value throws inside the try and ends in the failure toast with
            // nothing sent. msg_id and weight are fixed.
            String   send = "{\n" + "\"msg_id\":"+12345567+",\n" + "\"msg_type\":\"set\",\n" + "\"device_id\":\"" + gatewayBean.getGateway_uid() + "\",\n" + "\"device_type\":" + gatewayBean.getType_code()+ ",\n" + "\"devices\":[\n" +
                    " {\"device_id\":\"" + gatewayBean.getGateway_uid() + "\",\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                    "  \"services\":{\n" +
                    "     \"automatic_feeding_task\": {\n" +
                    "           \"timing_id\":"+timing_id+",\n" +
                    "           \"enable\":"+enable+",\n" +
                    "           \"hour\":"+Integer.parseInt(hour.trim())+",\n" +
                    "           \"minute\":"+Integer.parseInt(minute.trim())+",\n" +
                    "           \"number\":"+number1+",\n" +
                    "           \"weight\":10,\n" +
                    "           \"fileurl\":\""+fileurl+"\"\n" +
                    "  }\n" +
                    "  }\n" +
                    " }\n" +
                    "]\n" +
                    "}";
            LogUtils.e(TAG, "send==" + send);
            XLinkHelper.getIntance().postXLinkMessage(gatewayBean.getGateway_uid(), send);
        } catch (Exception e) {
            // Any exception, from parsing or from the post call, is logged and reported with a
            // short toast.
            LogUtils.e(TAG, "send failed: " + e);
            Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_feedtype,tv_time, tv_number; // 模式，时间，份数
        public ImageView iv_isOpen; // 0关闭，1打开

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            tv_feedtype = (TextView) rootView.findViewById(R.id.tv_feedtype);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            tv_number = (TextView) rootView.findViewById(R.id.tv_number);
            iv_isOpen = (ImageView) rootView.findViewById(R.id.iv_isOpen);

        }

    }
}
