package co.jalvanor.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does for the app what Android does on a device, where Robolectric only records the calls: it
 * runs the main looper, starts the app's services as they are asked for (one instance each,
 * destroyed when they stop themselves) and opens the app's own activities that the one on top
 * starts. The system's VPN consent is accepted.
 */
public final class AndroidHost {
    /** The services of the last host: a new host is a new process, where none of them runs. */
    private static Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Each start command gets the next id, so ids count up from 1 across all services of this
     * host.
     */
    private int startId;
    /** The activities of the last host, likewise. */
    private static List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public Activity top;

    /**
     * Tears down what the previous host left running, as a fresh process would have it; top may be
     * null until launch opens the first activity.
     */
    public AndroidHost(Activity top) {
        this.top = top;
        stopStoppedServices();
        services.values().forEach(ServiceController::destroy);
        services = new LinkedHashMap<>();
        // An activity the app already finished throws on pause, stop or destroy, and that is
        // ignored.
        for (ActivityController<? extends Activity> controller : activities) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        activities = new ArrayList<>();
    }

    /**
     * The host is built before the activity opens, because building it clears the activity list;
     * opening first would lose the new activity.
     */
    public static <T extends Activity> AndroidHost launch(Class<T> activity) {
        AndroidHost host = new AndroidHost(null);
        host.top = host.open(activity, null);
        return host;
    }

    private Activity open(Class<? extends Activity> activity, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Runs the host for the given time. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs the host, 100 ms of app time a step, until done holds or the time is over. */
    public boolean runUntil(BooleanSupplier done, long millis) {
        // Checks done before each step and once at the end: 5000 ms gives 51 steps (t = 0, 100, …,
        // 5000).
        for (long t = 0; t <= millis; t += 100) {
            if (done.getAsBoolean()) {
                return true;
            }
            step();
        }
        return done.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    private void step() {
        try {
            // background threads (Volley, the VPN starter, the service's handler) work in real time
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Advances the main looper's clock by 100 ms and runs every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Application app = RuntimeEnvironment.getApplication();
        stopStoppedServices();
        Intent intent;
        // Drains every started-service intent, including ones started by a service handled in this
        // same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            // One instance per class name: a repeated start reuses the running service, so
            // onCreate runs once, as on a device.
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(
                            (Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            // A service that stopped itself during this command is destroyed now, so the next
            // intent for it creates a new instance.
            stopStoppedServices();
        }
        // At most one started activity is handled per step.
        Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() == null && next.getAction() == null) {
            // the system's VPN consent, which the person accepts
            shadowOf(top).receiveResult(next, Activity.RESULT_OK, null);
        }
        // Only the app's own activities are opened; intents for other packages are dropped.
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(app.getPackageName())) {
            try {
                top = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void stopStoppedServices() {
        services.values().removeIf(controller -> {
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                return true;
            }
            return false;
        });
    }

    /**
     * True from the first start until the service stops itself or a new host is made.
     */
    public boolean isServiceRunning(Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }
}
