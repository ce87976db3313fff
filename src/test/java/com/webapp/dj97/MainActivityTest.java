/*
 * Robolectric tests of the app's start: the splash's timing and hand-over, the first list load
 * through AppHost, and the error toast when the server is down. Each list test builds its own
 * AppHost, which starts the server. The failure test stops the server and restarts it in finally,
 * so that later tests still find it running.
 */
package com.webapp.dj97;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.webapp.dj97.layout.MainContactLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The splash, and the newest list on start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashShowsTheStartImageThenHandsOverToMainActivity() {
		// setup() runs the splash through create, start and resume, which schedules its hand-over
		// on the main looper.
		BeginViewActivity splash = Robolectric.buildActivity(BeginViewActivity.class).setup().get();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(R.drawable.app_begin, shadowOf(
				splash.findViewById(R.id.widget_splash_screen_imageview).getBackground()).getCreatedFromResId());
		// Nothing has started at 1400 ms, but MainActivity has started by 1500 ms, which pins the
		// splash delay between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(app.peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = app.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself, so back from the main screen cannot return to it.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startListsTheFirstPageOfNewestTracks() throws Exception {
		AppHost host = new AppHost();
		ActivityController<MainActivity> controller = host.launch();
		MainActivity main = controller.get();
		ListView list = AppHost.view(main, android.R.id.list);
		// The wait goes through host.until, which keeps serving service intents and idling the
		// looper while the list request completes.
		host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// 10 rows and the load-more footer; newest first, as in stubs/data/music.tsv
		assertEquals(11, list.getAdapter().getCount());
		assertRow(list, 0, "白鸽", "歌手：赵岚", "风格：流行");
		assertRow(list, 9, "晚风", "歌手：周原", "风格：流行");
		// a destroyed main screen leaves no receiver behind
		controller.pause().stop().destroy();
		// Any receiver whose class name begins with MainContactLayout's name, including its nested
		// or anonymous classes, would count as one left behind after destroy.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(receiver.broadcastReceiver.getClass().getName().startsWith(MainContactLayout.class.getName()));
		}
	}

	@Test
	public void serverFailureToastsItsMessage() throws Exception {
		AppHost host = new AppHost();
		// The server is stopped before launch, so the very first list request fails.
		StandInServer.stop();
		try {
			host.launch();
			host.until(() -> ShadowToast.getLatestToast() != null);
			assertEquals("请求服务器失败", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restarting in finally keeps the server up for the other tests even when an assertion
			// fails.
			StandInServer.start();
		}
	}

	/**
	 * Builds a fresh row for the position and checks the name and both detail lines as they are
	 * shown on screen.
	 */
	static void assertRow(ListView list, int position, String name, String line1, String line2) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.nameText)).getText().toString());
		assertEquals(line1, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(line2, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}
}
