/*
 * Builds a dialog with a description and confirm and cancel buttons, and wires the caller's
 * listeners to the buttons. The constructors only store the text and listeners; onCreate inflates
 * the layout, binds the views and applies everything. Optional button labels must therefore be set
 * before the dialog is first created.
 */
package com.velmero.walker.common.alert;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velmero.walker.R;

public class SimpleAlert extends BaseAlertDialog {
    private CharSequence descString;
    private OnClickedListener onConfirmClickedListener, onCancelClickedListener;
    @BindView(R.id.descTextView)
    TextView desc;
    @BindView(R.id.cancelButton)
    TextView cancelButton;
    @BindView(R.id.confirmButton)
    TextView confirmButton;

    /**
     * Custom button labels; a null or empty value keeps the layout's own text.
     */
    private String confirmString, cancelString;

    public void setConfirmString(String confirmString) {
        this.confirmString = confirmString;
    }

    public void setCancelString(String cancelString) {
        this.cancelString = cancelString;
    }


    public SimpleAlert(Context context, CharSequence desc, OnClickedListener confirmListener, OnClickedListener cancelListener) {
        super(context);
        this.descString = desc;
        this.onConfirmClickedListener = confirmListener;
        this.onCancelClickedListener = cancelListener;
    }

    /**
     * The cancel listener stays null, so cancel only dismisses the dialog.
     */
    public SimpleAlert(Context context, CharSequence desc, OnClickedListener yesListener) {//confirm 和cancel都是可以点击的，但是没有监听，只使用一个onConfirm监听器
        super(context);
        this.descString = desc;
        this.onConfirmClickedListener = yesListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_simple);
        ButterKnife.bind(this);
        // Cancel dismisses first and then notifies the listener, passing this dialog to it.
        cancelButton.setOnClickListener(view -> {
            dismiss();
            if (onCancelClickedListener != null)
                onCancelClickedListener.onClicked(this);
        });

        // Without a confirm listener the confirm button is hidden, leaving only cancel.
        if (onConfirmClickedListener == null) {
            confirmButton.setVisibility(View.GONE);
        } else {
            // Confirm notifies the listener before dismissing, so the listener runs before the
            // dialog is dismissed.
            confirmButton.setOnClickListener(view -> {
                onConfirmClickedListener.onClicked(this);
                dismiss();
            });
        }
        if (!TextUtils.isEmpty(confirmString)) {
            confirmButton.setText(confirmString);
        }
        if (!TextUtils.isEmpty(cancelString)) {
            cancelButton.setText(cancelString);
        }
        desc.setText(descString);

    }

    public interface OnClickedListener {
        void onClicked(SimpleAlert alertDialog);
    }


}
