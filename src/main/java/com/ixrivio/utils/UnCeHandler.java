/*
 * Handler for uncaught exceptions: it logs the thread name and stack trace, then calls
 * Myapplication.finishActivity. The Application given to the constructor must be a Myapplication,
 * or the cast throws inside the handler.
 */
package com.ixrivio.utils;

import android.app.Application;
import android.util.Log;

import com.ixrivio.application.Myapplication;

/**
 * 全局未捕获异常处理：记录崩溃信息并退出程序
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	private final Application application;

	public UnCeHandler(Application application) {
		this.application = application;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UnCeHandler", "程序崩溃, 线程 " + thread.getName(), ex);
		((Myapplication) application).finishActivity();
	}
}
