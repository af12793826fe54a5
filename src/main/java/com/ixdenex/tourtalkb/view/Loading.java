/*
 * A modal dialog whose whole content is a spinning progress bar. Touching outside it does not
 * dismiss it, though the back key still can.
 */
package com.ixdenex.tourtalkb.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.ixdenex.tourtalkb.R;

/**
 * Loading dialog shown while a request runs.
 */
public class Loading extends Dialog {

    public Loading(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
