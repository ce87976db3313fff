package com.webapp.dj97.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.webapp.dj97.layout.NextPageLayout;
import com.webapp.dj97.layout.listener.MusicListDownListener;

/**
 * ListView that always shows a next-page footer and forwards every touch and scroll to a listener
 * built on that footer.
 */
public class FooterListViewWidget extends ListView
{
	private MusicListDownListener musicLisDownListener;
	public FooterListViewWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		NextPageLayout nextPageLayout = new NextPageLayout(context);
		this.addFooterView(nextPageLayout.getLayout());
		
		this.musicLisDownListener = new MusicListDownListener(nextPageLayout.getLayout(), null);
		this.setOnScrollListener(this.musicLisDownListener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// The listener sees each touch before the list handles it; the list's own scrolling still
		// runs afterwards.
		this.musicLisDownListener.onTouch(FooterListViewWidget.this, ev);
		return super.onTouchEvent(ev);
	}
}
