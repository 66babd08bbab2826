/*
 * Keeps one lazily created MyDialog shared through getInstance, and the private constructor stops
 * other classes from making their own.
 */
package com.ixrivio.application;

import android.app.Activity;

import com.ixrivio.widget.ActionSheetDialog;

public class MyDialog {

    /**
     * Stays null until the first getInstance call creates the instance.
     */
    private static MyDialog mInstance;

    private MyDialog(){
    }

    public static MyDialog getInstance() {
        if (mInstance == null) {
            mInstance = new MyDialog();
        }
        return mInstance;
    }

    public void myDialog(Activity context, String msg1, String msg2, ActionSheetDialog.SheetItemColor color, ActionSheetDialog callBack) {

    }


}
