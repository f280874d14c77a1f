/*
 * Shows a CustomDialog around a caller-supplied view with OK and cancel buttons, and reports
 * clicks, with the dialog id and that view, to a ConfirmationDialogCallback. The view and callback
 * arrive only through the constructors and are not saved, so onCreate dismisses a fragment the
 * system recreated without them. Unlike ConfirmationDialogFragment, OK goes on the emphasized
 * start button and cancel on the end button.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {
    View mView;
    ConfirmationDialogCallback mCallback;
    int mDialogId;
    int mOkId = R.string.common_dialog_ok;
    int mCancelId = R.string.common_dialog_cancel;

    /**
     * Used when the framework recreates the fragment; such an instance has no view and is closed
     * in onCreate.
     */
    public CustomDialogFragment() {
    }

    public CustomDialogFragment(int id, ConfirmationDialogCallback callback, View v) {
        mView = v;
        mCallback = callback;
        mDialogId = id;
    }

    public CustomDialogFragment(int id, ConfirmationDialogCallback callback, View v, int okId, int cancelId) {
        mView = v;
        mCallback = callback;
        mDialogId = id;
        mOkId = okId;
        mCancelId = cancelId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recreated without its content view and callback: don't come back empty
        if (savedInstanceState != null && mView == null) {
            // Turns off showsDialog first, so no empty dialog is built before the fragment is
            // removed.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity())
        .setContentView(mView)
        .setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START);

        // Passing -1 for either id leaves that button out.
        if (mOkId != -1) {
            builder.setStartButton(mOkId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCallback != null)
                        mCallback.onConfirmationDialogOkClicked(mDialogId, mView);
                }
            });
        }
        if (mCancelId != -1) {
            builder.setEndButton(mCancelId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCallback != null)
                        mCallback.onConfirmationDialogCancelClicked(mDialogId, mView);
                }
            });
        }

        final Dialog dialog = builder.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Any back press sends a cancel and closes the dialog, even when no cancel button
                // was added.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mCallback != null) {
                        mCallback.onConfirmationDialogCancelClicked(mDialogId, mView);
                    }
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
