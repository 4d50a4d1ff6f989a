/*
 * Gates app start on runtime permissions and two conditions: the start data has loaded and a
 * two-second splash delay has passed. With all permissions granted, it registers for push and
 * sends the start request with the token while a timer runs; denial finishes the activity. Each
 * finished condition sets its flag under the activity's lock and calls onComplete, which opens the
 * tablet or phone screen once both are set, passing on the launch extras and the start model.
 */
package com.lorveren.secondscreen.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.lorveren.secondscreen.Config;
import com.lorveren.secondscreen.GcmClientManager;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.StartModel;
import com.lorveren.secondscreen.api.request.AppStartRequest;
import com.lorveren.secondscreen.dialogs.ConnectionLossDialog;
import com.lorveren.secondscreen.dialogs.ErrorDialog;
import com.lorveren.secondscreen.utils.GaHelper;
import com.lorveren.secondscreen.utils.Logger;
import com.flurry.android.FlurryAgent;
import com.sydetra.app.thaipyn.appcore.activity.AppActivity;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

public class SplashScreen extends AppActivity {
    private StartModel model;

    /**
     * Both flags are written inside blocks synchronized on this activity and reset in onCreate;
     * onComplete acts only when both are true.
     */
    private boolean timerTick;
    private boolean loadComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientation();
        setContentView(R.layout.splash_screen_layout);

        timerTick = false;
        loadComplete = false;
        // With several permissions requested, a single Boolean is delivered, and it is true only
        // when all of them were granted.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            authDevice();
                            // java.util.Timer runs the task on its own background thread, hence
                            // the explicit lock that matches the synchronized onStartLoaded.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    synchronized (SplashScreen.this) {
                                        timerTick = true;
                                        onComplete();
                                    }
                                }
                            }, 2000L);
                        } else {
                            finish();
                        }
                    }
                });
    }

    private void setOrientation() {
        setRequestedOrientation(Config.IS_TABLET ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void authDevice() {
        GcmClientManager mGcmClientManager = new GcmClientManager(this, "YOUR_GCM_SENDER_ID");
        mGcmClientManager.registerIfNeeded(new GcmClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                Logger.instance().d("PUSH TOKEN: " + registrationId);
                loadStart(registrationId, isNewRegistration);
            }

            @Override
            public void onFailure(String ex) {
                Logger.instance().e(ex);
                // A registration failure does not stop start-up: the request goes out with an
                // empty token and is marked as not new.
                loadStart("", false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    protected void onResume() {
        super.onResume();
        GaHelper.trackingScreen(this, "Splash_Screen");
        FlurryAgent.logEvent("Splash_Screen");
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    private void loadStart(String pushToken, boolean isNewRegistration) {
        getAppLoaderManager().load(new AppStartRequest(pushToken, isNewRegistration), new AppApiLoaderManager.LoadCompleteCallback<StartModel>() {
            @Override
            public void onLoaded(StartModel model) {
                onStartLoaded(model);
            }

            @Override
            public void onFail(AppApiErrorResponse error) {
                // loadComplete stays false here, so the splash waits; authDevice runs again when
                // connectivity returns.
                postShowDialog(ErrorDialog.getInstance(error.restErrorMessage));
            }
        });
    }

    private synchronized void onStartLoaded(StartModel model) {
        this.model = model;
        loadComplete = true;
        onComplete();
    }

    // Opens the main screen once both the splash delay and the start request have finished
    private void onComplete() {
        // Example: the timer fires at 2 s while the request is still pending, so nothing happens;
        // when the response arrives at 3 s, onStartLoaded sets loadComplete and this call opens
        // the main screen. Finishing keeps the splash off the back stack.
        if (timerTick && loadComplete) {
            Intent intent = new Intent(SplashScreen.this, getActivityClass());
            // Extras that launched the splash are copied to the next screen before the start model
            // is added.
            intent.putExtras(getIntent());
            intent.putExtra("start_model", model);
            startActivity(intent);
            finish();
        }
    }

    private Class<?> getActivityClass() {
        return Config.IS_TABLET ? TabletSecondScreenActivity.class : PhoneSecondScreenActivity.class;
    }

    @Override
    protected void onConnectionLoss() {
        postShowDialog(ConnectionLossDialog.getInstance());
    }

    @Override
    protected void onConnectionEstablished() {
        // Runs registration and the start request again after a connection loss; opening the main
        // screen still waits for the timer flag as well.
        authDevice();
    }
}
