package org.ym.common.base;

import android.os.Handler;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;
import org.ym.common.base.inter.IDigitalResult;
import org.ym.common.base.inter.IJsonModel;
import org.ym.common.util.JsonUtil;

public abstract class BaseCommand {
	/**
	 * Static and reassigned by every constructor, so it names the most recently built command.
	 */
	public static String TAG;

	/**
	 * Result codes start at 257 and run through 260.
	 */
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
	private IDigitalResult digtialResult;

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

	public BaseCommand(IJsonModel jModel,IDigitalResult digtialResult) {
		TAG = this.getClass().getName();
		baseDigital = new BaseDigital();
		
		this.jModel=jModel;
		this.digtialResult = digtialResult;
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

	/**
	 * Returns null whenever the request fails or the server reports failure; the reason is then
	 * left in getMessage.
	 */
	protected Object resultHandler(String url, Map getParam, Map postParam,
			boolean isGet, String failtOtherDesc,boolean isArray) {
		try {
			this.digtialResult
					.parse(this.baseDigital.send(url, getParam, postParam, isGet));
			if (this.digtialResult.isSuccess()) {
				
				// isArray picks whether the reply's data array or data object is parsed through
				// jModel.
				if(isArray){
					return JsonUtil.getListByJSONArray(jModel,this.digtialResult.getDataArray());
				}else{
					return this.jModel.getByJSONObject(this.digtialResult.getDataJObj());
				}
				
			} else {
				sErrcodeHandler(digtialResult, failtOtherDesc);
			}
		} catch (BaseException e) {
			this.setMessage(new BaseMessage(BaseMessage.MessageType.error, e.getMsgStr()));
		}
		return null;
	}

	/**
	 * The server's error text wins; failtOtherDesc is used only when the server gave none.
	 */
	protected void sErrcodeHandler(IDigitalResult digtialResult,String failtOtherDesc) {
		BaseMessage bMsg;
		if (digtialResult.getErrorDesc() != null) {
			bMsg = new BaseMessage(BaseMessage.MessageType.urgencyPrompt,
					digtialResult.getErrorDesc());
		} else {
			bMsg = new BaseMessage(BaseMessage.MessageType.urgencyPrompt, failtOtherDesc);
		}
		this.setMessage(bMsg);
	}
}
