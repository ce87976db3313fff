/*
 * Checks behaviour shared by BaseActivity and BaseSimpleActivity: the header's back and home
 * buttons, and the set of pending work codes that decides whether the progress dialog may close.
 * It also checks that BaseActivityService's binder returns the service. Both static main-screen
 * fields are cleared before each test, because they outlive the activities and would otherwise
 * carry over. The home button starts the registered main screen and finishes the current one, and
 * it does nothing while none is registered.
 */
package org.ym.common.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.webapp.dj97.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.ym.common.widget.WidgetWebviewActivity;

/** The base screens' header buttons and loading-work list, and the service's local binder. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
	/**
	 * Inflates the header layout so the NavigateHome and NavigateBack buttons clicked below exist,
	 * then initializes the header.
	 */
	public static class Screen extends BaseActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.widget_activity_header);
			initHead(true);
		}
	}

	public static class SimpleScreen extends BaseSimpleActivity {
	}

	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void reset() {
		// Without this reset, a main screen set in one test would make the home button start it in
		// the next test.
		BaseActivity.mainActivity = null;
		BaseSimpleActivity.mainClazz = null;
	}

	private static String started(ShadowApplication app) {
		// getNextStartedActivity consumes the intent, so each call sees only what was started
		// since the previous call, and null means nothing was started.
		Intent next = app.getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void headerButtonsFinishOrGoToTheMainScreen() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// The right button is inert until the main screen is known.
		screen.findViewById(R.id.NavigateHome).performClick();
		assertNull(started(app));
		assertFalse(screen.isFinishing());
		Intent web = new Intent().putExtra("url", "http://music.example/files/a.html");
		// Once an instance is registered, home starts that activity's class and finishes this
		// screen.
		BaseActivity.setMainActivity(Robolectric.buildActivity(WidgetWebviewActivity.class, web).setup().get());
		screen.findViewById(R.id.NavigateHome).performClick();
		assertEquals(WidgetWebviewActivity.class.getName(), started(app));
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.findViewById(R.id.NavigateBack).performClick();
		// Back finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void progressDialogStaysWhileWorkIsPending() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.addLogingWork(1);
		screen.addLogingWork(1);
		screen.addLogingWork(2);
		// true shows the dialog, while false hides it only once no work code is pending, as the
		// steps below check.
		screen.visiableProgressDialog(true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The duplicate code was not added again, so one removal ends work 1.
		screen.removeLoadingWork(1);
		screen.visiableProgressDialog(false);
		assertTrue(dialog.isShowing());
		screen.removeLoadingWork(2);
		screen.visiableProgressDialog(false);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void simpleScreenKeepsTheSameWorkListAndMainScreenButton() {
		SimpleScreen screen = Robolectric.buildActivity(SimpleScreen.class).setup().get();
		screen.addLogingWork(1);
		screen.visiableProgressDialog(true);
		screen.visiableProgressDialog(false);
		// BaseSimpleActivity keeps the same rule: a pending code keeps the dialog showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		screen.removeLoadingWork(1);
		screen.visiableProgressDialog(false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// BaseSimpleActivity takes the main screen as a class rather than an instance, set
		// directly on the static field.
		BaseSimpleActivity.mainClazz = WidgetWebviewActivity.class;
		// Called directly with a null view; the click still starts the main screen.
		screen.rightBtnOnClickHandler(null);
		assertEquals(WidgetWebviewActivity.class.getName(), started(app));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void binderHandsBackTheService() {
		BaseActivityService service = Robolectric.buildService(BaseActivityService.class).create().get();
		// onBind returns a LocalBinder, and its getService hands back this same service instance.
		assertSame(service, ((BaseActivityService.LocalBinder) service.onBind(new Intent())).getService());
	}
}
