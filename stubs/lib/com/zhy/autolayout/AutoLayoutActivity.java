/*
 * Stand-in for the AutoLayout library's AutoLayoutActivity (not served by Maven Central): the base
 * of the app's screens, a support-v4 FragmentActivity whose layouts are used at their given sizes.
 */
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
