/*
 * Finds the device location from its serving cell tower. It reads the cell location from the
 * telephony service and maps GSM or CDMA cell values to cell id, area code, country code and
 * network code. It posts these as JSON to Google's location web service and parses the JSON reply
 * into a SimpleLocation. It is also the change listener of its own GPSUtil, so a GPS fix replaces
 * simpleLocation with GPS coordinates and address. Most failures set msg or return null instead of
 * throwing.
 */
package org.ym.common.util;

import android.content.Context;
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

public class LocationTools implements GPSUtil.LocationChangeHandler{
	public static final String LOCATION_TYPE_GPS="locationTypeGps";
	public static final String LOCATION_TYPE_NET="locationTypeNet";
	public static final String TAG="LocationTools";
	
	private Context mContext;
	private String currType;
	private GPSUtil gpsUtil;
	private SimpleLocation simpleLocation;
	private String msg;
	
	
	public LocationTools(Context mContext) {
		super();
		this.mContext = mContext;
		// Passing this registers gpsLocationChangeHandler as the callback for GPS updates.
		this.gpsUtil=new GPSUtil(this.mContext, this);
	}


	public void setCurrType(String currType) {
		this.currType=currType;
	}
	
	public String getCurrType(){
		return this.currType;
	}
	
	
	/**
	 * Any earlier result is dropped first, so null means this lookup found nothing, or the answer
	 * could not be read; msg then tells why.
	 */
	public SimpleLocation getSimpleLocation(){
		this.simpleLocation=null;
		String locationStr=this.getLocation();
		if (locationStr != null) {
			this.simpleLocation = new SimpleLocation();
			this.simpleLocation.instanceByLocationStr(locationStr);
			if (this.simpleLocation.msg != null) {
				this.msg = this.simpleLocation.msg;
				// The parse error text is copied up into this object's msg before the half-filled
				// result is dropped.
				this.simpleLocation = null;
			}
		}
		
		return this.simpleLocation;
	}

	/**
	 * Returns null when there is no telephony service, when the cell location is neither GSM nor
	 * CDMA (for example null), or when the operator code is too short. Otherwise it returns the
	 * raw response text from getCallGear.
	 */
	public String getLocation(){
		String result=null;
		TelephonyManager mTM = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTM != null) {
			CellLocation cellLocation = mTM.getCellLocation();
			if (cellLocation instanceof GsmCellLocation) {
				result=this.gsmCellLocationHandler(mTM);
				
			}else if (cellLocation instanceof CdmaCellLocation) { 
				result=this.cdmaCellLocationHandler(mTM);
			}
		}
		
		return result;
	}
	
	private String cdmaCellLocationHandler(TelephonyManager mTM){
		String result=null;
		CdmaCellLocation location = (CdmaCellLocation) mTM.getCellLocation();
		String operator = mTM.getNetworkOperator();
		// The network operator string is the country code followed by the network code. For
		// example "31026" gives mcc 310 and network code 26, so at least five characters are
		// needed.
		if (location != null && !operator.equals("")
				&& operator.length() >= 5) {
			Integer sid = location.getSystemId();
			Integer bid = location.getBaseStationId();
			Integer nid = location.getNetworkId();
			Integer mcc = Integer.valueOf(operator.substring(0, 3));
			Integer.valueOf(operator.substring(3, 5));
			Map<String,Integer> paramMap=new HashMap<String,Integer>();
			// For CDMA the base station id is sent as the cell id, the network id as the area
			// code, and the system id as the network code.
			paramMap.put("cid", bid);
			paramMap.put("lac", nid);
			paramMap.put("mcc", mcc);
			paramMap.put("mnc", sid);
			// Any radio_type other than 0 is labelled "cdma" in getCallGear.
			paramMap.put("radio_type", 1);
			result=this.getCallGear(paramMap);
		}
		
		return result;
	}
	
	private String gsmCellLocationHandler(TelephonyManager mTM){
		String result=null;
		//获取json数据   
		GsmCellLocation gsmCell = (GsmCellLocation) mTM.getCellLocation();   
		  
		int cid = gsmCell.getCid();   
		int lac = gsmCell.getLac();   
	     
		String operator = mTM.getNetworkOperator();   
		// The same five-character operator rule applies as for CDMA. The network code is
		// characters 3 and 4, so "00" becomes 0.
		if (gsmCell != null && !operator.equals("")
				&& operator.length() >= 5) {
			int mcc = Integer.valueOf(operator.substring(0, 3));   
			int mnc = Integer.valueOf(operator.substring(3, 5));  
			Map<String,Integer> paramMap=new HashMap<String,Integer>();
			paramMap.put("cid", cid);
			paramMap.put("lac", lac);
			paramMap.put("mcc", mcc);
			paramMap.put("mnc", mnc);
			paramMap.put("radio_type", 0);
			result=this.getCallGear(paramMap);
			
		}
		return result;
		
	}
	
	/**
	 * Builds a request that holds a single tower in cell_towers, with request_address set to true
	 * so the reply includes an address. It posts the request and reads the whole response body
	 * into a string. It returns null when the post throws or the content stream can't be opened.
	 */
	private String getCallGear(Map<String,Integer> paramMap){
		Integer cell_id=paramMap.get("cid");
		Integer location_area_code=paramMap.get("lac");
		Integer mobile_country_code =paramMap.get("mcc");
		Integer  mobile_network_code=paramMap.get("mnc");
		// A radio_type of 0 is labelled "gsm"; any other value becomes "cdma".
		String radio_type=paramMap.get("radio_type")==0?"gsm":"cdma";
		
		
		
		JSONObject holder = new JSONObject();   
        JSONArray array = new JSONArray();   
        JSONObject data = new JSONObject();   

        try {   
            //构造json数据   
            holder.put("version", "1.1.0");   
            holder.put("host", "maps.google.com");   
            holder.put("address_language", "zh_CN");   
            holder.put("request_address", true);   
            holder.put("radio_type", radio_type);   
            holder.put("carrier","IPHONE");   

            data.put("cell_id", cell_id);   
            data.put("location_area_code", location_area_code);   
            data.put("mobile_country_code", mobile_country_code);   
            data.put("mobile_network_code", mobile_network_code);   

            array.put(data);   
            holder.put("cell_towers", array);   
        } catch(JSONException e) {   
            // A JSON error is only printed, and the request is still sent with whatever fields
            // were already put.
            e.printStackTrace();   
        }   

        DefaultHttpClient client = new DefaultHttpClient();   
        HttpPost post = new HttpPost("http://www.google.com/loc/json");   

        //设置request相关数据   
        StringEntity se = null;   
        try {   
            se = new StringEntity(holder.toString());   
        } catch(UnsupportedEncodingException e1) {   
            e1.printStackTrace();   
        }   
        post.setEntity(se);   

        HttpResponse resp = null;  
        try {   
            //发出post请求，获取返回信息   
            resp = client.execute(post);   
        } catch(ClientProtocolException e) {   
        	Log.e(LocationTools.TAG,"客户端发送POST请求发生异常");
        } catch (IOException e) {
        	Log.e(LocationTools.TAG,"与服务器连接通信发生异常");
		}   
		  
		String result;
        // resp stays null only when execute threw one of the two exceptions above.
        if(resp==null) {
        	result=null;
        }else{
			 //取json数据   
            HttpEntity entity = resp.getEntity();   
            InputStream in = null;   
            try {   
                in = entity.getContent();   
            } catch(IllegalStateException e) {   
                e.printStackTrace();   
            } catch(IOException e) {   
                e.printStackTrace();   
            }   
            if (in == null) {
                // Shuts down the connection manager before the early return, just as on the normal
                // path below.
                client.getConnectionManager().shutdown();
                return null;
            }

            //使用BufferedReader快取对象读经StringBuffer中   
            BufferedReader buff = new BufferedReader(new InputStreamReader(in));   
            StringBuffer sb = new StringBuffer();   
            String line = "";   
            try {   
                while((line = buff.readLine()) != null) {   
                    // readLine strips line breaks, so the lines are joined with no separator. This
                    // does not change the meaning of JSON text.
                    sb.append(line);   
                }   
            } catch(IOException e) {   
                e.printStackTrace();   
            }   

            result=sb.toString();
        }
		
		client.getConnectionManager().shutdown();
		return result;
	}
	
	
	@Override
	public void gpsLocationChangeHandler(GPSUtil gpsUtil) {
		// Builds a new SimpleLocation from GPSUtil's current fix and its resolved address,
		// replacing any earlier result.
		this.simpleLocation = new SimpleLocation();
		this.simpleLocation.latitude=gpsUtil.getLocation().getLatitude();
		this.simpleLocation.longitude=gpsUtil.getLocation().getLongitude();
		this.simpleLocation.street=gpsUtil.getLocalAddress();
		
	}
	
	/**
	 * Holds a position and street text. msg stays null unless instanceByLocationStr fails.
	 */
	public class SimpleLocation{
		
		
		
		public double latitude;
		public double longitude;
		public String street;
		private String msg;
		
		/**
		 * On a parse failure the fields keep their earlier values, and msg is set.
		 */
		public void instanceByLocationStr(String locationStr) {
				try {
					JSONObject rootJson = new JSONObject(locationStr);
					JSONObject locationJson = rootJson
							.getJSONObject("location");
					JSONObject addressJson = locationJson
							.getJSONObject("address");

					this.latitude = locationJson.getDouble("latitude");
					this.longitude = locationJson.getDouble("longitude");

					if (addressJson.has("street")) {
						this.street = addressJson.getString("street");
					} else {
						// When there is no street entry, a fixed placeholder text is stored, and a
						// street number may still be appended to it.
						this.street = "无法获取街道信息";
					}

					if (addressJson.has("street_number")) {
						String street_number = addressJson
								.getString("street_number");
						this.street += street_number;
					}

				} catch (JSONException e) {
					this.msg = "解析基站信息发生异常";
					Log.e(LocationTools.TAG, this.msg, e);
				} catch (Exception e) {
					this.msg = "解析json发生未知异常";
					Log.e(LocationTools.TAG, this.msg);
				}

			}

		

	}
}
