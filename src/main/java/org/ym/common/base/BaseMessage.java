package org.ym.common.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * <p><b>Description:<b></p>
 * <p>使用Message对象传递数据时用到的消息对象，所有Android上和显示给用户看的消息，都是这个类型的对象。</p>
 * <p>把Android格式话为三个部分，消息类型（提示、紧急提示、错误）。消息头：用于显示的提示字符串。消息格式：用于格式化的数据串。<p>
 * 
 */
public class BaseMessage implements Parcelable {

	/**消息类型描述：提示*/
	public static final String TYPE_DESC_PROMPT = "提示";
	
	/**消息类型描述：紧急提示*/
	public static final String TYPE_DESC_URGENCYPROMPT= "紧急提示";
	
	/**消息类型描述：错误*/
	public static final String TYPE_DESC_ERROR = "错误";
	
	/**消息类型 (枚举){prompt,urgencyPrompt,error}*/
	public static enum MessageType {prompt,urgencyPrompt,error};
    
    /**消息格式*/
    private String info;
    /**消息头*/
    private String head;
    /**消息类型*/
    private MessageType type;
    
    /**
	 * <p><b>Description:<b></p>
	 * <p>初始化BaseMessage消息对象<p>
	 */
    public BaseMessage() {
    	super();
    }
    
    /**
	 * <p><b>Description:<b></p>
	 * <p>初始化BaseMessage消息对象<p>
	 * @param type 消息类型
	 * @param head 消息头
	 */
    public BaseMessage(MessageType type, String head) {
    	super();
    	this.head = head;
    	this.type = type;
    }
    
    /**
	 * <p><b>Description:<b></p>
	 * <p>初始化BaseMessage消息对象<p>
	 * @param type 消息类型
	 * @param head 消息头
	 * @param info 消息格式
	 */
    public BaseMessage(MessageType type, String head, String info) {
    	super();
    	this.head = head;
    	this.type = type;
    	this.info = info;
    }
    
	/**
	 * <p><b>Description:<b></p>
	 * <p>设置消息格式<p>
	 * @param info 消息格式
	 */
	public void setInfo(String info) {
		this.info = info;
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>设置消息头<p>
	 * @param head 消息头字符串
	 */
	public void setHead(String head) {
		this.head = head;
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>设置消息类型<p>
	 * @param type 消息类型
	 */
	public void setType(MessageType type) {
		this.type = type;
	}

	/**
	 * <p><b>Description:<b></p>
	 * <p>获取消息格式<p>
	 * @return 消息格式
	 */
	public String getInfo() {
		// Unset info reads back as an empty string, while getHead can still return null.
		return info == null ? "" : info;
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>获取消息头字符串<p>
	 * @return 消息头字符串
	 */
	public String getHead() {
		return head;
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>获取消息类型描述（获取对象消息描述）<p>
	 * @return 消息类型
	 */
	public String getTypeStr() {
		return this.getTypeStr(this.type);
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>获取消息类型描述<p>
	 * @param type 消息类型枚举对象
	 * @return 消息类型
	 */
	public String getTypeStr(MessageType type) {
		// A null type gives an empty string, which getTypeByStr maps back to null, so a null type
		// survives a parcel round trip.
		String typeStr = "";
		if(type == null) {
			typeStr = "";
		} else {
			// 判断当前消息类型对象
			switch (type) {
			// 如果是提示消息
			case prompt:
				typeStr = BaseMessage.TYPE_DESC_PROMPT;
				break;
			// 如果是紧急提示消息
			case urgencyPrompt:
				typeStr = BaseMessage.TYPE_DESC_URGENCYPROMPT;
				break;
			// 如果是错误消息
			case error:
				typeStr = BaseMessage.TYPE_DESC_ERROR;
				break;
			default:break;
			}
		}
		return typeStr;
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>获取消息类型枚举对象（获取String对象枚举）<p>
	 * @param typeStr 消息类型的字符串描述
	 * @return 消息类型枚举对象
	 */
	public MessageType getTypeByStr(String typeStr) {
		// Matching is by the exact description text, so any other string, including an empty one,
		// yields null.
		MessageType type = null;
		if(typeStr == null) {
			;
		} else {
			// 判断当前消息类型对象
			if(typeStr.equals(BaseMessage.TYPE_DESC_PROMPT)){
				// 如果是提示消息
				type = MessageType.prompt;
			} else if(typeStr.equals(BaseMessage.TYPE_DESC_URGENCYPROMPT)) {
				// 如果是紧急提示消息
				type = MessageType.urgencyPrompt;
			} else if(typeStr.equals(BaseMessage.TYPE_DESC_ERROR)) {
				// 如果是错误消息
				type = MessageType.error;
			}
		}
		return type;
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>使BaseMessage对象能在message传递<p>
	 * @return 0
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>使BaseMessage对象能在message传递<p>
	 * @param dest Parcel 传递对象
	 * @param flags 状态
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// The write order head, info, type must match the read order in createFromParcel; the type
		// travels as its description text, not its ordinal.
		dest.writeString(this.head);
		dest.writeString(this.info);
		dest.writeString(this.getTypeStr(this.type));
	}
	
	/**
	 * <p><b>Description:<b></p>
	 * <p>从Parcel中还原BaseMessage对象<p>
	 */
	public static Parcelable.Creator<BaseMessage> CREATOR = new Parcelable.Creator<BaseMessage>() {

		/**
		 * <p><b>Description:<b></p>
		 * <p>BaseMessage对象的CREATOR静态方法<p>
		 * @param source 传递数据
		 * @return BaseMessage对象
		 */
		public BaseMessage createFromParcel(Parcel source) {
			// Fields are read in the same order writeToParcel wrote them.
			BaseMessage entity = new BaseMessage();
			entity.setHead(source.readString());
			entity.setInfo(source.readString());
			// getTypeByStr is an instance method, so the fresh entity is used only to convert the
			// text back to an enum.
			entity.setType(entity.getTypeByStr(source.readString()));
			return entity;
		}

		/**
		 * <p><b>Description:<b></p>
		 * <p>生成BaseMessage对象数组<p>
		 * @param size 数组长度
		 * @return BaseMessage对象数组
		 */
		public BaseMessage[] newArray(int size) {
			return new BaseMessage[size];
		}
	};
}
