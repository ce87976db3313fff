package org.ym.common.base.inter;

/**
 * 横向滑动菜单中每个子视图的尺寸回调
 */
public interface SizeCallback {

	/**
	 * <p>布局完成后调用一次,可在此取得控件尺寸</p>
	 */
	void onGlobalLayout();

	/**
	 * <p>取得第idx个子视图的宽高</p>
	 * @param dims 输出:dims[0] 宽, dims[1] 高
	 */
	void getViewSize(int idx, int w, int h, int[] dims);
}
