/*
 * Gives child 0 the scroll view's width minus the button's measured width, and every other child
 * the full width and height. onGlobalLayout must run first to read the button width: for example,
 * 1080 minus 120 gives 960.
 */
package org.ym.common.widget.impl;

import android.view.View;

import org.ym.common.base.inter.SizeCallback;

/**
 * 菜单宽度为屏宽减去按钮宽度(菜单展开时按钮仍可见),内容为全屏宽
 */
public class SizeCallbackForMenuImpl implements SizeCallback {
	private View button;
	private int buttonWidth;

	public SizeCallbackForMenuImpl(View button) {
		this.button = button;
	}

	@Override
	public void onGlobalLayout() {
		buttonWidth = button.getMeasuredWidth();
	}

	@Override
	public void getViewSize(int idx, int w, int h, int[] dims) {
		dims[0] = w;
		dims[1] = h;
		// 第0个视图为菜单
		if (idx == 0) {
			dims[0] = w - buttonWidth;
		}
	}
}
