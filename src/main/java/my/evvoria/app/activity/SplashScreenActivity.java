/*
 * Splash screen that prepares app singletons on a background thread and then opens MainActivity
 * once the billing connection reports success or failure. The worker loads settings and the PID
 * repository, deletes old frames and records an app start, then starts the billing connection.
 * Each billing result callback, and each caught failure, calls launchMainActivity. onStop ends the
 * billing connection if one was created.
 */
package my.evvoria.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.kapron.ap.evvoria.R;

import app.core.DframeLogger;
import app.core.PreferenceStore;
import app.core.SpeechHelper;
import app.obd.pids.PidRepository;

import purchase.BillingManager;

import tracking.EngagementTracker;

import java.util.List;

import my.evvoria.app.MyApplication;

public class SplashScreenActivity extends Activity {

    /**
     * Assigned on the worker thread inside initBilling; it stays null if the worker fails before
     * reaching that call.
     */
    private BillingManager billing;

    private void launchMainActivity()
    {
        // Posted to the UI thread because callers run on the worker thread or in billing
        // callbacks; finish removes the splash screen from the back stack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initBilling()
    {
        billing = new BillingManager(MyApplication.getLicense());
        final BillingManager.PurchaseListener purchaseUpdateListener = new BillingManager.PurchaseListener() {
            @Override
            public void onFailure(String error, String errorLog, int responseCode) {
                // Only the response code is logged, and startup continues to the main screen
                // whether billing failed or succeeded.
                MyApplication.getLogger().logMessage(getApplicationContext(), "billInit:" + responseCode, true);
                launchMainActivity();
            }

            @Override
            public void onComplete(BillingResult result) {
                launchMainActivity();
            }

            @Override
            public void onPurchasesUpdated(BillingResult result, List purchases) {
            }
        };

        billing.startConnection(getApplicationContext(), purchaseUpdateListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.splash_screen);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PreferenceStore.getInstance(SplashScreenActivity.this).getSettings();
                        PidRepository.getInstance(SplashScreenActivity.this);

                        // The nested try keeps a failure in frame cleanup or engagement tracking
                        // from skipping billing setup.
                        try {
                            DframeLogger.getInstance().deleteOldFrames(SplashScreenActivity.this);
                            EngagementTracker.getInstance(SplashScreenActivity.this).trackAppStart(SplashScreenActivity.this);
                        } catch(Exception e) {
                            MyApplication.getLogger().logError(SplashScreenActivity.this, "user engagement", true, e);
                        }

                        initBilling();

                        SpeechHelper.isGoogleTtsInstalled(SplashScreenActivity.this);

                    } catch(Exception e) {
                        MyApplication.getLogger().logError(SplashScreenActivity.this, "app init", true, e);
                        launchMainActivity();
                    }
                }
            }).start();

        } catch(Exception e) {
            MyApplication.getLogger().logError(this, "Error populating splashscreen", true, e);
            launchMainActivity();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Null when the worker thread has not reached initBilling yet, so there is no
            // connection to end.
            if (billing != null) {
                billing.endConnection(this);
            }
        } catch(Exception e) {
            MyApplication.getLogger().logError(this, "stopSplash", true, e);
        }
        super.onStop();
    }
}
