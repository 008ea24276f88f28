package co.jalvanor.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.jalvanor.host.AndroidHost;
import co.jalvanor.ll.core.RpcService;
import co.jalvanor.ll.core.VpnState;
import co.jalvanor.vpn.ui.MainActivity;

import com.softevolution.vpning.R;

import java.io.File;
import java.io.FileOutputStream;

import loopback.LoopbackServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The start: Android (here Robolectric) creates EasyApp from the manifest and starts the launcher,
 * the main looper runs until the splash has handed over to the home screen, then the screen is
 * printed and drawn to a PNG. With the argument "connect" the connect button is tapped and the
 * run goes on until the VPN is connected. The loopback servers run beside it.
 */
public final class AppStart {

    public static void main(String[] args) {
        // Robolectric loads Session in its own class loader: the argument goes over as a property
        System.setProperty("start.connect", String.valueOf(args.length > 0 && "connect".equals(args[0])));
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
                AndroidHost host = AndroidHost.launch(MainActivity.class);
                // the splash hands over to the home screen, which fetches the country list once
                host.runUntil(() -> !(host.top instanceof MainActivity) && !RpcService.isRunning(), 60000);
                show(host.top, "start.png");
                if (Boolean.getBoolean("start.connect")) {
                    host.top.findViewById(R.id.btn_connect).performClick();
                    int[] last = {-1};
                    host.runUntil(() -> {
                        if (VpnState.getState() != last[0]) {
                            last[0] = VpnState.getState();
                            System.out.println("VPN state: " + last[0]);
                        }
                        return last[0] == 3;
                    }, 60000);
                    show(host.top, "start-connected.png");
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
