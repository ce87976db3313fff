/*
 * Finds or creates folders under a fixed root on external storage and saves bitmaps as image
 * files. getAPKFolder checks the mount state and then calls createFolder, which builds every path
 * from getRootFolder. createBitmapFile instead writes into whatever directory the caller passes.
 */
package org.ym.common.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 存储卡目录及文件工具
 */
public class AppSDUtil {
	public static final String TAG = AppSDUtil.class.getName();
	/** 应用在存储卡上的根目录名 */
	public static final String ROOT_FOLDER = "music";
	/** 下载目录名 */
	public static final String APK_FOLDER = "download";

	/** 应用在存储卡上的根目录 */
	private static File getRootFolder() {
		return new File(Environment.getExternalStorageDirectory(), ROOT_FOLDER);
	}

	/**
	 * 获取下载目录,存储卡未挂载时抛出 IllegalAccessException
	 */
	public static String getAPKFolder() throws IllegalAccessException {
		// Only the exact MEDIA_MOUNTED state passes, so a read-only mount is refused as well.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IllegalAccessException("SD卡未挂载");
		}
		return createFolder(APK_FOLDER, false);
	}

	/**
	 * 获取根目录下的文件夹,不存在时创建
	 * @param isClean 为真时先清空文件夹中的文件
	 */
	public static String createFolder(String name, boolean isClean) {
		File folder = new File(getRootFolder(), name);
		if (!folder.exists()) {
			folder.mkdirs();
		} else if (isClean && folder.listFiles() != null) {
			for (File file : folder.listFiles()) {
				file.delete();
			}
		}
		return folder.getAbsolutePath();
	}

	/**
	 * 保存图片到 dir/fileName,失败时返回 null
	 */
	public static String createBitmapFile(Bitmap bm, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		String lower = fileName.toLowerCase();
		// The format follows the extension, ignoring case: "a.JPEG" gives JPEG, while ".webp" or
		// no extension gives PNG, for which the quality of 100 has no effect.
		Bitmap.CompressFormat format = (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (!bm.compress(format, 100, fos)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "保存图片失败:" + file, e);
			return null;
		} finally {
			// This runs on every path, including the early null return; a failure to close is only
			// logged and leaves the returned value unchanged.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					Log.e(TAG, "关闭文件失败", e);
				}
			}
		}
	}
}
