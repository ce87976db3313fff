/*
 * Records the list's first visible item through onScroll and uses touch moves to change a footer's
 * bottom padding while the list is at its top. A drag is followed from the first move seen while
 * item 0 is first visible, and ACTION_UP stops following it.
 */
package com.webapp.dj97.layout.listener;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class MusicListDownListener implements AbsListView.OnScrollListener,View.OnTouchListener{
	public static final String TAG=MusicListDownListener.class.getName();
	private int firstItemIndex;//第一个可见项的位置
	private int countItem;
	private int startY;
	private boolean isOK;
	private View footerView;
	private int footerContentHeight;
	private int footerContentWidth;
	private boolean isDoing;
	
	private Action action;
	public MusicListDownListener(View footerView,Action action) {
		super();
		this.footerView = footerView;
		this.action=action;
		isOK=false;
		footerContentWidth=this.footerView.getMeasuredWidth();
		// The footer starts with a bottom padding of -50, the fixed footerContentHeight.
		footerContentHeight=50;
		this.footerView.setPadding(0, 0, 0, -1*footerContentHeight);
		this.footerView.invalidate();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int tempY;
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			if(isOK){
				isDoing=true;
			}
			isOK=false;
			break;
		case MotionEvent.ACTION_MOVE:
			tempY=(int)event.getY();
			if(!isOK&&firstItemIndex==0){
				Log.v(TAG, "在move时候记录下位置");
				isOK=true;
				startY=tempY;
			}
			if(isOK&&(startY+footerContentHeight)>startY){
				// Padding follows the drag distance. Starting at y 300, a finger at 260 gives
				// padding 40, and a finger at 340 gives -40.
				footerView.setPadding(0, 0, 0,startY - tempY);
				footerView.invalidate();
			}else{
				if((tempY-startY)>=footerContentHeight){
					
				}
			}
			break;
		}
		// Returning false leaves the touch for the list to handle, so scrolling works as usual.
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItemIndex=firstVisibleItem;
		this.countItem=totalItemCount;
		
	}

	public static interface Action{
		public void action();
	}
}
