/*
 * Maps each object in a JSON array through the model's getByJSONObject into a raw ArrayList. A
 * null array or any JSONException gives null rather than a partial list, and an empty array gives
 * an empty list.
 */
package org.ym.common.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.ym.common.base.inter.IJsonModel;

/**
 * JSON 转模型列表
 */
public class JsonUtil {
	public static final String TAG = JsonUtil.class.getName();

	/** 数组中每一项经 model.getByJSONObject 转换,数组为空时返回 null */
	public static ArrayList getListByJSONArray(IJsonModel model, JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(model.getByJSONObject(array.getJSONObject(i)));
			} catch (JSONException e) {
				return null;
			}
		}
		return list;
	}
}
