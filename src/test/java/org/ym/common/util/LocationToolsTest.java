/*
 * Runs LocationTools under Robolectric against shadowed telephony and location services, with
 * StandInServer answering its HTTP calls. The cell tests set a cell and an operator string on the
 * shadow phone and check what getSimpleLocation returns. The GPS test pushes a fix through the
 * LocationManager and uses the reflective field helper to read the private fields its callback
 * fills.
 */
package org.ym.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.StandInServer;

/** LocationTools' cell lookup through the stand-in, and its GPS fix through GPSUtil. */
@RunWith(RobolectricTestRunner.class)
public class LocationToolsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// Both location permissions are granted so that permission checks made against this
		// application pass.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/**
	 * getDeclaredField searches only the object's own class, so asking for an inherited field
	 * throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static GsmCellLocation gsm(int lac, int cid) {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		return cell;
	}

	@Test
	public void gsmCellGivesItsPlaceAndStreet() {
		phone.setCellLocation(gsm(4566, 40962));
		// The operator string is MCC then MNC, here 460 and 00; with lac 4566 and cid 40962 these
		// select the row StandInServer.cell answers with.
		phone.setNetworkOperator("46000");
		LocationTools.SimpleLocation sl = new LocationTools(app).getSimpleLocation();
		assertEquals(39.9087, sl.latitude, 1e-9);
		assertEquals(116.3975, sl.longitude, 1e-9);
		assertEquals("东长安街1号", sl.street);
	}

	@Test
	public void cdmaCellNoCellAndUnknownCell() throws Exception {
		// The data set next is, in order: base station id 3201, base station latitude 0, longitude
		// 0, system id 3 and network id 13824.
		CdmaCellLocation cdma = new CdmaCellLocation();
		// 基站 id 作 cid,网络 id 作 lac,系统 id 作 mnc
		cdma.setCellLocationData(3201, 0, 0, 3, 13824);
		phone.setCellLocation(cdma);
		phone.setNetworkOperator("46003");
		LocationTools tools = new LocationTools(app);
		assertEquals("深南大道6008号", tools.getSimpleLocation().street);
		// The same LocationTools is reused, so each result follows whichever cell is currently set
		// on the shadow phone.
		phone.setCellLocation(null);
		assertNull(tools.getSimpleLocation());
		// an unknown cell's answer has no location: no place, and the reason is kept
		phone.setCellLocation(gsm(1, 2));
		assertNull(tools.getSimpleLocation());
		assertEquals("解析基站信息发生异常", field(tools, "msg"));
	}

	@Test
	public void gpsFixKeepsTheFixAndTheGeocodersAddress() throws Exception {
		LocationTools tools = new LocationTools(app);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "上海市黄浦区南京东路100号");
		// Makes the Geocoder inside GPSUtil return this one address from any getFromLocation call,
		// whatever coordinates are asked for.
		shadowOf((Geocoder) field(field(tools, "gpsUtil"), "geocoder")).setFromLocation(Collections.singletonList(address));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		// simulateLocation reaches listeners registered with the LocationManager, and idling the
		// main looper runs what they posted before the fields are read.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		LocationTools.SimpleLocation sl = (LocationTools.SimpleLocation) field(tools, "simpleLocation");
		assertEquals(31.23, sl.latitude, 1e-9);
		assertEquals(121.47, sl.longitude, 1e-9);
		assertEquals("上海市黄浦区南京东路100号", sl.street);
	}
}
