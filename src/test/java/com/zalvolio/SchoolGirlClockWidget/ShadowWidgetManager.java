package com.zalvolio.SchoolGirlClockWidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric shadow for the widget host: Robolectric 4.18.1 leaves out
 * updateAppWidget(ComponentName, RemoteViews), which DataRefresher uses. This hands the views to
 * every widget of that provider. Registered in robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
