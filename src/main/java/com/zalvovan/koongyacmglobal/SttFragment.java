/*
 * Runs continuous speech-to-text with Android's SpeechRecognizer for native code. start, stop and
 * cancel go through threadsafe_C2J and set bStartSTT, and each recognized phrase goes back to the
 * native result method through threadsafe_J2C. Listening restarts after every result and after
 * no-match or timeout errors, but only while bStartSTT is true, so stop or cancel ends the loop.
 * The constructor must run before start, stop or cancel, since they use the static activity.
 */
package com.zalvovan.koongyacmglobal;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class SttFragment implements RecognitionListener {
    /**
     * Static fields: constructing a second instance destroys and replaces the shared recognizer, and
     * replaces the intent.
     */
    private static AppActivity mainActivity;
    /**
     * Created in init, with callbacks going to the instance that created it.
     */
    private static SpeechRecognizer speechRecognizer;
    private static Intent intentSpeech;
    /**
     * Gate for startSpeechToText, so a restart from onResults or onError after stop or cancel does
     * nothing.
     */
    private static boolean bStartSTT = false;

    private final String TAG = SttFragment.class.getSimpleName();

    public SttFragment(AppActivity activity, Locale locale)
    {
        // The activity is set before init because createSpeechRecognizer needs it as the context.
        mainActivity = activity;
        init(locale);
    }

    private static void start() {
        mainActivity.threadsafe_C2J(new ThreadSafeInterface() {
            @Override
            public void ThreadSafeMethod() {
                bStartSTT = true;
                startSpeechToText();
            }
        });
    }

    private static void stop() {
        mainActivity.threadsafe_C2J(new ThreadSafeInterface() {
            @Override
            public void ThreadSafeMethod() {
                bStartSTT = false;
                stopSpeechToText();
            }
        });
    }

    private static void cancel() {
        mainActivity.threadsafe_C2J(new ThreadSafeInterface() {
            @Override
            public void ThreadSafeMethod() {
                bStartSTT = false;
                cancelSpeechToText();
            }
        });
    }

    /**
     * Destroys any earlier recognizer before making a new one, so only one stays alive. The
     * language comes from locale.toLanguageTag; for example, Locale.KOREA gives "ko-KR".
     */
    public void init(Locale locale)
    {
        if(speechRecognizer != null)
            speechRecognizer.destroy();
        speechRecognizer =  SpeechRecognizer.createSpeechRecognizer(mainActivity);
        speechRecognizer.setRecognitionListener(this);
        intentSpeech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intentSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intentSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
    }

    public static void startSpeechToText()
    {
        // Listens only when the recognizer and intent exist and a start is in effect.
        if(speechRecognizer != null && intentSpeech != null && bStartSTT == true)
            speechRecognizer.startListening(intentSpeech);
    }

    public static void stopSpeechToText()
    {
        if(speechRecognizer != null)
            speechRecognizer.stopListening();
    }

    public static void cancelSpeechToText()
    {
        if(speechRecognizer != null)
            speechRecognizer.cancel();
    }

    @Override
    public void onReadyForSpeech(Bundle params)
    {
        Log.d(TAG,"onReadyForSpeech");
    }
    @Override
    public void onBeginningOfSpeech() {
        Log.d(TAG,"onBeginningOfSpeech");
    }
    @Override
    public void onRmsChanged(float rmsdB) {
        Log.d(TAG,"onRmsChanged");
    }
    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.d(TAG,"onBufferReceived");
    }
    @Override
    public void onEndOfSpeech() {
        Log.d(TAG,"onEndOfSpeech");
        // Ends capture once speech stops. The recognized text still arrives through onResults.
        stopSpeechToText();
    }
    @Override
    public void onError(int error) {
        Log.d(TAG,"onError");
        // restart listening when nothing was recognized or speech timed out
        if(error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
        {
            // Cancelling first leaves the recognizer idle before startListening. Other error codes
            // end the loop until start is called again.
            cancelSpeechToText();
            startSpeechToText();
        }

    }
    @Override
    public void onResults(Bundle results) {
        Log.d(TAG,"onResults");
        // matches is read before the wrapped method runs, and only its first entry is sent to
        // native code.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        mainActivity.threadsafe_J2C(new ThreadSafeInterface() {
            @Override
            public void ThreadSafeMethod() {
                result(matches.get(0));
            }
        });
        // Starts listening again right after queuing the result, so the loop keeps going while
        // bStartSTT is true.
        startSpeechToText();
    }
    @Override
    public void onPartialResults(Bundle partialResults) {
        Log.d(TAG,"onPartialResults");
    }
    @Override
    public void onEvent(int eventType, Bundle params)
    {
        Log.d(TAG,"onEvent");
    }

    public static native void result(String strResult);
}
