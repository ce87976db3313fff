/*
 * Sets size, progress and the work flag on an AppProgress, then checks each value survives a trip
 * through a Parcel.
 */
package org.ym.common.util.model;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download's progress through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class AppProgressTest {
	private static AppProgress throughParcel(AppProgress progress) {
		Parcel parcel = Parcel.obtain();
		progress.writeToParcel(parcel, 0);
		// a value written after it must read back unchanged
		parcel.writeInt(42);
		// Rewinding lets createFromParcel read from the start; reading 42 afterwards proves it
		// consumed exactly the fields that were written.
		parcel.setDataPosition(0);
		AppProgress read = AppProgress.CREATOR.createFromParcel(parcel);
		assertEquals(42, parcel.readInt());
		return read;
	}

	@Test
	public void progressCrossesAParcelAndNeverPassesItsSize() {
		AppProgress progress = new AppProgress();
		progress.setSize(100);
		progress.addProgress(40);
		// An increment past the size is dropped.
		progress.addProgress(70);
		progress.setHasWork(true);
		AppProgress read = throughParcel(progress);
		assertEquals(100, read.getSize());
		assertEquals(40, read.getProgress());
		assertTrue(read.isHasWork());
		// 40 plus 60 reaches the size of 100 exactly and is kept, whereas 40 plus 70 gave 110 and
		// was dropped.
		progress.addProgress(60);
		progress.setHasWork(false);
		read = throughParcel(progress);
		assertEquals(100, read.getProgress());
		assertFalse(read.isHasWork());
	}
}
