/*
 * Writes fixed debug markers to the Android log at error level under the tag LoggerHelper. Each
 * action method logs only its own name, and logStatus logs the connecting and connected flags read
 * from VpnState.
 */
package co.jalvanor.ll.core;

import android.util.Log;

/**
 * Action log
 */
public class LoggerHelper {

    public static void logActionA() {
        Log.e("LoggerHelper", "logActionA");
    }

    public static void logActionB() {
        Log.e("LoggerHelper", "logActionB");
    }

    public static void logActionC() {
        Log.e("LoggerHelper", "logActionC");
    }

    public static void logActionD() {
        Log.e("LoggerHelper", "logActionD");
    }

    public static void logActionE() {
        Log.e("LoggerHelper", "logActionE");
    }

    public static void logActionF() {
        Log.e("LoggerHelper", "logActionF");
    }

    public static void logActionG() {
        Log.e("LoggerHelper", "logActionG");
    }

    public static void logActionH() {
        Log.e("LoggerHelper", "logActionH");
    }

    public static void logActionI() {
        Log.e("LoggerHelper", "logActionI");
    }

    public static void logActionJ() {
        Log.e("LoggerHelper", "logActionJ");
    }

    public static void logActionK() {
        Log.e("LoggerHelper", "logActionK");
    }

    public static void logActionL() {
        Log.e("LoggerHelper", "logActionL");
    }


    /**
     * The two flags are read one after the other, so a state change between the reads can show in
     * the output.
     */
    public static void logStatus() {
        boolean connecting = VpnState.isConnecting();
        boolean connected = VpnState.isConnected();
        Log.e("LoggerHelper", "isConnecting : " + connecting + " | isConnected : " + connected);
    }
}
