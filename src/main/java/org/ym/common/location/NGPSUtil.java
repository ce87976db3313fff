/*
 * Registers for location updates from either the GPS or the network provider and passes each fix
 * to the caller's Handler as a message with what HM_LOCATION_UPDATE and the Location in obj.
 * startGPS gets the LocationManager and, only when the GPS provider is enabled, calls initLocation
 * to register the listener with the current minTime and minDistance and to add the optional GPS
 * status listener. When it returns false, openGRPSetting can send the user to the system location
 * settings. The interval, distance and status listener take effect only if set before startGPS,
 * and getLocation returns null until startGPS has run.
 */
package org.ym.common.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

/**
 * 获取网络定位器
 * 
 */
public class NGPSUtil {

	public static final String TAG = NGPSUtil.class.getName();
	
	private static final int MSGH = 0x111;
	
	public static final int HM_LOCATION_UPDATE = 0x112;

	private LocationManager locationManager;
	
	private Context mContext;
	
	/**
	 * Minimum time between updates in milliseconds, as requestLocationUpdates takes it: 100000 ms
	 * is 100 seconds.
	 */
	private int minTime = 100000;
	
	/**
	 * Minimum movement in metres before another update is delivered.
	 */
	private int minDistance = 100;
	
	private GpsStatus.Listener gpsStateListener;
	
	private Handler hGpsListener;
	
	private String provider;
	
	/**
	 * Selects the provider for both update registration and getLastKnownLocation; the constructor
	 * always overwrites this default.
	 */
	private boolean isGPS = true;
	
	/**
	 * <p><b>Description: 构造函数</b></p>
	 * @param context 上下文
	 * @param isGPS true使用GPS定位,false使用网络定位
	 * @param lgl 活动监听器
	 */
	public NGPSUtil(Context context, boolean isGPS, Handler lgl) {
		Log.d(TAG, "---------------------------------开始构造NGPSUtil----------------------------");
		Log.d(TAG, "---------------------------------context:" + context + "----------------------------");
		Log.d(TAG, "---------------------------------lgl:" + lgl + "----------------------------");
		this.mContext = context;
		// This handler receives every location fix, so it must be non-null before startGPS is
		// called.
		this.hGpsListener = lgl;
		this.isGPS = isGPS;
	}

	public int getMinTime() {
		return minTime;
	}

	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}

	public int getMinDistance() {
		return minDistance;
	}

	public void setMinDistance(int minDistance) {
		this.minDistance = minDistance;
	}

	public GpsStatus.Listener getGpsStateListener() {
		return gpsStateListener;
	}

	public void setGpsStateListener(GpsStatus.Listener gpsStateListener) {
		this.gpsStateListener = gpsStateListener;
	}

	/**
	 * <p><b>Description: 初始化定位</b></p>
	 */
	private void initLocation() {
		// 获取定位管理器GPS实例
		this.locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria  = new Criteria();     
		//设置查询条件
		criteria.setAccuracy(Criteria.ACCURACY_FINE);     
		criteria.setAltitudeRequired(false);     
		criteria.setBearingRequired(false);     
		criteria.setCostAllowed(false);     
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		//设置定位监听 
		provider = locationManager.getBestProvider(criteria, true);
		// The registered provider follows isGPS, not the criteria-based provider chosen on the
		// line before.
		locationManager.requestLocationUpdates(this.isGPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, 
				minTime, minDistance, this.lgpsListener);
		if(gpsStateListener != null) {
			locationManager.addGpsStatusListener(this.gpsStateListener);
		}
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>显示开启GPS对话框</p>
	 */
	public void openGRPSetting(final Activity activity) {
		Log.d(TAG, "---------------------------------当前activity:" + activity + "----------------------------");
		// 打开对话框确定是否开启GPS
		new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("系统监测到您的手机未开启GPS,是否现在开启?")
				.setPositiveButton("开启", new DialogInterface.OnClickListener() {
				@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// This opens the location source settings screen with request code 0; the
						// result comes back to the given activity.
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						activity.startActivityForResult(intent, 0);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				// Cancel only closes the dialog; no settings screen is opened.
				@Override
				public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	/**
	 * 位置改变监听器
	 */
	protected LocationListener lgpsListener = new LocationListener() {
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        	
        }
        
        @Override
        public void onProviderEnabled(String provider) {
        	
        }
        
        @Override
        public void onProviderDisabled(String provider) {
        	
        }
        
        @Override
        public void onLocationChanged(Location location) {
        	// This check passes once startGPS has assigned the manager, which happens before this
        	// listener is ever registered.
        	if(locationManager != null ) {
        		Message msg = new Message();
        		msg.what = HM_LOCATION_UPDATE;
        		msg.obj = location;
        		hGpsListener.sendMessage(msg);
        	}
        }
	};
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取最后一次定位</p>
	 * @return 定位结果，未启动定位时返回null
	 */
	public Location getLocation() {
		Location location;
		// The manager is null until startGPS has run, so no fix is available before then.
		if(this.locationManager == null ) {
			location = null;
		} else {
			if(this.isGPS) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} else {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			Log.d(TAG, "-----------------------------------location:" + location + "---------------------------");
		}
		return location;
	}

	public LocationManager getLocationManager() {
		return locationManager;
	}
    
    /**
	 * <p><b>Description:</b></p>
	 * <p>启动定位</p>
	 * @return true GPS已开启并开始定位,false GPS未开启
	 */
    public boolean startGPS() {
    	// 获取定位管理器GPS实例
		this.locationManager = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否被设置
		boolean rtnFlag;
		// The GPS provider is checked even when isGPS is false, so network mode also returns false
		// and registers nothing while GPS is switched off.
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Log.d(TAG, "---------------------------------启动GPS成功----------------------------");
			// 如果GPS启用，初始化GPS信息
			this.initLocation();
			rtnFlag = true;
		} else {
			Log.d(TAG, "---------------------------------启动GPS失败----------------------------");
			rtnFlag = false;
		}
		return rtnFlag;
    }
}
