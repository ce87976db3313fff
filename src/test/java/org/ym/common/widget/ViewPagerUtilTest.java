/*
 * Exercises three helpers ViewPagerUtil builds: a timer that sends page indexes to a Handler, a
 * DotUtil that fills a LinearLayout with selectable dots, and a scroller swapped into a
 * ViewPager's private mScroller. The timer test alternates real sleeps with idling the main
 * looper, because the ticks happen in wall-clock time while messages to a main-looper Handler run
 * here only when the test idles it.
 */
package org.ym.common.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.webapp.dj97.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pager's auto-advance timer, dots and fixed-speed scroller. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerUtilTest {
	private final ViewPagerUtil util = new ViewPagerUtil();
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void timerSendsPageIndexesForwardThenBackToTheFirst() throws InterruptedException {
		final List<Integer> pages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				pages.add(msg.arg1);
			}
		};
		ViewPagerUtil.ViewPagerChildNum count = new ViewPagerUtil.ViewPagerChildNum();
		ViewPagerUtil.TimerUtil timer = util.createTimeUtil(count, handler, 10);
		timer.start();
		// A second start schedules nothing more; while there are no pages nothing is sent.
		timer.start();
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pages.size());
		count.setNum(3);
		// Polls for at most 200 rounds of 10 ms until six pages arrive, so a slow timer fails the
		// assert instead of hanging the test.
		for (int i = 0; i < 200 && pages.size() < 6; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		timer.stop();
		// With three pages, each tick moves one page on from 0 and wraps to 0 after 2; subList
		// tolerates extra ticks sent before stop.
		assertEquals(Arrays.asList(1, 2, 0, 1, 2, 0), pages.subList(0, 6));
	}

	@Test
	public void dotsShowOneSelected() {
		LinearLayout dots = new LinearLayout(context);
		ViewPagerUtil.DotUtil dotUtil = util.createDotUtil(context, dots, R.drawable.types_dot, 3);
		assertTrue(dots.getChildAt(0).isSelected());
		dotUtil.select(2);
		assertEquals(3, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isSelected());
		assertTrue(dots.getChildAt(2).isSelected());
	}

	@Test
	public void pagerScrollsAtTheFixedSpeed() throws Exception {
		ViewPager pager = new ViewPager(context);
		util.updateViewPagerScroll(pager);
		Field field = ViewPager.class.getDeclaredField("mScroller");
		field.setAccessible(true);
		Scroller scroller = (Scroller) field.get(pager);
		assertTrue(scroller instanceof ViewPagerUtil.FixedSpeedScroller);
		// The 250 ms requested becomes 1000, so the scroller does not keep the duration it is
		// given.
		scroller.startScroll(0, 0, 480, 0, 250);
		assertEquals(1000, scroller.getDuration());
	}
}
