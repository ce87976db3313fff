/*
 * Runs DownloadImageStack and DownloadTools against the local server. Beans become DownloadItems
 * by naming their id and url properties, worker threads download them, and batches go to a
 * DownloadRHandler tagged with the stack's task code. Each item's localPath is then set to the
 * saved file. The first test also checks that every worker thread ends after destroyThreads. The
 * second checks that an item whose image is missing is left out of its batch and returned by
 * getNotLocationDownloadItems.
 */
package org.ym.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.ym.common.util.DownloadImageStack.DownloadItem;

import standin.StandInServer;

/** A list of beans downloaded to storage and handed on in batches. */
@RunWith(RobolectricTestRunner.class)
public class DownloadImageStackTest {
	/**
	 * Bean whose id and url are read by property name. Every cover points at the same image, so
	 * all items save to cover.png.
	 */
	public static class Cover {
		private String id, url = "http://music.example/files/cover.png";

		Cover(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}
	}

	@Test
	public void beansAreDownloadedSavedAndHandedOnInBatches() throws Exception {
		StandInServer.start();
		// The handler runs off the test thread, hence the synchronized list and the StringBuffer.
		List<String> batches = Collections.synchronizedList(new ArrayList<>());
		StringBuffer ids = new StringBuffer();
		DownloadImageStack.DownloadRHandler handler = (taskCode, itemList) -> {
			batches.add(taskCode + ":" + itemList.size());
			for (DownloadItem item : itemList) {
				ids.append(item.id);
			}
		};
		// 5 items: batches of 2, and the lone last one under protection
		DownloadImageStack stack = new DownloadImageStack(handler, 7, 2, 5);
		String root = AppSDUtil.createFolder("covers", true);
		List<DownloadItem> items = DownloadImageStack.toItemlistBySfield(root, stack,
				Arrays.asList(new Cover("1"), new Cover("2"), new Cover("3"), new Cover("4"), new Cover("5")),
				"id", "url", "localPath", "remark");
		// Nothing is saved yet, so downloadAll is false.
		assertFalse(stack.downloadAll(items));
		DownloadTools tools = new DownloadTools(stack, handler, items);
		tools.doDownload();
		// Polls up to 200 times at 100 ms, about 20 seconds, until all five ids have been handed
		// on.
		for (int i = 0; i < 200 && ids.length() < 5; i++) {
			Thread.sleep(100);
		}
		tools.destroyThreads();

		// The stack was built with task code 7, batch size 2 and 5 items, so five items arrive as
		// 2 + 2 + 1.
		assertEquals(Arrays.asList("7:2", "7:2", "7:1"), batches);
		char[] handed = ids.toString().toCharArray();
		// Batches can finish in any order, so the ids are sorted before they are compared.
		Arrays.sort(handed);
		assertEquals("12345", new String(handed));
		for (DownloadItem item : items) {
			assertEquals(new File(root, "cover.png").getAbsolutePath(), item.localPath);
		}
		assertTrue(new File(root, "cover.png").length() > 0);
		assertTrue(stack.downloadAll(items));
		// Returns null rather than an empty array once every item has a local file.
		assertNull(stack.getNotLocationDownloadItems());
		// Items already handed on are no longer held by the stack.
		assertFalse(stack.hasDownloadImage(items.get(0)));
		// Waits up to 5 seconds for the HandlerThread, download threads and daemon to exit.
		for (int i = 0; i < 50 && workersAlive(); i++) {
			Thread.sleep(100);
		}
		assertFalse(workersAlive());

		// an item fetched but not yet handed on is still held by the stack
		DownloadImageStack held = new DownloadImageStack(handler, 8, 2, 1);
		DownloadItem item = DownloadImageStack.toItemlistBySfield(root, held, new Cover("6"),
				"id", "url", "localPath", "remark");
		held.doDownload(item);
		assertTrue(held.hasDownloadImage(item));
	}

	@Test
	public void aFailedImageNeitherHoldsBackTheLastBatchNorCountsAsDownloaded() throws Exception {
		StandInServer.start();
		List<String> batches = Collections.synchronizedList(new ArrayList<>());
		DownloadImageStack.DownloadRHandler handler = (taskCode, itemList) -> batches.add(taskCode + ":" + itemList.size());
		// 3 items make one batch of 3; the missing image must not keep the other two back
		DownloadImageStack stack = new DownloadImageStack(handler, 9, 2, 3);
		Cover missing = new Cover("2");
		missing.url = "http://music.example/files/none.png";
		List<DownloadItem> items = DownloadImageStack.toItemlistBySfield(AppSDUtil.createFolder("covers", true), stack,
				Arrays.asList(new Cover("1"), missing, new Cover("3")), "id", "url", "localPath", "remark");
		DownloadTools tools = new DownloadTools(stack, handler, items);
		tools.doDownload();
		for (int i = 0; i < 100 && batches.isEmpty(); i++) {
			Thread.sleep(100);
		}
		tools.destroyThreads();
		// Only the two fetched images are reported, together in one batch of 2.
		assertEquals(Arrays.asList("9:2"), batches);
		DownloadItem[] left = stack.getNotLocationDownloadItems();
		assertEquals(1, left.length);
		assertEquals("2", left[0].id);

		// raised thread limits hold more ranges than the 16 default slots
		List<DownloadItem> done = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			done.add(stack.createDownloadItem());
			done.get(i).localPath = "saved";
		}
		DownloadTools wide = new DownloadTools(new DownloadImageStack(handler, 10, 2, 40), handler, done);
		// The limits are raised before doDownload. With no assertions, this part passes if the 40
		// items start and stop without an exception.
		wide.setMaxThread(20, 20);
		wide.setBatchNum(20);
		wide.doDownload();
		wide.destroyThreads();
	}

	/**
	 * Scans every live JVM thread for the three thread types that the download code starts.
	 */
	static boolean workersAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && (t instanceof HandlerThread || t instanceof IDownloadThread
					|| t instanceof DownloadTools.DownloadWorkDaemon)) {
				return true;
			}
		}
		return false;
	}
}
