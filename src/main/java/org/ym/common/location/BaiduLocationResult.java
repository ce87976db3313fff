/*
 * Package-private wrapper for a location service reply with status and result keys. The
 * constructor copies whichever keys exist, isSuccess checks for status OK, and the two getters
 * return result only when it has the requested JSON type, otherwise null.
 */
package org.ym.common.location;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度定位请求返回结果包装对象
 *  
 */
class BaiduLocationResult {

	/**
	 * status状态符
	 */
	private String status;
	
	/**
	 * 返回结果数据
	 */
	private Object result;
	
	/**
	 * <p><b>Description: 构造函数</b></p>
	 * @param data json数据对象
	 */
	public BaiduLocationResult(JSONObject data) {
		if(data != null) {
			try {
				// A parsing error stops at the key that failed, so status can be set while result
				// stays null.
				if(data.has("status")) {
					this.status = data.getString("status");
				}
				if(data.has("result")) {
					this.result = data.get("result");
				}
			} catch (JSONException e) {
				Log.e("LocationTools", "解JSON数据发生异常");
			}
		}
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>解析返回的status字段判断是否错误</p>
	 * @return true请求到数据,false未请求到数据
	 */
	public boolean isSuccess() {
		// The comparison is case-sensitive: only exactly "OK" counts as success, and a missing
		// status counts as failure.
		return (status != null) && status.equals("OK");
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取数据对象</p>
	 * @return 结果数组，不是JSONArray时返回null
	 */
	public JSONArray getDataArray() {
		if(result == null) {
			return null;
		} else if(result instanceof JSONArray) {
			return (JSONArray)result;
		} else {
			return null;
		}
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取数据对象</p>
	 * @return 结果对象，不是JSONObject时返回null
	 */
	public JSONObject getDataJObj() {
		if(result == null) {
			return null;
		} else if(result instanceof JSONObject) {
			return (JSONObject)result;
		} else {
			return null;
		}
	}
}
