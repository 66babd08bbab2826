/*
 * Guest home screen: buttons that need an account open a login prompt, and the back key asks for
 * confirmation before closing. btnClickV sends the back button straight to RegisterActivity and
 * four other buttons to myDialog. The single sheet item in myDialog also opens RegisterActivity.
 * Both paths finish this screen so it is not left beneath the login screen.
 */
package com.ixrivio.feducation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.widget.ActionSheetDialog;
import com.zhy.autolayout.AutoLayoutActivity;

/** 游客登录界面*/
public class VisitorActivity extends AutoLayoutActivity {
	/**
	 * Holds whichever navigation Intent was built most recently.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去除顶部标题
        setContentView(R.layout.activity_main_visitor);
        Myapplication.setColor(VisitorActivity.this, getResources().getColor(R.color.bgcolor));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first back event is handled; repeats from a held key have a count above zero
		// and fall through to default handling. Returning true suppresses the default back action,
		// so the screen stays until the dialog is confirmed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 调用创建Dialog的方法，来创建Dialog。
			ExitDialog(this).show();
			flag = true;
		}else
			flag = super.onKeyDown(keyCode, event);
		return flag;
}
	
    private Dialog ExitDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.guofang_logo).setTitle("系统信息").setMessage(
                "确定要退出程序吗?");
        // 给Dialog设置按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Confirming closes only this activity.
            	finish();
            }
    });
        // The handler is empty because an AlertDialog button dismisses the dialog on its own.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
}
});

        return builder.create();
}

    public void btnClickV(View v){
		switch (v.getId()) {
		case R.id.I_btnV:  //返回按钮
			intent =  new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
			
		//要登录的按钮
		case R.id.I_btn1V: 
			// These four buttons share the same login prompt.
			myDialog();
		    break;
		case R.id.I_btn3V:
			myDialog();
			break;
			
		case R.id.I_btn4V:
			myDialog();
			break;
			
		case R.id.I_btn6V:
			myDialog();
			break;
		}
	}
    
    /**弹出框*/
    private void myDialog(){
    	new ActionSheetDialog(this).builder().setTitle("您需要登录").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("登录", ActionSheetDialog.SheetItemColor.Red,  
                new ActionSheetDialog.OnSheetItemClickListener() {  
                    @Override  
                    public void onClick(int which) {  
                    	intent =  new Intent(VisitorActivity.this, RegisterActivity.class);
						startActivity(intent);
						finish();
                    }  
                }  
        ).show(); 
    }
}
