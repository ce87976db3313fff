/*
 * Routes messages from background work to a FollowHandler listener. A message whose what equals
 * the success code has its result read from the data bundle under the result key, as one
 * Parcelable, a Parcelable list or an int depending on the chosen RType, and passed to
 * dataHandler. A message with the error code yields a BaseMessage for eMsgHandler. After that,
 * unShowProgress is told the work ID and whether the work succeeded. The work ID is set separately
 * through setRWorkID and is passed to every callback.
 */
package org.ym.common.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.ym.common.base.BaseMessage;

public class HandlerUtil extends Handler {
	
	public static enum RType{
		T,list,num,none;
	}

	public interface FollowHandler {

		public boolean dataHandler(Integer workID, Object result);

		public void eMsgHandler(BaseMessage errorMsg);

		public void unShowProgress(Integer workID, boolean result);

	}
	
	public static final String TAG = HandlerUtil.class.getName();
	public static final String RUNNABLE_RESULT_MK = "runnableRMK";
	private FollowHandler fhImp;
	private Context context;
	private int runnableSHM;
	private int runnableEHM;
	private String runnableRMK;
	private HandlerUtil.RType type;
	/**
	 * Stays null until setRWorkID is called, and the callbacks then receive null as the work ID.
	 */
	private Integer rWorkID;

	public void setRWorkID(int workID) {
		rWorkID = workID;
	}

	public Integer getRWorkID() {
		return rWorkID;
	}

	public HandlerUtil(Context context, FollowHandler fhImp, int runnableSHM,
			int runnableEHM, String runnableRMK, HandlerUtil.RType type) {
			Log.d(TAG, "------------------------context:" + context + "---------------------------------");
			Log.d(TAG, "------------------------fhImp:" + fhImp + "---------------------------------");
			Log.d(TAG, "------------------------runnableSHM:" + runnableSHM + "---------------------------------");
			Log.d(TAG, "------------------------runnableEHM:" + runnableEHM + "---------------------------------");
			Log.d(TAG, "------------------------runnableRMK:" + runnableRMK + "---------------------------------");
			Log.d(TAG, "------------------------type:" + type + "---------------------------------");
		this.fhImp=fhImp;
		this.context = context;
		this.runnableSHM = runnableSHM;
		this.runnableEHM = runnableEHM;
		// A null key falls back to RUNNABLE_RESULT_MK, and a null type becomes none, so the switch
		// in handleMessage never sees null.
		this.runnableRMK = runnableRMK == null ? RUNNABLE_RESULT_MK
				: runnableRMK;
		this.type = type == null ? RType.none : type;

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// With no listener the message is dropped after a warning, and no callback runs, not even
		// unShowProgress.
		if(this.fhImp==null){
			Log.w(TAG,"没有实现FollowHandler接口,无法继续工作");
			return ;
		}
		
		Object result = null;
		boolean execResult=true;
		Bundle b = msg.getData();
		if (msg.what == runnableSHM) {
			Log.d(TAG, "------------------------result:SUCCESS---------------------------------");
			if (b.containsKey(runnableRMK)) {
				switch (type) {
				case T:
					result = b.getParcelable(runnableRMK);
					
					break;
				case list:
					result = b.getParcelableArrayList(runnableRMK);
					
					break;
				case num:
					result = b.getInt(runnableRMK);
					
					break;
				case none:
					break;
				}

			}
			Log.d(TAG, "------------------------result:" + result + "---------------------------------");
			// The boolean that dataHandler returns becomes the success flag for unShowProgress.
			// With type none, or with the key missing from the bundle, dataHandler receives null.
			execResult=this.fhImp.dataHandler(this.rWorkID, result);
		}else
		
		if (msg.what == runnableEHM) {
			Log.d(TAG, "------------------------result:ERROR---------------------------------");
			BaseMessage errorMsg = (BaseMessage) b
					.getParcelable(runnableRMK);
			execResult=false;
			this.fhImp.eMsgHandler(errorMsg);
		}

		// Runs for every message code. A code matching neither constant leaves execResult at true.
		this.fhImp.unShowProgress(this.rWorkID, execResult);
	}

}
