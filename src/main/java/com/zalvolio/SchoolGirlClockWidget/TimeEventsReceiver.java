/*
 * On each minute tick, if the service allows updates, asks the shared DataRefresher for an
 * unforced redraw.
 */
package com.zalvolio.SchoolGirlClockWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeEventsReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
	  if (GirlClockService.getPermissionToUpdate()) {
			// Passing null works because GirlClockService.onCreate already created the instance
			// with a context.
			DataRefresher data = DataRefresher.getObject(null);
		  data.UpdateData(false);
	   }
	}
}
