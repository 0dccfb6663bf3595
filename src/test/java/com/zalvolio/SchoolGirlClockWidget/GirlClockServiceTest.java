/*
 * Checks the broadcasts that GirlClockService listens to once created: minute ticks, screen off
 * and on, and battery changes. Each test places a widget in UTC, then moves the default time zone
 * forward to fake time passing, and compares the digit images the widget shows with the time
 * expected. The last test rebuilds the widget from what the system keeps, to check that partial
 * updates are not lost.
 */
package com.zalvolio.SchoolGirlClockWidget;

import static com.zalvolio.SchoolGirlClockWidget.GirlClockWidgetTest.digits;
import static com.zalvolio.SchoolGirlClockWidget.HomeScreen.placeWidget;
import static com.zalvolio.SchoolGirlClockWidget.HomeScreen.shown;
import static com.zalvolio.SchoolGirlClockWidget.HomeScreen.widgetManager;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GirlClockServiceTest {

	/**
	 * The zone before the test, restored after it, since the tests change the JVM-wide default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();
	private int widgetId;
	private int shift;

	@Before
	public void placeWidgetAndStartService() {
		DataRefresher.data = null;
		// The permission flag is static, so a screen-off left by another test would otherwise
		// block every redraw here.
		GirlClockService.setPermissionToUpdate(true);
		// A known starting zone, so each passAnHour step is an exact hour offset from UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		widgetId = placeWidget();
		// Creating the service is what registers its receivers for the broadcasts sent below.
		Robolectric.buildService(GirlClockService.class).create();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private void send(String action) {
		send(new Intent(action));
	}

	private void send(Intent broadcast) {
		app.sendBroadcast(broadcast);
		// Broadcasts are delivered on the main looper, so it is idled before the widget is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the local clock on by an hour, as if time had passed since the last draw. */
	private String passAnHour() {
		// shift grows on each call, so the first call gives UTC+1 and the second UTC+2; at 10:30
		// UTC they return "n1 n1 n3 n0" and then "n1 n2 n3 n0".
		TimeZone.setDefault(new SimpleTimeZone(++shift * 3600000, "later"));
		Calendar now = Calendar.getInstance();
		return digits(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	private String time() {
		return shown(widgetId, R.id.hour1, R.id.hour2, R.id.min1, R.id.min2);
	}

	@Test
	public void timeTickRedrawsChangedTime() {
		String later = passAnHour();
		send(Intent.ACTION_TIME_TICK);
		assertEquals(later, time());
	}

	@Test
	public void screenOffStopsTickRedrawsAndScreenOnRedraws() {
		// Taken before screen off, since the tick after it must leave this unchanged.
		String shownBefore = time();
		send(Intent.ACTION_SCREEN_OFF);
		String later = passAnHour();
		send(Intent.ACTION_TIME_TICK);
		assertEquals(shownBefore, time());

		// Screen on must redraw at once, with no tick, and the next tick must then redraw as
		// usual.
		send(Intent.ACTION_SCREEN_ON);
		assertEquals(later, time());
		later = passAnHour();
		send(Intent.ACTION_TIME_TICK);
		assertEquals(later, time());
	}

	@Test
	public void batteryLevelShowsInThreeDigits() {
		int[] levels = { 100, 57, 8 };
		// Three images per level, with c for an absent leading digit: 100 gives 1 0 0, 57 gives
		// blank 5 7, and 8 gives blank blank 8.
		String[] expected = { "n1 n0 n0", "c n5 n7", "c c n8" };
		for (int i = 0; i < levels.length; i++) {
			send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, levels[i]));
			assertEquals(expected[i], shown(widgetId, R.id.p1, R.id.p2, R.id.p3));
		}
	}

	@Test
	public void rebuiltWidgetKeepsTimeBatteryAndTaps() {
		String later = passAnHour();
		send(Intent.ACTION_TIME_TICK);
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
		// The launcher rebuilds the widget from what the system keeps for it, as on rotation.
		widgetManager().reconstructWidgetViewAsIfPhoneWasRotated(widgetId);

		assertEquals(later + " c n5 n7", time() + " " + shown(widgetId, R.id.p1, R.id.p2, R.id.p3));
		// The girl image is bound to open Configure, and the rebuild must keep that tap.
		widgetManager().getViewFor(widgetId).findViewById(R.id.Girl).performClick();
		assertEquals(Configure.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
