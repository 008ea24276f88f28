// Stand-in for the ics-openvpn status hub (not served): tells the state listeners what level a
// reported state means.
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();

    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_VPNPAUSED,
        LEVEL_CONNECTING_SERVER_REPLIED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_NONETWORK,
        LEVEL_NOTCONNECTED,
        LEVEL_AUTH_FAILED,
        LEVEL_WAITING_FOR_USER_INPUT,
        UNKNOWN_LEVEL
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void updateStateString(String state, String message) {
        // Only WAIT, CONNECTED and DISCONNECTED get a level here, any other state gives
        // UNKNOWN_LEVEL, and listeners always get 0 as the resource id; ics-openvpn maps more
        // states and passes a string resource.
        ConnectionStatus level = levelOf(state);
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, 0, level);
        }
    }

    private static ConnectionStatus levelOf(String state) {
        switch (state) {
            case "WAIT":
                return ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
            case "CONNECTED":
                return ConnectionStatus.LEVEL_CONNECTED;
            case "DISCONNECTED":
                return ConnectionStatus.LEVEL_NOTCONNECTED;
            default:
                return ConnectionStatus.UNKNOWN_LEVEL;
        }
    }
}
