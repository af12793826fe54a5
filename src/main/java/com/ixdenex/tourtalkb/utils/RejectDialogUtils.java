/*
 * Shows a reject-reason dialog where the user either checks a preset reason in a radio group or
 * types one in a text field, and the two choices are kept mutually exclusive. A checked preset's
 * label goes to rejectReason and typed text goes to rejectOtherReason. Focusing the field clears
 * the radio selection and rejectReason. Checking a preset after typing hides the keyboard and
 * empties the field and rejectOtherReason. The caller supplies the confirm button's click listener
 * and reads the result through the getters, so one instance's fields hold the state for its
 * dialog.
 */
package com.ixdenex.tourtalkb.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdenex.tourtalkb.R;
import com.ta.utdid2.android.utils.StringUtils;

public class RejectDialogUtils {
    /**
     * Set when the text field gains focus, and tells the radio listener to hide the keyboard and
     * reset the field.
     */
    private boolean isShowSoftKeyBoard = false;
    private String rejectReason;
    private String rejectOtherReason;

    public Dialog showRejectDialog(final Context context,View.OnClickListener confirmClickListener){
        final View view = View.inflate(context,R.layout.dialog_reject_reason,null);
        Dialog dialog = new Dialog(context,R.style.custom_dialog);
        dialog.setContentView(view);
        setViewFull(context, dialog);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_choose_reason);

        radioGroup.setFocusable(true);
        radioGroup.setFocusableInTouchMode(true);
        // The radio group takes the initial focus, so the text field starts unfocused and its
        // focus listener fires only when the user taps it.
        radioGroup.requestFocus();

        final EditText editText = (EditText) view.findViewById(R.id.et_reject_reason);

        editText.setFocusable(true);

        editText.setFocusableInTouchMode(true);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    radioGroup.clearCheck();
                    isShowSoftKeyBoard = true;
                    // Set to "" rather than null, so after typing starts the preset reason reads
                    // as empty.
                    rejectReason = "";
                    editText.setBackground(context.getResources().getDrawable(R.drawable.shape_reject_checked));
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // Runs on every edit, including the setText("") below, so it tracks the field
                 // exactly.
                 rejectOtherReason = editText.getText().toString();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() in the focus listener calls this with -1, for which findViewById
                // returns null. The null check stops that from overwriting rejectReason or
                // resetting the field.
                if (view.findViewById(checkedId)!=null){
                    rejectReason = ((RadioButton) view.findViewById(checkedId)).getText().toString();
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                      /*隐藏软键盘*/
                    if (isShowSoftKeyBoard){
                        // toggleSoftInput flips the keyboard, so it runs only when the flag says
                        // typing opened it.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        isShowSoftKeyBoard = false;

                        // Moving focus back to the group takes it off the field, so the next tap
                        // on the field fires its focus listener again.
                        group.requestFocus();
                        editText.setBackground(context.getResources().getDrawable(R.drawable.shape_reject_no_checked));
                        editText.setText("");
                        rejectOtherReason = "";
                    }
                }
            }
        });

        // Picks up any text the layout puts in the field. An empty field leaves rejectOtherReason
        // as it was, which may still hold a value from an earlier dialog on this instance.
        if (!StringUtils.isEmpty(editText.getText().toString())) {
            rejectOtherReason = editText.getText().toString();
        }
        Button button = (Button) view.findViewById(R.id.bt_reject_confirm);
        // Nothing here dismisses the dialog. The caller's listener must read the getters and
        // dismiss the returned dialog itself.
        button.setOnClickListener(confirmClickListener);
        dialog.show();
        return dialog;
    }


    /**
     * 让对话框横向铺满屏幕，两侧留出边距
     * @param context
     * @param dialog
     */
    private void setViewFull(Context context,Dialog dialog) {
        Window win = dialog.getWindow();
        // The decor view gets common_20 padding on both sides, so a MATCH_PARENT width still
        // leaves that margin at each edge.
        win.getDecorView().setPadding(context.getResources().getDimensionPixelOffset(R.dimen.common_20), 0,
                context.getResources().getDimensionPixelOffset(R.dimen.common_20), 0);
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getRejectOtherReason() {
        return rejectOtherReason;
    }

    /**
     * These setters let a caller reset the reasons before reusing this instance for another
     * dialog.
     */
    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRejectOtherReason(String rejectOtherReason) {
        this.rejectOtherReason = rejectOtherReason;
    }
}
