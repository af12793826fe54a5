/*
 * Manages the app's cloud-communication session. iniYtx registers a receiver for the SDK connect,
 * kick-off and new-message broadcasts. It then makes sure a saved auto-login account exists,
 * building one from the given user account if needed, and stores the current user and its contact
 * row. Finally it starts the SDK unless it is already connected or kicked off. The inner receiver
 * turns those broadcasts into toasts, a kick-off dialog and callbacks on the registered
 * OnYtxListener instances, and the public order and message methods send their events to the same
 * listeners. loginOut clears the saved account, so the next iniYtx builds it again.
 */
package com.yuntongxun.ecdemo.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixdenex.tourtalkb.utils.Utils;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.common.utils.FileAccessor;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.core.ContactsCache;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.contact.ContactLogic;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

/**
 * 云通讯管理
 */
public class YtxManager {
    /**
     * Used to register the receiver and to build the kick-off dialog; through getInstance it is
     * the context of the first caller, kept for the singleton's lifetime.
     */
    private Context                 context;
    /**
     * Null until the first addYtxListener; every notify method checks for null before iterating.
     */
    private List<OnYtxListener>     onYtxListeners = null;
    /**
     * Set by the first successful registerReceiver call and cleared by unregisterReceiver, so the
     * receiver is never registered twice.
     */
    private boolean                 isRegister;
    private static YtxManager       ytxManager     = null;
    /**
     * Created once and reused when the receiver is registered again after an unregister.
     */
    private        InternalReceiver internalReceiver;

    public YtxManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance lazily; later calls ignore their context argument and return the
     * existing instance.
     */
    public static YtxManager getInstance(Context context) {
        if (ytxManager == null) {
            ytxManager = new YtxManager(context);
        }

        return ytxManager;
    }

    /**
     * Returns false only when saving a new account throws; otherwise it returns true, even when
     * SDK init is skipped.
     */
    public boolean iniYtx(String userAccount) {
        //1.注册广播
        registerReceiver("com.yuntongxun.Intent_Action_SDK_CONNECT", "com.yuntongxun.Intent_ACTION_KICK_OFF", "com.ytx.newmewsage");
        // The no-argument call passes an empty array, not null; because the call above already set
        // isRegister, it returns at once.
        registerReceiver();

        //2.获取云通信账户
        String account = getAutoRegistAccount();
        // An empty value means no account has been saved yet, or loginOut has cleared it; the
        // account is then built from userAccount and read back.
        if (TextUtils.isEmpty(account)) {
            try {
                saveAccount(userAccount);
                account = getAutoRegistAccount();
            } catch (InvalidClassException e) {
                e.printStackTrace();
                return false;
            }
        }

        // Rebuilds the current user from the stored preference string.
        ClientUser currentUser = new ClientUser("").from(account);

        CCPAppManager.setClientUser(currentUser);
        // The contact row is inserted only when missing, so repeated iniYtx calls do not duplicate
        // it.
        if (!ContactSqlManager.hasContact(currentUser.getUserId())) {
            ECContacts contact = new ECContacts();
            contact.setClientUser(currentUser);
            ContactSqlManager.insertContact(contact);
        }

        //3.初始化云通信SDK
        if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
                || SDKCoreHelper.isKickOff()) {
            // Already connected or kicked off: contact loading and SDK init are skipped.
            return true;
        }

        // 初始化联系人
        ContactsCache.getInstance().load();

        if (!TextUtils.isEmpty(account)) {
            SDKCoreHelper.init(context);
        }

        return true;

    }

    /**
     * Builds a user with the given account as both id and name, plus the app key and token from
     * FileAccessor and normal auth. It persists the user's string form as the auto-login account,
     * then loads and stores the contacts. A save failure propagates to iniYtx, which returns
     * false.
     */
    private void saveAccount(String userAccount) throws InvalidClassException {
        String appKey = FileAccessor.getAppKey();
        String token = FileAccessor.getAppToken();
        String mobile = userAccount;
        ClientUser clientUser = new ClientUser(mobile);
        clientUser.setAppToken(token);
        clientUser.setAppKey(appKey);
        clientUser.setUserName(mobile);
        clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        CCPAppManager.setClientUser(clientUser);
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);
        ArrayList<ECContacts> list = ContactLogic.initContacts();
        ContactSqlManager.insertContacts(ContactLogic.converContacts(list));
    }

    private String getAutoRegistAccount() {
        SharedPreferences preferences = ECPreferences.getSharedPreferences();
        String regist = ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId();
        String defaultVal = (String) ECPreferenceSettings.SETTINGS_REGIST_AUTO.getDefaultValue();
        return preferences.getString(regist, defaultVal);
    }

    /**
     * Only the first call with a non-null array registers, and its actions stay fixed until
     * unregisterReceiver resets the flag.
     */
    protected final void registerReceiver(String... actions) {
        if (actions == null || isRegister) {
            return;
        }
        isRegister = true;

        IntentFilter intentfilter = new IntentFilter();
        for (String action : actions) {
            intentfilter.addAction(action);
        }

        if (internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }

        Utils.registerPrivateReceiver(context, internalReceiver, intentfilter);
    }

    /**
     * The flag is reset either way, so a later iniYtx can register again.
     */
    public void unregisterReceiver() {
        if (isRegister) {
            context.unregisterReceiver(internalReceiver);
        }

        isRegister = false;
    }


    /**
     * 账号被踢广播
     *
     * @param kickoffText
     */
    public void handlerKickOff(String kickoffText) {

        // The dialog cannot be cancelled or dismissed by touching outside it, so its confirm
        // button is the only way out. That button cancels notifications, uninitializes the SDK and
        // then calls userConfimKickOff on every listener.
        ECAlertDialog buildAlert = ECAlertDialog.buildAlert(context, kickoffText,
                context.getString(R.string.dialog_btn_confim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ECNotificationManager.getInstance().forceCancelNotification();
                        ECDevice.unInitial();
                        if (onYtxListeners != null) {
                            for (OnYtxListener onYtxListener : onYtxListeners) {
                                onYtxListener.userConfimKickOff();
                            }
                        }
                    }
                });
        buildAlert.setTitle(context.getString(R.string.other_login));
        buildAlert.setCanceledOnTouchOutside(false);
        buildAlert.setCancelable(false);
        buildAlert.show();
    }

    /**
     * 监听云通讯
     */
    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            // A missing extra reads as -1.
            int error = intent.getIntExtra("error", -1);

            if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
                // Already connected and reporting 200: nothing to do, and no listener is called.
                if ((SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS) && error == 200) {
                    return;
                }
                if (intent.hasExtra("error")) {
                    // Trace: with the extra present, 100 is only logged and returns before
                    // listeners are called, -1 shows the check-parameters toast, and any other
                    // code, such as 500, shows the retry toast. In the last two cases the
                    // listeners then receive the code. Without the extra there is no toast, and
                    // listeners receive -1.
                    if (100 == error) {
                        Log.e("fxxk", error + "登录中");
                        return;
                    }

                    if (error == -1) {
                        ToastUtil.showMessage("请检查登陆参数是否正确[" + error + "]");
                    } else {
                        ToastUtil.showMessage("登录失败，请稍后重试[" + error + "]");
                    }
                }

                if (onYtxListeners != null) {
                    synchronized (onYtxListeners) {
                        for (OnYtxListener onYtxListener : onYtxListeners) {
                            onYtxListener.connectChange(error);
                        }
                    }
                }
            } else if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
                // kickOff listeners run right after the dialog is shown, before the user confirms;
                // userConfimKickOff follows later from the button.
                String kickoffText = intent.getStringExtra("kickoffText");
                handlerKickOff(kickoffText);
                if (onYtxListeners != null) {
                    for (OnYtxListener onYtxListener : onYtxListeners) {
                        onYtxListener.kickOff();
                    }
                }
            } else if ("com.ytx.newmewsage".equals(intent.getAction())) {
                newMessage();
            }
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice gets each callback twice.
     */
    public void addYtxListener(OnYtxListener onYtxListener) {
        if (onYtxListeners == null) {
            onYtxListeners = new ArrayList<OnYtxListener>();
        }

        onYtxListeners.add(onYtxListener);
    }

    /**
     * List.remove drops only the first matching entry.
     */
    public void removeYtxListener(OnYtxListener onYtxListener) {
        if (onYtxListeners != null) {
            try {
                onYtxListeners.remove(onYtxListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dealOrderSuccessful() {
        if (onYtxListeners != null) {
            for (OnYtxListener onYtxListener : onYtxListeners) {
                onYtxListener.dealOrderSuccessful();
            }
        }
    }

    public void cancelOrder() {
        if (onYtxListeners != null) {
            for (OnYtxListener onYtxListener : onYtxListeners) {
                onYtxListener.cancelOrder();
            }
        }
    }

    public void confimOrder() {
        if (onYtxListeners != null) {
            for (OnYtxListener onYtxListener : onYtxListeners) {
                onYtxListener.confimOrder();
            }
        }
    }

    public void newMessage() {
        if (onYtxListeners != null) {
            for (OnYtxListener onYtxListener : onYtxListeners) {
                onYtxListener.newMessage();
            }
        }
    }

    /**
     * Forwarded to each listener's onVideoWait with the same arguments.
     */
    public void onTranslateWait(String callId, String orderId) {
        if (onYtxListeners != null) {
            for (OnYtxListener onYtxListener : onYtxListeners) {
                onYtxListener.onVideoWait(callId, orderId);
            }
        }
    }

    public interface OnYtxListener {
        /**
         * 云通信连接状态改变
         * @param connectStatus
         */
        void connectChange(int connectStatus);

        /**
         * 被踢时回调
         */
        void kickOff();

        /**
         * 用户确认踢人
         */
        void userConfimKickOff();

        /**
         * 取消订单
         */
        void cancelOrder();

        /**
         * 确认订单
         */
        void confimOrder();


        void newMessage();

        void dealOrderSuccessful();

        void onVideoWait(String callId, String orderId);
    }

    /**
     * No-op implementation of every callback, so subclasses override only the events they need.
     */
    public static class YtxListener implements OnYtxListener {

        @Override
        public void connectChange(int status) {

        }

        @Override
        public void kickOff() {

        }

        @Override
        public void cancelOrder() {

        }

        @Override
        public void dealOrderSuccessful() {

        }

        @Override
        public void confimOrder() {

        }

        @Override
        public void userConfimKickOff() {
        }

        @Override
        public void newMessage() {

        }

        @Override
        public void onVideoWait(String callId, String orderId) {

        }
    }

    /**
     * Clearing the saved account makes the next iniYtx save a fresh one from its userAccount; a
     * save failure is only printed.
     */
    public void loginOut() {
        try {
            SDKCoreHelper.logout(false);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }
}
