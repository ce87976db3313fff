/*
 * Base for commands that call a server and turn the reply into model objects. resultHandler sends
 * the request through BaseDigital and lets the supplied IDigitalResult parse the raw reply. On
 * success it maps the data with the IJsonModel, either as a list or as a single object. On a
 * server-reported failure or a BaseException it stores a BaseMessage and returns null, and callers
 * read that message back through getMessage.
 */
package org.ym.common.base;

import android.os.Handler;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;
import org.ym.common.base.inter.IDigitalResult;
import org.ym.common.base.inter.IJsonModel;
import org.ym.common.util.JsonUtil;

public abstract class BaseCommand {
	public static String TAG;

	public static final int OPER_FAILD = 257;
	public static final int OPER_SUCCESS = 258;
	public static final int VERIFY_FAILD = 259;
	public static final int VERIFY_SUCCESS = 260;

	private BaseMessage message;
	private JSONObject cacheResult;
	private Handler resultHandler;
	private String url;
	private ParamMap paramMap;
	private IJsonModel jModel;
	private BaseDigital baseDigital;
	private IDigitalResult digitalResult;

	public static enum BaseMethods {

	}

	public JSONObject getCacheResult() {
		return cacheResult;
	}

	public BaseMessage getMessage() {
		if (message == null) {
			Log.d(TAG, "Message为空");
		}
		return message;
	}

	public BaseCommand(IJsonModel jModel,IDigitalResult digitalResult) {
		// Static, so it holds the class name of the most recently constructed command.
		TAG = this.getClass().getName();
		baseDigital = new BaseDigital();
		
		this.jModel=jModel;
		this.digitalResult = digitalResult;
	}

	protected void setCacheResult(JSONObject newResult) {
		this.cacheResult = newResult;
	}

	protected void setMessage(BaseMessage msg) {
		this.message = msg;
	}

	public class ParamMap {
		public Map postParamMap;
		public Map getParamMap;
	}

	public ParamMap createParamMap() {
		return new ParamMap();
	}

	protected Object resultHandler(String url, Map getParam, Map postParam,
			boolean isGet, String failOtherDesc,boolean isArray) {
		try {
			this.digitalResult
					.parse(this.baseDigital.send(url, getParam, postParam, isGet));
			if (this.digitalResult.isSuccess()) {
				
				// isArray picks the shape of the result: a list built from the data array, or one
				// object built from the data object.
				if(isArray){
					return JsonUtil.getListByJSONArray(jModel,this.digitalResult.getDataArray());
				}else{
					return this.jModel.getByJSONObject(this.digitalResult.getDataJObj());
				}
				
			} else {
				sErrcodeHandler(digitalResult, failOtherDesc);
			}
		} catch (BaseException e) {
			// Send or parse failures are recorded as error messages, while server-reported
			// failures become urgencyPrompt messages in sErrcodeHandler; both paths end by
			// returning null.
			this.setMessage(new BaseMessage(BaseMessage.MessageType.error, e.getMsgStr()));
		}
		return null;
	}

	/**
	 * The server's error text wins; failOtherDesc is used only when the server gave none.
	 */
	protected void sErrcodeHandler(IDigitalResult digitalResult,String failOtherDesc) {
		BaseMessage bMsg;
		// Only null falls through to failOtherDesc; an empty description from the server still
		// wins.
		if (digitalResult.getErrorDesc() != null) {
			bMsg = new BaseMessage(BaseMessage.MessageType.urgencyPrompt,
					digitalResult.getErrorDesc());
		} else {
			bMsg = new BaseMessage(BaseMessage.MessageType.urgencyPrompt, failOtherDesc);
		}
		this.setMessage(bMsg);
	}
}
