// Stand-in for the Yuntongxun cloud SDK's device entry point (the real SDK is not available):
// it keeps the logged-in account and one listener, and plays the cloud service's part through
// the public hooks deliverText, disconnect and kickOff; sent messages are kept in sentMessages.
package com.yuntongxun.ecsdk;

import java.util.ArrayList;
import java.util.List;

public class ECDevice {

    public enum ECConnectState { CONNECT_SUCCESS, CONNECT_FAILED }

    /** error reported with CONNECT_FAILED when the service kicks the user off */
    public static final int ERROR_KICKED_OFF = 175004;

    public interface ECDeviceListener {
        void onConnectState(ECConnectState state, int error);

        void onReceivedMessage(ECMessage message);
    }

    /** what this device has sent to the service, oldest first */
    public static final List<ECMessage> sentMessages = new ArrayList<ECMessage>();

    private static ECDeviceListener listener;
    private static ECInitParams params;

    public static void initial(ECDeviceListener deviceListener) {
        listener = deviceListener;
    }

    public static void login(ECInitParams initParams) {
        params = initParams;
        listener.onConnectState(ECConnectState.CONNECT_SUCCESS, 200);
    }

    public static void logout() {
        params = null;
    }

    public static void unInitial() {
        params = null;
        listener = null;
    }

    /** false when no account is logged in */
    public static boolean sendMessage(ECMessage message) {
        if (params == null) {
            return false;
        }
        sentMessages.add(message);
        return true;
    }

    /** The service delivers a text from the given sender; false when no account is logged in. */
    public static boolean deliverText(String from, String text) {
        if (params == null) {
            return false;
        }
        listener.onReceivedMessage(new ECMessage(from, params.userId, text));
        return true;
    }

    /** The connection to the service drops with the given error. */
    public static void disconnect(int error) {
        params = null;
        listener.onConnectState(ECConnectState.CONNECT_FAILED, error);
    }

    /** The service kicks the logged-in account off (another device logged in with it). */
    public static void kickOff() {
        if (params == null) {
            return;
        }
        params = null;
        listener.onConnectState(ECConnectState.CONNECT_FAILED, ERROR_KICKED_OFF);
    }
}
