/*
 * Shows a dialog previewing a group-buy product parsed from a JSON string and reports when the
 * user chooses to join. newInstance stores the JSON in the fragment arguments, onCreate parses it
 * with fastjson into a GroupBuyTokenDetail, onCreateView binds the views and click handlers, and
 * onViewCreated fills them in. A host that wants the join callback must call setDialogListener
 * before the button is tapped; both buttons dismiss the dialog.
 */
package com.velrovel.community.main.shopping;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.velrovel.community.R;
import com.velrovel.community.bean.GroupBuyTokenDetail;

public class GroupBuyTokenCheckDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "GroupBuyTokenCheckDialog";
    private static final String EXTRAS_DETAIL_KEY = "EXTRAS_DETAIL_KEY";

    private TextView mTvProdName;
    private TextView mTvProdPrice;
    private TextView mTvProdGroupBuyPrice;
    private TextView mTvTokenTitle;
    private ImageView mIvProdImg;

    private DialogListener mDialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    private GroupBuyTokenDetail mGroupBuyTokenDetail;

    /**
     * The JSON travels in the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static GroupBuyTokenCheckDialog newInstance(String param) {

        GroupBuyTokenCheckDialog fragment = new GroupBuyTokenCheckDialog();
        Bundle args = new Bundle();
        args.putString(EXTRAS_DETAIL_KEY, param); // 参数传入dialog
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String detail = getArguments().getString(EXTRAS_DETAIL_KEY);
        // onViewCreated checks this for null and leaves the views unfilled in that case.
        mGroupBuyTokenDetail = JSON.parseObject(detail, GroupBuyTokenDetail.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the dialog title bar and stops outside taps from closing it, so only the two
        // buttons dismiss the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.fragment_groupbuy_token_check, container, false);
        mTvProdName = (TextView) v.findViewById(R.id.tv_product_name);
        mTvProdPrice = (TextView) v.findViewById(R.id.tv_product_price);
        mTvProdGroupBuyPrice = (TextView) v.findViewById(R.id.tv_product_groupbuy_price);
        mTvTokenTitle = (TextView) v.findViewById(R.id.tv_token_title);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        v.findViewById(R.id.tv_go_groupbuy).setOnClickListener(this);
        mIvProdImg = (ImageView) v.findViewById(R.id.iv_product_img);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setFlags replaces every paint flag with these two, striking through the original price
        // while keeping anti-aliasing.
        mTvProdPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 删除线
        // 初始化UI
        if (mGroupBuyTokenDetail != null) {
            mTvProdName.setText(mGroupBuyTokenDetail.getName());
            // Each value is inserted into a format string resource, so the price and user name
            // layout comes from the string resources.
            mTvProdPrice.setText(String.format(getString(R.string.groupbuy_check_token_price), mGroupBuyTokenDetail.getPrice()));
            mTvProdGroupBuyPrice.setText(String.format(getString(R.string.groupbuy_token_check_gbprice), mGroupBuyTokenDetail.getGroupPrice()));
            mTvTokenTitle.setText(String.format(getString(R.string.groupbuy_token_check_title), mGroupBuyTokenDetail.getUsername()));
            // Glide is tied to the host activity, and centerCrop fills the image view.
            Glide.with(getActivity()).load(mGroupBuyTokenDetail.getPic()).centerCrop().into(mIvProdImg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // The listener is notified before dismissing; with no listener set, the button only
            // closes the dialog.
            case R.id.tv_go_groupbuy:
                if (mDialogListener != null) {
                    mDialogListener.dialogListener();
                }
                dismiss();
                break;
        }
    }

    /**
     * Callback the host implements to act when the user taps the join button.
     */
    public interface DialogListener {
        void dialogListener();
    }
}
