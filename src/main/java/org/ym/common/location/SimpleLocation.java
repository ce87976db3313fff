/*
 * Holds a latitude, longitude and street, fills them from the cell-location service's JSON, and
 * passes them through a Parcel. instanceByLocationStr records a failure in msg instead of
 * throwing, and callers treat a non-null msg as a failed parse.
 */
package org.ym.common.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储的基本的地理信息 用于存储的bean
 */
public class SimpleLocation implements Parcelable {
	// 纬度
	public double latitude;
	// 经度
	public double longitude;
	// 街道
	public String street;

	/**
	 * Null after a successful parse; it is package-private so NLocationTools can read it.
	 */
	String msg;

	/**
	 * 创建SimpleLocation实例
	 * 
	 * @param locationStr
	 *            定位接口获取到的坐标信息
	 */
	public void instanceByLocationStr(String locationStr) {
		// 首先解析相关数据
		try {
			JSONObject allJson = new JSONObject(locationStr);
			JSONObject locationJson = allJson.getJSONObject("location");
			// A missing "location" or "address" object throws here, before the coordinates are
			// set.
			JSONObject addressJson = locationJson.getJSONObject("address");

			latitude = locationJson.getDouble("latitude");
			longitude = locationJson.getDouble("longitude");

			if (addressJson.has("street")) {
				street = addressJson.getString("street");
			} else {
				street = "无法获取街道信息";
			}
			if (addressJson.has("street_number")) {
				String street_number = addressJson.getString("street_number");
				// The number is appended with no separator, so "Main St" and "12" become "Main
				// St12".
				street += street_number;
			}
		} catch (JSONException e) {
			msg = "解析基站信息发生异常";
			Log.e("LocationTools", msg, e);
		} catch (Exception e) {
			msg = "解析json发生未知异常";
			Log.e("LocationTools", msg);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(street);
		// msg travels with the parcel, so a failed parse stays visible to the receiver.
		dest.writeString(msg);
	}

	public static final Parcelable.Creator<SimpleLocation> CREATOR = new Creator<SimpleLocation>() {

		@Override
		public SimpleLocation createFromParcel(Parcel source) {
			SimpleLocation sl = new SimpleLocation();
			// 读取顺序必须与写入的顺序一致
			sl.latitude = source.readDouble();
			sl.longitude = source.readDouble();
			sl.street = source.readString();
			sl.msg = source.readString();
			return sl;
		}

		@Override
		public SimpleLocation[] newArray(int size) {
			return new SimpleLocation[size];
		}
	};
}
