/*
 * Keeps one shared instance that redraws the home-screen widget through RemoteViews. Digits for
 * the time and battery come from ten drawables, the date is set as text, and the two tap targets
 * launch apps picked in Configure. Each update builds a fresh RemoteViews and applies it with
 * partiallyUpdateAppWidget to every GirlClockWidget instance, changing only the views it sets.
 * TimeEventsReceiver calls UpdateData each minute, and it draws only when the hour, minute or
 * battery level changed or the caller forces it.
 */
package com.zalvolio.SchoolGirlClockWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Calendar;

public class DataRefresher {
	Context ownerContext = null;
	TextView date;
	static DataRefresher data = null;
	/**
	 * Index d holds the drawable for digit d, so a number is shown by splitting it into tens and
	 * units.
	 */
	static final int res_map[] = new int[] { R.drawable.n0, R.drawable.n1,
			R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5,
			R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9 };
	/**
	 * Last values drawn; they start at 0, so an unforced first call at 00:00 is not seen as a
	 * change.
	 */
	private int curHour;
	private int curMin;
	private int curBattery;

	/**
	 * Only the first call's context is kept; later calls return the same instance whatever they
	 * pass.
	 */
	public static DataRefresher getObject(Context context) {
		if (data == null) {
			data = new DataRefresher();
			data.ownerContext = context;
		}
		return data;
	}

	public void UpdateActions() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ownerContext);
		RemoteViews remote_views = new RemoteViews(ownerContext.getPackageName(), R.layout.widget);
		Intent intent;
		PendingIntent pIntent;
		String pkgApp;
		// An empty value means no app was picked, and the tap opens Configure instead.
		pkgApp = prefs.getString("clockAction", "");
		if (pkgApp.equals("")) 
			intent = new Intent(ownerContext, Configure.class);
		else {
			intent = new Intent(Intent.ACTION_MAIN);

			// The package comes from the picker's own key and the activity from the key
			// Configure's listener saved, so both are needed to name the component.
			ComponentName componentName = new ComponentName(pkgApp, prefs.getString("clockActivity", ""));

			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			intent.setComponent(componentName);
		}

		pIntent = PendingIntent.getActivity(ownerContext, 0, intent, 0);
		remote_views.setOnClickPendingIntent(R.id.linearLayout1, pIntent);

		pkgApp = prefs.getString("dateAction", "");
		if (pkgApp.equals("")) intent = new Intent(ownerContext, Configure.class);
		else {
			intent = new Intent(Intent.ACTION_MAIN);

			ComponentName componentName = new ComponentName(pkgApp,
			            prefs.getString("dateActivity", ""));

			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			intent.setComponent(componentName);
		}

		pIntent = PendingIntent.getActivity(ownerContext, 0, intent, 0);
		remote_views.setOnClickPendingIntent(R.id.Girl, pIntent);

		ComponentName thisWidget = new ComponentName(ownerContext,
				GirlClockWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(ownerContext);
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), remote_views);
	}

	public void UpdateData(boolean invalid) {
		int batLevel = GirlClockService.getBatteryLevel();

		// The battery digits redraw as soon as the level differs from the last one drawn, even
		// when nothing else changed.
		if (batLevel != curBattery)
		{
			curBattery = batLevel;
			UpdateBattery(curBattery);
		}

		Calendar CurDate = Calendar.getInstance();
		int min = CurDate.get(Calendar.MINUTE);
		int hour = CurDate.get(Calendar.HOUR_OF_DAY);
		
		// A new minute turns an unforced call into a full redraw.
		if (min != curMin || hour != curHour) {
			curMin = min;
			curHour = hour;
			invalid = true;
		}
		
		if (invalid) {
			UpdateBattery(batLevel);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ownerContext);
			RemoteViews remote_views = new RemoteViews(
					ownerContext.getPackageName(), R.layout.widget);

			ComponentName thisWidget = new ComponentName(ownerContext,
					GirlClockWidget.class);
			AppWidgetManager manager = AppWidgetManager
					.getInstance(ownerContext);

			hour = curHour;
			// With the 24-hour preference off, hours past 12 lose 12: 15 becomes 3 and is drawn as
			// 0 and 3, while 12 stays 12.
			if (prefs.getBoolean("hour", true) == false && hour > 12) hour -= 12;
                
			remote_views.setImageViewResource(R.id.hour1, res_map[hour / 10]);
			remote_views.setImageViewResource(R.id.hour2, res_map[hour % 10]);
			remote_views.setImageViewResource(R.id.min1, res_map[curMin / 10]);
			remote_views.setImageViewResource(R.id.min2, res_map[curMin % 10]);

			String month;
			// Calendar months count from 0, so 1 is added. The month is padded to two digits and
			// the day is not, so day 5 of the third month prints 5.03 and then the year.
			int imonth = CurDate.get(Calendar.MONTH) + 1;
			if (imonth < 10) month = "0" + imonth; else month = ""+imonth;
			remote_views.setTextViewText(R.id.textView1, ""
					+ Integer.toString(CurDate.get(Calendar.DAY_OF_MONTH)) + "."
					+ month + "."
					+ Integer.toString(CurDate.get(Calendar.YEAR))
					);
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), remote_views);
		}
	}

	public void UpdateBattery(int battery) {
		
		// -1 is the service's value before any battery broadcast has arrived, so nothing is drawn.
		if (battery == -1) return;
		
		RemoteViews remote_views = new RemoteViews(
				ownerContext.getPackageName(), R.layout.widget);
		ComponentName thisWidget = new ComponentName(ownerContext,
				GirlClockWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(ownerContext);

		// 100 needs three digits, 1, 0 and 0. Below that, p1 shows the c drawable, and p2 does too
		// when there is no tens digit: 45 shows c,4,5 and 7 shows c,c,7.
		if (battery == 100) {
			remote_views.setImageViewResource(R.id.p1, res_map[1]);
			remote_views
					.setImageViewResource(R.id.p2, res_map[(battery / 10) % 10]);
			remote_views.setImageViewResource(R.id.p3, res_map[battery % 10]);
		} else {
			remote_views.setImageViewResource(R.id.p1, R.drawable.c);
			if (battery < 10) remote_views.setImageViewResource(R.id.p2, R.drawable.c);
			else remote_views.setImageViewResource(R.id.p2, res_map[(battery / 10)
					% 10]);
			remote_views.setImageViewResource(R.id.p3, res_map[battery % 10]);
		}

		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), remote_views);
	}
}
