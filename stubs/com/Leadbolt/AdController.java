/*
 * Stand-in for the Leadbolt ad SDK, which no package registry serves. Ads are not rebuilt: it has
 * only the members the app calls, shows no ad and fetches nothing.
 */
package com.Leadbolt;

import android.content.Context;

public class AdController {

	public AdController(Context context, String sectionId) {
	}

	public void setAsynchTask(boolean asynch) {
	}

	public void loadAd() {
	}

	public void loadNotification() {
	}

	public void destroyAd() {
	}
}
