/*
 * Bridges navigation voice prompts to the platform TextToSpeech engine through one shared instance
 * that holds only the application context. The caller runs init once to create the engine, and
 * onInit then selects Chinese when the engine reports success. Each onGetNavigationText call
 * queues its text behind any speech still playing, and stopSpeaking cuts off what is playing now.
 * destroy shuts the engine down and clears it, so a later init builds a new one; all other
 * navigation callbacks do nothing.
 */
package cn.braratec.naviclass;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

import java.util.Locale;

/** 导航语音：把导航播报的文字交给系统的TextToSpeech朗读 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {

	private static TTSController ttsManager;
	private Context mContext;
	private TextToSpeech mTts;

	private TTSController(Context context) {
		// Stores the application context rather than the caller's, so the long-lived shared
		// instance never holds on to the activity that first asked for it.
		mContext = context.getApplicationContext();
	}

	public static TTSController getInstance(Context context) {
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	public void init() {
		if (mTts == null) {
			mTts = new TextToSpeech(mContext, this);
		}
	}

	@Override
	public void onInit(int status) {
		// The engine reports back asynchronously, and destroy may have cleared mTts by the time it
		// does.
		if (status == TextToSpeech.SUCCESS && mTts != null) {
			mTts.setLanguage(Locale.CHINA);
		}
	}

	public void stopSpeaking() {
		if (mTts != null) {
			mTts.stop();
		}
	}

	public void destroy() {
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
	}

	@Override
	public void onGetNavigationText(int arg0, String text) {
		if (mTts != null) {
			// QUEUE_ADD appends, so back-to-back prompts are spoken in order rather than each one
			// cutting off the last. Before init, or after destroy, the text is dropped.
			mTts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		}
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int arg0) {
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onStartNavi(int arg0) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

}
