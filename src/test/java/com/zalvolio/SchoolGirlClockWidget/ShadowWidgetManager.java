/*
 * Adds partiallyUpdateAppWidget to Robolectric's widget manager: each partial update is merged
 * into the full views kept for that widget, and the merged whole is passed to updateAppWidget, so
 * a later rebuild shows every part sent so far.
 */
package com.zalvolio.SchoolGirlClockWidget;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric shadow for the widget host: Robolectric 4.18.1 leaves out
 * partiallyUpdateAppWidget, which DataRefresher uses. As the system does, this merges the views
 * into those kept for each widget and hands the result to the widget. Registered in
 * robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {

	/**
	 * The merged views for each widget id, kept for as long as this shadow instance lives.
	 */
	private final Map<Integer, RemoteViews> kept = new HashMap<>();

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		for (int appWidgetId : appWidgetIds) {
			// Later updates are merged into the kept views, and the first one is copied, so
			// changes the caller makes to its object afterwards do not reach the kept views.
			if (kept.containsKey(appWidgetId)) kept.get(appWidgetId).mergeRemoteViews(views);
			else kept.put(appWidgetId, new RemoteViews(views));
			// The full merged set is applied, not just the new part, so views from earlier partial
			// updates stay drawn.
			updateAppWidget(appWidgetId, kept.get(appWidgetId));
		}
	}
}
