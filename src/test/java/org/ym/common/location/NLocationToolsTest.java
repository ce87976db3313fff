/*
 * Runs NLocationTools on a Robolectric activity with a listener that stores the SimpleLocation it
 * receives. With GPS on, the last known fix is reported with a geocoded street, and a later
 * simulated fix produces a new answer. With GPS off, a dialog offers to open the location
 * settings. With the GPS flag false, the cell location and network operator yield the place.
 * Answers arrive asynchronously, so each test waits with AppHost.until on the answered flag.
 */
package org.ym.common.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.webapp.dj97.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** NLocationTools' GPS fix with the geocoder's address, the open-GPS dialog, the cell path. */
@RunWith(RobolectricTestRunner.class)
public class NLocationToolsTest {
	private Activity activity;
	private ShadowLocationManager gps;
	private SimpleLocation got;
	private boolean answered;
	/**
	 * Stores the answer and raises answered, which the waits poll. A test clears the flag before
	 * waiting, so a new answer can be told apart from the old one.
	 */
	private final NLocationTools.LocatinUpdate listener = sl -> {
		got = sl;
		answered = true;
	};

	@Before
	public void setUp() {
		// Permissions are granted before the activity is built, so every NLocationTools call sees
		// them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void gpsFixGetsTheGeocodersFormattedAddress() throws Exception {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		// The last known GPS location is the first fix reported after startGetSimpleLocation.
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		new NLocationTools(activity, true, listener).startGetSimpleLocation();
		new AppHost().until(() -> answered);
		assertEquals(22.54, got.latitude, 1e-9);
		assertEquals(114.06, got.longitude, 1e-9);
		// The street is the address found at the fix's own coordinates.
		assertEquals("深圳市福田区深南大道6008号", got.street);
		// a later position update is looked up at its own coordinates
		answered = false;
		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(39.91);
		moved.setLongitude(116.40);
		gps.simulateLocation(moved);
		new AppHost().until(() -> answered);
		assertEquals(39.91, got.latitude, 1e-9);
		assertEquals("北京市东城区东长安街1号", got.street);
	}

	@Test
	public void gpsOffShowsTheOpenGpsDialogWhichOpensSecuritySettings() {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		new NLocationTools(activity, true, listener).startGetSimpleLocation();
		// NLocationTools creates the dialog itself, so the test reaches it as the latest alert
		// dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统监测到您的手机未开启GPS,是否现在开启?", shadowOf(dialog).getMessage());
		// The positive button starts the location-source settings screen for a result with request
		// code 0. Idling the looper first lets the click's work finish.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.intent.getAction());
		assertEquals(0, next.requestCode);
	}

	@Test
	public void withoutGpsTheCellAnswers() throws Exception {
		GsmCellLocation cell = new GsmCellLocation();
		// With GPS turned off by the false flag below, the answer comes from this cell location
		// and the operator string set next.
		cell.setLacAndCid(4101, 22017);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(tm).setNetworkOperator("46000");
		// false skips GPS and takes the cell path.
		new NLocationTools(activity, false, listener).startGetSimpleLocation();
		new AppHost().until(() -> answered);
		assertEquals(31.2304, got.latitude, 1e-9);
		assertEquals("南京东路100号", got.street);
		// the place crosses a Parcel as another component reads it
		Parcel parcel = Parcel.obtain();
		// Writing and reading through a Parcel keeps the street intact.
		parcel.writeParcelable(got, 0);
		parcel.setDataPosition(0);
		assertEquals("南京东路100号", ((SimpleLocation) parcel.readParcelable(SimpleLocation.class.getClassLoader())).street);
	}
}
