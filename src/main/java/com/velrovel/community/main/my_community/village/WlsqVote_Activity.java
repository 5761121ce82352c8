package com.velrovel.community.main.my_community.village;

import com.velrovel.community.main.home.AdvertWebActivity;

/**
 * 投票：在网页中打开动态的投票地址("url")，与广告网页相同
 */
public class WlsqVote_Activity extends AdvertWebActivity {
}
