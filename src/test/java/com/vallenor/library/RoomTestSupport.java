package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Room refuses the main (test) thread, so queries run on a worker; LiveData is read by idling the main looper. */
public final class RoomTestSupport {
    public static <T> T bg(Callable<T> c) throws Exception {
        // A new executor is made per call and shut down in finally so threads do not pile up
        // across tests. A call that takes longer than 10 s throws TimeoutException.
        ExecutorService e = Executors.newSingleThreadExecutor();
        try {
            return e.submit(c).get(10, TimeUnit.SECONDS);
        } finally {
            e.shutdown();
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s. Idling the main looper on each pass delivers values posted with
        // postValue.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The app's own start-up thread also writes (resetPlayingItems); the database outlives one test. */
    public static LibApplication app() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        // This waits for the start-up task to finish, with any result, so its writes cannot land
        // after the tables are cleared.
        await(() -> app.isAsyncInitializedSucessfully() != null);
        bg(() -> {
            app.getDatabase().clearAllTables();
            return null;
        });
        return app;
    }

    /** Observes and waits for the first value (which may be null). */
    public static <T> T first(LiveData<T> live) throws InterruptedException {
        List<T> seen = new ArrayList<>();
        live.observeForever(seen::add);
        await(() -> !seen.isEmpty());
        // Only the first value is returned, even if more arrived during the wait.
        return seen.get(0);
    }
}
