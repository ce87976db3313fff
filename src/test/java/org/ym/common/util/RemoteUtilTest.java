/*
 * Calls the RemoteUtil singleton against StandInServer's /files/ and /api/ handlers and checks the
 * returned data and the messages sent to a progress Handler. The recording handler overrides
 * sendMessageAtTime, which Handler's send methods pass through, so it notes each message at send
 * time without the looper running. Failures are checked by the code on the thrown BaseException
 * and, for a rejected name, by the log line.
 */
package org.ym.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.ym.common.base.BaseDigital;
import org.ym.common.base.BaseDigital.DownloadResource;
import org.ym.common.base.BaseException;
import org.ym.common.util.model.AppProgress;

import standin.StandInServer;

/** An image with progress, a file into the download folder, failures, testConnect. */
@RunWith(RobolectricTestRunner.class)
public class RemoteUtilTest {
	static final String FILES = "http://music.example/files/";
	/** Progress seen at each send (-1 for a message without progress). */
	final List<Integer> progress = new ArrayList<>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			AppProgress p = msg.getData().getParcelable(DownloadResource.MAP_KEY_PROGRESS);
			// -1 marks a message with no AppProgress under MAP_KEY_PROGRESS, such as the last one
			// sent for an image.
			progress.add(p == null ? -1 : p.getProgress());
			return super.sendMessageAtTime(msg, uptimeMillis);
		}
	};

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void imageBytesComeWithGrowingProgress() throws Exception {
		byte[] png = Files.readAllBytes(new File(StandInServer.DIR, "files/cover.png").toPath());
		assertArrayEquals(png, RemoteUtil.getInstance().getRemoteImageResource(handler, FILES + "cover.png"));
		// This means one progress message per byte plus a final one without progress: a 3-byte
		// image would record 1, 2, 3, -1.
		assertEquals(png.length + 1, progress.size());
		assertEquals(1, (int) progress.get(0));
		assertEquals(png.length, (int) progress.get(png.length - 1));
		assertEquals(-1, (int) progress.get(png.length));
	}

	@Test
	public void fileIsWrittenIntoTheDownloadFolderUnderItsName() throws Exception {
		File file = RemoteUtil.getInstance().getRemoteFileResource(handler, FILES + "readme.txt");
		assertEquals(new File(AppSDUtil.getAPKFolder(), "readme.txt"), file);
		byte[] text = Files.readAllBytes(new File(StandInServer.DIR, "files/readme.txt").toPath());
		assertArrayEquals(text, Files.readAllBytes(file.toPath()));
		// Unlike the image download, the last message recorded here carries progress equal to the
		// file's length.
		assertEquals(text.length, (int) progress.get(progress.size() - 1));
	}

	@Test
	public void badUrlsAndMissingFilesRaiseTheirCodes() throws Exception {
		RemoteUtil remote = RemoteUtil.getInstance();
		// A missing file gets a 404 from the /files/ handler, and the image download fails with
		// the image code, not the general one.
		assertEquals(DownloadResource.D_REMOTE_IMAGE_FAILD,
				assertThrows(BaseException.class, () -> remote.getRemoteImageResource(null, FILES + "none.png")).getMsgCode());
		assertEquals(DownloadResource.D_REMOTE_FAILD,
				assertThrows(BaseException.class, () -> remote.getRemoteFileResource(null, "abc")).getMsgCode());
		// the server answers, but the name climbs out of the download folder
		assertEquals(DownloadResource.D_REMOTE_FAILD,
				assertThrows(BaseException.class, () -> remote.getRemoteFileResource(null, "http://music.example/api/..%5Cescape.txt")).getMsgCode());
		// a download cancelled from its progress handler is a failure and leaves no file
		DownloadResource resource = remote.getDownloadResource();
		// Cancels on the first message the download sends and returns true without queuing it, so
		// the download meets the cancellation as soon as it reports progress.
		Handler cancel = new Handler(Looper.getMainLooper()) {
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				resource.setDoDownload(false);
				return true;
			}
		};
		File target = new File(AppSDUtil.getAPKFolder(), "readme.txt");
		// This removes any earlier copy, such as one the previous test may have written, so the
		// exists check below proves the cancelled download left nothing.
		target.delete();
		assertEquals(DownloadResource.D_REMOTE_FAILD,
				assertThrows(BaseException.class, () -> resource.getRemoteFileResource(cancel, FILES + "readme.txt")).getMsgCode());
		assertFalse(target.exists());
		// The %5C in the escaping URL decodes to a backslash, and the rejected name is logged in
		// that decoded form under BaseDigital.TAG.
		assertTrue(ShadowLog.getLogsForTag(BaseDigital.TAG).stream().anyMatch(l -> l.msg.equals("下载文件名不正确:..\\escape.txt")));
	}

	@Test
	public void testConnectTellsWhetherTheServerAnswersJson() {
		// /api/types answers 200 with JSON, while a missing file gets a 404 with a plain-text
		// body, so these two URLs cover both outcomes.
		assertTrue(RemoteUtil.getInstance().testConnect("http://api.example/api/types"));
		assertFalse(RemoteUtil.getInstance().testConnect("http://api.example/files/none.txt"));
	}
}
