/*
 * A ListView with a pull-down header that refreshes and a footer that loads more when tapped;
 * results reach the caller through IXListViewListener. onTouchEvent grows the header's container
 * as the finger drags down from the top of the list, and releasing past the content's own height
 * starts a refresh. Tapping the footer starts a load. Both stay busy until the caller calls
 * stopRefresh or stopLoadMore, which guard against starting the same operation twice. A listener
 * must be set before the user can trigger either operation, because both paths call it without a
 * null check.
 */
package cn.braratec.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.braratec.main.activity.R;

/**
 * 下拉刷新（头部）、点击尾部加载更多的 ListView
 */
public class XListView extends ListView implements View.OnClickListener {
	/**
	 * Header states; each one is also the index of its hint text in HINTS.
	 */
	private static final int NORMAL = 0, READY = 1, REFRESHING = 2;
	private static final int[] HINTS = { R.string.xlistview_header_hint_normal,
			R.string.xlistview_header_hint_ready, R.string.xlistview_header_hint_loading };

	private LinearLayout mHeaderContainer; // 其高度即头部露出的高度
	private View mHeaderContent, mArrow, mHeaderProgress, mFooterContent, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	/**
	 * The height of the header's content in the layout. Pulling the container past it arms a
	 * refresh, and the container is held at this height while the refresh runs.
	 */
	private int mHeaderHeight;
	/**
	 * -1 means no previous touch position is known.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mPullRefreshing, mPullLoading;
	private IXListViewListener mListener;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		// The container starts at height 0 inside this wrapper, so the header takes no space until
		// it is pulled.
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		mArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// Added as a non-selectable header, so it occupies adapter position 0.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(this);
		addFooterView(footer, null, false);
		// The footer stays hidden until the caller enables loading.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Any load in progress is dropped along with it, so a later stopLoadMore does nothing.
		mPullLoading = false;
		setFooterLoading(false);
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(NORMAL);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	/**
	 * A tap while a load is running, or while loading is disabled, is ignored.
	 */
	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad)
			return;
		mPullLoading = true;
		setFooterLoading(true);
		mListener.onLoadMore();
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
		mFooterHint.setText(loading ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderState(int state) {
		mArrow.setVisibility(state == REFRESHING ? INVISIBLE : VISIBLE);
		// Rotating 180 degrees in READY flips the arrow, showing that releasing now will refresh.
		mArrow.setRotation(state == READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == REFRESHING ? VISIBLE : INVISIBLE);
		mHeaderHint.setText(HINTS[state]);
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at 0, because an upward drag can make the sum negative.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Set the first time a gesture arrives without an ACTION_DOWN, so the first move has a
		// base to measure from.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				// The drag is damped by 1.8. A 90 px pull grows the header by 50 px.
				setHeaderHeight(getHeaderHeight() + Math.round(dy / 1.8f));
				if (!mPullRefreshing)
					setHeaderState(getHeaderHeight() > mHeaderHeight ? READY : NORMAL);
				// Keeps the list pinned to the top while the header grows, so the drag does not
				// scroll the rows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Only a real ACTION_UP can start a refresh; a cancelled gesture just collapses the
			// header.
			if (ev.getAction() == MotionEvent.ACTION_UP && mEnablePullRefresh
					&& !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
				mPullRefreshing = true;
				setHeaderState(REFRESHING);
				mListener.onRefresh();
			}
			if (!mPullRefreshing)
				setHeaderState(NORMAL);
			// During a refresh the header snaps to its content height; otherwise it closes
			// completely.
			setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
		}
		// The event is always passed to ListView as well, so normal scrolling and clicks keep
		// working.
		return super.onTouchEvent(ev);
	}
}
