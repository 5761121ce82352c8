package com.velrovel.community.main.home;

/**
 * 底部导航"我"：MainActivity 的第五个标签，内容即 MeFragment（布局 my_fragment）
 */
public class MyFragment extends MeFragment {
}
