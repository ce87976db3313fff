/*
 * Exception that carries a numeric code plus a display string looked up from that code. The
 * constructor resolves the string once through a switch over BaseDigital codes, and the two
 * getters return the stored pair. The text is held only in msgStr; the superclass message is never
 * set, so read it through getMsgStr(). Because it extends IllegalAccessException it is a checked
 * exception, and callers must catch or declare it.
 */
package org.ym.common.base;

/**
 * 
 * <p><b>Description:<b></p>
 * <p>常用Exception的类。<p>
 * 
 */
public class BaseException extends IllegalAccessException {
	
	/**和服务器连接失败*/
	public static final String SERVER_CONN_FAILD_MSGSTR = "与服务器连接失败";
	
	/**客户端请求成功*/
	public static final String CLIENT_REQUEST_SUCCESS_MSGSTR = "成功发送请求";
	
	/**客户端请求服务器失败*/
	public static final String CLIENT_REQUEST_FAILD_MSGSTR = "请求服务器失败";
	
	/**通信成功*/
	public static final String SERVER_REQUEST_SUCCESS_MSGSTR = "通信成功";
	
	/**和服务器连接超时*/
	public static final String SERVER_OUTTIME_FAILD_MSGSTR = "连接超时";
	
	/**下载文件失败*/
	public static final String D_REMOTE_FILE_FAILD_MSGSTR = "下载文件发生异常";
	
	/**下载大图片失败*/
	public static final String D_REMOTE_IMAGE_FAILD_MSGSTR = "下载图片发生异常";
	
	/**下载图片失败,无法连接SD卡*/
	public static final String D_REMOTE_NOTSD_FAILD_MSGSTR = "下载失败，无法连接SD卡";
	
	/**异常编号*/
	private int msgCode;
	/**异常描述*/
	private String msgStr;
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>初始化BaseException对象。<p>
	 * @param msgCode exception编号
	 */
	public BaseException(int msgCode) {
		this.msgCode = msgCode;
		// The string is resolved once here and never recomputed, so msgCode and msgStr always stay
		// paired.
		this.msgStr = this.getMsgStrByCode(this.msgCode);
	}
	
	public int getMsgCode() {
		return msgCode;
	}

	public String getMsgStr() {
		return msgStr;
	}

	/**
	 * <p><b>Description:<b></p>
	 * <p>根据msgCode变成msgStr<p>
	 * @param msgCode exception编号
	 * @return 对应的描述，未知编号返回空字符串
	 */
	private String getMsgStrByCode(int msgCode) {
		// Starting from the empty string means any code with no matching case yields "" rather
		// than null.
		String message = "";
		// The case labels must be distinct compile-time constants in BaseDigital and its
		// DownloadResource group, or this switch does not compile.
		switch(msgCode) {
		case BaseDigital.CLIENT_REQUEST_FAILD:
			message = BaseException.CLIENT_REQUEST_FAILD_MSGSTR;
			break;
		case BaseDigital.SERVER_OUTTIME_FAILD:
			message = BaseException.SERVER_OUTTIME_FAILD_MSGSTR;
			break;
		case BaseDigital.SERVER_CONN_FAILD:
			message = BaseException.SERVER_CONN_FAILD_MSGSTR;
			break;
		case BaseDigital.DownloadResource.D_REMOTE_IMAGE_FAILD:
			message = BaseException.D_REMOTE_IMAGE_FAILD_MSGSTR;
			break;
		case BaseDigital.DownloadResource.D_REMOTE_NOTSD_FAILD:
			message = BaseException.D_REMOTE_NOTSD_FAILD_MSGSTR;
			break;
		case BaseDigital.DownloadResource.D_REMOTE_FAILD:
			message = BaseException.D_REMOTE_FILE_FAILD_MSGSTR;
			break;
		default:break;
		}
		return message;
	}
}
