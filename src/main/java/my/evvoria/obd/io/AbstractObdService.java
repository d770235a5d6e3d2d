/*
 * Base Android service that owns a queue of OBD command jobs and a single worker thread that
 * drains it. How jobs run and how the connection opens are left to subclasses through processQueue
 * and startConnection. Callers bind through LocalBinder, hand over an activity with attachContext,
 * then call startConnection. Jobs added with enqueue are numbered and taken by the worker started
 * in onCreate. After each job, subclasses can pass it to updateRegenerationState, which watches
 * one PID's result to announce particle filter regeneration by speech or beep. onDestroy puts a
 * job with a null command on the queue as a stop marker for the worker, then releases speech and
 * tone resources.
 */
package my.evvoria.obd.io;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Binder;
import android.os.IBinder;

import com.kapron.ap.evvoria.R;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import app.core.PidCatalog;
import app.core.PreferenceStore;
import app.core.SpeechHelper;

import tracking.AppLog;

import settings.AppSettings;

import my.evvoria.app.MyApplication;
import my.evvoria.app.activity.MainActivity;

public abstract class AbstractObdService extends Service {
    // Будет являться делегированным объектом для всех новых потоков,
    // требующих управлять службой.
    private final IBinder binder = new LocalBinder();

    protected NotificationManager notificationManager;
    /**
     * Set through attachContext. showStatusMessage and the subclasses cast it to MainActivity, so
     * it must be that activity for any UI update to happen.
     */
    protected Context context;
    /**
     * Set by subclasses when a connection attempt starts and cleared when they shut down.
     */
    protected boolean running = false;
    /**
     * Last number handed out by enqueue. It is incremented before use, so after a reset to 0 the
     * next job gets 1.
     */
    protected Long sequence = 0L;
    /**
     * Created in onCreate and set to null in onDestroy. A job with a null command on it tells the
     * worker to leave its loop.
     */
    protected BlockingQueue taskQueue;
    private Thread workerThread;
    private SpeechHelper ttsEngine;
    /**
     * True while the last PID_CODE_10 result showed regeneration in progress. Only changes of this
     * flag trigger the start and end announcements.
     */
    private boolean regenerating;
    /**
     * Time in milliseconds of the last spoken regeneration message, used to space progress
     * announcements at least 30 s apart.
     */
    private long lastNotifyTime;
    /**
     * Created lazily by getExecutor and dropped by shutdownExecutor.
     */
    private ExecutorService executor;
    // One tone generator for the service's life, released in onDestroy.
    private ToneGenerator beeper;

    // Отбрасывает дробную часть значения и добавляет знак процента.
    private String trimAfterComma(String percent) {
        // Trimming happens only when a comma follows at least one character: "45,7" becomes "45
        // %", while "45" or "45.7" come back unchanged and without a percent sign.
        int commaIndex = percent.indexOf(",");
        String trimmedPercent = percent;
        if (commaIndex > 0) {
            trimmedPercent = percent.substring(0, commaIndex) + " %";
        }
        return trimmedPercent;
    }

    /**
     * Creates a single-thread executor on first use, so connection tasks run one at a time. After
     * shutdownExecutor sets it to null, the next call builds a fresh one.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Only jobs for PidCatalog.PID_CODE_10 matter: a result that is null or starts with "0" means
     * no regeneration, and anything else means one is running. Each call compares that with the
     * regenerating flag. The start is spoken once and beeped once, the end is spoken once, and
     * while regeneration continues, progress is spoken at most every 30 seconds. Every failure is
     * reported and swallowed, so the calling queue loop keeps going.
     */
    protected void updateRegenerationState(final ObdCommandJob job) {
        try {
            // A failed read carries no usable result, so it neither starts nor ends a
            // regeneration.
            if (job.getState().equals(ObdCommandJob.JobState.EXECUTION_ERROR))
                return;
            String pid = job.getCommand().getCode();
            if (PidCatalog.PID_CODE_10.equals(pid)) {
                String value = job.getCommand().getResult();
                AppSettings settings = PreferenceStore.getInstance(getApplicationContext()).getSettings();
                if (value == null || value.startsWith("0")) {
                    // Останавливается генерирование, если это было запущено.
                    if (regenerating) {
                        if (settings.isDpfRegenerationVoice()) {
                            if (ttsEngine != null) {
                                String s = ttsEngine.isLanguageUnsupported() ?
                                        "Particle filter regeneration complete" :
                                        getApplicationContext().getString(R.string.notification_dpf_regeneration_finished);
                                ttsEngine.speak(s);

                                AppLog.debug("speaking " + s);
                            }
                        }
                        regenerating = false;
                    }
                } else {
                    try {
                        // Генерирование запущено

                        if (!regenerating && settings.isDpfRegenerationVoice()) {
                            if (ttsEngine != null) {
                                String s = ttsEngine.isLanguageUnsupported() ?
                                        "Particle filter regeneration in progress" :
                                        getApplicationContext().getString(R.string.notification_dpf_regeneration);
                                ttsEngine.speak(s);
                                // Starts the 30 s window, so the first progress message comes at
                                // least 30 s after the start message.
                                lastNotifyTime = System.currentTimeMillis();
                                AppLog.debug("speaking " + s);
                            }
                        }

                        if (!regenerating && settings.isDpfRegenerationSound()) {
                            try {
                                // создаем генератор тона
                                if (beeper == null) beeper = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

                                // генерируем бип-сигнал длительностью 1000 мс
                                beeper.startTone(ToneGenerator.TONE_PROP_BEEP2, 1000);
                            } catch (Exception e) {

                                MyApplication.getErrorReporter().reportException(context, "regsound", true, e);
                            }
                        }


                        // Example: result "12,5" starts regeneration. A later result "30,2" read
                        // 31 s after the start message is spoken as the progress text followed by
                        // "30 %", while one read 10 s after is only logged.
                        if (regenerating && settings.isDpfRegenerationProgressVoice()) {
                            if (ttsEngine != null) {
                                String s = ttsEngine.isLanguageUnsupported() ?
                                        "Regeneration progress" : getApplicationContext().getString(R.string.dpf_summary_regeneration_progress);
                                s += " " + trimAfterComma(value);
                                if (System.currentTimeMillis() - lastNotifyTime > 30000) {
                                    ttsEngine.speak(s);
                                    lastNotifyTime = System.currentTimeMillis();
                                }
                                AppLog.debug("speaking " + s);
                            }
                        }

                        // Set only after the three checks above, so each of them sees the state
                        // from before this result.
                        regenerating = true;
                    } catch (Exception e) {

                        MyApplication.getErrorReporter().reportException(getApplicationContext(), "regsound", true, e);
                    }
                }
            }
        } catch (Exception e) {
            MyApplication.getErrorReporter().reportException(getApplicationContext(), "regprognotif", true, e);
        }
    }

    public boolean isQueueEmpty() {
        return taskQueue.isEmpty();
    }

    /**
     * Numbers the job before queueing. The queue is unbounded, so put does not wait for space, and
     * an interruption marks the job QUEUE_ERROR instead of throwing.
     */
    public void enqueue(ObdCommandJob job) {
        try {
            job.setSequence(++sequence);
            taskQueue.put(job);
        } catch (InterruptedException e) {
            job.setState(ObdCommandJob.JobState.QUEUE_ERROR);
        }
    }

    public void attachContext(Context c) {
        context = c;

    }

    /**
     * Posts the string resource to MainActivity on its UI thread, so this can be called from the
     * worker or executor threads. If context is not a MainActivity or the call fails, the message
     * is silently dropped.
     */
    public void showStatusMessage(final int messageResId) {
        try {
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((MainActivity) context).showStatusResource(messageResId);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Stops the connection executor from taking new tasks and forgets it. The subclasses extend
     * this to also stop the worker and the service.
     */
    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }


    public abstract void startConnection() throws IOException;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The queue is built before the worker starts, and the worker blocks on it until a job or
        // the stop marker arrives.
        try {
            taskQueue = new LinkedBlockingQueue();

            // Получить ссылкы на NotificationManager.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Any Exception or Error thrown out of processQueue ends the worker thread without a
            // report.
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        processQueue();
                    } catch (Exception ignored) {
                    } catch (Error ignored) {
                    }
                }
            });
            workerThread.start();

            // Speech is set up only when the feature is on. Otherwise ttsEngine stays null and
            // every spoken message is skipped.
            if (MyApplication.getFeatures().isSpeechEnabled()) {
                ttsEngine = new SpeechHelper(getApplicationContext(), new SpeechHelper.SpeechListener() {
                    @Override
                    public void onUnsupportedLanguage() {
                        if (AppLog.isEnabled())
                            AppLog.debug("tts falback english");
                    }

                    @Override
                    public void onReady() {
                        if (AppLog.isEnabled())
                            AppLog.debug("tts init ok");
                    }

                    @Override
                    public void onInitError() {
                        MyApplication.getErrorReporter().reportError(AbstractObdService.this, "ttsinitfailed", true);
                    }


                });
                ttsEngine.ensureStarted();
            }
        } catch (Exception e) {
            MyApplication.getErrorReporter().reportError(this, "serv start", true);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Отменить любые уведомления.
            notificationManager.cancel(1);
            // Clearing first keeps pending jobs from running. The null-command job then wakes a
            // worker blocked in take and makes it leave its loop, and nulling the field stops a
            // loop that checks it on its next pass.
            if (taskQueue != null) {
                taskQueue.clear();
                taskQueue.put(new ObdCommandJob(null));
                taskQueue = null;
            }
            if (ttsEngine != null) {
                ttsEngine.shutdownTts();
            }
            if (beeper != null)
                beeper.release();
            // Interrupting ends a worker that is blocked in take, through InterruptedException.
            if (workerThread != null)
                workerThread.interrupt();
            workerThread = null;
        } catch (Exception ignored) {
        } catch (Error ignored) {
        } finally {
            // Runs even when cleanup throws, so the base Service teardown is not skipped.
            super.onDestroy();
        }

    }

    protected abstract void processQueue();


    /**
     * Lets a client bound in the same process reach the service object directly through
     * getService.
     */
    public class LocalBinder extends Binder {
        public AbstractObdService getService() {
            return AbstractObdService.this;
        }
    }
}
