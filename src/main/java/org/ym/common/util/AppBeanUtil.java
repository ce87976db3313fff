/*
 * Reads and writes bean properties by name through reflection: the name is matched against the
 * runtime class's declared fields, then the matching get or set accessor is invoked. Reflection
 * errors are logged and swallowed, so callers just see null or no change. The list conversion
 * reads one property from each element.
 */
package org.ym.common.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class AppBeanUtil {

	/**
	 * 根据一个对象的属性名称获取属性值
	 */
	public static Object getObjfieldVal(Object obj, String propertyName) {
		if (null == obj || null == propertyName) {
			return null;
		}
		Class cls = obj.getClass();
		Object value = null;
		// Only fields declared directly on the runtime class are searched, so a property inherited
		// from a superclass is never found and yields null.
		Field[] fields = cls.getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				String fieldName = field.getName();
				if (fieldName.equals(propertyName)) {
					// Builds the accessor name, e.g. field name becomes getName; the field itself
					// is never read, so a public getter must exist.
					String stringLetter = fieldName.substring(0, 1)
							.toUpperCase();
					String getName = "get" + stringLetter
							+ fieldName.substring(1);
					Method getMethod = cls.getMethod(getName);
					value = getMethod.invoke(obj);
					break;
				}
			}
		} catch (NoSuchMethodException e) {
			Log.e("getObjfieldVal", "方法不存在.");
			Log.e("getObjfieldVal", e.toString());
		} catch (IllegalArgumentException e) {
			Log.e("getObjfieldVal", "方法参数不正常.");
			Log.e("getObjfieldVal", e.toString());
		} catch (IllegalAccessException e) {
			Log.e("getObjfieldVal", "方法返回结果异常.");
			Log.e("getObjfieldVal", e.toString());
		} catch (InvocationTargetException e) {
			Log.e("getObjfieldVal", "调用方法异常.");
			Log.e("getObjfieldVal", e.toString());
		}
		return value;
	}

	/**
	 * 根据一个对象的属性名称以及属性值设置属性值
	 */
	public static void setObjfieldVal(Object obj, String propertyName,
			Object propertyValue) {
		// A null value returns early because its runtime class is needed below to choose the
		// setter.
		if (null == obj || null == propertyName || null == propertyValue) {
			return;
		}
		Class cls = obj.getClass();
		Field[] fields = cls.getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				String fieldName = field.getName();
				if (fieldName.equals(propertyName)) {
					String stringLetter = fieldName.substring(0, 1)
							.toUpperCase();
					String setName = "set" + stringLetter
							+ fieldName.substring(1);
					// The setter must take exactly the value's runtime class, e.g. a String value
					// needs setX(String).
					Method setMethod = cls.getMethod(setName, propertyValue
							.getClass());
					setMethod.invoke(obj, propertyValue);
				}
			}
		} catch (NoSuchMethodException e) {
			Log.e("getObjfieldVal", "方法不存在.");
			Log.e("getObjfieldVal", e.toString());
		} catch (IllegalArgumentException e) {
			Log.e("getObjfieldVal", "方法参数不正常.");
			Log.e("getObjfieldVal", e.toString());
		} catch (IllegalAccessException e) {
			Log.e("getObjfieldVal", "方法返回结果异常.");
			Log.e("getObjfieldVal", e.toString());
		} catch (InvocationTargetException e) {
			Log.e("getObjfieldVal", "调用方法异常.");
			Log.e("getObjfieldVal", e.toString());
		}
	}

	/**
	 * 转化为对象内某一值的数组集合, eg. name属性,或者其他
	 */
	public static String[] toStrvalArrayByObjStrval(List list, String fName) {
		String[] str = new String[list.size()];

		Object[] o = list.toArray();
		for (int i = 0; i < o.length; i++) {
			Object val = AppBeanUtil.getObjfieldVal(o[i], fName);
			// Elements whose property is null, or neither a String nor an Integer, leave a null
			// entry at that index.
			if (null != val) {
				if (val instanceof String) {
					str[i] = val.toString();
				} else if (val instanceof Integer) {
					str[i] = String.valueOf(val);
				}
			}
		}

		return str;
	}
}
