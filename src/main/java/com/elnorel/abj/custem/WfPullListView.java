/*
 * A ListView with a pull-down refresh header and a load-more footer, driven by touch and scroll
 * callbacks. dispatchTouchEvent tracks the vertical drag from ACTION_DOWN and grows the header to
 * half the drag, up to a cap. Releasing past pullDistance at the top sets refreshing and calls
 * onRefresh. An upward drag past that distance while the footer row is visible, or a scroll onto
 * the bottom row, calls loadMore. The refreshing and loading flags block repeat callbacks until
 * the caller invokes stopRefresh or stopLoadMore.
 */
package com.elnorel.abj.custem;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。刷新头和加载尾以不可选的 header/footer 加入，
 * 所以点击回调的 id 仍是数据下标。
 */
public class WfPullListView extends ListView implements AbsListView.OnScrollListener {
	private TextView header;
	private TextView footer;
	private WfOnListViewListener listener;
	private OnScrollListener userScrollListener;
	private int headerHeight;
	private int pullDistance;
	private float downY = -1;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean atBottom = false;
	private int scrollState = SCROLL_STATE_IDLE;

	public WfPullListView(Context context) {
		this(context, null);
	}

	public WfPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are dp converted to pixels with rounding; at density 1.5, 50dp becomes 75px and
		// 60dp becomes 90px.
		headerHeight = (int) (50 * density + 0.5f);
		pullDistance = (int) (60 * density + 0.5f);

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		header.setText("下拉刷新");
		// 刷新头放在 LinearLayout 里，高度 0 时才真正收起（ListView 对高度 0 的 header 不限高）
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header at position 0, so getFirstVisiblePosition() == 0 means
		// the header row is at the top.
		addHeaderView(headerBox, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setText("加载更多");
		footer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (40 * density + 0.5f)));
		// The footer is always present, so getCount() includes it and the last position is the
		// footer row.
		addFooterView(footer, null, false);

		// Calls super so that the overridden setOnScrollListener below does not merely store this
		// listener.
		super.setOnScrollListener(this);
	}

	public void setWfOnListViewListener(WfOnListViewListener l) {
		listener = l;
	}

	/** 调用者的滚动监听由内部监听转发 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener is kept aside and fed from onScroll, so bottom detection keeps
		// working.
		userScrollListener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		// A layout pass is requested only when the height really changes, since MOVE events arrive
		// constantly.
		if (lp.height != height) {
			lp.height = height;
			header.setLayoutParams(lp);
		}
	}

	private boolean lastRowVisible() {
		// Because the footer is the last position, this is true once the footer row is on screen.
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
	}

	private void loadMore() {
		// A load is skipped while one is under way or while a refresh runs, so the caller gets at
		// most one onLoadMore until stopLoadMore.
		if (loading || refreshing || listener == null) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		listener.onLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// When no DOWN was seen and downY is still -1, the first MOVE becomes the starting
			// point.
			if (downY < 0) {
				downY = ev.getRawY();
			}
			float dy = ev.getRawY() - downY;
			if (!refreshing && dy > 0 && getFirstVisiblePosition() == 0) {
				// The header grows at half the finger travel, capped at headerHeight. At density
				// 1.5, a 120px drag gives 60px, a 200px drag is capped at 75px, and the release
				// text shows beyond 90px.
				setHeaderHeight(Math.min((int) dy / 2, headerHeight));
				header.setText(dy > pullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// downY is reset so the next gesture starts fresh. A CANCEL never starts a refresh; it
			// only collapses the header.
			float moved = downY < 0 ? 0 : ev.getRawY() - downY;
			downY = -1;
			if (!refreshing) {
				if (moved > pullDistance && getFirstVisiblePosition() == 0
						&& listener != null && ev.getAction() == MotionEvent.ACTION_UP) {
					refreshing = true;
					header.setText("正在刷新...");
					setHeaderHeight(headerHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// 内容不足一屏时，上拉也加载更多
			if (moved < -pullDistance && lastRowVisible()) {
				loadMore();
			}
			break;
		}
		// The event still reaches the list, so pulling does not block normal scrolling.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean bottom = totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		// 只在用户滚动到最后一行时加载，布局时不触发
		if (bottom && !atBottom && scrollState != SCROLL_STATE_IDLE) {
			loadMore();
		}
		// atBottom remembers the last result, so loadMore fires only on the transition onto the
		// bottom, not on every scroll frame there.
		atBottom = bottom;
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
}
