/*
 * Runs the widget's settings screen: it loads the preference layout, starts an ad, and fills two
 * app pickers with every launcher activity on the device. Each picker stores the chosen package
 * under its own key, and its listener saves the matching activity name under a second key.
 * DataRefresher later joins the two into the widget's tap targets. The result starts as cancelled,
 * so only the close entry confirms placement; it returns OK with the widget id and forces a
 * redraw. Other entries open the store page and an about dialog.
 */
package com.zalvolio.SchoolGirlClockWidget;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.Leadbolt.AdController;

import java.util.List;

public class Configure extends PreferenceActivity {
	
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent has no extras, and it is the id the
	 * close entry hands back to the host.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * Parallel arrays filled in onCreate: entry i of each belongs to the same launcher activity,
	 * which is what lets a picker's chosen index be mapped to its activity name.
	 */
	String[] appLabels;
	String[] appPackages;
	String[] appActivities;
	AdController adController;
 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.config);
 		
		adController = new AdController(this, "YOUR_AD_SECTION_ID"); //Get Your PUBLISHER ID
							                           //from Leadbolt Dashboard
		adController.setAsynchTask(true);
		adController.loadAd();	
 
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Set before any user action, so leaving by Back reports a cancel to the widget host; only
		// the close entry replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.getBaseContext());

		final ListPreference listClockActions = (ListPreference) findPreference("clockAction");
		final ListPreference listDateActions = (ListPreference) findPreference("dateAction");

		Preference closeActions = findPreference("closeAction");
		closeActions
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						Intent resultValue = new Intent();
						resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
						setResult(RESULT_OK, resultValue);
						// UpdateData(true) forces the clock, date and battery to redraw even if
						// the minute has not changed, and UpdateActions rebinds the taps to the
						// choices just saved.
						DataRefresher data = DataRefresher.getObject(getApplicationContext());
						data.UpdateData(true);
						data.UpdateActions();
						finish();
						return true;
					}
				});

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

		// One counter indexes all three arrays, so each ResolveInfo lands at the same position in
		// each of them.
		int i = 0;
		appLabels = new String[pkgAppsList.size()];
		appPackages = new String[pkgAppsList.size()];
		appActivities = new String[pkgAppsList.size()];

		PackageManager pm = getPackageManager();
		for (ResolveInfo ri : pkgAppsList) {
			appLabels[i] = ri.loadLabel(pm).toString();
			appPackages[i] = ri.activityInfo.packageName;
			appActivities[i++] = ri.activityInfo.name;
		}

		// The lists show labels and store package names. The listeners below map the chosen index
		// back to appActivities to get the activity.
		listClockActions.setEntries(appLabels);
		listClockActions.setEntryValues(appPackages);
		listDateActions.setEntries(appLabels);
		listDateActions.setEntryValues(appPackages);
		
		listClockActions.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			 public boolean onPreferenceChange(Preference preference, Object newValue) 
			 {
				 ListPreference listPref = (ListPreference) preference;
				 // Entry values and appActivities were filled by the same loop, so the chosen
				 // package's index is also its activity's index. Returning true lets the package
				 // itself be saved under clockAction.
				 int index = listPref.findIndexOfValue(newValue.toString());
				 prefs.edit().putString("clockActivity", appActivities[index]).commit();
				 return true;
				}
		});

		listDateActions.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			 public boolean onPreferenceChange(Preference preference, Object newValue) 
			 {
				 ListPreference listPref = (ListPreference) preference;
				 // Same mapping as the clock picker: the activity goes to dateActivity, beside the
				 // package kept under dateAction.
				 int index = listPref.findIndexOfValue(newValue.toString());
				 prefs.edit().putString("dateActivity", appActivities[index]).commit();
				 return true;
				}
		});

		Preference starsAction = findPreference("starsAction");
		starsAction.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						Intent goToMarket = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.zalvolio.SchoolGirlClockWidget"));
						// NO_HISTORY keeps the store page off the back stack once the user leaves
						// it.
						goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(goToMarket);
						return true;
					}
				});
		
		Preference dialogAction = findPreference("aboutAction");
		dialogAction.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                 final Dialog dialog = new Dialog(Configure.this);
                 dialog.setTitle(getString(R.string.aboutTitle));
                 dialog.setContentView(R.layout.extradialog);
                 // Cancelable, so Back also closes the dialog; the close text view below is the
                 // other way out.
                 dialog.setCancelable(true);
                 TextView text = dialog.findViewById(R.id.extrsButtonClose);
                 text.setOnClickListener(new OnClickListener(){
                      @Override
                      public void onClick(View v) {
                         dialog.cancel();
                      }});
                 dialog.show();
                return true;
            }
		});
	}

    /**
     * Back releases the ad controller, then leaves the screen as usual.
     */
    public void onBackPressed() {
        adController.destroyAd();
        super.onBackPressed();
    }

}
