/*
 * Ties the widget's redraws to the screen state through GirlClockService's static permission flag:
 * turning the screen off blocks redraws, and turning it on allows them again and redraws at once.
 */
package com.zalvolio.SchoolGirlClockWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		// Any other action falls through both branches and changes nothing.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// Nobody sees the widget, so the minute ticks stop redrawing it.
			GirlClockService.setPermissionToUpdate(false);
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			GirlClockService.setPermissionToUpdate(true);
			// Redraws what changed while the screen was off.
			DataRefresher.getObject(context.getApplicationContext()).UpdateData(false);
		}
	}
}
