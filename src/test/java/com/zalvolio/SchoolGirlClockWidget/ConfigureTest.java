/*
 * Drives the Configure settings screen for a newly placed widget, as a launcher opens it. Two fake
 * launcher apps feed the app lists, and a helper taps rows and list items through the real
 * ListView and dialog. The tests check the stored preferences, the result handed back to the
 * launcher, the redraw and tap binding after saving, and the rate, about and back paths.
 */
package com.zalvolio.SchoolGirlClockWidget;

import static com.zalvolio.SchoolGirlClockWidget.HomeScreen.placeWidget;
import static com.zalvolio.SchoolGirlClockWidget.HomeScreen.shown;
import static com.zalvolio.SchoolGirlClockWidget.HomeScreen.widgetManager;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

	/**
	 * Robolectric's application, whose package manager and started-activity record every test
	 * reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private int widgetId;
	private Configure configure;

	@Before
	public void openForNewWidget() {
		// DataRefresher keeps a static instance, so it is cleared to bind the refresher to this
		// test's application rather than to one left by an earlier test.
		DataRefresher.data = null;
		// Registered in this order, so the lists show Mail then Maps, which the first test
		// asserts.
		addLauncherApp("Mail", "com.example.mail", "com.example.mail.Inbox");
		addLauncherApp("Maps", "com.example.maps", "com.example.maps.Main");
		// Placing the widget calls GirlClockWidget.onUpdate, so a drawn widget exists before
		// Configure opens.
		widgetId = placeWidget();
		// setup() runs the activity up to resumed; the widget id in the intent is the one
		// Configure must hand back in its result.
		configure = Robolectric.buildActivity(Configure.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
	}

	private void addLauncherApp(String label, String packageName, String activity) {
		ResolveInfo info = new ResolveInfo();
		// nonLocalizedLabel gives the label without a string resource; it becomes the list entry
		// shown for the app.
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activity;
		// After this, a query for MAIN with the LAUNCHER category returns this app, which is where
		// Configure gets its entries.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	/** Opens the list and picks the entry that stores the package. */
	private void choose(String key, String packageName) {
		click(key);
		// The index of the entry whose value is the package; for "com.example.maps" this is 1.
		int index = ((ListPreference) configure.findPreference(key)).findIndexOfValue(packageName);
		// The tapped preference opened its choice list as the latest alert dialog, so clicking an
		// item there picks the entry as a user would.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		// Runs the work the click queued on the main thread before the test reads preferences.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the preference's row in the settings list. */
	private void click(String key) {
		ListView rows = configure.getListView();
		for (int i = 0; i < rows.getCount(); i++) {
			// Compared by identity, since the list rows hold the very Preference objects that
			// findPreference returns; the matching row gets clicked as a tap would.
			if (rows.getItemAtPosition(i) == configure.findPreference(key)) rows.performItemClick(null, i, 0);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choosingAppsStoresPackageAndActivity() {
		ListPreference clock = (ListPreference) configure.findPreference("clockAction");
		assertArrayEquals(new String[] { "Mail", "Maps" }, clock.getEntries());
		assertArrayEquals(new String[] { "com.example.mail", "com.example.maps" }, clock.getEntryValues());

		choose("clockAction", "com.example.maps");
		choose("dateAction", "com.example.mail");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Picking an app stores its package under the list's key and its launcher activity under
		// the key ending in Activity: Maps gives "com.example.maps" and "com.example.maps.Main".
		assertEquals("com.example.maps", prefs.getString("clockAction", ""));
		assertEquals("com.example.maps.Main", prefs.getString("clockActivity", ""));
		assertEquals("com.example.mail", prefs.getString("dateAction", ""));
		assertEquals("com.example.mail.Inbox", prefs.getString("dateActivity", ""));
	}

	@Test
	public void saveReturnsWidgetIdRedrawsAndBindsTheChosenApp() {
		choose("clockAction", "com.example.maps");
		((ImageView) widgetManager().getViewFor(widgetId).findViewById(R.id.hour1)).setImageResource(R.drawable.c);
		// The closeAction row is the save button of the screen.
		click("closeAction");

		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(widgetId, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// A name starting with n is a digit image, so the blank c was replaced by the redraw.
		assertTrue(shown(widgetId, R.id.hour1).startsWith("n"));

		// linearLayout1 is the clock area; after saving, its tap must start the Maps activity that
		// was chosen for clockAction.
		widgetManager().getViewFor(widgetId).findViewById(R.id.linearLayout1).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals("com.example.maps.Main", started.getComponent().getClassName());
	}

	@Test
	public void rateOpensTheStorePage() {
		click("starsAction");

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The store link is built from the app's own package name.
		assertEquals("market://details?id=com.zalvolio.SchoolGirlClockWidget", started.getDataString());
	}

	@Test
	public void aboutOpensTheDialogAndItsButtonClosesIt() {
		click("aboutAction");

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows the about string; its close button keeps the id extrsButtonClose.
		assertEquals(app.getString(R.string.about), ((TextView) dialog.findViewById(R.id.extraDialogText)).getText().toString());
		dialog.findViewById(R.id.extrsButtonClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backLeavesCancelled() {
		// Leaving with back, without saving, must report RESULT_CANCELED to the launcher.
		configure.onBackPressed();

		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
	}
}
