/*
 * Shows a yes/no CustomDialog carrying a message and reports the pressed button, with the dialog
 * id, to a ConfirmationDialogCallback. newInstance fills the fields through initFromBundle, and
 * onSaveInstanceState writes them out with saveToBundle. After recreation, onCreateDialog reads
 * them back before building the dialog. The callback is held only through a SoftReference and is
 * never saved, so after recreation it falls back to the host activity when that activity
 * implements the callback.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.SoftReference;

public class ConfirmationDialogFragment extends DialogFragment {
    private static final String DLG_MESSAGE = "dlg_message";
    private static final String DLG_ID = "dlg_id";
    private static final String DLG_OK_ID = "dlg_ok_id";
    private static final String DLG_CANCEL_ID = "dlg_cancel_id";
    /**
     * Default button labels; a value of -1 removes the matching button.
     */
    int mOkId = R.string.common_dialog_ok;
    int mCancelId = R.string.common_dialog_cancel;
    /**
     * A soft reference, so the fragment does not keep the callback alive; every use checks both
     * the reference and its target for null.
     */
    SoftReference<ConfirmationDialogCallback> callbackRef;
    int mDialogId;
    String mMessage;

    public static ConfirmationDialogFragment newInstance(int id, ConfirmationDialogCallback callback, String msg) {
        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        dialog.setCallBack(callback);
        Bundle args = new Bundle();
        args.putInt(DLG_ID, id);
        args.putString(DLG_MESSAGE, msg);
        dialog.initFromBundle(args);
        return dialog;
    }

    public static ConfirmationDialogFragment newInstance(int id, ConfirmationDialogCallback callback, String msg, int okId, int cancelId) {
        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        dialog.setCallBack(callback);
        Bundle args = new Bundle();
        args.putInt(DLG_ID, id);
        args.putString(DLG_MESSAGE, msg);
        args.putInt(DLG_OK_ID, okId);
        args.putInt(DLG_CANCEL_ID, cancelId);
        dialog.initFromBundle(args);
        return dialog;
    }

    void setCallBack(ConfirmationDialogCallback callback) {
        callbackRef = new SoftReference<>(callback);
    }

    void initFromBundle(@NonNull Bundle bundle) {
        this.mDialogId = bundle.getInt(DLG_ID);
        this.mMessage = bundle.getString(DLG_MESSAGE);
        // Button ids keep their defaults unless the bundle has the key, so the short newInstance
        // form shows the standard OK and Cancel labels.
        if (bundle.containsKey(DLG_OK_ID))
            mOkId = bundle.getInt(DLG_OK_ID);
        if (bundle.containsKey(DLG_CANCEL_ID))
            mCancelId = bundle.getInt(DLG_CANCEL_ID);
    }

    void saveToBundle(@NonNull Bundle bundle) {
        bundle.putInt(DLG_ID, this.mDialogId);
        bundle.putString(DLG_MESSAGE, this.mMessage);
        // Writes both button ids even when they are defaults, so a restored dialog gets the same
        // buttons.
        bundle.putInt(DLG_OK_ID, this.mOkId);
        bundle.putInt(DLG_CANCEL_ID, this.mCancelId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveToBundle(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebinds the callback after recreation, or after the soft reference was cleared, but only
        // if the activity implements ConfirmationDialogCallback; otherwise clicks reach no one.
        if ((callbackRef == null || callbackRef.get() == null) && getActivity() instanceof ConfirmationDialogCallback) {
            callbackRef = new SoftReference<>((ConfirmationDialogCallback) getActivity());
        }

        if (savedInstanceState != null) {
            // Saved state overrides the fields set by newInstance.
            initFromBundle(savedInstanceState);
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity())
                .setMessage(mMessage);
        if (mOkId != -1) {
            // OK goes on the end button and Cancel on the start button; both pass a null view to
            // the callback.
            builder.setEndButton(mOkId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callbackRef == null || callbackRef.get() == null) return;
                    callbackRef.get().onConfirmationDialogOkClicked(mDialogId, null);
                }
            });
        }

        if (mCancelId != -1) {
            builder.setStartButton(mCancelId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callbackRef == null || callbackRef.get() == null) return;
                    callbackRef.get().onConfirmationDialogCancelClicked(mDialogId, null);
                }
            });
        }
        final Dialog dialog = builder.create();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // When a cancel button exists, back sends a cancel to the callback and closes the
                // dialog. Every back key event is consumed, so with mCancelId at -1 the back key
                // does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && mCancelId != -1 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onConfirmationDialogCancelClicked(mDialogId, null);
                    }
                    dialog.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Keeps touches outside from closing the dialog, so it ends only through a button or the
        // handled back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
