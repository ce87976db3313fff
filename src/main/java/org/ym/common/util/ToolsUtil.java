/*
 * Static helpers for null-and-empty checks, reading a stream fully into memory, taking a file name
 * from a URL and starting a phone call.
 */
package org.ym.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * 通用工具:数据有效性判断、流读取、URL文件名、拨打电话
 */
public class ToolsUtil {
	public static final String TAG = ToolsUtil.class.getName();

	/**
	 * 数据有效性判断
	 */
	public static class AvailabelData {
		/** 集合不为空且有元素 */
		public static boolean aCollection(Collection collection) {
			return collection != null && !collection.isEmpty();
		}

		/**
		 * 数组不为空且长度为size; checkItem 为真时每个元素也不能为空
		 */
		public static boolean aCollection(Object[] array, int size, boolean checkItem) {
			// The length must match exactly, so three elements checked against a size of 2 fail;
			// with checkItem false, null elements still pass.
			if (array == null || array.length != size) {
				return false;
			}
			if (checkItem) {
				for (Object item : array) {
					if (item == null) {
						return false;
					}
				}
			}
			return true;
		}

		/** 字符串不为空且有内容 */
		public static boolean aString(String str) {
			return str != null && str.length() > 0;
		}
	}

	/** 读取整个流 */
	public static ByteArrayOutputStream parse(InputStream in) throws IOException {
		// Reads to the end of the stream; the input stream is left open for the caller to close.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out;
	}

	/** URL 路径的最后一段作为文件名 */
	public static String getFilenameByURL(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			path = url;
		}
		// Takes the text after the last '/'. The query is not part of the path, so it never
		// reaches the name. A path without '/' is returned whole, and one ending in '/' gives an
		// empty string.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 拨打电话 */
	public static void telCall(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		// ACTION_CALL needs the CALL_PHONE permission; the NEW_TASK flag lets a context that is
		// not an activity start the call.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
