/*
 * Opens WidgetWebviewActivity with url, title and visibleHeader extras and checks its views, the
 * WebView's shadow and the intents it starts. Back is driven two ways: through onKeyDown directly
 * while the WebView has history, and through a full down-up pair once it has none. The tel test
 * calls the WebViewClient the activity installed and changes the shadowed TelephonyManager's call
 * state.
 */
package org.ym.common.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.webapp.dj97.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The web screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetWebviewActivityTest {
	private static final String URL = "http://music.example/files/help.html";

	private static WidgetWebviewActivity open(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetWebviewActivity.class).putExtras(extras);
		// setup() runs create, start, resume and visible, so the views and the first load exist by
		// the time this returns.
		return Robolectric.buildActivity(WidgetWebviewActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlUnderItsTitleAndGoesBackThroughHistory() {
		WidgetWebviewActivity a = open(new Intent().putExtra("url", URL).putExtra("title", "帮助").putExtra("visibleHeader", true));
		WebView web = a.findViewById(R.id.widget_webview_webview);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertEquals("帮助", ((TextView) a.findViewById(R.id.NavigateTitle)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.NavigateHome).getVisibility());

		// A followed link (Robolectric's WebView keeps history as pushed entries).
		shadowOf(web).pushEntryToHistory(URL);
		shadowOf(web).pushEntryToHistory(URL + "#2");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two history entries, the activity takes the back key and turns it into one goBack.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// At the first page back closes the screen.
		pressBack(a);
		// The count staying at 1 shows this back press was not turned into another goBack.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(a.isFinishing());
	}

	/**
	 * Both events are needed, because Activity starts tracking the back key on down and acts on it
	 * only at up.
	 */
	static void pressBack(WidgetWebviewActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void telLinkDialsOnceUntilTheCallEnds() {
		WidgetWebviewActivity a = open(new Intent().putExtra("url", URL));
		WebView web = a.findViewById(R.id.widget_webview_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Drops any activities started during setup so that getNextStartedActivity below sees only
		// the dial intent.
		app.clearNextStartedActivities();

		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		Intent call = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
		// A second tel link while the first number is still held is consumed as well, but it
		// starts nothing and only shows the toast.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertNull(app.getNextStartedActivity());
		assertEquals("正在连接电话", ShadowToast.getTextOfLatestToast());

		// The call state going idle clears the number, so it can be dialled again.
		TelephonyManager tel = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow reports the idle state to registered listeners, and idling the main looper
		// delivers it before the next dial.
		shadowOf(tel).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", app.getNextStartedActivity().getDataString());
		// Other links stay with the WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, URL));
	}

	@Test
	public void withoutUrlShowsAnEmptyTitleAndVisibleHeaderFalseHidesTheHeader() {
		WidgetWebviewActivity a = open(new Intent());
		// With no extras the title is empty and back finishes the screen at once, because there is
		// no history to go back through.
		assertEquals("", ((TextView) a.findViewById(R.id.NavigateTitle)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.NavigateHome).getVisibility());
		pressBack(a);
		assertTrue(a.isFinishing());

		a = open(new Intent().putExtra("url", URL).putExtra("title", "帮助").putExtra("visibleHeader", false));
		// Hiding the header does not stop the URL from loading.
		assertEquals(View.GONE, a.findViewById(R.id.widget_webview_header).getVisibility());
		assertEquals(URL, shadowOf((WebView) a.findViewById(R.id.widget_webview_webview)).getLastLoadedUrl());
	}
}
