/*
 * Keeps one lazily created MyPost whose constructor builds a FinalHttp client sending UTF-8,
 * retrying three times, timing out after 5000 ms and using a fixed User-Agent; getFinalHttp hands
 * out that client.
 */
package com.ixrivio.application;

import android.content.Context;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MyPost {

    private static MyPost mInstance;

    private MyPost() {
        init();
    }

    private FinalHttp finalHttp;

    private void init() {

        finalHttp = new FinalHttp();

        finalHttp.addHeader("Accept-Charset", "UTF-8");
        finalHttp.configCharset("UTF-8");
        // A failed request execution is retried up to three times.
        finalHttp.configRequestExecutionRetryCount(3);
        finalHttp.configTimeout(5 * 1000);
        /**
         * 设置
         * User-Agent
         */
        finalHttp.configUserAgent("Mozilla/5.0");
    }

    public static MyPost getInstance() {
        if (mInstance == null) {
            mInstance = new MyPost();
        }
        return mInstance;
    }

    public FinalHttp getFinalHttp() {
        // If the field is null, init rebuilds the client with the same settings.
        if (finalHttp == null) {
            init();
        }
        return finalHttp;
    }

    public <T> void post(String zhanghao, String mima, String shu,
                         Context context, AjaxCallBack<Object> callBack) {
    }
}
