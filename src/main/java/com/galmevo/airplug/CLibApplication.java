package com.galmevo.airplug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app: keeps the app context, lets the app install its device types, then starts
 * CLibService.
 */
public abstract class CLibApplication extends Application {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	protected abstract void OnSetAppDevType();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		OnSetAppDevType();
		startService(new Intent(this, CLibService.class));
	}
}
