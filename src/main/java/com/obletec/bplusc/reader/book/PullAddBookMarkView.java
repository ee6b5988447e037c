/*
 * Lets the reader add or remove a bookmark by pulling the page down. A header holding an arrow, a
 * tip text and a bookmark icon sits hidden above the content through negative top padding.
 * dispatchTouchEvent watches for steep downward drags, moves the header by a third of the finger
 * distance through setHeaderOffset, and switches between pull, loosen and idle states, while
 * updateState and updateTips turn the arrow, change the tip and track the pending bookmark change.
 * On release the change is committed to bookMarked and reported to the listener, and a Scroller
 * driven from computeScroll slides the header back out of sight. Touches pass through unhandled
 * while disabled or when the page flip guard rejects this view.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.neusoft.reader.ui.pageflip.ViewPredicate;

public class PullAddBookMarkView extends RelativeLayout {
	public RelativeLayout container;
	private Context context;
	private Scroller scroller;
	private int scrollTarget;

	private LinearLayout innerContainer;
	private LinearLayout headView;
	private ImageView arrowView;
	private TextView tipsView;

	private ImageView bookMarkIcon;
	private ImageView bookMarkAddedView;
	
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	
	private final int STATE_LOOSEN_ADD = 0;// 可以完成添加的状态
	private final int STATE_PULL_ADD = 1;// 下拉试图添加的状态
	private final int STATE_REFRESH = 2;// 正在添加的状态
	private final int STATE_IDLE = 3;// 普通状态
	/**
	 * Shares the value 3 with STATE_IDLE, so switch cases on either name match the same state:
	 * updateState's idle branch runs when state is set to reset, and updateTips's reset branch
	 * runs after that branch sets idle.
	 */
	private final int STATE_RESET = 3;
	
	public boolean bookMarked = false;

	private int state;// 当前所处的状态

	private int headerHeight;// 添加书签界面的高度
	private int dragStartY;// 滑动起始点
	/**
	 * Header offset last applied: a negative value is shown as top padding that hides that many
	 * pixels of the header, and zero or a positive value is shown as extra bottom padding below a
	 * fully shown header.
	 */
	private int scrollOffset;// 滑动偏移量

	private boolean dragging;// 是否正在拖动
	protected int downX;// 头一次点下的X坐标
	protected int downY;// 头一次点下的Y坐标
	protected int touchSlop;// 触发滑动的最小偏移量

	private boolean released;// 是否已经释放
	private boolean armed;// 是否已拉到可释放的位置，回退时需要把箭头转回
	private boolean scrolling = false;// 是否正在回弹滑动
	/**
	 * Whether releasing now would leave the page bookmarked; updateTips sets it while dragging and
	 * compares it with bookMarked to commit a change on reset.
	 */
	private boolean bookMarkPending = false;// 书签状态准备改变
	private boolean disabled = false;// 是否禁用下拉添加书签
	
	private ReaderStateCallback bookMarkListener;
	private ViewPredicate pageFlipGuard;

	public PullAddBookMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullAddBookMarkView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		scrollOffset = 0;
		scroller = new Scroller(context, new AccelerateDecelerateInterpolator());

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.elstic_view_layout, this);

		container = (RelativeLayout) findViewById(R.id.whole_container);
		innerContainer = (LinearLayout) findViewById(R.id.elastic_inner_container);
		innerContainer.setOrientation(LinearLayout.VERTICAL);
		bookMarkAddedView = (ImageView) findViewById(R.id.elastic_bookmark_added);

		headView = (LinearLayout) inflater.inflate(R.layout.elastic_scrollview_head, null);

		bookMarkIcon = (ImageView) headView.findViewById(R.id.head_bookmark);

		arrowView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		tipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);

		View head = headView;
		ViewGroup.LayoutParams p = head.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The header is measured here, before any layout pass, so its natural height is known; it
		// is then hidden by a top padding of minus that height, e.g. a 60 px header gets top
		// padding -60.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		head.measure(childWidthSpec, childHeightSpec);
		headerHeight = headView.getMeasuredHeight();
		setHeaderOffset(-1 * headerHeight);
		headView.invalidate();
		// The header goes in at index 0 of the inner container; addInnerView inserts content at
		// index 1 so it sits below the header.
		innerContainer.addView(headView);

		rotateUpAnimation = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		state = STATE_IDLE;
		released = false;

		bookMarkAddedView.setPadding(0, -6, 0, 0);
		setBookMarkState(false);

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// Half again the platform slop, so a drag must travel further before the view takes it as
		// a bookmark pull rather than a tap or a page flip.
		touchSlop = (int) (configuration.getScaledTouchSlop() * 1.5f);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (disabled) {
			return super.dispatchTouchEvent(event);
		}
		
		// While the snap-back runs, every event, including a new ACTION_DOWN, is dropped and
		// children receive nothing.
		if (scrolling) {// 如果现在正在滑动则什么都不做
			return false;
		}

		final int y = (int) event.getY();
		final int x = (int) event.getX();

		if (pageFlipGuard != null && !pageFlipGuard.test(this)) {
			return super.dispatchTouchEvent(event);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			downX = x;
			downY = y;
			// Starting each gesture at idle, the same value as reset, lets the reset check in
			// ACTION_MOVE promote it to pull once the finger is below dragStartY.
			state = STATE_IDLE;
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// A release in pull goes to reset and keeps the current bookmark; a release in
				// loosen goes through refresh; both reach updateState's idle branch, where
				// updateTips commits any pending change.
				if (state != STATE_REFRESH) {
					if (state == STATE_PULL_ADD) {
						state = STATE_RESET;
						updateState();
					}
					if (state == STATE_LOOSEN_ADD) {
						state = STATE_REFRESH;
						updateState();
					}
				}
				scrolling = true;
				// Scroll distance takes the header from its current offset back to -headerHeight;
				// e.g. headerHeight 60 with scrollOffset -20 gives 40, and scrollOffset 30 gives
				// 90.
				scrollTarget = scrollOffset + headerHeight;
				scroller.startScroll(0, 0, 0, scrollTarget, 200);
				postInvalidate();
				dragging = false;
				armed = false;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				int yDiff = y - downY;
				int xDiff = x - downX;
				// Only downward movement past the slop and steeper than about 60 degrees (|dy|
				// greater than 1.73 times |dx|) starts a drag; anything else goes straight to the
				// children.
				if (yDiff > touchSlop && Math.abs(yDiff) > Math.abs(xDiff * 1.73f)) {
					dragging = true;
					dragStartY = y;
				} else {
					return super.dispatchTouchEvent(event);
				}
			}

			if (state != STATE_REFRESH && dragging) {
				if (state == STATE_LOOSEN_ADD) {
					// Finger distance is divided by 3 for resistance: with headerHeight 60, a pull
					// of 90 px shows half the header (offset -30), and the loosen state begins at
					// 180 px.
					if ((y - dragStartY) / 3 < headerHeight && y - dragStartY > 0) {
						state = STATE_PULL_ADD;
						updateState();
					} else if (y - dragStartY <= 0) {
						state = STATE_RESET;
						updateState();
					}
				}

				if (state == STATE_PULL_ADD) {
					if ((y - dragStartY) / 3 >= headerHeight) {
						state = STATE_LOOSEN_ADD;
						armed = true;
						updateState();
					} else if (y - dragStartY <= 0) {
						state = STATE_RESET;
						updateState();
					}
				}

				if (state == STATE_RESET) {
					if (y - dragStartY > 0) {
						state = STATE_PULL_ADD;
						updateState();
					}
				}

				if (state == STATE_PULL_ADD)
					setHeaderOffset(-1 * headerHeight + (y - dragStartY) / 3);
				if (state == STATE_LOOSEN_ADD)
					setHeaderOffset((y - dragStartY) / 3 - headerHeight);
			}

			break;
		}
		return super.dispatchTouchEvent(event);
	}

	// 根据当前状态更新箭头和提示
	private void updateState() {
		// Aborting first stops a running snap-back from overwriting the header padding that the
		// new state sets.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		switch (state) {
		case STATE_LOOSEN_ADD:
			arrowView.clearAnimation();
			// fillAfter keeps the arrow flipped after the up animation; the pull branch rotates it
			// back only if armed shows it was flipped, otherwise clearAnimation alone leaves it
			// unrotated.
			arrowView.startAnimation(rotateUpAnimation);
			updateTips();
			break;

		case STATE_PULL_ADD:
			arrowView.clearAnimation();
			if (armed) {
				armed = false;
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateDownAnimation);
			}
			updateTips();
			break;

		case STATE_REFRESH:
		case STATE_IDLE:
			// Refresh is collapsed to idle at once, and because idle equals reset, the following
			// updateTips call runs its commit branch.
			state = STATE_IDLE;
			arrowView.clearAnimation();
			Drawable arrowViewDrawable = ResourceHelper.getDrawable(R.drawable.header_view_icon_down);
			arrowView.setImageDrawable(arrowViewDrawable);
			updateTips();
			break;
		}
	}

	@Override
	public void addView(View child) {
		container.addView(child);
	}

	public final void addInnerView(View child) {
		innerContainer.addView(child, 1);
	}

	public final boolean isReleased() {
		return released;
	}
	
	// 根据偏移量设置头部视图的内边距
	private void setHeaderOffset(int offset) {
		scrollOffset = offset;
		if (scrollOffset < 0)
			headView.setPadding(0, offset, 0, 0);
		else
			headView.setPadding(0, 0, 0, offset);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int curry = scroller.getCurrY();
			// With a negative offset, the top padding falls from scrollOffset to -headerHeight.
			// With a non-negative offset, the first headerHeight pixels of scroll hide the header
			// by top padding, and the rest shrink the bottom padding to zero. E.g. header 60,
			// offset 30, target 90: at curry 60 the header is hidden and the bottom padding is 30;
			// at curry 90 it is 0.
			if (scrollOffset < 0)
				headView.setPadding(0, scrollOffset - curry, 0, 0);
			else if (curry < headerHeight)
				headView.setPadding(0, -1 * curry, 0, scrollOffset);
			else {
				headView.setPadding(0, -1 * headerHeight, 0, scrollTarget - curry);
			}
			postInvalidate();
		} else if (scrolling) {
			// Once the scroller finishes, the gesture is cleared so dispatchTouchEvent accepts
			// touches again.
			scrolling = false;
			state = STATE_RESET;
			dragging = false;
		}
	}

	public final boolean isScrolling() {
		return scrolling;
	}

	public final void setBookMarkState(boolean bookMarkState) {
		// A disabled view is never set as bookmarked; the badge is hidden and both flags are
		// cleared.
		if (bookMarkState && !disabled) {
			bookMarkPending = bookMarkState;
			bookMarked = bookMarkState;
			bookMarkAddedView.setVisibility(View.VISIBLE);
		} else {
			bookMarkPending = false;
			bookMarked = false;
			bookMarkAddedView.setVisibility(View.GONE);
		}
	}

	public final boolean isTouchActive() {
		return (dragging || scrolling) && !disabled;
	}

	public final void updateBookMarkIcon(boolean flag) {
		boolean currentState = bookMarked;
		// Only changes the badge while the page is bookmarked; otherwise the badge stays as it is.
		if (!currentState) {
			return;
		}
		if (!flag) {
			bookMarkAddedView.setVisibility(View.GONE);
		} else {
			bookMarkAddedView.setVisibility(View.VISIBLE);
		}
	}

	private void updateTips() {
		switch (state) {
		// Loosen means a release flips the bookmark and pull means it keeps it, so pending is set
		// opposite to bookMarked here and equal to it in pull; for a bookmarked page the badge
		// previews the result.
		case STATE_LOOSEN_ADD:
			if (bookMarked) {
				tipsView.setText(context.getString(R.string.loosen_delete_bookmark));
				bookMarkIcon.setPressed(false);
				bookMarkPending = false;
				bookMarkAddedView.setVisibility(View.GONE);
			} else {
				tipsView.setText(context.getString(R.string.loosen_add_bookmark));
				bookMarkIcon.setPressed(true);
				bookMarkPending = true;
			}
			break;
		case STATE_PULL_ADD:
			if (bookMarked) {
				tipsView.setText(context.getString(R.string.pull_delete_bookmark));
				bookMarkIcon.setPressed(true);
				bookMarkPending = true;
				bookMarkAddedView.setVisibility(View.VISIBLE);
			} else {
				tipsView.setText(context.getString(R.string.pull_add_bookmark));
				bookMarkIcon.setPressed(false);
				bookMarkPending = false;
			}
			break;
		case STATE_RESET:
			// Commits the pending change: a removal calls canTurnPage and an addition calls isBusy
			// on the listener; if pending already matches bookMarked, nothing happens.
			if (bookMarked && !bookMarkPending) {
				bookMarked = false;
				if (bookMarkListener != null) {
					bookMarkListener.canTurnPage();
				}
			} else if (!bookMarked && bookMarkPending) {
				bookMarked = true;
				if (bookMarkListener != null) {
					bookMarkListener.isBusy();
				}
			}
			break;
		}
	}

	public final void setPageFlipGuard(ViewPredicate pageFlipGuard) {
		this.pageFlipGuard = pageFlipGuard;
	}

	public final void setBookMarkListener(ReaderStateCallback bookMarkListener) {
		this.bookMarkListener = bookMarkListener;
	}

	public final void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public final void setInnerBackground(boolean isBlack) {
		if (isBlack) {
			innerContainer.setBackgroundColor(0xFF000000);
		} else {
			innerContainer.setBackgroundColor(getResources().getColor(R.color.pullview_bg));
		}
	}
	
	/**
	 * Drops the child views, drawables, animations and the listener; it must be the last call,
	 * since later touches or calls reach fields that are now null.
	 */
	public final void release () {
		if (null != innerContainer) {
			innerContainer.removeAllViews();
			innerContainer.setBackgroundDrawable(null);
			innerContainer = null;
		}
		
		if (null != headView) {
			headView.removeAllViews();
			headView.setBackgroundDrawable(null);
			headView = null;
		}
		
		if (null != arrowView) {
			arrowView.setBackgroundDrawable(null);
			arrowView.setImageDrawable(null);
			arrowView = null;
		}
		
		tipsView = null;
		
		if (null != bookMarkIcon) {
			bookMarkIcon.setBackgroundDrawable(null);
			bookMarkIcon.setImageDrawable(null);
			bookMarkIcon = null;
		}
		
		if (null != bookMarkAddedView) {
			bookMarkAddedView.setBackgroundDrawable(null);
			bookMarkAddedView.setImageDrawable(null);
			bookMarkAddedView = null;
		}
		
		if (null != rotateUpAnimation) {
			rotateUpAnimation.cancel();
			rotateUpAnimation = null;
		}
		
		if (null != rotateDownAnimation) {
			rotateDownAnimation.cancel();
			rotateDownAnimation = null;
		}
		
		if (null != container) {
			container.removeAllViews();
			container.setBackgroundDrawable(null);
			container = null;
		}
		
		bookMarkListener = null;
		context = null;
		
		removeAllViews();
		setBackgroundDrawable(null);
	}
}
