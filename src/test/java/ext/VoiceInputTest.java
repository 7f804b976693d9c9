/*
 * Starts voice input from a bare activity, opens the VoiceUtilActivity it asked for, and presses
 * and releases the voice button. It then injects a recognition result through Robolectric's shadow
 * recognizer. VoiceHelper.getVoiceResult is expected to read the recognized text back from the
 * activity's result, matched by the request code the caller used.
 */
package ext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.VoiceUtilActivity;
import com.mivaro.mobile.hkebuy.media.VoiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

/** Held down, the voice button records; the recognized text goes back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceInputTest {

    @Test
    public void recognizedTextGoesBackToTheCaller() throws Exception {
        Screen.prepareNativeDecoding();
        ActivityController<Activity> review = Robolectric.buildActivity(Activity.class).setup();
        ComponentName engine = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(review.get().getPackageManager()).addServiceIfNotPresent(engine);
        // Registers a service under the RecognitionService interface, so the platform has a speech
        // recognition service to offer.
        shadowOf(review.get().getPackageManager()).addIntentFilterForService(engine, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        VoiceHelper.savePreference("voiceutilactivityguide", false); // the guide was seen before
        VoiceHelper.startVoiceInput(review.get());
        // The request code recorded here is the one getVoiceResult is given at the end.
        ShadowActivity.IntentForResult asked = shadowOf(review.get()).getNextStartedActivityForResult();

        // Built from the very intent the caller started, so it sees whatever extras VoiceHelper
        // put in it.
        ActivityController<VoiceUtilActivity> voice = Robolectric.buildActivity(VoiceUtilActivity.class, asked.intent).setup();
        shadowOf(Looper.getMainLooper()).idle(); // the recognizer reports it is ready
        Screen.shot(voice.get(), "voice-input");
        View button = voice.get().findViewById(R.id.voiceIv);
        // getLeft and the others are relative to the button's parent, so this centre is in the
        // parent's coordinates. It matches the panel's coordinates only when the panel is that
        // direct parent.
        float x = (button.getLeft() + button.getRight()) / 2f;
        float y = (button.getTop() + button.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        View panel = voice.get().findViewById(R.id.voiceLayout);
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)); // held: it listens
        shadowOf(Looper.getMainLooper()).idle();
        // Same down time as the press, with an event time 2000 ms later, so the touch reads as a
        // long hold.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y, 0)); // released: the text follows

        List<String> heard = new ArrayList<>();
        heard.add("不鏽鋼保溫杯");
        Bundle results = new Bundle();
        // The cast holds because heard was created as an ArrayList, the type putStringArrayList
        // takes.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, (ArrayList<String>) heard);
        // Feeds the results to the listener of the most recently created recognizer, which should
        // be the one the activity used on the press.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        ShadowActivity shadow = shadowOf(voice.get());
        // The result code and intent are the ones the activity set when it handled the recognition
        // results.
        assertEquals("不鏽鋼保溫杯", VoiceHelper.getVoiceResult(asked.requestCode, shadow.getResultCode(), shadow.getResultIntent()));
        voice.destroy();
        review.destroy();
    }
}
