/*
 * Helpers that act as a launcher for the tests: placing a widget, reaching the shadowed widget
 * manager, and naming the drawables that image views show. start() puts the pieces together once,
 * with a sticky battery level, the service the widget asks for and the settings screen, and prints
 * the time, battery and date the widget ends up with.
 */
package com.zalvolio.SchoolGirlClockWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the app in its host as a launcher would: places one widget, creates the service it asks
 * for, opens the settings screen for that widget and prints what the widget shows. Run it with
 * mvn -B -q test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// The system's sticky battery state, which the service receives when it registers.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87));

		int widgetId = placeWidget();
		// Builds the service from the very intent the widget started, which checks that the widget
		// asked for it.
		Robolectric.buildService(GirlClockService.class, shadowOf(app).getNextStartedService()).create();
		Robolectric.buildActivity(Configure.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
		// Lets the registrations and broadcasts queued during startup run before the widget is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("time: " + shown(widgetId, R.id.hour1, R.id.hour2, R.id.min1, R.id.min2));
		System.out.println("battery: " + shown(widgetId, R.id.p1, R.id.p2, R.id.p3));
		System.out.println("date: " + ((TextView) widgetManager().getViewFor(widgetId).findViewById(R.id.textView1)).getText());
	}

	static ShadowAppWidgetManager widgetManager() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	/** Places a widget as the launcher does, which calls GirlClockWidget.onUpdate. */
	static int placeWidget() {
		// Creating the widget inflates the widget layout and calls onUpdate, and returns the new
		// widget id.
		return widgetManager().createWidget(GirlClockWidget.class, R.layout.widget);
	}

	/** The drawable names that the widget's image views show, separated by spaces. */
	static String shown(int widgetId, int... viewIds) {
		StringBuilder names = new StringBuilder();
		for (int viewId : viewIds) {
			ImageView view = widgetManager().getViewFor(widgetId).findViewById(viewId);
			// The resource id the drawable was created from, which getResourceEntryName turns into
			// a name such as n5 or c.
			int drawable = shadowOf(view.getDrawable()).getCreatedFromResId();
			// A space is added only before each name after the first.
			names.append(names.length() == 0 ? "" : " ").append(view.getResources().getResourceEntryName(drawable));
		}
		return names.toString();
	}
}
