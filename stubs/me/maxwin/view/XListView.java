/*
 * Stand-in for me.maxwin.view.XListView (outside code that no registry here serves):
 * a ListView with a load-more footer. Tapping the footer shows the loading text and
 * calls IXListViewListener.onLoadMore; stopLoadMore puts the footer back. No header.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.webapp.dj97.R;

public class XListView extends ListView {
	private IXListViewListener listener;
	private View footerView;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean pullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** No pull-to-refresh header in this stand-in. */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
		} else if (!enable) {
			removeFooterView(footerView);
		}
		stopLoadMore();
	}

	private void startLoadMore() {
		if (pullLoading) {
			return;
		}
		pullLoading = true;
		footerHint.setText(R.string.xlistview_header_hint_loading);
		footerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		pullLoading = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footerProgress.setVisibility(View.GONE);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
