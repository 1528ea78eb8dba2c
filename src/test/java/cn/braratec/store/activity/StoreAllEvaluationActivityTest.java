/*
 * Checks the all-comments screen of a store. Footer clicks load further pages of ten, and a pull
 * on the header refreshes the list. A store without comments, or a failing comment request, leaves
 * an empty list or a closed dialog. open builds the activity and returns its list, count reads the
 * adapter inside the list's header-and-footer wrapper, and touch feeds the list synthetic finger
 * events.
 */
package cn.braratec.store.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.braratec.TestSupport;
import cn.braratec.main.activity.R;
import cn.braratec.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StoreAllEvaluationActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ListView open(int storeId) {
		return Robolectric.buildActivity(StoreAllEvaluationActivity.class, new Intent().putExtra("storeId", storeId)).setup().get()
				.findViewById(R.id.all_evaluation_listview);
	}

	/**
	 * Returns 0 before the list has any adapter. Otherwise it unwraps the HeaderViewListAdapter
	 * that the header and footer views create, so the count leaves them out.
	 */
	private static int count(ListView lv) {
		return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void touch(ListView lv, int action, float y) {
		lv.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void pagesThroughAllCommentsAndPullDownRefreshes() throws InterruptedException {
		BackendServer s = TestSupport.server();
		// Adds nine comments for store 1 with times falling by one, so 评论8 is the oldest. With
		// these, store 1 has 12 comments, and the pages give 10 and then 2.
		for (int i = 0; i < 9; i++)
			s.data().getJSONArray("comments").add(JSON.parse("{storeId:1,comment:'评论" + i + "',commentTime:'3',commentClean:'4',time:" + (1420000000 - i) + "}"));
		ListView lv = open(1);
		TestSupport.waitFor("page 1", () -> count(lv) == 10);
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Row 0 has no time rating, so that bar is hidden; row 1 shows a 5-star evaluation rating.
		View noStars = a.getView(0, null, lv), stars = a.getView(1, null, lv);
		assertEquals(View.GONE, noStars.findViewById(R.id.time_ratingbar).getVisibility());
		assertEquals(5f, ((RatingBar) stars.findViewById(R.id.evaluation_ratingbar)).getRating(), 0);
		View footer = lv.findViewById(R.id.xlistview_footer_content);
		// The footer click loads page 2 off the main thread. The loop below waits up to 200 × 50
		// ms, or 10 s, for that result to be posted to the main looper.
		footer.performClick();
		// no idle here: page 2 is posted (an idle could already run it)
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(50);
		assertEquals(10, count(lv)); // and joins the adapter's list on the UI thread alone
		TestSupport.waitFor("page 2", () -> count(lv) == 12);
		assertEquals("评论8", ((TextView) a.getView(11, null, lv).findViewById(R.id.evaluation_comment_tv)).getText().toString());
		// A third load finds nothing more, so the footer hides and the count stays at 12.
		footer.performClick();
		TestSupport.waitFor("end", () -> footer.getVisibility() == View.GONE);
		assertEquals(12, count(lv));

		View progress = lv.findViewById(R.id.xlistview_header_progressbar);
		// A 400-pixel pull, from y 100 down to 500, followed by release, starts a refresh, shown
		// by the header's progress bar.
		touch(lv, MotionEvent.ACTION_DOWN, 100);
		touch(lv, MotionEvent.ACTION_MOVE, 200);
		touch(lv, MotionEvent.ACTION_MOVE, 500);
		touch(lv, MotionEvent.ACTION_UP, 500);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// After two seconds of main-looper time the refresh has ended, the bar is hidden, and the
		// list still holds 12 comments rather than a second copy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertEquals(12, count(lv));
	}

	@Test
	public void storeWithoutCommentsOrAnswerSaysSo() {
		TestSupport.server();
		// Store 5 has no comments, so a toast appears, the footer is hidden and the list stays
		// empty.
		ListView lv = open(5);
		TestSupport.toast("该店铺还没有被评论！！！");
		assertEquals(View.GONE, lv.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals(0, count(lv));
		// When the comment request answers nothing, the latest dialog must still end up closed.
		TestSupport.server().fault("/commentServer!findByStoreIdIsHolder", null);
		open(1);
		TestSupport.waitFor("no dialog", () -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
