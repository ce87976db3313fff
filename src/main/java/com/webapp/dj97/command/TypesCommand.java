/*
 * Fetches all music categories from the server and reports them to an Android Handler. getAll
 * passes the types URL to the inherited resultHandler and casts the result to a list of Types.
 * MethodRunnable runs that call and sends a success or failure message carrying either the list or
 * the command's current BaseMessage.
 */
package com.webapp.dj97.command;

import android.os.Handler;
import android.os.Message;

import com.webapp.dj97.base.GlobalData;
import com.webapp.dj97.model.Types;

import java.util.ArrayList;

import org.ym.common.base.BaseCommand;
import org.ym.common.base.BaseMessage;
import org.ym.common.base.DigitalResult;

public class TypesCommand extends BaseCommand{
	public final static String TAG = TypesCommand.class.getName();
	public final static Integer MSGH = GlobalData.TYPE_C_MSGH;
	
	/**
	 * MSGH is 2, so success is reported as 3 and failure as 4.
	 */
	public final static int HM_RUNNABLE_S = MSGH+1;
	public final static int HM_RUNNABLE_F = MSGH+2;
	
	public final static String RUNNABLE_RESULT = TAG+"RResult";
	/**
	 * 方法
	 *
	 */
	public static enum Methods {
		getAll,//获取所有分类
	}
	
	public Runnable createMethodRunnable(Handler handler, Methods method,Object... params) {
		return new MethodRunnable(handler, method, params);
	}
	
	public final static String GET_TYPES ="/api/types";//获取所有分类
	
	public TypesCommand() {
		super(new Types(),new DigitalResult());
	}
	
	//获取所有分类
	public ArrayList<Types> getAll(){
		String url=GlobalData.URL_GET_TYPE;
		
		Object result =this.resultHandler(url, null, null,true,"获取数据没有成功",true);
		
		return (ArrayList<Types>)result;
	}
	
	class MethodRunnable implements Runnable {
		private Handler handler;
		private Methods method;
		private Object[] params;

		public MethodRunnable(Handler handler, Methods method,Object... params) {
			this.handler = handler;
			this.method = method;
			this.params = params;
		}

		@Override
		public void run() {
			if (this.method == null)
				return;
			if (this.handler == null)
				return;
			
			boolean result =false ;
			Message msg = this.handler.obtainMessage();
			setMessage(new BaseMessage(BaseMessage.MessageType.prompt,"参数不正确"));
			
			switch (this.method) {
				case getAll:
					// getAll takes no arguments, so any params given to the runnable are ignored.
					ArrayList<Types> list = TypesCommand.this.getAll();
					result = (list!=null);
					msg.getData().putParcelableArrayList(RUNNABLE_RESULT, list);
					break;
			}
			
			// A null list selects HM_RUNNABLE_F and replaces the payload under RUNNABLE_RESULT
			// with the BaseMessage.
			if(result){
				msg.what =HM_RUNNABLE_S;
			}else{
				msg.what =HM_RUNNABLE_F;
				msg.getData().putParcelable(RUNNABLE_RESULT, getMessage());
			}
			
			this.handler.sendMessage(msg);
		}
	}
	
}
