package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/** 
 * App's home page with a splash screen and a delayed initialization step
 * that runs mDelayTask {@link GoHomeAfterDelayTask}
 * 
 */
public class MainActivity<A extends LibApplication> extends LibAbstractActivity<A> implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = MainActivity.class.getSimpleName();

    private GoHomeAfterDelayTask mDelayTask = null;
    /**
     * Counts finished init steps; home is reached when it equals getRequiredInitCount(). It is
     * never reset, so a resumed activity does not restart finished work.
     */
    private final AtomicInteger initCounter = new AtomicInteger();
    /**
     * Set once the async and the delay step have been counted, so a resume does not count them
     * again.
     */
    private boolean asyncInitCounted = false;
    private boolean delayCounted = false;

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if ("com.vallenor.library.BROADCAST_INITIALIZED_ACTION".equals(action)) {
                // A false extra means async initialization failed, which shows the no-connectivity
                // dialog instead of counting a step.
                boolean init = extras.getBoolean("com.vallenor.library.XTRA_INITIALIZED");
                processAfterAsyncInit(init);
            }
        }
    };

    private void processAfterAsyncInit(boolean init) {
        if (init) {
            // The splash becomes tappable only after async init succeeds, so a tap cannot skip
            // past a failed initialization.
            findViewById(R.id.splash_bg).setOnClickListener(this);
            if (!asyncInitCounted) {
                asyncInitCounted = true;
                onInitStepDone();
            }
        } else {
            showNoConnectivityDialog();
        }
    }

    public boolean isInitialized() {
        // Uses >= because steps can still arrive after the count is reached, for example a church
        // load after a tap.
        return initCounter.get() >= getRequiredInitCount();
    }

    @Override
    void onChurchLoaded(Church c) {
        onInitStepDone();
    }

    @Override
    public void onClick(View v) {
        // Clearing the listener keeps a second tap from calling goHomeChurch() again.
        findViewById(R.id.splash_bg).setOnClickListener(null);

        if (mDelayTask != null) {
            mDelayTask.cancel(true);
        }
        goHomeChurch();
    }

    @SuppressLint("MissingSuperCall")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, true);

        // When the launcher starts a new instance over an existing task, this copy finishes so the
        // running task is brought forward instead of stacking a second splash.
        if (!isTaskRoot() && (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) && (getIntent().getAction() != null &&
                getIntent().getAction().equals(Intent.ACTION_MAIN))) {
            finish();
            return;
        }

        setSystemUiHidden(true);

        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onPause() {
        // Cancelling and detaching here stops a paused activity from counting the delay step; a
        // new task is started on resume if init is still incomplete and the delay step uncounted.
        if (mDelayTask != null) {
            mDelayTask.cancel(true);
            mDelayTask.detachActivity();
        }
        mDelayTask = null;

        // Broadcasts missed while paused are caught by the check in startInitialization() on the
        // next resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Start only if the initialization hasn't completed yet
        if (!isInitialized()) {            
            startInitialization();
        }
    }

    /**
     * Define the amount of initialization steps required during the initialization
     * progress; each step is counted in {@link MainActivity#onInitStepDone() }
     * 
     * @return the number of onInitStepDone() calls needed before going home
     */
    protected int getRequiredInitCount() { return 3; }

    protected void onInitStepDone() {
        // Only the exact transition to the required count goes home, so extra steps beyond it
        // never navigate twice.
        if (initCounter.incrementAndGet() == getRequiredInitCount()) {
            goHomeChurch();
        }
    }

    
    protected void startInitialization() {
        IntentFilter bif = new IntentFilter();
        bif.addAction("com.vallenor.library.BROADCAST_INITIALIZED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, bif);

        // A null result means async init has not finished yet; the broadcast will report it later.
        if (app.isAsyncInitializedSucessfully() != null) {            
            // async initialization may have finished before the receiver was registered
            processAfterAsyncInit(app.isAsyncInitializedSucessfully());
        }
        

        // delayed initialization step
        if (!delayCounted) {
            mDelayTask = new GoHomeAfterDelayTask(this);
            // The delay is in milliseconds; this step gives the splash at least 250 ms on screen.
            mDelayTask.execute(250);
        }
    }

    protected static class GoHomeAfterDelayTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * A weak reference lets a destroyed activity be collected while the task sleeps.
         */
        private WeakReference<MainActivity> activitityRef;
        private boolean mCancelled = false;

        GoHomeAfterDelayTask(MainActivity activity) {
            this.activitityRef = new WeakReference<>(activity);
        }

        void detachActivity() {
            // After detach, onPostExecute finds no activity and does nothing.
            this.activitityRef = null;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int delay = params[0];
            try {
                // An interrupt from cancel(true) ends the sleep early; the cancelled check below
                // then decides the result.
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
            }

            if (isCancelled()) {
                return 0;
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer state) {
            MainActivity activity = activitityRef != null ? activitityRef.get() : null;
            if (AbstractFragment.isLiveActivity(activity)) {
                // The mCancelled flag is checked in addition to the liveness test so a cancelled
                // task never adds an init step.
                if (!mCancelled) {
                    activity.delayCounted = true;
                    activity.onInitStepDone();                    
                }

                activity.mDelayTask = null;
            }
        }

        @Override
        protected void onCancelled() {
            mCancelled = true;
        }

    }
}
