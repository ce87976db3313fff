/*
 * Holds a cached bitmap with its id and last access time; recycle frees the bitmap if present.
 */
package org.ym.common.util;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * @ClassName: CacheBitmap
 * @Description: 保存位图与最后访问时间，id，(在读取网络图片时候使用。)
 */
class CacheBitmap {

	public String id;

	public Date lastTime;

	public Bitmap bm;

	/**
	 * 释放bitmap资源.
	 */
	public void recycle() {
		if (null != bm) {
			bm.recycle();
		}
	}

}
