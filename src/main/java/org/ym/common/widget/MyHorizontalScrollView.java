/*
 * Places child views side by side in this scroll view's first child and sizes them after the first
 * layout pass has measured the scroll view. It then scrolls so that a chosen child starts at the
 * left edge. initViews adds the children hidden and registers a one-shot layout listener. That
 * listener asks the SizeCallback for each child's size, re-adds the child at that size and posts
 * the scroll.
 */
package org.ym.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.ym.common.base.inter.SizeCallback;

/**
 * 横向滑动菜单:菜单与内容并排放在内部的 LinearLayout 中
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	public static final String TAG = MyHorizontalScrollView.class.getName();

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param children 并排放置的子视图
	 * @param scrollToViewIdx 布局完成后滚动到的子视图
	 * @param sizeCallback 子视图尺寸回调
	 */
	public void initViews(View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
		// The layout must give this view a ViewGroup as its first child, or the cast fails.
		ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			// Children stay hidden until they are re-added at their real sizes.
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(
				new MyOnGlobalLayoutListener(parent, children, scrollToViewIdx, sizeCallback));
	}

	/**
	 * 布局完成后设置每个子视图的大小并滚动到指定子视图
	 */
	class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private ViewGroup parent;
		private View[] children;
		private int scrollToViewIdx;
		private SizeCallback sizeCallback;

		public MyOnGlobalLayoutListener(ViewGroup parent, View[] children, int scrollToViewIdx,
				SizeCallback sizeCallback) {
			this.parent = parent;
			this.children = children;
			this.scrollToViewIdx = scrollToViewIdx;
			this.sizeCallback = sizeCallback;
		}

		@Override
		public void onGlobalLayout() {
			// The listener is removed first so it runs only once, because the addView calls below
			// cause another layout pass.
			getViewTreeObserver().removeOnGlobalLayoutListener(this);
			sizeCallback.onGlobalLayout();
			// Takes out the first children.length views without requesting a new layout from
			// inside this callback.
			parent.removeViewsInLayout(0, children.length);
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int[] dims = new int[2];
			int scrollX = 0;
			for (int i = 0; i < children.length; i++) {
				sizeCallback.getViewSize(i, w, h, dims);
				children[i].setVisibility(View.VISIBLE);
				parent.addView(children[i], dims[0], dims[1]);
				if (i < scrollToViewIdx) {
					// The scroll is the summed width of the children before the target: widths 960
					// and 1080 with target 1 give 960. It is posted so that it runs after the
					// re-added children are laid out.
					scrollX += dims[0];
				}
			}
			final int x = scrollX;
			post(new Runnable() {
				@Override
				public void run() {
					scrollTo(x, 0);
				}
			});
		}
	}
}
