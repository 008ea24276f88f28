package co.jalvanor.ll.ui.ads;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs start-up work off the main thread, one task at a time on a single background thread.
 */
public class AdsInitializer {
    private static final String TAG = AdsInitializer.class.getSimpleName();

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AdsInitializer");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(final Callable<?> task) {
        executor.execute(() -> {
            try {
                task.call();
            } catch (Exception e) {
                Log.w(TAG, "start-up task failed", e);
            }
        });
    }
}
