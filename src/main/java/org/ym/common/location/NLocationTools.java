/*
 * Finds the device's position and hands it to a caller-supplied listener as a SimpleLocation.
 * startGetSimpleLocation either starts GPS and polls NGPSUtil on a worker thread, or goes straight
 * to a cell-tower lookup. GPS coordinates are then sent to a reverse geocoder to add an address. A
 * cell lookup posts the serving tower's IDs as JSON to a location service that returns coordinates
 * and street. Both lookup paths end by sending HM_LOCATION_GET_BYCELL to hSimpleLocationGet, which
 * calls the listener; the simpleLocation field is written by the worker threads and by that
 * handler.
 */
package org.ym.common.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ym.common.base.BaseDigital;
import org.ym.common.base.BaseException;

public class NLocationTools {

	/**
	 * The callback runs on the thread whose Looper backs hSimpleLocationGet, and its argument can
	 * be null when neither a GPS fix nor a parsed cell result was obtained.
	 */
	public interface LocatinUpdate {
		public void hSimpleLocationUpdate(SimpleLocation simpleLocation);
	}

	/**
	 * 用于筛选通用定位参数的TAG
	 */
	public static final String LOCATION_RESULT_MK = "LocationToolslocationRresult";

	/********** 用于设置存储定位类型的变量 *****************/
	public static final String LOCATION_TYPE_GPS = "locationTypeGps";
	public static final String LOCATION_TYPE_NET = "locationTypeNet";

	public static final String TAG = "LocationTools";
	/**
	 * Reuses NGPSUtil's message code, so messages carrying that code reach the MSGH case of the
	 * handler's switch.
	 */
	public static final int MSGH = NGPSUtil.HM_LOCATION_UPDATE;
	/**
	 * Pause after each GPS poll; with MAX_GPS_LOCATION_NUM at 3, the worker waits up to 3 × 5000
	 * ms = 15 s before falling back to the cell lookup.
	 */
	public static final int NEW_GPS_LOCATION_DLEAYED = 5000;
	public static final int MAX_GPS_LOCATION_NUM = 3;

	/**
	 * Shares one switch with MSGH, so the two values must differ.
	 */
	private static final int HM_LOCATION_GET_BYCELL = 1;
	private int gpsNum = 0;
	private boolean isGPS = true;
	private SimpleLocation simpleLocation;

	private NGPSUtil nGpsUtil;
	private BaseDigital baseDigital;

	private LocatinUpdate impLocationUpdate;
	private Context mContext;
	private Activity activity;
	
	private String currType;

	
	
	/**
	 * Field initializers run before this body, so hSimpleLocationGet already exists when it is
	 * handed to NGPSUtil.
	 */
	public NLocationTools(Activity activity, boolean isGPS, LocatinUpdate ilu) {
		mContext = activity.getBaseContext();
		this.activity =activity;
		this.isGPS = isGPS;
		nGpsUtil = new NGPSUtil(activity, this.isGPS, hSimpleLocationGet);
		impLocationUpdate = ilu;
		baseDigital = new BaseDigital();
	}
	
	public void setCurrType(String currType){
		this.currType = currType;
	}
	
	public String getCurrType(){
		return currType;
	}
	
	
	private Handler hSimpleLocationGet = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HM_LOCATION_GET_BYCELL:
				if (impLocationUpdate != null) {
					// The listener's value is also kept in simpleLocation, replacing it even when
					// msg.obj is null.
					simpleLocation = (SimpleLocation) msg.obj;
					impLocationUpdate.hSimpleLocationUpdate(simpleLocation);
				}
				break;
			// A message with a non-null Location takes its coordinates, then starts the address
			// lookup for them.
			case MSGH:
				Location location = (Location)msg.obj;
				if(null!=location){
					simpleLocation = new SimpleLocation();
					simpleLocation.latitude = location.getLatitude();
					simpleLocation.longitude = location.getLongitude();
					// The address lookup does network I/O, so it runs on its own thread instead of
					// the handler's.
					new Thread(rBeginSimpleLocationGetByBaidu).start();
				}
				break;
			}
		}
	};

	private Runnable rNGPS = new Runnable() {
		@Override
		public void run() {
			Location location = null;
			// Each start gets its full number of polls.
			gpsNum = 0;
			// Stops at the first non-null fix or after MAX_GPS_LOCATION_NUM polls.
			while (null == location && gpsNum < MAX_GPS_LOCATION_NUM) {
				location = nGpsUtil.getLocation();
				gpsNum++;
				try {
					// The sleep follows every poll, so even a fix on the first poll is delivered
					// about 5 s later.
					Thread.sleep(NEW_GPS_LOCATION_DLEAYED);
				} catch (InterruptedException e) {
					Log.e(TAG, "准备获取新的GPS定位发生异常");
				}
			}

			if (null != location) {
				simpleLocation = new SimpleLocation();
				simpleLocation.latitude = location.getLatitude();
				simpleLocation.longitude = location.getLongitude();
				new Thread(rBeginSimpleLocationGetByBaidu).start();
			} else {
				// No fix after all polls, so the cell-tower lookup is used instead.
				new Thread(rBeginGetSimpleLocation).start();
			}
		}
	};

	private Runnable rBeginGetSimpleLocation = new Runnable() {
		@Override
		public void run() {
			String provider = getProvider();
			Message msg = new Message();
			msg.what = HM_LOCATION_GET_BYCELL;
			// If there is no cell result, or it cannot be read, msg.obj stays null and the listener
			// receives null.
			if (null != provider) {
				SimpleLocation sl = new SimpleLocation();
				sl.instanceByLocationStr(provider);
				// SimpleLocation sets msg only when parsing fails, so a non-null msg means the
				// result is discarded.
				msg.obj = (null == sl.msg) ? sl : null;
			}
			hSimpleLocationGet.sendMessage(msg);
		}
	};

	private Runnable rBeginSimpleLocationGetByBaidu = new Runnable() {
		@Override
		public void run() {
			// With no coordinates the lookup is skipped, but a message carrying null is still sent
			// below.
			if (null != simpleLocation) {
				String url = "http://api.map.baidu.com/geocoder";
				Map<String, String> gMap = new HashMap<String, String>();
				// The query value is "latitude,longitude"; for example 39.9 and 116.4 give
				// "39.9,116.4".
				gMap.put("location", new StringBuilder(String.valueOf(simpleLocation.latitude)).append(",")
						.append(simpleLocation.longitude).toString());
				gMap.put("output", "json");
				gMap.put("key", "YOUR_BAIDU_MAP_KEY");
				try {
					BaiduLocationResult result = new BaiduLocationResult(baseDigital.send(url, gMap, null, true));
					// On an unsuccessful result, street keeps whatever value it already had.
					if (result.isSuccess()) {
						JSONObject jobj = result.getDataJObj();
						if (jobj.has("formatted_address")) {
							simpleLocation.street = jobj.getString("formatted_address");
						} else {
							simpleLocation.street = null;
						}
					}
				} catch (BaseException e) {
					Log.e(TAG, e.getMsgStr());
				} catch (JSONException e) {
					Log.e(TAG, "解析百度定位信息发生异常");
				}
			}

			// Sent whether or not the address lookup succeeded, so the listener still gets the
			// coordinates without a street.
			Message msg = new Message();
			msg.what = HM_LOCATION_GET_BYCELL;
			msg.obj = simpleLocation;
			hSimpleLocationGet.sendMessage(msg);
		}
	};

	/**
	 * 获取当前位置信息
	 */
	public String getProvider() {
		String s = null;

		// Returns the raw response body of the cell location service, or null when there is no
		// telephony service, the cell type is neither GSM nor CDMA, the operator code is unusable
		// or the request fails.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != tm) {
			CellLocation cellLocation = tm.getCellLocation();
			if (cellLocation instanceof GsmCellLocation) {
				s = gsmCellLocationHandler(tm);
			} else if (cellLocation instanceof CdmaCellLocation) {
				s = cdmaCellLocationHandler(tm);
			}
		}

		return s;
	}

	private String cdmaCellLocationHandler(TelephonyManager tm) {
		String s = null;
		CdmaCellLocation location = (CdmaCellLocation) tm.getCellLocation();
		String netOperator = tm.getNetworkOperator();

		// The operator string is the MCC followed by the MNC; for example "31026" gives mcc 310
		// and mnc 26. Strings shorter than five characters are skipped, and non-digit characters
		// make Integer.valueOf throw.
		if (null != location && !netOperator.equals("") && netOperator.length() >= 5) {
			// 这里的Category（类别）就是SYSTEM_ID，即 基站识别码<br> System ID for CDMA networks, a unique identifier
			// assigned to each wireless carrier in a specific country
			Integer sid = location.getSystemId();
			// 基站ID Base station ID for CDMA networks
			Integer bid = location.getBaseStationId();
			// 网络ID Network ID for CDMA networks
			Integer nid = location.getNetworkId();
			Integer mcc = Integer.valueOf(netOperator.substring(0, 3));
			Integer mnc = Integer.valueOf(netOperator.substring(3, 5));

			Map<String, Integer> paramMap = new HashMap<String, Integer>();
			// The CDMA identifiers go under the GSM-named keys that getCallGear reads: base
			// station ID as cid, network ID as lac and system ID as mnc.
			paramMap.put("cid", bid);
			paramMap.put("lac", nid);
			paramMap.put("mcc", mcc);
			paramMap.put("mnc", sid);
			// getCallGear turns 1 into "cdma".
			paramMap.put("radio_type", 1);
			s = getCallGear(paramMap);
		}

		return s;
	}

	private String gsmCellLocationHandler(TelephonyManager tm) {
		String s = null;
		GsmCellLocation gsmCell = (GsmCellLocation) tm.getCellLocation();

		int cid = gsmCell.getCid();
		int lac = gsmCell.getLac();
		String netOperator = tm.getNetworkOperator();

		if (null != gsmCell && !netOperator.equals("") && netOperator.length() >= 5) {

			int mcc = Integer.valueOf(netOperator.substring(0, 3));
			int mnc = Integer.valueOf(netOperator.substring(3, 5));

			Map<String, Integer> paramMap = new HashMap<String, Integer>();
			paramMap.put("cid", cid);
			paramMap.put("lac", lac);
			paramMap.put("mcc", mcc);
			paramMap.put("mnc", mnc);
			// 0 makes getCallGear send "gsm".
			paramMap.put("radio_type", 0);

			s = getCallGear(paramMap);
		}
		return s;
	}

	/**
	 * 负责跟服务器交互信息
	 */
	private String getCallGear(Map<String, Integer> paramMap) {

		Integer cid = paramMap.get("cid");
		Integer lac = paramMap.get("lac");
		Integer mcc = paramMap.get("mcc");
		Integer mnc = paramMap.get("mnc");

		String radioType = "gsm";
		// Any value other than 0 selects "cdma"; a missing key would fail when unboxing.
		if (paramMap.get("radio_type") == 0) {
			radioType = "gsm";
		} else {
			radioType = "cdma";
		}

		// The request describes exactly one tower, placed in the cell_towers array.
		JSONObject holder = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject data = new JSONObject();
		try {
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			holder.put("address_language", "zh_CN");
			holder.put("request_address", true);
			holder.put("radio_type", radioType);
			holder.put("carrier", "IPHONE");

			data.put("cell_id", cid);
			data.put("location_area_code", lac);
			data.put("mobile_country_code", mcc);
			data.put("mobile_network_code", mnc);
			array.put(data);
			holder.put("cell_towers", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each call has its own client, and every return below shuts down its connection manager
		// first.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://www.google.com/loc/json");

		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(holder.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpPost.setEntity(stringEntity);

		HttpResponse httpResponse = null;

		try {
			httpResponse = client.execute(httpPost);
		} catch (ClientProtocolException e) {
			Log.e(TAG, "客户端发送POST请求发生异常");
		} catch (IOException e) {
			Log.e(TAG, "与服务器连接通信发生异常");
		}

		if (null == httpResponse) {
			client.getConnectionManager().shutdown();
			return null;
		}

		HttpEntity httpEntity = httpResponse.getEntity();

		InputStream is = null;
		try {
			is = httpEntity.getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (null == is) {
			client.getConnectionManager().shutdown();
			return null;
		}
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isr);
		StringBuffer stringBuffer = new StringBuffer();
		String result;
		try {
			// readLine drops line breaks, so the body comes back as a single line; if reading
			// fails partway, whatever was read is returned.
			while ((result = reader.readLine()) != null) {
				stringBuffer.append(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		return stringBuffer.toString();
	}

	/**
	 * 主要的方法,用于开启定位
	 */
	public void startGetSimpleLocation() {
		// When startGPS returns false, the GPS settings are opened and this call delivers no
		// result.
		if (isGPS) {
			boolean result = nGpsUtil.startGPS();
			if (result) {
				new Thread(rNGPS).start();
			} else {
				nGpsUtil.openGRPSetting(activity);
			}
		} else {
			new Thread(rBeginGetSimpleLocation).start();
		}

	}
}
