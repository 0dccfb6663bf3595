/*
 * On any broadcast it receives, starts GirlClockService so the widget keeps getting time and
 * battery updates, then loads a notification ad.
 */
package com.zalvolio.SchoolGirlClockWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Leadbolt.AdController;

public class OnBootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
 		
		context.startService(new Intent(context, GirlClockService.class));

		AdController myControllerN = new AdController(context, "YOUR_NOTIFICATION_SECTION_ID");

		//Load the ad
		myControllerN.loadNotification();	
	}
}
