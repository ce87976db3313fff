/*
 * Robolectric tests that drive MainActivity through its views: the tabs, the sliding menu, paging
 * with the footer, the playback controls and back-to-exit. They check the list rows, the
 * highlighted row and the MediaPlayer held by MusicService. Each test starts from a launched main
 * screen with ten rows loaded. Helpers read the player through reflection on the service's player
 * field and compare its source URI with a row's file. So playing(row) means the player holds that
 * row's track, and a separate isPlaying check shows whether it is running.
 */
package com.webapp.dj97;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.webapp.dj97.layout.MainContactLayout;
import com.webapp.dj97.layout.MainMenuLayout;
import com.webapp.dj97.model.Music;
import com.webapp.dj97.model.Types;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** The main screen's tabs, menu, paging, playback and exit, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Holds the single MusicService that every served intent reaches, and is created anew for each
	 * test.
	 */
	private AppHost host;
	private MainActivity main;
	private ListView list;

	@Before
	public void start() throws Exception {
		// These statics live for the whole JVM, so a previous test could leave them set; they are
		// reset before the launch reads them.
		MainContactLayout.isPlaying = false;
		MainContactLayout.isPause = false;
		MusicService._id = 1;
		host = new AppHost();
		main = host.launch().get();
		list = AppHost.view(main, android.R.id.list);
		// rows() leaves out the footer, so 10 means the first page has arrived.
		host.until(() -> rows() == 10);
	}

	/** The service's polling thread outlives the test: leave it no player to report on. */
	@After
	public void dropPlayer() throws Exception {
		// host.service stays null if no service intent was ever served, and then there is no
		// player to clear.
		if (host.service != null) {
			playerField().set(host.service, null);
		}
	}

	@Test
	public void tabsReloadFromPageOneAndStopPlayback() throws Exception {
		play(2);
		SeekBar seek = AppHost.view(main, R.id.widget_music_seekBar);
		// Moves the main looper's clock five seconds ahead, so the progress updater has time to
		// report a position above zero.
		idleFor(5000);
		host.until(() -> seek.getProgress() > 0);
		// Switching tabs reloads from page one. Waiting for a specific first name shows that the
		// new list, not the old one, has arrived.
		click(R.id.text3);
		host.until(() -> rows() == 10 && name(0).equals("月光"));
		// The tab switch must also stop the player, disable play/pause and the seek bar, reset the
		// progress to 0 and restore the default track title.
		assertFalse(player().isPlaying());
		CheckBox pp = AppHost.view(main, R.id.widget_music_play_image);
		host.until(() -> !seek.isEnabled());
		assertFalse(pp.isChecked() || pp.isEnabled());
		assertEquals(0, seek.getProgress());
		assertEquals(main.getString(R.string.label_main_title1), text(R.id.widget_music_nameText));
		click(R.id.text2);
		// This tab's list has only eight rows, which shows that a short page is shown as is.
		host.until(() -> rows() == 8 && name(0).equals("旧街"));
		click(R.id.text4);
		host.until(() -> rows() == 10);
		// Clicking the tab that is already open must not send a service intent; earlier intents
		// were already drained by host.until.
		click(R.id.text4);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	@Test
	public void menuSlidesInAndOutAndPicksACategory() throws Exception {
		ListView menu = AppHost.view(main, R.id.widget_menu_listview);
		View scroll = AppHost.view(main, R.id.myScrollView);
		View button = AppHost.view(main, R.id.NavigateBack);
		int width = menu.getWidth();
		// The menu is narrower than the scroll view by the button's width. The starting scroll
		// equals the menu width, so only the content is visible.
		assertEquals(scroll.getWidth() - button.getWidth(), width);
		assertEquals(width, scroll.getScrollX());
		click(R.id.NavigateBack);
		// Opening the menu loads its categories, so the adapter is awaited before anything is
		// checked.
		host.until(() -> menu.getAdapter() != null);
		// The scroll position is checked only after frames have been drawn, because the slide
		// advances while drawing.
		frames();
		assertEquals(0, scroll.getScrollX());
		// The button's background marks the state: nav_left1 while the menu is open and nav_left
		// while it is closed.
		assertEquals(R.drawable.nav_left1, shadowOf(button.getBackground()).getCreatedFromResId());
		// There are five entries: item 0 leads back to the main list, and the categories follow
		// from item 1.
		assertEquals(5, menu.getAdapter().getCount());
		assertEquals("主页面", ((Types) menu.getAdapter().getItem(0)).getName());
		assertEquals("流行", ((Types) menu.getAdapter().getItem(1)).getName());
		click(R.id.NavigateBack);
		frames();
		assertEquals(width, scroll.getScrollX());
		assertEquals(R.drawable.nav_left, shadowOf(button.getBackground()).getCreatedFromResId());
		// The menu is opened again so that picking an item also shows it closing.
		click(R.id.NavigateBack);
		frames();
		pick(menu, 1);
		// This category holds seven tracks. The checks after the frames show that the pick closes
		// the menu, sets the title to the category name and relabels the third tab.
		host.until(() -> rows() == 7);
		frames();
		assertEquals(width, scroll.getScrollX());
		assertEquals(R.drawable.nav_left, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals("流行", text(R.id.NavigateTitle));
		assertEquals("白鸽", name(0));
		assertEquals("潮汐", name(6));
		assertEquals("人气榜", text(R.id.text3));
		// Item 0 returns to the main list with the default title and the title_hotmusic label on
		// the third tab.
		pick(menu, 0);
		host.until(() -> rows() == 10);
		assertEquals(main.getString(R.string.label_main_title), text(R.id.NavigateTitle));
		assertEquals(main.getString(R.string.title_hotmusic), text(R.id.text3));
	}

	@Test
	public void unknownCategoryToastsAndTheScreenStaysUsable() throws Exception {
		ListView menuList = AppHost.view(main, R.id.widget_menu_listview);
		click(R.id.NavigateBack);
		host.until(() -> menuList.getAdapter() != null);
		// An id that the server does not know is appended as position 5, after the five loaded
		// entries.
		Types unknown = new Types();
		unknown.setId("99");
		unknown.setName("未知");
		((MainMenuLayout.MenuListAdapter) menuList.getAdapter()).getData().add(unknown);
		pick(menuList, 5);
		host.until(() -> ShadowToast.getLatestToast() != null);
		// The failed request only shows a toast, and the ten rows already shown stay in place.
		assertEquals("没有请求到数据", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows());
		// A real category still loads afterwards, so the failure left the screen usable; this one
		// holds six tracks.
		pick(menuList, 2);
		host.until(() -> rows() == 6);
	}

	@Test
	public void footerLoadsTheNextPage() throws Exception {
		// A footer click requests page two and appends it: row 0 stays the same and row 10 is the
		// first of the new page.
		loadMore();
		host.until(() -> rows() == 20);
		assertEquals("白鸽", name(0));
		assertEquals("薄雾", name(10));
	}

	@Test
	public void pagePastTheEndLeavesRowsAndFooterUsable() throws Exception {
		// There are 25 tracks in all: pages of ten give 20 rows, and the last, partial page gives
		// 25.
		for (int expect : new int[] {20, 25}) {
			loadMore();
			host.until(() -> rows() == expect);
		}
		// A third load past the end adds nothing. The footer hint returns to its normal text, the
		// row count stays at 25 and no toast appears.
		loadMore();
		TextView hint = footer().findViewById(R.id.xlistview_footer_hint_textview);
		host.until(() -> hint.getText().toString().equals(main.getString(R.string.xlistview_footer_hint_normal)));
		assertEquals(25, rows());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void tappingARowPlaysItAndProgressFollows() throws Exception {
		// The time labels are checked under a fixed default time zone, which is restored even when
		// an assertion fails.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			tapRow(3);
			// These checks run right after the tap, before the track loads: the wait dialog shows,
			// the row is highlighted and both controls are enabled.
			Dialog wait = ShadowDialog.getLatestDialog();
			assertTrue(wait.isShowing());
			assertHighlighted(3);
			assertTrue(((CheckBox) AppHost.view(main, R.id.widget_music_play_image)).isEnabled());
			assertTrue(((SeekBar) AppHost.view(main, R.id.widget_music_seekBar)).isEnabled());
			host.until(() -> playing(3));
			// The dialog closes once the player holds the track.
			host.until(() -> !wait.isShowing());
			// 65000 ms is 01:05 on the elapsed label, and TRACK_MS, 200000 ms, is 03:20 on the
			// total label.
			idleFor(65000);
			SeekBar seek = AppHost.view(main, R.id.widget_music_seekBar);
			host.until(() -> seek.getProgress() >= 65000);
			assertEquals(AppHost.TRACK_MS, seek.getMax());
			assertEquals("01:05", text(R.id.widget_music_tiemsize_text));
			assertEquals("03:20", text(R.id.widget_music_tiemsize_count_text));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aTrackThatCannotLoadIsNotStartedAndAStickyRestartIsIgnored() throws Exception {
		// With ASSERT, any player call made in a state that does not allow it, such as start() on
		// an IDLE player, fails the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
		// setDataSource for row 4's file now throws an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(((Music) list.getAdapter().getItem(4)).getFile()),
				new IOException("网络不通"));
		tapRow(4);
		host.until(() -> player() != null);
		// The player stays IDLE: its source was never set, so it was never prepared or started.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player()).getState());
		// the system restarts the sticky service with no intent
		host.service.onStartCommand(null, 0, 99);
	}

	@Test
	public void anEmptyCategoryReloadKeepsTheLoadedMenu() throws Exception {
		ListView menu = AppHost.view(main, R.id.widget_menu_listview);
		click(R.id.NavigateBack);
		host.until(() -> menu.getAdapter() != null);
		// Gets an HttpServer from StandInServer.start and points /api/types at a handler that
		// answers with an empty data array.
		HttpServer server = StandInServer.start();
		server.createContext("/api/types", ex -> {
			byte[] out = "{\"ret\":0,\"data\":[]}".getBytes();
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		try {
			// mainMenuLayout is not public, so reflection reaches it to call beginGetAll directly.
			// The wait ends when the dialog passed to it is dismissed.
			Field field = MainActivity.class.getDeclaredField("mainMenuLayout");
			field.setAccessible(true);
			Dialog wait = new ProgressDialog(main);
			((MainMenuLayout) field.get(main)).beginGetAll((ProgressDialog) wait);
			host.until(() -> !wait.isShowing());
		} finally {
			// The override is removed even if the wait times out.
			server.removeContext("/api/types");
		}
		frames();
		// The empty reply must not replace the five entries already loaded.
		assertEquals(5, menu.getAdapter().getCount());
		assertEquals("流行", ((Types) menu.getAdapter().getItem(1)).getName());
	}

	@Test
	public void playButtonPausesAndResumes() throws Exception {
		play(0);
		CheckBox pp = AppHost.view(main, R.id.widget_music_play_image);
		// Each click toggles between pause and resume, and the checkbox's checked state follows
		// whether the player is running.
		pp.performClick();
		host.until(() -> !player().isPlaying());
		assertFalse(pp.isChecked());
		pp.performClick();
		host.until(() -> player().isPlaying());
		assertTrue(pp.isChecked() && playing(0));
	}

	@Test
	public void nextAndPreviousMoveTheHighlightWithWrapping() throws Exception {
		play(0);
		// From row 0, next goes to row 1 and previous goes back to row 0.
		click(R.id.widget_music_next_image);
		host.until(() -> playing(1));
		assertHighlighted(1);
		click(R.id.widget_music_pre_image);
		host.until(() -> playing(0));
		assertHighlighted(0);
		play(9);
		// Next from the last row wraps to row 0, and previous from row 0 wraps to row 9.
		click(R.id.widget_music_next_image);
		host.until(() -> playing(0));
		assertHighlighted(0);
		click(R.id.widget_music_pre_image);
		// The highlight is checked before playback catches up, so it moves at click time.
		assertHighlighted(9);
		host.until(() -> playing(9));
	}

	@Test
	public void nextOrPreviousWithNoTrackPickedToasts() throws Exception {
		for (int id : new int[] {R.id.widget_music_next_image, R.id.widget_music_pre_image}) {
			// Clearing the toasts lets each button's check see only its own toast.
			ShadowToast.reset();
			click(id);
			assertEquals(main.getString(R.string.msg_select_music_null), ShadowToast.getTextOfLatestToast());
		}
		// Neither button started the service while no track was picked.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	@Test
	public void releasingTheSeekBarSeeksThePlayer() throws Exception {
		play(0);
		SeekBar seek = AppHost.view(main, R.id.widget_music_seekBar);
		// Waiting until the seek bar's maximum equals the track length shows that the player's
		// duration has reached the screen.
		host.until(() -> seek.getMax() == AppHost.TRACK_MS);
		seek.setProgress(90000);
		// setProgress alone does not seek, so the listener's release callback is called directly,
		// as when a finger lifts.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		host.until(() -> player().getCurrentPosition() == 90000);
	}

	@Test
	public void trackEndInLoopModePlaysTheNextAndWraps() throws Exception {
		play(8);
		// Advancing a whole track length lets the player complete. In the mode the screen starts
		// in, this moves from row 8 to row 9 and then wraps from row 9 to row 0.
		idleFor(AppHost.TRACK_MS);
		host.until(() -> playing(9));
		assertHighlighted(9);
		idleFor(AppHost.TRACK_MS);
		host.until(() -> playing(0));
		assertHighlighted(0);
	}

	@Test
	public void backTwiceStopsTheServiceAndExits() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast and leaves the activity running.
		main.dispatchKeyEvent(back);
		assertEquals("再点一次可退出.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		// The second press stops MusicService, finishes the activity and kills the process, which
		// ShadowProcess records.
		assertEquals(MusicService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private void play(int row) throws InterruptedException {
		tapRow(row);
		// Waits until the player holds the row's file and is also running.
		host.until(() -> playing(row) && player().isPlaying());
	}

	private void tapRow(int row) {
		// Clicks with a freshly built row, its position and an id of 0.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
	}

	private void pick(ListView menuList, int position) {
		// Passes no view and uses the position as the id.
		menuList.performItemClick(null, position, position);
	}

	private void loadMore() {
		footer().performClick();
	}

	private View footer() {
		// The footer is the adapter's last item.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	/** Robolectric draws nothing by itself: the frames a screen would draw run the menu's scroll. */
	private void frames() {
		View decor = main.getWindow().getDecorView();
		// The canvas matches the window's size. Thirty draws of 16 ms each give the scroll about
		// 480 ms to finish.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			idleFor(16);
			decor.draw(canvas);
		}
	}

	private void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private int rows() {
		// The count minus one leaves out the footer, and it is 0 before any adapter is set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
	}

	private String name(int row) {
		return ((Music) list.getAdapter().getItem(row)).getName();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void assertHighlighted(int row) {
		for (int i = 0; i < rows(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			// The playing row has green1 text and a visible icon; every other row has black2 text
			// and an invisible icon.
			assertEquals(main.getColor(i == row ? R.color.green1 : R.color.black2),
					((TextView) view.findViewById(R.id.nameText)).getCurrentTextColor());
			assertEquals(i == row ? View.VISIBLE : View.INVISIBLE, view.findViewById(android.R.id.icon).getVisibility());
		}
	}

	private boolean playing(int row) {
		MediaPlayer player = player();
		// A player with no source yet counts as not playing any row.
		return player != null && shadowOf(player).getSourceUri() != null && shadowOf(player).getSourceUri().toString()
				.equals(((Music) list.getAdapter().getItem(row)).getFile());
	}

	private MediaPlayer player() {
		try {
			return (MediaPlayer) playerField().get(host.service);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field playerField() throws ReflectiveOperationException {
		Field field = MusicService.class.getDeclaredField("player");
		// setAccessible lets the test read and write the field whatever its access modifier.
		field.setAccessible(true);
		return field;
	}
}
