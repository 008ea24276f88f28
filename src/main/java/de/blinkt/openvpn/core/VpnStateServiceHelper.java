/*
 * Drives a connect screen's status widgets from connection state codes, keeping the activity, its
 * views and the last state in static fields shared by every call. setActivity binds a new
 * activity, looks its views up by resource name, schedules two share-bar shakes and redraws the
 * recorded state without animation through firstCheck. After that, check is fed state codes and
 * redraws with animation only when the code differs from the recorded one. onStart and onStop flip
 * a presence flag that the delayed shakes consult before they run.
 */
package de.blinkt.openvpn.core;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * All members are static, so only one activity is tracked at a time, and each setActivity replaces
 * the views that later calls use.
 */
public class VpnStateServiceHelper {

    /**
     * These are the codes check accepts; any other value is logged and ignored.
     */
    private static final int STATE_DISCONNECTED = 0x00;
    private static final int STATE_SEARCHING = 0x01;
    private static final int STATE_CONNECTING = 0x02;
    private static final int STATE_CONNECTED = 0x03;
    /**
     * Starts as disconnected and persists across activities, which lets firstCheck restore the
     * last shown state on a new screen.
     */
    private static int lastConnectionStatus = STATE_DISCONNECTED;
    /**
     * Read only by the delayed shake runnables; setActivity sets it true again through onStart.
     */
    private static boolean isUserPresent = true;

    private static void logD(String message) {
        Log.d("VpnStateServiceHelper", message);
    }

    private static void logE(String message) {
        Log.e("VpnStateServiceHelper", message);
    }

    public static void onStart() {
        isUserPresent = true;
    }

    public static void onStop() {
        isUserPresent = false;
    }

    /**
     * Filled by defineUiComponent from resource names; a view that is not found leaves its field
     * null.
     */
    private static ImageView imgPowerIconConnected;
    private static ImageView imgPowerIcon;
    private static ImageView imgConnectionStatusImage;
    private static ImageView imgConnectionStatusImageConnected;
    private static ImageView imgConnectingStatusImage;
    private static Activity activity;
    private static TextView txtConnectButton;
    private static LinearLayout lnlShareBar;

    public static void setActivity(Activity act) {
        logD("setActivity");
        activity = act;
        onStart();
        defineUiComponent();
        // The shakes and the redraw run only when the required views were found, because both
        // dereference those fields.
        if (VpnStateServiceHelper.isUiComponentsValid()) {
            // Two shakes fire, one and three seconds after binding; each rechecks the activity,
            // the views and the presence flag when it runs.
            shakeShareBar(1000);
            shakeShareBar(3000);
            firstCheck();
        }
    }

    private static boolean isActivityValid() {
        logD("isActivityValid");
        if (activity == null) {
            logE("Activity isn't valid");
            return false;
        } else {
            logD("Activity is valid");
            return true;
        }
    }

    /**
     * Checks the button, the power icon, the connection and connecting status images and the share
     * bar in that order, and logs the first one that is null.
     */
    private static boolean isUiComponentsValid() {
        logD("isUiComponentsValid");
        if (txtConnectButton == null) {
            logE("txtConnectButton");
            return false;
        } else if (imgPowerIcon == null) {
            logE("imgPowerIcon");
            return false;
        } else if (imgConnectionStatusImage == null) {
            logE("imgConnectionStatusImage");
            return false;
        } else if (imgConnectingStatusImage == null) {
            logE("imgConnectingStatusImage");
            return false;
        } else if (lnlShareBar == null) {
            logE("lnlShareBar");
            return false;
        } else {
            return true;
        }
    }

    private static void shakeShareBar(long delay) {
        // A Handler built with no argument posts to the calling thread's Looper, so this must run
        // on a thread that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecked at run time because the activity may be gone, or the user may have
                // left the screen, during the delay.
                if (isActivityValid() && isUiComponentsValid() && isUserPresent) {
                    AnimationHelper.shakeView(activity, lnlShareBar);
                }
            }
        }, delay);
    }


    /**
     * Check connection status
     */
    public static void check(int currentState) {

        // Without an activity or its views nothing is recorded, so a change reported then is lost
        // and firstCheck later shows the older state.
        if (activity != null && isUiComponentsValid()) {

            // Each branch redraws only when the code changes, so repeated reports of one state
            // cause no repeated animation.
            if (currentState == STATE_DISCONNECTED) {
                logD("State : STATE_DISCONNECTED");
                if (lastConnectionStatus != STATE_DISCONNECTED) {
                    lastConnectionStatus = STATE_DISCONNECTED;
                    onDisconnected(true);
                }
            } else if (currentState == STATE_CONNECTING) {

                logD("State : STATE_CONNECTING");
                if (lastConnectionStatus != STATE_CONNECTING) {
                    lastConnectionStatus = STATE_CONNECTING;
                    onConnecting();
                }
            } else if (currentState == STATE_CONNECTED) {

                logD("State : STATE_CONNECTED");
                if (lastConnectionStatus != STATE_CONNECTED) {
                    lastConnectionStatus = STATE_CONNECTED;
                    onConnected(true);
                }
            } else if (currentState == STATE_SEARCHING) {

                logD("State : STATE_SEARCHING");
                if (lastConnectionStatus != STATE_SEARCHING) {
                    lastConnectionStatus = STATE_SEARCHING;
                    onSearching();
                }
            } else {
                // An unknown code leaves the recorded state untouched.
                logE("Can not recognize state");
            }

        } else {

            logE("activity == null");

        }

    }

    private static void defineUiComponent() {
        logD("defineUiComponent");

        // Every lookup below resolves names through the activity, so without one nothing is bound
        // and the earlier views stay in the fields.
        if (!isActivityValid()) {
            return;
        }

        logD("defineUiComponent 2");

        lnlShareBar = activity.findViewById(
                getResourceId("lnlShareBar"));

        imgConnectionStatusImage = activity.findViewById(
                getResourceId("imgConnectionStatusImage"));

        imgConnectionStatusImageConnected = activity.findViewById(
                getResourceId("imgConnectionStatusImageConnected"));

        imgConnectingStatusImage = activity.findViewById(
                getResourceId("imgConnectingStatusImage"));

        imgPowerIcon = activity.findViewById(
                getResourceId("imgPowerIcon"));

        imgPowerIconConnected = activity.findViewById(
                getResourceId("imgPowerIconConnected"));

        txtConnectButton = activity.findViewById(
                getResourceId("txtConnectButton"));

        // When validation fails, no click listeners are attached.
        if (isUiComponentsValid()) {
            logD("Finish successfully.");
        } else {
            logE("Finish with error.");
            return;
        }

        // The text button and the status image both forward clicks to the view named btn_connect,
        // which is looked up again on each click through the current activity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.findViewById(getResourceId("btn_connect")).performClick();
            }
        };
        txtConnectButton.setOnClickListener(onClickListener);
        imgConnectionStatusImage.setOnClickListener(onClickListener);
    }

    /**
     * Resolves a layout id by name within the activity's own package; getIdentifier returns 0 when
     * no such resource exists.
     */
    private static int getResourceId(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * The same lookup for string, color and drawable resources, used to restyle the button for
     * each state.
     */
    private static int getResourceString(String name) {
        return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }

    private static int getResourceColor(String name) {
        return activity.getResources().getIdentifier(name, "color", activity.getPackageName());
    }

    private static int getResourceDrawable(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }


    /**
     * Changes UI to "Disconnected" state
     */
    private static void onDisconnected(boolean isAnimationAllowed) {

        logE("onDisconnected");

        // Changes driven by check always animate; the unanimated path is used only by firstCheck.
        changeToDisconnectedMode(true);

    }


    /**
     * Changes UI to "Connecting" state
     */
    private static void onConnecting() {

        logE("onConnecting");

        changeToConnectingMode(true);

    }


    /**
     * Changes UI to "Connected" state
     */
    private static void onConnected(boolean isAnimationAllowed) {

        logE("onConnected");

        changeToConnectedMode(true);

    }


    /**
     * Changes UI to "Searching" state
     */
    private static void onSearching() {

        logE("OnSearching");

        changeToSearchingMode(true);

    }

    /**
     * Changes UI to "Disconnected" state
     */
    private static void changeToDisconnectedMode(boolean isAnimationAllowed) {

        txtConnectButton.setText(getResourceString("dso_disconnected"));

        txtConnectButton.setTextColor(activity.getResources().getColor(getResourceColor("colorTextCtaDisconnected")));

        txtConnectButton.setBackgroundResource(getResourceDrawable("dso_sh_cta_bg_disconnected"));

        // The animated path fades the connected overlays out through AnimationHelper; the other
        // sets visibility at once, as firstCheck needs when redrawing a fresh screen.
        if (isAnimationAllowed) {

            AnimationHelper.hideView(activity, imgPowerIconConnected);
            AnimationHelper.hideView(activity, imgConnectionStatusImageConnected);
            imgConnectingStatusImage.setVisibility(View.GONE);

        } else {

            imgPowerIconConnected.setVisibility(View.GONE);
            imgConnectionStatusImageConnected.setVisibility(View.GONE);
            imgConnectingStatusImage.setVisibility(View.GONE);

        }

        // Stops the rotation that connecting or searching mode starts on this image.
        imgConnectingStatusImage.clearAnimation();

    }

    /**
     * Changes UI to "Connecting" state
     */
    private static void changeToConnectingMode(boolean isAnimationAllowed) {

        txtConnectButton.setText(getResourceString("dso_connecting"));

        // Connecting reuses the disconnected colour and background; only the label changes.
        txtConnectButton.setTextColor(activity.getResources().getColor(getResourceColor("colorTextCtaDisconnected")));

        txtConnectButton.setBackgroundResource(getResourceDrawable("dso_sh_cta_bg_disconnected"));

        if (isAnimationAllowed) {

            AnimationHelper.hideView(activity, imgConnectionStatusImageConnected);
            AnimationHelper.hideView(activity, imgPowerIconConnected);
            // The spinner is shown immediately in both branches; only the connected overlays are
            // animated.
            imgConnectingStatusImage.setVisibility(View.VISIBLE);

        } else {

            imgConnectingStatusImage.setVisibility(View.VISIBLE);
            imgConnectionStatusImageConnected.setVisibility(View.GONE);
            imgPowerIconConnected.setVisibility(View.GONE);

        }

        // Rotation starts in both paths and continues until disconnected or connected mode clears
        // it.
        AnimationHelper.rotateView(activity, imgConnectingStatusImage);

    }

    /**
     * Changes UI to "Connected" state
     */
    private static void changeToConnectedMode(boolean isAnimationAllowed) {

        txtConnectButton.setText(getResourceString("dso_connected"));
        txtConnectButton.setTextColor(activity.getResources().getColor(getResourceColor("colorTextCtaConnected")));
        txtConnectButton.setBackgroundResource(getResourceDrawable("dso_sh_cta_bg"));

        // Connected is the only mode that uses the connected colour and background, and the only
        // one that shows the connected overlays.
        if (isAnimationAllowed) {

            AnimationHelper.showView(activity, imgConnectionStatusImageConnected);
            AnimationHelper.showView(activity, imgPowerIconConnected);
            imgConnectingStatusImage.setVisibility(View.GONE);

        } else {

            imgPowerIconConnected.setVisibility(View.VISIBLE);
            imgConnectionStatusImageConnected.setVisibility(View.VISIBLE);
            imgConnectingStatusImage.setVisibility(View.GONE);

        }

        // Ends the spinner rotation left over from connecting or searching.
        imgConnectingStatusImage.clearAnimation();

    }

    /**
     * Changes UI to "Searching" state
     */
    private static void changeToSearchingMode(boolean isAnimationAllowed) {

        // Identical to connecting mode apart from the label string.
        txtConnectButton.setText(getResourceString("dso_searching"));

        txtConnectButton.setTextColor(activity.getResources().getColor(getResourceColor("colorTextCtaDisconnected")));

        txtConnectButton.setBackgroundResource(getResourceDrawable("dso_sh_cta_bg_disconnected"));

        if (isAnimationAllowed) {

            AnimationHelper.hideView(activity, imgConnectionStatusImageConnected);
            AnimationHelper.hideView(activity, imgPowerIconConnected);
            imgConnectingStatusImage.setVisibility(View.VISIBLE);

        } else {

            imgConnectingStatusImage.setVisibility(View.VISIBLE);
            imgConnectionStatusImageConnected.setVisibility(View.GONE);
            imgPowerIconConnected.setVisibility(View.GONE);

        }

        AnimationHelper.rotateView(activity, imgConnectingStatusImage);

    }


    /**
     * Redraws the recorded state without animation after the views are rebound, since check skips
     * redraws when the state has not changed; it assumes the views exist, which setActivity checks
     * before calling it.
     */
    private static void firstCheck() {
        if (activity != null) {
            if (lastConnectionStatus == STATE_DISCONNECTED) {
                logD("State : STATE_DISCONNECTED");
                changeToDisconnectedMode(false);
            } else if (lastConnectionStatus == STATE_CONNECTING) {
                logD("State : STATE_CONNECTING");
                changeToConnectingMode(false);
            } else if (lastConnectionStatus == STATE_CONNECTED) {
                logD("State : STATE_CONNECTED");
                changeToConnectedMode(false);
            } else if (lastConnectionStatus == STATE_SEARCHING) {
                logD("State : STATE_SEARCHING");
                changeToSearchingMode(false);
            } else {
                logE("Can not recognize state");
            }

        } else {

            logE("activity == null");

        }
    }
}
