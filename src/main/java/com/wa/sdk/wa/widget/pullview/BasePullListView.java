/*
 * Extends ListView with a bottom footer that loads more rows. A load starts either when the user
 * drags past the footer height at the list's end or, in auto mode, when scrolling stops at the
 * bottom. The view registers itself as its parent's scroll listener to cache positions and scroll
 * metrics, which onTouchEvent and onScrollStateChanged read to decide whether the list sits at its
 * end. A small state machine in loadState (idle, pulling, release-to-load, loading) drives
 * setFooterOffset, which moves the footer through bottom padding and PullFooterView's progress
 * drawing. Callers must end each load with loadMoreCompleted or refreshCompleted, because a
 * loading state blocks new triggers.
 */
package com.wa.sdk.wa.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public abstract class BasePullListView extends ListView implements AbsListView.OnScrollListener,
		OverScrollable {
	// footer pull states
	private static final int STATE_RELEASE_TO_LOAD = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_LOADING = 2;
	private static final int STATE_IDLE = 3;

	/**
	 * Cached in onScroll from the compute* methods; the list counts as at its end when scrollRange
	 * equals scrollOffset + scrollExtent.
	 */
	protected int scrollOffset = 0;
	protected int scrollExtent = 0;
	protected int scrollRange = 0;
	protected int firstVisibleItem;
	protected int visibleItemCount;
	protected int totalItemCount;

	protected boolean refreshEnabled = false;
	protected boolean loadMoreEnabled = false;
	protected boolean refreshing = false;
	protected boolean overScrollEnabled = false;
	protected LoadMode loadMode = LoadMode.PULL_TO_LOAD;

	protected int loadState = STATE_IDLE;
	private int touchStartY;

	protected OnRefreshListener refreshListener;
	protected OnLoadMoreListener loadMoreListener;
	protected OnItemClickListener itemClickListener;
	protected OnScrollListener scrollListener;
	private PullFooterView footerView;

	private boolean dragging = false;
	private boolean footerArmed = false;

	public BasePullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public BasePullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BasePullListView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Passes the offset to the footer's rotation and fade, then places the footer through bottom
	 * padding: -height hides it, 0 shows it fully, and positive values stretch it further. With
	 * load-more disabled the padding is always -height, whatever offset is passed.
	 */
	private void setFooterOffset(int offset) {
		footerView.updatePullProgress(offset);

		switch (loadState) {
		case STATE_PULLING:
			if (footerArmed) {
				footerArmed = false;
			}
			break;
		}

		footerView.setPadding(0, 0, 0, loadMoreEnabled ? offset : -footerView.getViewHeight());
	}

	private void initView(Context context) {
		footerView = new PullFooterView(context);
		addFooterView(footerView, null, true);

		loadState = STATE_IDLE;
		refreshing = false;
		dragging = false;
		// No listener can be set yet during construction, so this leaves load-more disabled until
		// setOnLoadMoreListener is called.
		loadMoreEnabled = loadMoreListener != null && loadMoreEnabled;
		setFooterOffset(-footerView.getViewHeight());

		//set parent listeners
		super.setOnScrollListener(this);
		super.setOnItemClickListener(new HeaderOffsetItemClickListener(this));
	}

	/**
	 * Ignored without a listener or while a load or refresh is running; the listener is called
	 * before the spinner starts.
	 */
	protected void triggerLoadMore() {
		if (loadMoreListener == null || loadState == STATE_LOADING) {
			return;
		}

		refreshing = false;
		loadState = STATE_LOADING;
		loadMoreListener.onLoadMore();
		footerView.startLoading();
	}

	/**
	 * Shares loadState with load-more, so a refresh cannot start while a footer load runs, and a
	 * footer load cannot start while a refresh runs.
	 */
	protected void triggerRefresh() {
		if (refreshListener == null || loadState == STATE_LOADING) {
			return;
		}

		refreshing = true;
		loadState = STATE_LOADING;
		refreshListener.onRefresh();
	}

	public boolean canLoadMore() {
		return loadMoreEnabled;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Ends a footer load: resets the state, keeps load-more enabled only if a listener exists and
	 * hasMore is true, and hides the footer, which also replaces the spinning animation.
	 */
	public void loadMoreCompleted(boolean hasMore) {
		loadState = STATE_IDLE;
		refreshing = false;
		dragging = false;
		loadMoreEnabled = loadMoreListener != null && hasMore;
		setFooterOffset(-footerView.getViewHeight());
	}

	/**
	 * Shows the footer fully and starts the spinner in the loading state without calling the
	 * load-more listener.
	 */
	public void onFootLoading() {
		loadState = STATE_LOADING;
		setFooterOffset(0);
		footerView.startLoading();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

		scrollOffset = computeVerticalScrollOffset();
		scrollExtent = computeVerticalScrollExtent();
		scrollRange = computeVerticalScrollRange();

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//load more
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& scrollRange == scrollOffset + scrollExtent
				&& loadState == STATE_IDLE && loadMoreEnabled
				&& loadMode == LoadMode.AUTO_LOAD) {
			// Auto mode fires only when scrolling has stopped exactly at the end of the content
			// and nothing is loading; the list jumps to its end before the footer is revealed.
			setSelection(totalItemCount);

			setFooterOffset(0);
			triggerLoadMore();
			loadState = STATE_LOADING;
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		// Remembers where the gesture starts; dragging marks a gesture that began with the list at
		// its end.
		case MotionEvent.ACTION_DOWN:
			touchStartY = (int) e.getY();
			if (!dragging) {
				dragging = scrollRange == scrollOffset + scrollExtent;
			}
			break;

		case MotionEvent.ACTION_UP:
			// On release with the last item visible, an armed pull starts a load and shows the
			// footer fully, while an unfinished pull snaps the footer back to hidden.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				switch (loadState) {
				case STATE_RELEASE_TO_LOAD:
					if (loadMoreEnabled) {
						setFooterOffset(0);
						triggerLoadMore();
					} else {
						loadState = STATE_IDLE;
						setFooterOffset(-footerView.getViewHeight());
					}

					break;
				case STATE_PULLING:
					loadState = STATE_IDLE;
					setFooterOffset(-footerView.getViewHeight());
					break;
				}

			}
			dragging = false;
			footerArmed = false;
			break;

		case MotionEvent.ACTION_MOVE:
			final int currentY = (int) e.getY();

			//is over scroll
			if (scrollRange > scrollExtent) {
				//bottom
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (!dragging) {
						dragging = true;
						touchStartY = currentY;
					}

					// dy is negative when the finger moves up, and the footer follows half the
					// finger travel. With a 100 px footer, dy -250 gives distance 125, which
					// exceeds 100 and arms release-to-load, and setFooterOffset(25) stretches the
					// footer 25 px past full size.
					final int dy = currentY - touchStartY;
					final int distance = Math.abs(dy) / 2;

					//pull to load?
					final boolean pullToLoad = loadMode == LoadMode.PULL_TO_LOAD
							&& (loadMoreEnabled || overScrollEnabled);
					final boolean autoLoad = loadMode == LoadMode.AUTO_LOAD && !loadMoreEnabled
							&& overScrollEnabled;

					// Footer dragging applies in pull mode when load-more or over-scroll is on, or
					// in auto mode with load-more off but over-scroll on.
					if (loadState != STATE_LOADING && (pullToLoad || autoLoad)) {
						switch (loadState) {
						case STATE_RELEASE_TO_LOAD:
							// Keeps the list pinned to its end while the footer grows.
							if (firstVisibleItem > 0) {
								setSelection(totalItemCount);
							}

							//dropped back below the release distance, back to pulling
							if (dy < 0 && distance <= footerView.getViewHeight()) {
								loadState = STATE_PULLING;
							} else if (dy >= 0 && firstVisibleItem > 0) { //is back pull, clear
								loadState = STATE_IDLE;
							}
							setFooterOffset(distance - footerView.getViewHeight());
							break;

						case STATE_PULLING:
							if (firstVisibleItem > 0) {
								setSelection(totalItemCount);
							}

							//if pulled to release load
							if (distance > footerView.getViewHeight()) {
								loadState = STATE_RELEASE_TO_LOAD;
								footerArmed = true;
							} else if (dy >= 0) { //is back pull
								loadState = STATE_IDLE;
							}
							setFooterOffset(distance - footerView.getViewHeight());
							break;

						case STATE_IDLE:
							if (dy < 0) { //started pulling up
								loadState = STATE_PULLING;
							}
							// The footer stays hidden on the move that leaves idle; later moves in
							// the pulling state start to reveal it.
							setFooterOffset(-footerView.getViewHeight());
							break;
						}
					}
				}
			}

			break;
		}

		// Every event still reaches ListView, so normal scrolling continues alongside the footer
		// handling.
		return super.onTouchEvent(e);
	}

	/**
	 * Ends a refresh started by triggerRefresh; the footer is left as it is.
	 */
	public void refreshCompleted() {
		loadState = STATE_IDLE;
		refreshing = false;
		dragging = false;
	}

	public void setEnableOverScroll(boolean overScrollEnabled) {
		this.overScrollEnabled = overScrollEnabled;
	}

	public void setLoadMode(LoadMode mode) {
		this.loadMode = mode;
	}

	/**
	 * Only stores the listener; clicks arrive through the HeaderOffsetItemClickListener set in
	 * initView, with positions shifted by the header count.
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		itemClickListener = l;
	}

	/**
	 * Setting a listener enables load-more and null disables it; loadMoreCompleted later narrows
	 * this to hasMore.
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		loadMoreListener = l;
		loadMoreEnabled = l != null;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
		refreshEnabled = l != null;
	}

	/**
	 * Stored and called from onScroll and onScrollStateChanged after this view has cached its own
	 * metrics.
	 */
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}
}
