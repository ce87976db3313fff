/*
 * Sends one message per return type from a background thread to five HandlerUtil instances and
 * checks what their FollowHandler receives on the main looper. For the success code, the Bundle
 * value under key r reaches dataHandler as an object, a list or an int, and RType.none passes
 * null. For the failure code, the BaseMessage's head goes to eMsgHandler. Each message is followed
 * by unShowProgress with the handler's work ID and whether the call succeeded.
 */
package org.ym.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.ym.common.base.BaseMessage;
import org.ym.common.util.HandlerUtil.RType;
import org.ym.common.util.model.AppProgress;

/** A worker's results and errors handed to a FollowHandler. */
@RunWith(RobolectricTestRunner.class)
public class HandlerUtilTest {
	/**
	 * Given to each HandlerUtil as its success and failure message codes.
	 */
	static final int OK = 1, FAIL = 2;

	@Test
	public void workerResultsAndErrorsReachTheFollowHandler() throws Exception {
		List<Object> seen = new ArrayList<>();
		HandlerUtil.FollowHandler follow = new HandlerUtil.FollowHandler() {
			public boolean dataHandler(Integer workID, Object result) {
				seen.add(result);
				return true;
			}

			public void eMsgHandler(BaseMessage errorMsg) {
				seen.add(errorMsg.getHead());
			}

			public void unShowProgress(Integer workID, boolean result) {
				seen.add(workID + ":" + result);
			}
		};
		AppProgress progress = new AppProgress();
		ArrayList<AppProgress> list = new ArrayList<>(Arrays.asList(progress));
		Bundle t = new Bundle(), l = new Bundle(), n = new Bundle(), e = new Bundle();
		t.putParcelable("r", progress);
		l.putParcelableArrayList("r", list);
		n.putInt("r", 42);
		e.putParcelable("r", new BaseMessage(BaseMessage.MessageType.error, "出错了"));
		// Each row holds a return type, a message code and a payload. The none row reuses the int
		// bundle, and null is still expected for it.
		Object[][] sends = {{RType.T, OK, t}, {RType.list, OK, l},
				{RType.num, OK, n}, {RType.none, OK, n}, {RType.T, FAIL, e}};
		List<HandlerUtil> handlers = new ArrayList<>();
		for (int i = 0; i < sends.length; i++) {
			handlers.add(new HandlerUtil(RuntimeEnvironment.getApplication(), follow, OK, FAIL, "r",
					(RType) sends[i][0]));
			// Work IDs 0 to 4 follow the row order and show up in the unShowProgress entries.
			handlers.get(i).setRWorkID(i);
		}
		Thread worker = new Thread(() -> {
			for (int i = 0; i < sends.length; i++) {
				Message msg = handlers.get(i).obtainMessage((Integer) sends[i][1]);
				msg.setData((Bundle) sends[i][2]);
				handlers.get(i).sendMessage(msg);
			}
		});
		worker.start();
		// After the join, all five messages are queued; idling the main looper handles them in
		// order.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(progress, "0:true", list, "1:true", 42, "2:true", null, "3:true", "出错了", "4:false"),
				seen);
	}
}
