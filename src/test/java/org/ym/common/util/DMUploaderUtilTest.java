/*
 * Calls DMUploaderUtil.uploader with the application's display metrics and checks the file the
 * local server received. It should hold a 36-character prefix of lowercase hex and hyphens, then
 * one name----value line per metric, each ending in CRLF. The local copy in the dm folder must be
 * gone afterwards.
 */
package org.ym.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The screen metrics written to a file, uploaded, then the file removed. */
@RunWith(RobolectricTestRunner.class)
public class DMUploaderUtilTest {

	@Test
	public void metricsFileIsUploadedThenDeleted() throws Exception {
		StandInServer.start();
		File received = new File(StandInServer.UPLOADS, "dm-metrics.txt");
		// Deleted first so that a file left by an earlier run cannot satisfy the read.
		received.delete();
		DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		DMUploaderUtil.uploader(dm, "dm-metrics.txt");

		String text = new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8);
		// Only the shape of the prefix is checked, not its value.
		assertTrue(text, text.substring(0, 36).matches("[0-9a-f-]{36}"));
		assertEquals("--density----" + dm.density + "\r\ndensityDpi----" + dm.densityDpi + "\r\nheightPixels----"
				+ dm.heightPixels + "\r\nwidthPixels----" + dm.widthPixels + "\r\nscaledDensity----" + dm.scaledDensity
				+ "\r\nxdpi----" + dm.xdpi + "\r\nydpi----" + dm.ydpi + "\r\n", text.substring(36));
		// createFolder with false locates the dm folder where the metrics file was written before
		// upload.
		assertFalse(new File(AppSDUtil.createFolder("dm", false), "dm-metrics.txt").exists());
	}
}
