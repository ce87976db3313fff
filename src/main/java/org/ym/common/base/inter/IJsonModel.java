package org.ym.common.base.inter;

import org.json.JSONObject;

/**
 * JSON 转 模型对象接口
 * 
 */
public interface IJsonModel {

	/**
	 * <p><b>Description:</b></p>
	 * <p>初始JSONObject对象</p>
	 * @param obj
	 */
	Object getByJSONObject(JSONObject obj);
}
