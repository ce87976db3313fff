/*
 * Shows a BaseMessage's head text as a short Toast when a context was given, and otherwise logs it
 * at debug level under the tag. The Message overload takes the BaseMessage out of the message's
 * data bundle by key and passes it on.
 */
package org.ym.common.base.util;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.ym.common.base.BaseMessage;

/**
 * 
 * <p><b>Description:<b></p>
 * <p>提示类<p>
 * 
 */
public class BaseMessageUtil {

	public static final String TAG = BaseMessageUtil.class.getName();
	
	private Context context;
	private String tag;
	
	public BaseMessageUtil(Context context, String tag) {
		super();
		this.context = context;
		// A null tag falls back to this class's name.
		this.tag = tag == null ? TAG : tag;
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>使用在Message对象中的字段传递的提示信息打印用户<p>
	 * @param msgMK 消息存储字段
	 * @param msg 消息存储字段的字段
	 */
	public void print(String msgMK, Message msg) {
		if(msg != null) {
			// The value stored under msgMK must be a BaseMessage for this cast to succeed.
			BaseMessage bMsg = (BaseMessage)msg.getData().get(msgMK);
			this.print(bMsg);
		}
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>提示消息头，有上下文时Toast，否则写入Log<p>
	 * @param msg 提示消息
	 */
	public void print(BaseMessage msg) {
		if(this.context != null) {
			// 如果上下文连接供应商存在，直接Toast
			Toast.makeText(context, msg.getHead(), Toast.LENGTH_SHORT).show();
		} else {
			// 否则写入系统Log文件
			Log.d(tag, msg.getHead());
		}
	}
	
}
