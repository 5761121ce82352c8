/*
 * Opens the not-paid bill screen with only a serialized bill. It copies the bill's home_id into
 * the intent before the parent sets up.
 */
package com.velrovel.community.main.my_community.room;

import android.os.Bundle;

import com.velrovel.community.main.my_community.bean.NotPaidBean;

/**
 * 去缴费：未缴账单列表的"去缴费"打开它，内容同NotPayBillActivity；调用方只传"notPaidBean"，
 * 小区id取自账单本身
 */
public class ToPayBillActivity extends NotPayBillActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NotPaidBean bean = (NotPaidBean) getIntent().getSerializableExtra("notPaidBean");
        // The value is only filled in when it is absent, so a caller's explicit home_id wins. It
        // is put on the same Intent object before super.onCreate, so the parent already sees it
        // there.
        if (bean != null && !getIntent().hasExtra("home_id")) {
            getIntent().putExtra("home_id", bean.getHome_id());
        }
        super.onCreate(savedInstanceState);
    }
}
