package org.ym.common.base.inter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数字做的项目请求返回结果包装对象接口
 *  
 */
public interface IDigitalResult {
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>解析返回的字段判断是否错误</p>
	 * @return true请求到数据,false未请求到数据
	 */
	boolean isSuccess();
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取数据对象</p>
	 */
	JSONArray getDataArray();
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取数据对象</p>
	 */
	JSONObject getDataJObj();
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>把json数据解进来</p>
	 */
	void parse(JSONObject data);
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>获取错误描述</p>
	 */
	String getErrorDesc();
}
