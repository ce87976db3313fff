/*
 * Drives FooterListViewWidget with synthetic touch events and checks the bottom padding of the
 * footer view at adapter position 30, which is one past the 30 rows. A drag that starts while the
 * top row is visible changes that padding. The same drag after scrolling down leaves it unchanged.
 * The second test takes a NextPageLayout through its loading, loading-end and last-page labels.
 */
package com.webapp.dj97.widget;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.webapp.dj97.R;
import com.webapp.dj97.layout.NextPageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list with the next-page footer that follows a drag from the top. */
@RunWith(RobolectricTestRunner.class)
public class FooterListViewWidgetTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every event gets the same down time and event time and a fixed x of 100, so successive calls
	 * differ only in action and y.
	 */
	private static void touch(FooterListViewWidget list, int action, int y) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	/**
	 * Measures and lays the list out at exactly 480 by 300 pixels, so its rows exist and
	 * getFirstVisiblePosition reflects the current selection.
	 */
	private static void layout(FooterListViewWidget list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 300);
	}

	@Test
	public void footerShowsNextPageAndFollowsADragFromTheTop() {
		FooterListViewWidget list = new FooterListViewWidget(context, Robolectric.buildAttributeSet().build());
		String[] rows = new String[30];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "曲" + i;
		}
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
		layout(list);
		View footer = list.getAdapter().getView(30, null, list);
		assertEquals("下一页", ((TextView) footer.findViewById(R.id.widget_nextpage_textview)).getText().toString());
		// Before any drag the footer is held at a bottom padding of -50.
		assertEquals(-50, footer.getPaddingBottom());

		touch(list, MotionEvent.ACTION_DOWN, 200);
		touch(list, MotionEvent.ACTION_MOVE, 195);
		// After the finger moves from 200 through 195 to 165, the expected padding is 30, up from
		// -50.
		touch(list, MotionEvent.ACTION_MOVE, 165);
		assertEquals(30, footer.getPaddingBottom());
		touch(list, MotionEvent.ACTION_UP, 165);

		// Scrolled away from the top, a drag leaves the footer where it is.
		list.setSelection(10);
		// A fresh layout is needed for setSelection(10) to take effect before the first-visible
		// check.
		layout(list);
		assertTrue(list.getFirstVisiblePosition() > 0);
		touch(list, MotionEvent.ACTION_DOWN, 200);
		touch(list, MotionEvent.ACTION_MOVE, 195);
		touch(list, MotionEvent.ACTION_MOVE, 100);
		// The padding stays at the 30 left by the first gesture.
		assertEquals(30, footer.getPaddingBottom());
	}

	@Test
	public void footerIsRelabelledWhileLoadingAndAtTheLastPage() {
		NextPageLayout next = new NextPageLayout(context);
		TextView text = next.getLayout().findViewById(R.id.widget_nextpage_textview);
		// loading() switches the label and sets isLoading. loadingend() restores the next-page
		// label, or shows the end-of-list label once setIsNotNext(true) has been called.
		next.loading();
		assertEquals("正在加载…", text.getText().toString());
		assertTrue(next.isLoading());
		next.loadingend();
		assertEquals("下一页", text.getText().toString());
		next.setIsNotNext(true);
		next.loadingend();
		assertEquals("没有更多了", text.getText().toString());
	}
}
