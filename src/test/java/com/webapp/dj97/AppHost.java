package com.webapp.dj97;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * The host's part of running the app under Robolectric: the stand-in server, media info for
 * the track files, and each service intent the app starts handed to one MusicService.
 */
public class AppHost {
	/**
	 * 200000 ms, which the app shows as 03:20.
	 */
	public static final int TRACK_MS = 200000;
	public MusicService service;
	private int startId;

	public AppHost() throws IOException {
		StandInServer.start();
		// All 25 track files get this length, so the shadow player can prepare any of them.
		for (int i = 1; i <= 25; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/files/track" + i + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		}
	}

	/** BeginViewActivity from the manifest's launcher intent, then the splash's hand-over. */
	public ActivityController<MainActivity> launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Robolectric.buildActivity(BeginViewActivity.class, launcher).setup();
		// Lets the splash's 1500 ms delay elapse so it starts MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The service comes up as soon as onCreate starts it, before onStart loads the list.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).create();
		serve();
		return main.start().postCreate(null).resume().visible();
	}

	/** Hands each started or stopped service intent to the one MusicService. */
	public void serve() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			// Created once; later intents reach the same instance, as on a device.
			if (service == null) {
				service = Robolectric.buildService(MusicService.class).create().get();
			}
			// startId counts up across calls, as the system numbers starts.
			service.onStart(intent, ++startId);
		}
		// One stop is checked per call; it destroys the service but keeps the reference.
		if (app.getNextStoppedService() != null && service != null) {
			service.onDestroy();
		}
	}

	/** Idles the main looper and serves the service until the condition holds (10 s at most). */
	public void until(BooleanSupplier done) throws InterruptedException {
		// 500 rounds with 20 ms sleeps give background threads, such as server replies, about 10 s
		// of real time.
		for (int i = 0; i < 500; i++) {
			serve();
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	public static <T extends android.view.View> T view(Activity activity, int id) {
		return activity.findViewById(id);
	}
}
