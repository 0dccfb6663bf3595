/*
 * Covers what placing a widget produces: the time digits and the date drawn by onUpdate, the start
 * of GirlClockService, the 12-hour setting and the clock tap when no app is chosen yet. digits()
 * turns an hour and minute into the image names that HomeScreen.shown reports, and
 * GirlClockServiceTest uses it too.
 */
package com.zalvolio.SchoolGirlClockWidget;

import static com.zalvolio.SchoolGirlClockWidget.HomeScreen.placeWidget;
import static com.zalvolio.SchoolGirlClockWidget.HomeScreen.shown;
import static com.zalvolio.SchoolGirlClockWidget.HomeScreen.widgetManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GirlClockWidgetTest {

	/**
	 * Kept to restore the JVM-wide default that one test changes.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshRefresher() {
		// Clears the static refresher so each test builds one bound to its own application.
		DataRefresher.data = null;
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The digit images for the hour and minute of the given time. */
	static String digits(int hour, int minute) {
		// Two images each for hour and minute, zero padded: 9:05 gives "n0 n9 n0 n5".
		return "n" + hour / 10 + " n" + hour % 10 + " n" + minute / 10 + " n" + minute % 10;
	}

	@Test
	public void placingShowsTimeAndDateAndStartsTheService() {
		// Times read before and after placing, so the check still passes if a minute turns over in
		// between.
		Calendar before = Calendar.getInstance();
		int widgetId = placeWidget();
		Calendar after = Calendar.getInstance();

		String time = shown(widgetId, R.id.hour1, R.id.hour2, R.id.min1, R.id.min2);
		assertTrue(time, time.equals(digits(before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE)))
				|| time.equals(digits(after.get(Calendar.HOUR_OF_DAY), after.get(Calendar.MINUTE))));
		// Day without padding, month padded to two digits: day 5 of the third month gives "5.03."
		// followed by the year.
		String date = after.get(Calendar.DAY_OF_MONTH) + "." + String.format("%02d", after.get(Calendar.MONTH) + 1)
				+ "." + after.get(Calendar.YEAR);
		assertEquals(date, ((TextView) widgetManager().getViewFor(widgetId).findViewById(R.id.textView1)).getText().toString());
		assertEquals(GirlClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void twelveHourSettingShowsAfternoonHoursFromOne() {
		// A zone whose local hour is now 15.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "afternoon"));

		assertEquals("n1 n5", shown(placeWidget(), R.id.hour1, R.id.hour2));
		// With "hour" false the widget shows 12-hour time, so 15 becomes 03, still zero padded;
		// commit writes at once, so the next placement reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hour", false).commit();
		assertEquals("n0 n3", shown(placeWidget(), R.id.hour1, R.id.hour2));
	}

	@Test
	public void clockTapWithNoAppChosenOpensConfigure() {
		// With no app stored for the clock, its tap falls back to opening Configure.
		widgetManager().getViewFor(placeWidget()).findViewById(R.id.linearLayout1).performClick();

		assertEquals(Configure.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
