/*
 * A horizontal row that inflates slide_view_merge, places caller content inside view_content, and
 * scrolls itself sideways by up to the holder's layout width. The owning list feeds touch events
 * to onRequireTouchEvent, which starts a drag only after a mostly horizontal move and follows the
 * finger within 0 to the holder width. On release it snaps the row open or shut with a Scroller
 * stepped once per animation frame, and tells the listener when a drag starts and which state it
 * ended in.
 */
package cn.braratec.untils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.braratec.main.activity.R;

/**
 * 左滑露出删除按钮（holder）的列表行，由 ListViewCompat 转交横向滑动
 */
public class SlideView extends LinearLayout {
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private ViewGroup mViewContent;
	private int mHolderWidth;
	private int mTouchSlop;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mDownX, mDownY, mLastX;
	private boolean mDragging;

	/**
	 * Re-posts itself each frame until the Scroller finishes, moving only the horizontal scroll.
	 */
	private final Runnable mStep = new Runnable() {
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (ViewGroup) findViewById(R.id.view_content);
		// Reads the declared layout width, so the holder needs a fixed size; a match or wrap value
		// would be negative.
		mHolderWidth = findViewById(R.id.holder).getLayoutParams().width;
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	public void shrink() {
		if (getScrollX() != 0)
			smoothScrollTo(0);
	}

	private void smoothScrollTo(int x) {
		int dx = x - getScrollX();
		// The duration is three milliseconds per pixel, so closing from 120 pixels takes 360 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 3);
		// Drops any pending step so two animations never drive the scroll at once.
		removeCallbacks(mStep);
		postOnAnimation(mStep);
	}

	/** 返回 true 表示正在横向滑动，本次手势归本行 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean handled = mDragging;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = x;
			mDownY = y;
			mDragging = handled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop
					&& Math.abs(x - mDownX) > 2 * Math.abs(y - mDownY)) {
				mDragging = handled = true;
				// The listener is called without a null check, so it must be set before any drag.
				mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
			if (mDragging)
				scrollTo(Math.max(0, Math.min(mHolderWidth, getScrollX() - (x - mLastX))), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// The row snaps open once past half the holder: with a 120-pixel holder, releasing
				// at 61 opens it and releasing at 60 closes it.
				int status = getScrollX() > mHolderWidth / 2 ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF;
				smoothScrollTo(status == SLIDE_STATUS_ON ? mHolderWidth : 0);
				mOnSlideListener.onSlide(this, status);
			}
			mDragging = false;
			break;
		}
		// Updated on every event, including ACTION_DOWN, so the first move is measured from the
		// down point.
		mLastX = x;
		return handled;
	}
}
