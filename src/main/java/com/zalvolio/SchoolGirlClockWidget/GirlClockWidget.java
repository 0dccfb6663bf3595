/*
 * Handles the launcher's update call for the widget: it starts GirlClockService, then takes the
 * shared DataRefresher and has it redraw the widget with UpdateData(true) and bind the taps with
 * UpdateActions.
 */
package com.zalvolio.SchoolGirlClockWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The widget provider the launcher calls. It starts the service for the tick, screen and battery
 * receivers, then redraws the widget and binds its taps.
 */
public class GirlClockWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Starting a service that already runs only delivers another start command, so repeating
		// this on every update creates no second instance.
		context.startService(new Intent(context, GirlClockService.class));

		// TimeEventsReceiver later calls getObject(null), so the refresher is created here with a
		// real context.
		DataRefresher data = DataRefresher.getObject(context.getApplicationContext());
		data.UpdateData(true);
		data.UpdateActions();
	}
}
