/*
 * Wraps a server reply of the form {ret, msg, data}. parse copies whichever of the three keys are
 * present, and success means ret equals 0. data keeps whatever JSON value it held and is exposed
 * either as an array, directly or from an object's list key, or as an object. Until parse is
 * called the getters return only defaults, and a second call overwrites only the keys it finds.
 */
package org.ym.common.base;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ym.common.base.inter.IDigitalResult;

/**
 * 解析返回的JSON数据对象类
 * 数字做的项目请求返回结果包装对象
 *  
 */
public class DigitalResult implements IDigitalResult {

	public static final String TAG = "DigitalResult";
	
	/**
	 * 错误号
	 */
	private Integer ret;
	
	/**
	 * json对象信息字符串
	 */
	private String msg;
	
	/**
	 * 集合数据或对象数据
	 */
	private Object data;
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>解析返回的ret字段判断是否错误</p>
	 * @return true请求到数据,false未请求到数据
	 */
	public boolean isSuccess() {
		// ret is an Integer, so the null check must come first; for example {ret:0} is a success,
		// while {ret:1} or a reply with no ret is not.
		return (ret != null) && (ret == 0);
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取json对象描述</p>
	 * @return 描述，没有时返回空字符串
	 */
	public String getMsg() {
		return msg == null ? "" : msg;
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取数据JSONArray对象</p>
	 * @return 数据数组，或data对象中的list字段
	 */
	public JSONArray getDataArray() {
		JSONArray rtnArray = null;
		if(this.data == null) {
			rtnArray = null;
		} else {
			// An array is returned as it is, an object with a list key returns that list, and
			// anything else, such as a string or an object without list, gives null.
			if(this.data instanceof JSONArray) {
				rtnArray = (JSONArray)this.data;
			} else if(this.data instanceof JSONObject && ((JSONObject)this.data).has("list")) {
				try {
					rtnArray = (JSONArray)((JSONObject)this.data).get("list");
				} catch (JSONException e) {
					Log.e(TAG, "getDataArray()获取list没有成功", e);
				}
			}
		}
		return rtnArray;
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取数据JSONObject对象</p>
	 * @return 数据对象，不是JSONObject时返回null
	 */
	public JSONObject getDataJObj() {
		JSONObject rtnObj = null;
		if(this.data == null) {
			rtnObj = null;
		} else if(this.data instanceof JSONObject) {
			rtnObj = (JSONObject)this.data;
		}
		return rtnObj;
	}
	
	/**
	 * <p><b>Description: 把json对象解析到</b></p>
	 * @param data json数据对象
	 */
	public void parse(JSONObject data) {
		if(data != null) {
			try {
				// If a value has the wrong type, parsing stops there: keys read earlier stay set
				// and the rest keep their previous values.
				if(data.has("ret")) {
					this.ret = data.getInt("ret");
				}
				if(data.has("msg")) {
					this.msg = data.getString("msg");
				}
				if(data.has("data")) {
					this.data = data.get("data");
				}
			} catch (JSONException e) {
				Log.e(TAG, "解JSON数据发生异常");
			}
		}
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取错误描述</p>
	 * @return 错误描述
	 */
	public String getErrorDesc() {
		return "没有请求到数据";
	}
}
