/*
 * Starts GPS updates as soon as it is constructed, keeps the newest fix, and on every fix calls
 * the handler with this object so the handler can read getLocation or getLocalAddress. The
 * listener field's initializer runs before the constructor body, so the listener already exists
 * when it is registered.
 */
package org.ym.common.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * GPS 定位:构造时开始监听 GPS,每次定位回调 LocationChangeHandler
 */
public class GPSUtil {
	public static final String TAG = GPSUtil.class.getName();

	/** 最短更新间隔(毫秒) */
	private int minTime = 1000;
	/** 最短更新距离(米) */
	private int minDistance = 0;

	private Context mContext;
	private LocationChangeHandler handler;
	private Location location;
	/** 查询地址用的 Geocoder,构造时创建 */
	private Geocoder geocoder;

	public GPSUtil(Context context, LocationChangeHandler handler) {
		this.mContext = context;
		this.handler = handler;
		this.geocoder = new Geocoder(context);
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// This overload delivers callbacks through the calling thread's Looper, so the constructor
		// must run on a thread that has one, such as the main thread. It also needs location
		// permission.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance,
				locationListener);
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location newLocation) {
			// The fix is stored before the handler runs, so getLocation called inside the callback
			// already returns it.
			location = newLocation;
			handler.gpsLocationChangeHandler(GPSUtil.this);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/** 最后一次定位 */
	public Location getLocation() {
		return location;
	}

	/** 最后一次定位的地址,无法获取时返回 null */
	public String getLocalAddress() {
		if (location == null) {
			return null;
		}
		try {
			// Performs a blocking lookup of at most one address; an IOException or other failure
			// is logged and gives null.
			List<Address> addresses = geocoder.getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "获取地址失败", e);
		}
		return null;
	}

	/**
	 * 位置改变回调
	 */
	public interface LocationChangeHandler {
		void gpsLocationChangeHandler(GPSUtil gpsUtil);
	}
}
