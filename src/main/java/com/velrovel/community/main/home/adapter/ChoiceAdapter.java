/*
 * Lists ChoiceRoomBean entries in a RecyclerView, one row per entry showing its building. Row taps
 * go to a listener the caller may set.
 */
package com.velrovel.community.main.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.ChoiceRoomBean;

import java.util.List;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.MyViewHolder> {


    private Context context;
    private List<ChoiceRoomBean> mlist;
    /**
     * Optional; when it is null, tapping a row does nothing.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public ChoiceAdapter(Context c, List<ChoiceRoomBean> mlist) {
        this.context = c;
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(
                context).inflate(R.layout.adapter_choice, parent,
                false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        final ChoiceRoomBean  itemsBean=mlist.get(position);
        myViewHolder.tv_name.setText(itemsBean.getBuilding());

        //点击时如果设置了回调，则通知回调
        myViewHolder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null)
                {
                    // The position passed is the one captured when this row was bound.
                    mOnItemClickLitener.onItemClick(v, position);
                }
            }
        });



    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mlist==null?0:mlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootView;
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, while value_house holds the building text.
            rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            tv_name = (TextView) itemView.findViewById(R.id.value_house);
        }
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
}
