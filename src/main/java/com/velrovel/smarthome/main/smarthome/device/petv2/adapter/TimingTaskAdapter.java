/*
 * Lists timed feeding tasks with a portion count, an HH:MM time and an on/off icon, and lets the
 * gateway's master user toggle a task on the device. A tap on the icon reloads the gateway record
 * from DatabaseHelper by gateway uid and by the openid read at construction. It then stores the
 * tapped position and calls sendOpenOrCloseAutoFeed, which builds a JSON set message and posts it
 * through XLinkHelper. The gatewayBean field links the two steps: the click handler assigns it and
 * the send method reads it. The click changes neither the bean nor the icon.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.TimingTaskBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.XLinkHelper;

import java.util.List;

public class TimingTaskAdapter extends BaseAdapter
{
    private List<TimingTaskBean> list;
    private LayoutInflater       layoutInflater;
    private Context              context;
    private DatabaseHelper dbh;
    private String openid;
    private String gateway_uid;
    private GatewayBean gatewayBean;
    private static final String TAG="TimingTaskAdapter";
    public TimingTaskAdapter(Context context, List<TimingTaskBean> list, String gateway_uid)
    {
        this.context = context;
        this.list = list;
        dbh = new DatabaseHelper(context);
        // openid is read once here, so every click's lookup uses the value present when the
        // adapter was built.
        this.openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid","");
        this.gateway_uid = gateway_uid;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns the position of the last row whose toggle a master user tapped, or 0 if none has
     * been tapped. It is set before the message is sent, whether or not the send succeeds.
     */
    public int getPositon()
    {
        return mPositon;
    }

    private int mPositon;
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.adapter_timingtask_v2, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TimingTaskBean soundRecordBean = list.get(position);
        int number = soundRecordBean.getNumber();
        String hour = soundRecordBean.getHour();
        String minute = soundRecordBean.getMinute();
        int enable = soundRecordBean.getEnable();

       // The count is followed directly by the part string resource, with nothing between them.
       viewHolder.tv_number.setText(number+""+context.getResources().getString(R.string.part));
        // Single-digit values get a leading zero for display only, so hour "7" and minute "5" show
        // as 07:05. The bean keeps its original strings.
        if (minute != null && minute.length() == 1)
        {
            minute = "0" + minute;
        }
        if (hour != null && hour.length() == 1)
        {
            hour = "0" + hour;
        }
        // If either part is null, the time text is not set.
        if(hour!=null&&minute!=null)
            viewHolder.tv_time.setText(hour+":"+minute);
        if (enable == 1)
        {
            viewHolder.iv_isOpen.setSelected(true);
        } else
        {
            viewHolder.iv_isOpen.setSelected(false);
        }

        // Copied to a final local for use inside the click listener. A null fileurl becomes an
        // empty string, so the message never carries the text null.
        final int timing_id = soundRecordBean.getTiming_id();
        String fileurl = soundRecordBean.getFileurl();
        if(fileurl==null)
            fileurl="";
        final String finalFileurl = fileurl;
        viewHolder.iv_isOpen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the gateway's master user may toggle a feeding task
                gatewayBean = dbh.selectGatewayBean("gateway", gateway_uid, openid);
                if (gatewayBean != null && gatewayBean.getMaster() == 1)
                {
                    mPositon = position;
                    int isEnable = 0;
                    // Only enable == 1 counts as on, so any other value, such as 0 or 2, sends 1.
                    if (enable == 1) {
                        isEnable = 0;
                    } else {
                        isEnable = 1;
                    }
                    // Hour and minute are read from the bean again, not from the padded display
                    // strings, and the send method parses them as numbers.
                    sendOpenOrCloseAutoFeed(timing_id, finalFileurl, number, soundRecordBean.getHour(), soundRecordBean.getMinute(), isEnable);
                }else{
                    SmartCommon.toastShort(context, context.getResources().getString(R.string.not_master));
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder
    {
        public View      rootView;
        public TextView  tv_time;
        public TextView  tv_number;
        public ImageView iv_isOpen;

        public ViewHolder(View rootView)
        {
            this.rootView = rootView;
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            this.tv_number = (TextView) rootView.findViewById(R.id.tv_number);
            this.iv_isOpen = (ImageView) rootView.findViewById(R.id.iv_isOpen);
        }
    }

    /**
     * Needs gatewayBean set by the click handler, which calls this only after finding a master
     * record. Any exception while building or posting, such as a NumberFormatException from an
     * hour that is not an integer, is logged and shown as a short toast. Nothing is retried.
     */
    private void sendOpenOrCloseAutoFeed(int timing_id,String fileurl,int number,String hour,String minute,int enable){
        // Device id and type appear twice, at the top level and in the single devices entry, both
        // from the same gateway record. msg_id and weight are fixed values.
        try {
            // Hour and minute go out as JSON numbers, parsed from their strings, so "07" is sent
            // as 7. Fileurl goes inside quotes.
            String send = "{\n" +
                    "\"msg_id\":12345567,\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\"" + gatewayBean.getGateway_uid() + "\",\n" +
                    "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                    "\"devices\":[\n" +
                    " {\"device_id\":\"" + gatewayBean.getGateway_uid() + "\",\"device_type\":" + gatewayBean.getType_code() +",\n" +
                    "  \"services\":{\n" +
                    "     \"automatic_feeding_task\": {\n" +
                    "           \"timing_id\":"+timing_id+",\n" +
                    "           \"enable\":"+enable+",\n" +
                    "           \"hour\":"+Integer.parseInt(hour.trim())+",\n" +
                    "           \"minute\":"+Integer.parseInt(minute.trim())+",\n" +
                    "           \"number\":"+number+",\n" +
                    "           \"weight\":10,\n" +
                    "           \"fileurl\":\""+fileurl+"\"\n" +
                    "  }\n" +
                    "  }\n" +
                    " }\n" +
                    "]\n" +
                    "}";
            LogUtils.e(TAG,"send=="+send);
            // Posted to the gateway uid taken from the same record used in the message body.
            XLinkHelper.getIntance().postXLinkMessage(gatewayBean.getGateway_uid(),send);
        }catch (Exception e){
            LogUtils.e(TAG,"sendOpenOrCloseAutoFeed failed: "+e);
            SmartCommon.toastShort(context,"设置失败");
        }
    }
}
