/*
 * Lists the people registered on a door lock. Each row shows a name and phone number, with entries
 * for fingerprints, cards, passwords, deleting and renaming. The fingerprint, card and password
 * entries open their management activities with the person's ucode. Delete and rename go through
 * the hosting Smarthome_DoorManagerActivity and do nothing under any other context. The type
 * string passed to the constructor decides which of the fingerprint and card entries a row shows.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserDoorInfoBean;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_ResetUserNameActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerCardActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerFingerActivity;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerPassActivity;

import java.util.List;

public class Smarthome_DoorManagerAdapter extends BaseAdapter
{

    private Context context;
    private List<UserDoorInfoBean> list;
    private LayoutInflater mlayoutInflater;
    /**
     * Compared against "154" and "155" in getView; null is treated the same as "154".
     */
    private String type;


    public Smarthome_DoorManagerAdapter(Context context, List<UserDoorInfoBean> list,String type)
    {
        this.context = context;
        this.list = list;
        this.type = type;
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
        // Returns the position boxed as an Integer, not the person's bean.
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

        // Final so every listener below captures this row's person. The listeners are replaced on
        // each bind, so recycled rows act on their current entry.
        final UserDoorInfoBean bean = list.get(position);
        ViewHolder holder;
        if (view != null)
        {
            holder = (ViewHolder) view.getTag();
        } else
        {
            view = mlayoutInflater.inflate(R.layout.smarthome_adapter_doormanager, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        holder.tvName.setText(bean.getName());
        holder.tvPhone.setText(bean.getPhone());

        holder.linear_finger.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Started directly from the adapter's context with only the ucode; no result is
                // requested back.
                Intent it = new Intent(context,Smarthome_DoorManagerFingerActivity.class);
                it.putExtra("ucode",bean.getUcode());
                context.startActivity(it);
            }
        });

        holder.linear_card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same pattern as the fingerprint entry: only the ucode identifies whose cards to
                // manage.
                Intent it = new Intent(context,Smarthome_DoorManagerCardActivity.class);
                it.putExtra("ucode",bean.getUcode());
                context.startActivity(it);
            }
        });

        holder.linear_pass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passwords are opened the same way, keyed by ucode alone.
                Intent it = new Intent(context,Smarthome_DoorManagerPassActivity.class);
                it.putExtra("ucode",bean.getUcode());
                context.startActivity(it);
            }
        });

        holder.linear_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Delete needs the hosting activity; with any other context the click is ignored.
                if (context instanceof Smarthome_DoorManagerActivity)
                {
                    Smarthome_DoorManagerActivity act = (Smarthome_DoorManagerActivity) context;
                    // Only the position is passed, so the activity must look the person up in a
                    // list ordered like this one.
                    act.addAreaDialog(position);
                }
            }
        });

        holder.iv_rename.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (context instanceof Smarthome_DoorManagerActivity)
                {
                    Smarthome_DoorManagerActivity act = (Smarthome_DoorManagerActivity) context;
                    // Passes both ucode and id to the rename screen. The result returns under
                    // REQUEST_NAME_CODE so the activity can refresh the name.
                    Intent it = new Intent(context,Smarthome_ResetUserNameActivity.class);
                    it.putExtra("ucode",bean.getUcode());
                    it.putExtra("id",bean.getId());
                    act.startActivityForResult(it, Smarthome_DoorManagerActivity.REQUEST_NAME_CODE);
                }
            }
        });

        // Null or "154" shows both entries, "155" shows only fingerprints, and any other value
        // shows only cards. Both entries are set on every bind because rows are recycled. The
        // password and delete entries keep the layout's own visibility.
        if (type != null && !type.equals("154"))
        {
            if (type != null && type.equals("155"))
            {
                holder.linear_finger.setVisibility(View.VISIBLE);
                holder.linear_card.setVisibility(View.GONE);
            }else
            {
                holder.linear_finger.setVisibility(View.GONE);
                holder.linear_card.setVisibility(View.VISIBLE);
            }
        }else
        {
            holder.linear_finger.setVisibility(View.VISIBLE);
            holder.linear_card.setVisibility(View.VISIBLE);
        }
        return view;
    }

    static class ViewHolder
    {
        private TextView tvName;
        private TextView tvPhone;
        /**
         * The four clickable entries of a row. Password and delete are always wired, and
         * fingerprint and card are shown according to type.
         */
        private LinearLayout linear_finger,linear_card,linear_pass,linear_delete;
        private ImageView iv_rename;

        public ViewHolder(View view)
        {
            tvName = (TextView) view.findViewById(R.id.door_manager_name);
            tvPhone = (TextView) view.findViewById(R.id.door_manager_phone);
            linear_finger = (LinearLayout) view.findViewById(R.id.door_manager_linear_ingerprint);
            linear_card = (LinearLayout) view.findViewById(R.id.door_manager_linear_doorcard);
            linear_pass = (LinearLayout) view.findViewById(R.id.door_manager_linear_pass);
            linear_delete = (LinearLayout) view.findViewById(R.id.door_manager_linear_delete);
            iv_rename = (ImageView) view.findViewById(R.id.door_manager_rename);
        }
    }

}
