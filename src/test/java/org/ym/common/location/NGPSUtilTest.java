/*
 * Checks that NGPSUtil.startGPS returns false while the GPS provider is disabled and true once it
 * is enabled. A simulated fix then reaches the handler as a message whose what is
 * HM_LOCATION_UPDATE and whose obj is the Location.
 */
package org.ym.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** NGPSUtil starts only with GPS on, then forwards each update to its handler. */
@RunWith(RobolectricTestRunner.class)
public class NGPSUtilTest {
	/**
	 * Written by the handler on the main looper and read only after that looper is idled.
	 */
	private int what;
	private Location got;

	@Test
	public void startGpsFollowsTheProviderAndForwardsUpdates() {
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted before the utility uses the location manager.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		NGPSUtil util = new NGPSUtil(app, true, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what = msg.what;
				got = (Location) msg.obj;
			}
		});
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// The provider is toggled on the same util instance, so both results of startGPS come from
		// one object.
		assertFalse(util.startGPS());
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(util.startGPS());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		gps.simulateLocation(fix);
		// Runs the queued main-looper messages so handleMessage has run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NGPSUtil.HM_LOCATION_UPDATE, what);
		assertEquals(39.9, got.getLatitude(), 1e-9);
		assertEquals(116.4, got.getLongitude(), 1e-9);
	}
}
