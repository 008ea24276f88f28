/*
 * Process-wide VPN status held in static fields: an int state, a running flag and one listener
 * that setState notifies.
 */
package co.jalvanor.ll.core;

public final class VpnState {

    private static boolean running;

    private static StateListener listener;
    private static int state;

    static {
        state = 0;
        running = false;
    }

    public static int getState() {
        return state;
    }

    /**
     * Notifies only on a real change, synchronously on the caller's thread while holding the class
     * lock; setting the same value twice calls nothing.
     */
    public static synchronized void setState(int newState) {
        if (state != newState) {
            state = newState;

            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    public static synchronized void setListener(StateListener listener) {
        VpnState.listener = listener;
    }

    public static synchronized void setRunning(boolean running) {
        VpnState.running = running;
    }

    public static boolean isConnected() {
        return state == 3;
    }

    public static boolean isConnecting() {
        // States 1 and 2 count as connecting, and 3 as connected.
        return state == 1
                || state == 2;
    }

    public static boolean isRunning() {
        return running;
    }

    public interface StateListener {
        /**
         * Callback to be invoked when the VPN state changes.
         *
         * @param state new VPN state
         */
        void onStateChanged(int state);
    }

}
