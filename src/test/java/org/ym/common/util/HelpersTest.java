/*
 * Covers small utilities. TabHostUtil builds tab indicators and updates tab sizes and paddings.
 * AppBeanUtil reads and writes bean properties by name, and CollectionUtil pairs elements of two
 * lists through a MatchQuery. The rest are DateUtil's Unix-second conversions, GoogleMapUtil's
 * embed URL and ThreadUtil.isAvailableThread.
 */
package org.ym.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.webapp.dj97.R;
import com.webapp.dj97.model.Types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tab indicators and the plain helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	@Test
	public void tabIndicatorsCarryTheirTextAndTheTabsTakeSizesAndPaddings() {
		Context context = RuntimeEnvironment.getApplication();
		TabHostUtil util = new TabHostUtil(context);
		// The first drawable becomes the text view's background and the last one the indicator
		// root's, as the checks below confirm.
		View first = util.getIndicator(R.drawable.select_tab, "新歌", Color.RED, 16, R.drawable.nav_left);
		TextView text = first.findViewById(android.R.id.text1);
		assertEquals("新歌 16.0", text.getText() + " " + text.getTextSize());
		assertEquals(Color.RED, text.getCurrentTextColor());
		assertEquals(R.drawable.select_tab, shadowOf(text.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.nav_left, shadowOf(first.getBackground()).getCreatedFromResId());
		// Without drawables, the text view has no background.
		View second = util.getIndicator("排行", 12);
		assertNull(second.findViewById(android.R.id.text1).getBackground());

		TabWidget tabs = new TabWidget(context);
		tabs.addView(first);
		tabs.addView(second);
		// A height of 40 with a null width leaves each tab at height 40 and width 0.
		TabHostUtil.updateAllWH(tabs, 40, null);
		assertEquals("40 0", second.getLayoutParams().height + " " + second.getLayoutParams().width);
		TabHostUtil.updateAllPadding(tabs, 1, 2, 3, 4);
		// Padding arguments run left, right, top, bottom. paddings() prints left, top, right,
		// bottom, so 1, 2, 3, 4 reads back as 1 3 2 4.
		TabHostUtil.updatePadding(tabs, 1, 5, 6, 7, 8);
		// An index past the last tab is ignored.
		TabHostUtil.updatePadding(tabs, 2, 9, 9, 9, 9);
		assertEquals("1 3 2 4", paddings(first));
		assertEquals("5 7 6 8", paddings(second));
	}

	private static String paddings(View v) {
		return v.getPaddingLeft() + " " + v.getPaddingTop() + " " + v.getPaddingRight() + " " + v.getPaddingBottom();
	}

	private static Types types(String id, String name) {
		Types t = new Types();
		t.setId(id);
		t.setName(name);
		return t;
	}

	@Test
	public void beanPropertiesAreReadAndWrittenByName() {
		Types t = types("1", "流行");
		assertEquals("流行", AppBeanUtil.getObjfieldVal(t, "name"));
		AppBeanUtil.setObjfieldVal(t, "name", "摇滚");
		// Collects the named property of each bean into a String array, keeping null where the
		// value is null.
		assertArrayEquals(new String[] { "摇滚", null },
				AppBeanUtil.toStrvalArrayByObjStrval(Arrays.asList(t, types("2", null)), "name"));
		// Unknown names, null values and values of another type than the setter's change nothing.
		assertNull(AppBeanUtil.getObjfieldVal(t, "title"));
		AppBeanUtil.setObjfieldVal(t, "name", null);
		AppBeanUtil.setObjfieldVal(t, "name", 5);
		assertEquals("摇滚", t.getName());
	}

	@Test
	public void matchingPairsOfTwoListsAreHandled() {
		List<DownloadImageStack.DownloadItem> items = DownloadImageStack.toItemlistBySfield("/sd",
				new DownloadImageStack(), Arrays.asList(types("1", "a.png"), types("2", "b.png")), "id", "name", null, null);
		final List<String> pairs = new ArrayList<String>();
		CollectionUtil.MatchQuery byId = new CollectionUtil.MatchQuery() {
			// query1 accepts only items after index 0, query2 accepts every element of the other
			// list, and query3 compares ids.
			public boolean query1(int index, Object obj) {
				return index > 0;
			}

			public boolean query2(int index, Object obj) {
				return true;
			}

			public boolean query3(Object obj1, Object obj2) {
				return ((DownloadImageStack.DownloadItem) obj1).id.equals(((Types) obj2).getId());
			}

			public void mhandler(int index1, int index2, Object obj1, Object obj2) {
				pairs.add(index1 + "-" + index2 + ":" + ((DownloadImageStack.DownloadItem) obj1).url);
			}
		};
		List<Types> other = Arrays.asList(types("3", null), types("2", null), types("1", null));
		assertTrue(CollectionUtil.compareHandlerObjList(items, other, byId));
		// Item 0 is skipped by query1. Item 1 (id 2, url b.png) matches index 1 of the other list
		// (id 2), giving 1-1:b.png.
		assertEquals(Arrays.asList("1-1:b.png"), pairs);
		// No match or no matcher: nothing is handled.
		assertFalse(CollectionUtil.compareHandlerObjList(items, other.subList(0, 1), byId));
		assertFalse(CollectionUtil.compareHandlerObjList(items, other, null));
		assertEquals(1, pairs.size());
	}

	@Test
	public void datesMapsAndThreads() throws InterruptedException {
		// Seconds are multiplied by 1000 to get milliseconds. The reverse drops the last three
		// digits; the exception for 123 shows a substring is taken and 123 is too short for it.
		assertEquals(1500000000000L, DateUtil.getByUnix(1500000000L).getTime());
		assertEquals(1500000000L, DateUtil.getUnix(1500000000123L));
		assertThrows(StringIndexOutOfBoundsException.class, () -> DateUtil.getUnix(123L));

		// Longitude is the first argument but comes second in q. A name is percent-encoded in
		// parentheses, and zoom, layer and encodings follow; with nulls, only q and the fixed
		// embed part remain.
		assertEquals("http://ditu.google.cn/maps?q=39.9,116.4(%E5%A4%A9%E5%AE%89%E9%97%A8)&z=15&layer=t&ie=utf8&oe=utf8&output=embed&mrt=loc",
				GoogleMapUtil.getMapUrl(116.4, 39.9, "天安门", 15, false, "utf8", "utf8"));
		assertEquals("http://ditu.google.cn/maps?q=39.9,116.4&output=embed&mrt=loc",
				GoogleMapUtil.getMapUrl(116.4, 39.9, null, null, null, null, null));

		Thread worker = new Thread();
		// An unstarted thread counts as available; a finished thread, null and an interrupted
		// thread do not.
		assertTrue(ThreadUtil.isAvailableThread(worker));
		worker.start();
		worker.join();
		assertFalse(ThreadUtil.isAvailableThread(worker));
		assertFalse(ThreadUtil.isAvailableThread(null));
		Thread.currentThread().interrupt();
		assertFalse(ThreadUtil.isAvailableThread(Thread.currentThread()));
		// Thread.interrupted clears the flag so it does not leak into later tests, and its true
		// result shows isAvailableThread left the flag set.
		assertTrue(Thread.interrupted());
	}
}
