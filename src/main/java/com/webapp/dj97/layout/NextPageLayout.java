/*
 * Holds a list footer whose label shows a loading message while isLoading is true. When loading
 * ends, the label shows either a next-page prompt or a no-more-pages message, depending on
 * isNotNext.
 */
package com.webapp.dj97.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.webapp.dj97.R;

public class NextPageLayout {
	private View layout;
	private TextView text;
	private Context mContext;
	private boolean isNotNext;
	private boolean isLoading;
	public NextPageLayout(Context mContext) {
		super();
		this.mContext = mContext;
		layout=LayoutInflater.from(mContext).inflate(R.layout.widget_listview_nextpage, null);
		text=(TextView) layout.findViewById(R.id.widget_nextpage_textview);
		isLoading=false;
		isNotNext=false;
	}
	public View getLayout() {
		return layout;
	}
	public boolean isLoading() {
		return isLoading;
	}
	public boolean isNotNext(){
		return isNotNext;
	}
	public void setIsNotNext(boolean val){
		isNotNext=val;
	}
	public void setNotNext(boolean isNotNext) {
		this.isNotNext = isNotNext;
	}

	public void loading(){
		text.setText(R.string.msg_loading);
		isLoading=true;
	}
	/**
	 * isNotNext must be set before this call for the final label to match. setIsNotNext and
	 * setNotNext change the same flag.
	 */
	public void loadingend(){
		if(!isNotNext)
			text.setText(R.string.label_nextpage);
		else
			text.setText(R.string.label_not_nextPage);
		isLoading=false;
	}
}
