/*
 * Decodes image bytes to fit inside a maximum width and height in two passes. The first pass reads
 * only the bounds to pick a power-of-two subsample, and the second does the real decode. If the
 * result still overflows, an aspect-keeping scale follows.
 */
package org.ym.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {
	public static final String TAG = ImageUtil.class.getName();

	/** 获取按最大宽高缩小图片的解析器 */
	public AppropriateBitmap getAppropriateBitmap(int maxW, int maxH) {
		return new AppropriateBitmap(maxW, maxH);
	}

	/**
	 * 把图片缩小到最大宽高以内
	 */
	public class AppropriateBitmap {
		private int maxW;
		private int maxH;

		public AppropriateBitmap(int maxW, int maxH) {
			this.maxW = maxW;
			this.maxH = maxH;
		}

		/** 解析图片数据,超过最大宽高时等比缩小 */
		public Bitmap getBitmapByBye(byte[] data) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Example for 4000x3000 into 1000x1000: at sample 1, halving gives 2000x1500, with
			// both sides at or above the limits, so the sample becomes 2. At sample 2 the height
			// would be 750, which fails, so the decode is 2000x1500.
			while (options.outWidth / (sample * 2) >= maxW && options.outHeight / (sample * 2) >= maxH) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bm == null || (bm.getWidth() <= maxW && bm.getHeight() <= maxH)) {
				return bm;
			}
			// The smaller ratio keeps the aspect and fits both sides: min(0.5, 0.667) turns
			// 2000x1500 into 1000x750. Each side stays at least one pixel.
			float scale = Math.min((float) maxW / bm.getWidth(), (float) maxH / bm.getHeight());
			return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
					Math.max(1, Math.round(bm.getHeight() * scale)), true);
		}
	}
}
