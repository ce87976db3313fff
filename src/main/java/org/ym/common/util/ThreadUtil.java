/*
 * Tells whether a thread is still usable: it must be non-null, not interrupted and not terminated,
 * so a thread that was never started counts as available.
 */
package org.ym.common.util;

import android.util.Log;

public class ThreadUtil {
	
	public static boolean isAvailableThread(Thread target){
		boolean result = false;
		
		if (target != null) {
			Log.d(ThreadUtil.class.getSimpleName(), "--------------------------" + target + ":" + target.getState() + "--------------------------");
			if (!target.isInterrupted() && !target.getState().equals(Thread.State.TERMINATED)) {
				result=true;
			}

		}
		
		
		return result;
	}

}
