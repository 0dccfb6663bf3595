/*
 * Background service that keeps the widget current. On creation it registers receivers for the
 * minute tick, screen on/off and battery changes. It also creates DataRefresher's shared instance
 * with the application context, so the tick receiver can fetch it without a context later. Battery
 * broadcasts store the percentage in a static field that UpdateData reads, and redraw the battery
 * digits at once.
 */
package com.zalvolio.SchoolGirlClockWidget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

public class GirlClockService extends Service {
	
	/**
	 * Checked by TimeEventsReceiver before each tick; when false, minute ticks redraw nothing.
	 */
	public static Boolean permissionToUpdate = true;
	/**
	 * -1 until the first battery broadcast, a value UpdateBattery ignores.
	 */
	private static int BatteryLevel = -1;
	private BroadcastReceiver TEReceiver, ASReceiver;

	public static void setPermissionToUpdate(Boolean permission) {
		permissionToUpdate = permission;
	}

	public static Boolean getPermissionToUpdate() {
		return permissionToUpdate;
	}
	
	public static int getBatteryLevel() {
		return BatteryLevel;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		TEReceiver = new TimeEventsReceiver();
		registerReceiver(TEReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		
		ASReceiver = new ScreenReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(ASReceiver,filter);
		
		registerReceiver(myBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		DataRefresher.getObject(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (TEReceiver != null)	unregisterReceiver(TEReceiver);
		if (ASReceiver != null) unregisterReceiver(ASReceiver);
		unregisterReceiver(myBatteryReceiver);
		TEReceiver = null;
		ASReceiver = null;
		super.onDestroy();
	}

    private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {

    	// For example, level 50 on a scale of 200 stores 25.
    	public void onReceive(Context context, Intent intent) {
    		
    		// The level is counted out of the scale and shown as a percentage, with 0 used if the
    		// level is missing and 100 if the scale is.
    		BatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
    				/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

            DataRefresher data = DataRefresher.getObject(context);
            data.UpdateBattery(BatteryLevel);
        }
    };
}
