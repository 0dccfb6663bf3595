/*
 * Sends the boot broadcast to the app and checks that its receiver starts GirlClockService.
 */
package com.zalvolio.SchoolGirlClockWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnBootReceiverTest {

	@Test
	public void bootStartsTheService() {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits delivery to this app's own receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();

		// The first service start recorded since the broadcast must be GirlClockService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GirlClockService.class.getName(), started.getComponent().getClassName());
	}
}
