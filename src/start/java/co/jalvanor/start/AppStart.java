package co.jalvanor.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.jalvanor.ll.core.VpnState;
import co.jalvanor.vpn.ui.MainActivity;

import com.softevolution.vpning.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import loopback.LoopbackServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android (here Robolectric) creates EasyApp from the manifest and starts the launcher,
 * the main looper runs until the splash has handed over to the home screen, then the screen is
 * printed and drawn to a PNG. With the argument "connect" the connect button is tapped and the
 * run goes on until the VPN is connected. The loopback servers run beside it.
 */
public final class AppStart {

    static boolean tapConnect;

    public static void main(String[] args) {
        tapConnect = args.length > 0 && "connect".equals(args[0]);
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Session {

        @Test
        public void run() throws Exception {
            LoopbackServer server = LoopbackServer.start(null, new File("stubs/loopback/servers.txt"));
            try {
                Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                // the splash hands over through a started intent: Android would start that activity
                for (int i = 0; i < 600 && activity instanceof MainActivity; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Intent next = shadowOf(activity).getNextStartedActivity();
                    if (next != null) {
                        activity = Robolectric.buildActivity(
                                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                                .setup().get();
                    }
                }
                show(activity, "start.png");
                if (tapConnect) {
                    activity.findViewById(R.id.btn_connect).performClick();
                    int last = -1;
                    for (int i = 0; i < 600 && VpnState.getState() != 3; i++) {
                        Thread.sleep(50);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        if (VpnState.getState() != last) {
                            last = VpnState.getState();
                            System.out.println("VPN state: " + last);
                        }
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    show(activity, "start-connected.png");
                }
            } finally {
                server.stop();
            }
        }

        private static void show(Activity activity, String png) throws Exception {
            System.out.println("On top: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(new File(System.getProperty("start.screenshot", "start.png")).getParentFile(), png);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + file);
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
