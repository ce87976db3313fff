/*
 * Helpers for Android tab widgets. The static methods resize or pad the tab children of a
 * TabWidget in place. getIndicator inflates the widget_tab_text layout into a tab indicator view,
 * with its text and optional text background, colour, size and container background. The Context
 * from the constructor is used only to get the layout inflater.
 */
package org.ym.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.webapp.dj97.R;

public class TabHostUtil {
	private static final int LAYOUT_RID=R.layout.widget_tab_text;
	private static final int TEXT_BG_RID=R.drawable.select_tab;
	private Context mContext;
	public TabHostUtil(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	/**
	 * A null height or width leaves that dimension as it is. The layout params are changed in
	 * place without a request for layout, so the change shows on the next layout pass.
	 */
	public static void  updateAllWH(TabWidget target,Integer height,Integer width){
		if (target != null) {
			for (int i = 0; i < target.getChildCount(); i++) {
				if (height != null) {
					target.getChildAt(i).getLayoutParams().height = height;
				}
				if (width != null) {
					target.getChildAt(i).getLayoutParams().width = width;
				}
			}
		}
	}
	
	public static void updateAllPadding(TabWidget target,Integer left,Integer right,Integer top,Integer bottom){
		if (target != null) {
			for (int i = 0; i < target.getChildCount(); i++) {
				TabHostUtil.updatePadding(target, i, left, right, top, bottom);
			}
		}
	}
	
	/**
	 * An index at or beyond the child count is ignored. All four padding values must be non-null,
	 * because they are unboxed into int. Note the swap of order: this method takes left, right,
	 * top, bottom, while setPadding takes left, top, right, bottom.
	 */
	public static void updatePadding(TabWidget target,int index,Integer left,Integer right,Integer top,Integer bottom){
		if ((target != null)&&(target.getChildCount()>index)) {
			target.getChildAt(index).setPadding(left, top, right, bottom);
		}
	}
	
	public View getIndicator(String text,Integer tSize){
		// Passing -1 means no text background, and null means no colour, no size and no container
		// background.
		return this.getIndicator(-1, text, null, tSize, null);
	}
	
	public View getIndicator(int textBgRid,String text,Integer colorRid,Integer tSize,Integer bgRid) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewGroup rootView = null;
		ViewGroup indicator = (ViewGroup) inflater
				.inflate(TabHostUtil.LAYOUT_RID, rootView);
		TextView textView = (TextView) indicator
				.findViewById(android.R.id.text1);
		if(textBgRid!=-1){
			textView.setBackgroundResource(textBgRid);
		}
		textView.setText(text);
		if(tSize!=null){
			// setTextSize(float) reads the value as scaled pixels.
			textView.setTextSize(tSize);
		}
		if(bgRid!=null){
			indicator.setBackgroundResource(bgRid);
		}
		if(colorRid!=null){
			// setTextColor(int) treats this value as an ARGB colour, not as a resource id.
			textView.setTextColor(colorRid);
		}
		return indicator;
	}
}
