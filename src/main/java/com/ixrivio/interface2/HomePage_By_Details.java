package com.ixrivio.interface2;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 首页--今日播报---详情
 */
public class HomePage_By_Details extends AutoLayoutActivity {

}
