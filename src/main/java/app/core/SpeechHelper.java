/*
 * Wraps an Android TextToSpeech engine that is created lazily and rebuilt after speech errors.
 * ensureStarted builds the engine, using the Google engine package when it is installed, and
 * attaches a progress listener whose error callback calls recreateTts. The init callback reports
 * exactly one outcome to the SpeechListener: error, unsupported language after switching to
 * English, or ready. speak queues text behind earlier messages and must follow ensureStarted,
 * since it uses the engine without a null check. shutdownTts releases the engine so the next
 * ensureStarted builds a new one.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

import my.evvoria.app.MyApplication;

public class SpeechHelper {
    /**
     * Static, so the package lookup happens once per process and is shared by every helper.
     */
    private static Boolean googleTtsCached;
    private SpeechListener listener;
    private Context context;
    /**
     * Set at each engine build and read by recreateTts to throttle rebuilds.
     */
    private long lastInitTime;
    private long lastRetryTime;
    /**
     * Once set it stays true for this helper, even after the engine is rebuilt.
     */
    private boolean languageUnsupported;
    private TextToSpeech tts;

    public SpeechHelper(Context ctx, SpeechListener listener) {
        super();
        this.lastInitTime = 0;
        this.lastRetryTime = 0;

        this.context = ctx;
        this.listener = listener;
    }

    private void initTts() {
        this.lastInitTime = System.currentTimeMillis();
        this.tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {
                    // The field is null if shutdownTts ran before this callback arrived; the
                    // callback then reports nothing.
                    if (tts == null) {
                        return;
                    }
                    if (status == TextToSpeech.ERROR) {
                        listener.onInitError();
                        MyApplication.getLogger().log(context, "initializing tts engine" + status, false);
                    } else if (TextToSpeech.LANG_NOT_SUPPORTED == tts.isLanguageAvailable(Locale.getDefault())) {
                        // fall back to English when the device language is not supported
                        tts.setLanguage(Locale.ENGLISH);
                        MyApplication.getLogger().log(context, "language not supported " + status, false);
                        languageUnsupported = true;
                        listener.onUnsupportedLanguage();
                    } else {
                        listener.onReady();
                    }
                } catch (Exception exc) {
                    // Exceptions thrown by the listener callbacks are also caught here and logged.
                    MyApplication.getLogger().logError(context, " tse init", true, exc);
                }
            }
        }, isGoogleTtsInstalled(context) ? "com.google.android.tts" : null);
    }

    /**
     * getApplicationInfo throws when the package is absent; any exception counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
        PackageManager pm = context.getPackageManager();
        pm.getApplicationInfo(packageName, 0);
        } catch (Exception exc) {
            return false;
        }
        return true;
    }

    public static boolean isGoogleTtsInstalled(Context context) {
        // A later install or removal of the package goes unnoticed for the rest of the process.
        if (googleTtsCached == null) {
            googleTtsCached = isPackageInstalled(context, "com.google.android.tts");
        }
        return googleTtsCached;
    }

    private void recreateTts() {
        try {
            // recreate the engine at most once every two minutes
            if (System.currentTimeMillis() - lastInitTime < 2 * 60 * 1000) {
                return;
            }

            // An error 90 seconds after the last build does nothing, while one at 150 seconds
            // rebuilds, and the rebuild resets the two-minute window.
            shutdownTts();
            // ensureStarted builds the engine with the progress listener, so later errors recover too.
            ensureStarted();
            MyApplication.getLogger().log(context, "recreating tts", false);
        } catch (Exception exc) {
            MyApplication.getLogger().logError(context, "failed to recreate tts", true, exc);
        }
    }

    /**
     * Does nothing while an engine exists; the listener is attached right after construction so
     * each new engine gets one.
     */
    public void ensureStarted() {
        if (tts == null) {
            initTts();
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                }

                @Override
                public void onError(String utteranceId) {
                    recreateTts();
                }
            });
        }
    }

    public boolean isLanguageUnsupported() {
        return languageUnsupported;
    }

    public void shutdownTts() {

        try {
            if (tts != null) {
                tts.shutdown();
                // Clearing the field lets ensureStarted build a fresh engine later.
                tts=null;
            }
        } catch (Exception exc) {
            MyApplication.getLogger().logError(context, "tts shut", true, exc);
        }
    }

    public void speak(String msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Volume "1" is the top of the engine's 0 to 1 range, and the nanoTime id is distinct for
        // each call.
        map.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "1");
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(System.nanoTime()));
        // QUEUE_ADD appends the message rather than cutting off speech already playing.
        tts.speak(msg, TextToSpeech.QUEUE_ADD, map);
    }

    public interface SpeechListener {
        void onReady();

        void onUnsupportedLanguage();

        void onInitError();
    }
}
