/*
 * Shows a user's enrolled fingerprints as rows with a name, a sync label, and rename and delete
 * actions, and forwards those actions to the hosting Smarthome_DoorManagerFingerActivity. Rows
 * read their entry by position from the caller's list. If the context is not that activity, the
 * actions are silently skipped. For entries whose isSyc flag is set, both actions call the
 * activity's dealScy rather than renaming or deleting.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserDoorOpenBean;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_NameActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerFingerActivity;

import java.util.List;

public class Smarthome_DoorFingerAdapter extends BaseAdapter
{

    private Context context;
    private List<UserDoorOpenBean.DataBean> list;
    private LayoutInflater mlayoutInflater;

    public Smarthome_DoorFingerAdapter(Context context, List<UserDoorOpenBean.DataBean> list)
    {
        this.context = context;
        this.list = list;

        mlayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int item)
    {
        // Returns the position boxed as an Integer rather than the entry; look the bean up in the
        // list when it is needed.
        return item;
    }

    @Override
    public long getItemId(int id)
    {
        return id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // Captured as final by the listeners below. They are reattached on every bind, so recycled
        // rows always act on their current fingerprint.
        final UserDoorOpenBean.DataBean bean = list.get(position);

        ViewHolder holder;
        if (view != null)
        {
            holder = (ViewHolder) view.getTag();
        } else
        {
            view = mlayoutInflater.inflate(R.layout.smarthome_adapter_finger, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        holder.tvName.setText(bean.getName());
        // The label is set in both cases so a recycled row does not keep the previous entry's
        // visibility.
        if (bean.isSyc())
        {
            holder.tvScy.setVisibility(View.VISIBLE);
        } else
        {
            holder.tvScy.setVisibility(View.GONE);
        }

        holder.tvChangeName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without the hosting activity there is nothing to call, so the click does
                // nothing.
                if (context instanceof Smarthome_DoorManagerFingerActivity)
                {
                    Smarthome_DoorManagerFingerActivity act = (Smarthome_DoorManagerFingerActivity) context;

                    if (bean.isSyc())
                    {
                        act.dealScy();
                    } else
                    {
                        // Sends id, the "finger" type tag and the current name to the name editor.
                        // Its result comes back to the activity under REQUEST_CODE.
                        Intent it = new Intent(context, Smarthome_NameActivity.class);
                        it.putExtra("id", bean.getId());
                        it.putExtra("type", "finger");
                        it.putExtra("text", bean.getName());
                        act.startActivityForResult(it, Smarthome_DoorManagerFingerActivity.REQUEST_CODE);
                    }

                }
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (context instanceof Smarthome_DoorManagerFingerActivity)
                {
                    Smarthome_DoorManagerFingerActivity act = (Smarthome_DoorManagerFingerActivity) context;
                    if (bean.isSyc())
                    {
                        act.dealScy();
                    } else
                    {
                        // The activity resolves the entry from this position in its own list, so
                        // the two lists must stay in the same order.
                        act.longClickDialog(position);
                    }
                }

            }
        });

        return view;
    }

    static class ViewHolder
    {
        TextView tvName;
        TextView tvChangeName;
        TextView tvDelete;
        TextView tvScy;

        public ViewHolder(View view)
        {
            tvName = (TextView) view.findViewById(R.id.tvfinger);
            tvChangeName = (TextView) view.findViewById(R.id.finger_change_name_tv);
            tvDelete = (TextView) view.findViewById(R.id.finger_delete_tv);
            tvScy = (TextView) view.findViewById(R.id.tvfinger_scy);
        }
    }

}
