/*
 * On each ACTION_DOWN, finds the row under the finger and, if it is a SlideView, forwards every
 * event of that gesture to its onRequireTouchEvent. Once the row reports a horizontal drag, the
 * list intercepts and consumes the rest of the gesture itself.
 */
package cn.braratec.untils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.braratec.xlistview.XListView;

/**
 * 把横向滑动交给手指下的 SlideView 行的 XListView
 */
public class ListViewCompat extends XListView {
	private SlideView mFocusedItemView;
	/**
	 * Reset on every ACTION_DOWN, so the cancel below is sent at most once per gesture.
	 */
	private boolean mSliding;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return slide(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slide(ev))
			return super.onTouchEvent(ev);
		if (!mSliding) { // 列表自身的点击、滚动、下拉就此取消
			mSliding = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	private boolean slide(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mSliding = false;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// pointToPosition gives an adapter position while getChildAt takes an index among the
			// visible children. For example, position 12 with 10 as the first visible position is
			// child 2.
			View v = position == INVALID_POSITION ? null
					: getChildAt(position - getFirstVisiblePosition());
			mFocusedItemView = v instanceof SlideView ? (SlideView) v : null;
		}
		return mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(ev);
	}
}
