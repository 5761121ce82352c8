/*
 * Shows a share sheet for a group-buy order whose detail arrives as JSON in an intent extra.
 * onCreate parses it, shows the remaining count with the time left, loads the first item's picture
 * and starts a one-second countdown, or shows the ended status when no time is left. Each share
 * button closes the sheet and opens CopyShareLinkActivity with a share-type code. It extends
 * MyGroupBuyWebActivity, uses its extra keys, and runs the parent's onCreate before replacing the
 * layout.
 */
package com.velrovel.community.main.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.velrovel.community.R;
import com.velrovel.community.bean.MyGroupBuyDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupShareActivity extends MyGroupBuyWebActivity implements View.OnClickListener {

    private MyGroupBuyDetail mDetail;
    public static final String TAG = "GroupShareActivity";
    private static final String WEB_URL = "https://mallapi.shop.exampleproductDetail/";
    private static final String PIC_URL = "http://shopbucket.img.example/";

    private TextView mTvGroupCount;

    private int mRemainingNum;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the layout that the parent's onCreate set up; every view looked up below comes
        // from this share layout.
        setContentView(R.layout.activity_share_my_groupbuy);

        ImageView ivClose = (ImageView) findViewById(R.id.iv_share_close);
        mTvGroupCount = (TextView) findViewById(R.id.tv_group_count);
        ImageView ivProductImg = (ImageView) findViewById(R.id.iv_product_image);
        TextView tvStatus = (TextView) findViewById(R.id.tv_groupbuy_status);

        // Listeners are wired before the intent is read, so close and share still work when the
        // extra is empty and onCreate returns early.
        ivClose.setOnClickListener(this);
        findViewById(R.id.tv_share_wx_fd).setOnClickListener(this);
        findViewById(R.id.tv_share_wx_comments).setOnClickListener(this);
        findViewById(R.id.tv_share_qq_fd).setOnClickListener(this);
        findViewById(R.id.tv_share_qq_zone).setOnClickListener(this);

        if (getIntent().hasExtra(EXTRAS_ORDER_DETAIL)) {
            String extra = getIntent().getStringExtra(EXTRAS_ORDER_DETAIL);
            if (TextUtils.isEmpty(extra)) {
                mDetail = null;
                return;
            }

            // Parses the JSON that MyGroupBuyWebActivity serialized from the detail response; with
            // no extra at all mDetail stays null and the rest is skipped.
            mDetail = JSON.parseObject(extra, MyGroupBuyDetail.class);
        }



        if (mDetail != null) {
            mRemainingNum = mDetail.getDifferenceGroup();
            // Turns the end date string into milliseconds left, negative once it has passed and 0
            // when it can't be parsed, so both cases reach the ended branch below.
            Long remainingTime = getGroupBuyEndTimestamp(mDetail.getDifferenceTime());
            mTvGroupCount.setText(String.format(getString(R.string.group_count), mRemainingNum,
                    getGroupBuyEndTimeStr(remainingTime)));

            List<MyGroupBuyDetail.SubOrderItemDtosBean> lst = mDetail.getSubOrderItemDtos();
            // Image, countdown and end status are set only when at least one sub-order item
            // exists; the picture comes from the first item.
            if (lst != null && lst.size() != 0) {
                MyGroupBuyDetail.SubOrderItemDtosBean item = lst.get(0);
                Glide.with(this).load(PIC_URL + item.getPic()).centerCrop().into(ivProductImg);

                if (remainingTime > 0) {
                    // Ticks once a second and rewrites the count line with the same remaining
                    // count and the new time; onFinish leaves the last tick's text as it is.
                    mTimer = new CountDownTimer(remainingTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mTvGroupCount.setText(String.format(getString(R.string.group_count), mRemainingNum,
                                    getGroupBuyEndTimeStr(millisUntilFinished)));
                        }

                        @Override
                        public void onFinish() {

                        }
                    };

                    mTimer.start();
                } else {
                    tvStatus.setText(getString(R.string.group_end));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so onTick no longer writes to views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share_close:
                finish();
                break;
            // finish only marks this screen to close, so the share activity still starts from
            // here.
            case R.id.tv_share_wx_fd:
                finish();
                startCopyShareActivity(CopyShareLinkActivity.SHARE_WX_FRIENDS);
                break;
            case R.id.tv_share_wx_comments:
                finish();
                startCopyShareActivity(CopyShareLinkActivity.SHARE_WX_MOMENTS);
                break;
            case R.id.tv_share_qq_fd:
                finish();
                startCopyShareActivity(CopyShareLinkActivity.SHARE_QQ_FRIENDS);
                break;
            case R.id.tv_share_qq_zone:
                finish();
                startCopyShareActivity(CopyShareLinkActivity.SHARE_QQ_ZONE);
                break;
        }
    }

    private void startCopyShareActivity(int stareType) {
        Intent intent = new Intent(this, CopyShareLinkActivity.class);
        intent.putExtra(EXTRAS_SHARE, stareType);
        startActivity(intent);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and subtracts the current
     * time; an end 90 minutes away gives 5,400,000. A ParseException is logged and yields 0.
     */
    private long getGroupBuyEndTimestamp(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        Date endDate;

        try {
            endDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return endDate.getTime() - curDate.getTime();
    }

    /**
     * Shows only the part past whole days as HH:mm:ss: 90,061,000 ms gives days 1, hours 25 - 24 =
     * 1, min 1501 - 1440 - 60 = 1, s 1, so "01:01:01"; zero or negative input gives "00:00:00".
     */
    private String getGroupBuyEndTimeStr(long millis) {
        String timeStr;
        if (millis <= 0) {
            timeStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", 0, 0, 0);
        } else {
            long days = millis / (1000 * 60 * 60 * 24);
            long hours = (millis / (60 * 60 * 1000) - days * 24);
            long min = ((millis / (60 * 1000)) - days * 24 * 60 - hours * 60);
            long s = (millis / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - min * 60);

            timeStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, min, s);
        }

        return timeStr;
    }
}
