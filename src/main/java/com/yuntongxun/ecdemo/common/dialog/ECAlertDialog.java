/*
 * AlertDialog subclass whose factory builds a message box with a single positive button; the
 * dialog is returned without being shown.
 */
package com.yuntongxun.ecdemo.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ECAlertDialog extends AlertDialog {

    /**
     * Protected, so outside code obtains instances through buildAlert.
     */
    protected ECAlertDialog(Context context) {
        super(context);
    }

    /** 只有一个确认按钮的提示框 */
    public static ECAlertDialog buildAlert(Context context, CharSequence message, CharSequence positive,
                                           DialogInterface.OnClickListener listener) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, positive, listener);
        return dialog;
    }
}
