/*
 * A ListView with a pull-down header and a pull-up footer whose heights follow the finger with
 * drag resistance and are animated back by a Scroller. onTouchEvent resizes the header or footer
 * while the finger moves. On release it sets the header refresh state, starts a load-more by
 * calling ChapterDataObserver.onDataChanged, or shrinks the footer, and computeScroll applies the
 * Scroller's values to whichever view scrollTarget names. The view is its own scroll listener,
 * tracking totalItemCount and forwarding events to the listener given to setOnScrollListener.
 * finishLoadMore ends a load, either closing the footer at once or showing a hint and scheduling
 * hideFooterTask.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.taltato.prein.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int SCROLL_DURATION = 400; // scroll back duration
	private final static float OFFSET_RADIO = 1.8f; // drag resistance

	/**
	 * -1 means no pointer position is recorded; every action other than down or move resets it to
	 * -1.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // used for scroll back
	private OnScrollListener scrollListener; // user's scroll listener

	// the interface to trigger load more.
	private ChapterDataObserver listener;

	// -- header view
	private XListViewHeader headerView;
	// header view content, hidden when pull refresh is disabled.
	RelativeLayout headerContent;
	private TextView headerTime;

	// -- footer view
	public XListViewFooter footerView;
	private boolean footerAdded;
	private boolean pullDownEnabled;
	private boolean pullUpEnabled;
	/**
	 * Set when a release passes refreshThreshold; while it is true, move events stop switching the
	 * header between normal and ready.
	 */
	private boolean readyToRefresh;

	// total list items, used to detect is at the bottom of listview.
	private int totalItemCount;

	private Handler handler;
	/**
	 * Header height in pixels separating normal from ready during moves and starting the loading
	 * state on release.
	 */
	int refreshThreshold;
	/**
	 * Footer height in pixels: a pull past half of it shows ready, and on release a longer footer
	 * settles back to it. The 50 is replaced by the dimension resource in initView.
	 */
	private int footerHeight;
	
	private boolean scrolling;
	// 0: header, 1: footer
	private int scrollTarget;
	
	/**
	 * True from a started load until finishLoadMore without a hint or until pull up is enabled
	 * again; meanwhile only upward drags can grow the footer.
	 */
	boolean loadingMore;
	/**
	 * True while a hint from finishLoadMore is showing and hideFooterTask is queued; touches
	 * cancel or rerun that task.
	 */
	boolean hasPendingLoad;
	
	private Context context;

	public XListView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		// XListView need the scroller to scroll back when loading more
		scroller = new Scroller(context, new DecelerateInterpolator());

		// Registering with super keeps the overriding setOnScrollListener free to store an outer
		// listener.
		super.setOnScrollListener(this);

		// init header view
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView
				.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// The header is added here, while the footer waits for the first setAdapter.
		addHeaderView(headerView);

		// init footer view
		footerView = new XListViewFooter(context);

		// init pull refresh
		pullDownEnabled = true;
		pullUpEnabled = false;
		readyToRefresh = false;
		footerAdded = false;
		footerHeight = 50;
		scrolling = false;
		hasPendingLoad = false;

		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeightLayoutListener(this));

		handler = new Handler();
		
		// Replaces the default of 50 with the resource value in pixels.
		footerHeight = context.getResources().getDimensionPixelSize(R.dimen.pull_refresh_view_footer_height);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
			// The footer content starts at height 0, so it stays hidden until dragged.
			resetFooterHeight();
		}
		super.setAdapter(adapter);
	}

	/**
	 * disable pull down refresh feature.
	 */
	public final void disablePullDown() {
		pullDownEnabled = false;
		showOrHidePullDownView();
	}

	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */
	public final void setPullUpEnabled(boolean enable) {
		pullUpEnabled = enable;
		// Disabling collapses the footer and drops its click listener; enabling clears loadingMore
		// and shows the normal hint.
		if (!pullUpEnabled) {
			resetFooterHeight();
			footerView.setOnClickListener(null);
		} else {
			loadingMore = false;
			footerView.setState(0); // normal
			footerView.setOnClickListener(new NoOpClickListener(this));
		}
	}

	public final boolean isPullUpEnabled() {
		return pullUpEnabled;
	}

	/**
	 * stop load more, reset footer view.
	 */
	public final void finishLoadMore(String deletedChapterName) {
		footerView.setStateWithHint(0, deletedChapterName);
		// With a hint, the footer keeps showing it and hideFooterTask runs after 1000 ms unless a
		// touch removes it. Without a hint, loading ends and the footer animates closed at once.
		if (deletedChapterName != null) {
			hasPendingLoad = true;
			postDelayed(hideFooterTask, 1000);
		} else {
			loadingMore = false;
			smoothHideFooter();
		}
	}

	private void showOrHidePullDownView() {
		if (!pullDownEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	private void notifyScrollListener() {
		if (scrollListener instanceof ChapterScrollListener) {
			OnScrollListener xScrollListener = scrollListener;
		}
	}
	
	private Runnable hideFooterTask = new ListUpdateTask(this);
	
	/**
	 * Animates the footer content from its current height to 0 over SCROLL_DURATION; for example,
	 * 90 starts a scroll from 90 by -90. A height of 0 starts nothing.
	 */
	final void smoothHideFooter() {
		abortScroll();
		int height = footerView.getContentHeight();
		if (height > 0) {
			scrollTarget = 1;
			scrolling = true;
			scroller.startScroll(0, height, 0, -height, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * Stops a running animation so a new drag or scroll starts from the current height.
	 */
	private void abortScroll() {
		if (scrolling && scroller != null) {
			scroller.abortAnimation();
			scrolling = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeding lastY on the first event after a reset makes the first move yield a delta of 0
		// instead of a jump measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullDownEnabled
					&& getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				if (pullDownEnabled && !readyToRefresh) {
					if (headerView.getVisibleHeight() > refreshThreshold) {
						headerView.setState(1); // ready
					} else {
						headerView.setState(0); // normal
					}
				}
				setSelection(0); // scroll to top each time
				notifyScrollListener();
			} else if (pullUpEnabled && getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getContentHeight() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				float delta = -deltaY / OFFSET_RADIO;
				// delta is positive for upward moves; a move of 36 px up adds 20 px to the footer.
				int height = footerView.getContentHeight() + (int) delta;
				if (pullUpEnabled && !loadingMore) {
					if (height > footerHeight / 2) {
						footerView.setState(1); // ready
					} else {
						footerView.setState(0); // normal
					}
					footerView.setContentHeight(height);
				} else if (delta > 0) {
					footerView.setContentHeight(height);
				}
				// Dragging keeps a pending hint on screen by cancelling its scheduled hide.
				if(hasPendingLoad) {
					removeCallbacks(hideFooterTask);
				}
				abortScroll(); // clear scrolling
			}
			break;
		default:
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0 && pullDownEnabled) {
				// mark ready to refresh
				if (headerView.getVisibleHeight() > refreshThreshold) {
					readyToRefresh = true;
					headerView.setState(2); // loading
					if (listener != null) {
						ChapterDataObserver observer = listener;
					}
				}
				final int height = headerView.getVisibleHeight();
				// If refresh has not started, the header goes back to 0; if it has and the header
				// is taller than the threshold, it goes to refreshThreshold. Example: threshold
				// 100 and height 160 scroll by -60 while refreshing, or by -160 before refresh.
				if (height != 0 && (!readyToRefresh || height > refreshThreshold)) {
					int targetHeight = readyToRefresh && height > refreshThreshold ? refreshThreshold : 0;
					scrollTarget = 0;
					scrolling = true;
					scroller.startScroll(0, height, 0, targetHeight - height, SCROLL_DURATION);
					invalidate();
				}
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				if ((pullUpEnabled) 
						&& footerView.getContentHeight() > (footerHeight / 2)) {
					// A release during a pending hint runs hideFooterTask at once instead of
					// starting a new load.
					if(hasPendingLoad) {
						hasPendingLoad = false;
						removeCallbacks(hideFooterTask);
						postDelayed(hideFooterTask, 0);
					} else {
						// get extra height of footer
						abortScroll(); // clear scrolling
						// A footer pulled past footerHeight springs back to it, for example 120
						// with footerHeight 80 scrolls by -40, and the observer is then told to
						// load.
						int extraHeight = footerView.getContentHeight();
						if (extraHeight > footerHeight) {
							scrollTarget = 1;
							scrolling = true;
							scroller.startScroll(0, extraHeight, 0, footerHeight - extraHeight, SCROLL_DURATION);
							invalidate();
						}
						loadingMore = true;
						footerView.setState(2); // loading
						if (listener != null) {
							listener.onDataChanged();
						}
					}
				} else {
					// A footer pulled less than half of footerHeight simply closes.
					smoothHideFooter();
				}
			}  else if(hasPendingLoad) {
				hasPendingLoad = false;
				removeCallbacks(hideFooterTask);
				resetFooterHeight();
			}
			break;
		}
		// super always gets the event, so normal list scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Each step writes the Scroller's current y into the header's visible height or the footer's
	 * content height, as scrollTarget selects, and requests another frame; scrolling ends once the
	 * Scroller finishes.
	 */
	@Override
	public void computeScroll() {
		if (scrolling) {
			if (scroller.computeScrollOffset()) {
				if (scrollTarget == 0) {
					headerView.setVisibleHeight(scroller.getCurrY());
				} else {
					footerView.setContentHeight(scroller.getCurrY());
				}
				postInvalidate();
				notifyScrollListener();
			} else {
				scrolling = false;
			}
		}
		super.computeScroll();
	}

	/**
	 * Negative sums are clamped to 0 inside setVisibleHeight.
	 */
	private void updateHeaderHeight(float delta) {
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
	}

	public final void resetFooterHeight() {
		if (footerView != null) {
			footerView.setContentHeight(0);
		}
	}

	public final void setRefreshListener(ChapterDataObserver listener) {
		this.listener = listener;
	}

	/**
	 * Stores the listener instead of installing it, because this view stays the list's real scroll
	 * listener.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	// forward to the outer scroll listener
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	// remember totalItemCount and forward to the outer scroll listener
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for the end-of-list checks in onTouchEvent.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
	
	public final void setFooterTextColor(int color) {
		if (footerView != null) {
			footerView.setHintTextColor(color);
		}
	}
}
