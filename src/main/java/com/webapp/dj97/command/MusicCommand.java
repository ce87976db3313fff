/*
 * Fetches paged music lists from the server and delivers them to an Android Handler. Each public
 * fetch method builds an endpoint URL from the page and page size, plus a type id for per-type
 * lists. It passes that URL to the inherited resultHandler and casts the result to a list of
 * Music. MethodRunnable wraps one such call, chosen by a Methods value: it reads the untyped
 * params, calls the matching fetch method on the enclosing command, and sends a message whose what
 * code marks success or failure.
 */
package com.webapp.dj97.command;

import android.os.Handler;
import android.os.Message;

import com.webapp.dj97.base.GlobalData;
import com.webapp.dj97.model.Music;

import java.util.ArrayList;

import org.ym.common.base.BaseCommand;
import org.ym.common.base.BaseMessage;
import org.ym.common.base.DigitalResult;
import org.ym.common.util.ToolsUtil;

public class MusicCommand extends BaseCommand{
	public final static String TAG = MusicCommand.class.getName();
	/**
	 * MSGH is 3, so success is reported as 4 and failure as 5.
	 */
	public final static Integer MSGH = GlobalData.MUSIC_C_MSGH;
	
	public final static int HM_RUNNABLE_S = MSGH+1;
	public final static int HM_RUNNABLE_F = MSGH+2;
	
	/**
	 * Bundle key for both payloads: the Music list on success and the BaseMessage on failure.
	 */
	public final static String RUNNABLE_RESULT = TAG+"RResult";
	/**
	 * 方法
	 *
	 */
	public static enum Methods {
		getAllNew,//获取最新列表
		getAllRecommend,//获取推荐列表
		getAllTop,//获取热门列表
		
		getRandomplay,//随意点
		
		getNewList,//获取某个分类最新列表（类别id，当前页面，每页数量）
		getRecommendList,//获取某个分类推荐列表（类别id，当前页面，每页数量）
		getTopList,//获取某个分类热门列表（类别id，当前页面，每页数量）
	}
	
	/**
	 * Only builds the task; the caller decides where run() executes, and results come back only as
	 * messages sent to handler.
	 */
	public Runnable createMethodRunnable(Handler handler, Methods method,Object... params) {
		return new MethodRunnable(handler, method, params);
	}
	
	public MusicCommand() {
		super(new Music(),new DigitalResult());
	}
	
	//获取最新列表（当前页面，每页数量）
	public ArrayList<Music> getAllNew(int currPage,int showcount){
		String url=GlobalData.URL_GET_ALLNEW+currPage+"/"+showcount;
		
		Object result =this.resultHandler(url, null, null,true,"获取数据没有成功",true);

		// A null from resultHandler is returned as null, which MethodRunnable treats as failure.
		return (ArrayList<Music>)result;
	}
	//获取推荐列表（当前页面，每页数量）
	public ArrayList<Music> getAllRecommend(int currPage,int showcount){
		String url=GlobalData.URL_GET_ALLRECOMMEND+currPage+"/"+showcount;
		
		Object result =this.resultHandler(url, null, null,true,"获取数据没有成功",true);
		
		return (ArrayList<Music>)result;
	}
	//获取热门列表（当前页面，每页数量）
	public ArrayList<Music> getAllTop(int currPage,int showcount){
		String url=GlobalData.URL_GET_ALLTOP+currPage+"/"+showcount;
		
		Object result =this.resultHandler(url, null, null,true,"获取数据没有成功",true);

		return (ArrayList<Music>)result;
	}
	//获取随意点（当前页面，每页数量）
	public ArrayList<Music> getRandomplay(int currPage,int showcount){
		String url=GlobalData.URL_RANDOMPLAY+currPage+"/"+showcount;
		
		Object result =this.resultHandler(url, null, null,true,"获取数据没有成功",true);

		return (ArrayList<Music>)result;
	}
	
	//获取某个分类最新列表（类别id，当前页面，每页数量）
	public ArrayList<Music> getNewList(String typeid,int currPage,int showcount){
		String url=GlobalData.URL_GET_LISTS+typeid+"/new/"+currPage+"/"+showcount;
		
		Object result =this.resultHandler(url, null, null,true,"获取娄据没有成功",true);
		
		return (ArrayList<Music>)result;
	}
	//获取某个分类推荐列表（类别id，当前页面，每页数量）
	public ArrayList<Music> getRecommendList(String typeid,int currPage,int showcount){
		String url=GlobalData.URL_GET_LISTS+typeid+"/recommend/"+currPage+"/"+showcount;
		
		Object result =this.resultHandler(url, null, null,true,"获取数据没有成功",true);
		
		return (ArrayList<Music>)result;
	}
	//获取某个分类热门列表（类别id，当前页面，每页数量）
	public ArrayList<Music> getTopList(String typeid,int currPage,int showcount){
		String url=GlobalData.URL_GET_LISTS+typeid+"/top/"+currPage+"/"+showcount;
		
		Object result =this.resultHandler(url, null, null,true,"获取数据没有成功",true);
		
		return (ArrayList<Music>)result;
	}
	
	/**
	 * Inner, not static, so it calls the enclosing command's fetch methods and
	 * getMessage/setMessage on that same instance.
	 */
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
			// Without a method or a handler there is nothing to dispatch and nowhere to report, so
			// run() ends without sending anything.
			if (this.method == null)
				return;
			if (this.handler == null)
				return;

			boolean result =false ;
			Message msg = this.handler.obtainMessage();
			// Set before the switch so that a failure where no fetch ran still has this parameter
			// prompt for getMessage().
			setMessage(new BaseMessage(BaseMessage.MessageType.prompt,"参数不正确"));
			
			// 参数不符时继续尝试下一个分支
			switch (this.method) {
				case getAllNew:
					// Params are parsed with toString() and Integer.valueOf, so numbers and
					// numeric strings both work; a non-numeric value throws NumberFormatException
					// out of run(), and no message is sent.
					if(ToolsUtil.AvailabelData.aCollection(this.params, 2, false)){
						ArrayList<Music> list = MusicCommand.this.getAllNew(Integer.valueOf(this.params[0].toString()), Integer.valueOf(this.params[1].toString()));
						// Only a null list counts as failure; an empty list still counts as
						// success.
						result = (list!=null);
						msg.getData().putParcelableArrayList(RUNNABLE_RESULT, list);
						break;
					}
				case getAllRecommend:
					if(ToolsUtil.AvailabelData.aCollection(this.params, 2, false)){
						ArrayList<Music> list = MusicCommand.this.getAllRecommend(Integer.valueOf(this.params[0].toString()), Integer.valueOf(this.params[1].toString()));
						result = (list!=null);
						msg.getData().putParcelableArrayList(RUNNABLE_RESULT, list);
						break;
					}
				case getAllTop:
					if(ToolsUtil.AvailabelData.aCollection(this.params, 2, false)){
						ArrayList<Music> list = MusicCommand.this.getAllTop(Integer.valueOf(this.params[0].toString()), Integer.valueOf(this.params[1].toString()));
						result = (list!=null);
						msg.getData().putParcelableArrayList(RUNNABLE_RESULT, list);
						break;
					}
				case getRandomplay:
					if(ToolsUtil.AvailabelData.aCollection(this.params, 2, false)){
						ArrayList<Music> list = MusicCommand.this.getRandomplay(Integer.valueOf(this.params[0].toString()), Integer.valueOf(this.params[1].toString()));
						result = (list!=null);
						msg.getData().putParcelableArrayList(RUNNABLE_RESULT, list);
						break;
					}
				case getNewList:
					if(ToolsUtil.AvailabelData.aCollection(this.params, 3, false)){
						// Per-type calls take three params: the type id, converted with
						// String.valueOf, then the page and the page size.
						ArrayList<Music> list = MusicCommand.this.getNewList(String.valueOf(params[0]), Integer.valueOf(this.params[1].toString()),Integer.valueOf(this.params[2].toString()));
						result = (list!=null);
						msg.getData().putParcelableArrayList(RUNNABLE_RESULT, list);
						break;
					}
				case getRecommendList:
					if(ToolsUtil.AvailabelData.aCollection(this.params, 3, false)){
						ArrayList<Music> list = MusicCommand.this.getRecommendList(String.valueOf(params[0]),Integer.valueOf(this.params[1].toString()),Integer.valueOf(this.params[2].toString()));
						result = (list!=null);
						msg.getData().putParcelableArrayList(RUNNABLE_RESULT, list);
						break;
					}
				case getTopList:
					if(ToolsUtil.AvailabelData.aCollection(this.params, 3, false)){
						ArrayList<Music> list = MusicCommand.this.getTopList(String.valueOf(params[0]), Integer.valueOf(this.params[1].toString()),Integer.valueOf(this.params[2].toString()));
						result = (list!=null);
						msg.getData().putParcelableArrayList(RUNNABLE_RESULT, list);
					}
					// This break sits outside the if, so the switch ends here whether or not the
					// last branch ran.
					break;
			}
			
			// On success, what becomes HM_RUNNABLE_S and the list is already in the bundle; on
			// failure, what becomes HM_RUNNABLE_F and the same key is overwritten with the
			// command's current BaseMessage.
			if(result){
				msg.what =HM_RUNNABLE_S;
			}else{
				msg.what =HM_RUNNABLE_F;
				msg.getData().putParcelable(RUNNABLE_RESULT, getMessage());
			}
			
			// sendMessage queues the message on the handler's own thread, where the result is read
			// back under RUNNABLE_RESULT.
			this.handler.sendMessage(msg);
		}
	}
}
