/*
 * Shows a message dialog with an image-based "don't show next time" toggle and up to two buttons,
 * and reports which button was pressed, together with the toggle state and a caller-chosen dialog
 * id, to a callback. Constructor arguments seed the fields. onSaveInstanceState writes them to the
 * bundle and onCreateDialog reads them back first, so a recreated fragment keeps its message,
 * button labels and check state. The callback is not saved; after recreation it is taken from the
 * host activity when the activity implements the callback interface.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

public class DontShowNextTimeDialogFragment extends DialogFragment {
    /**
     * Used when the framework recreates the fragment; every field then comes from the saved bundle
     * in onCreateDialog.
     */
    public DontShowNextTimeDialogFragment()
    {
    }

    /**
     * okId and cancelId are string resource ids for the button labels, and -1 leaves that button
     * out.
     */
    public DontShowNextTimeDialogFragment(final int dialogId, final DontShowNextTimeDialogCallback callback,
                                          final String message, final int okId, final int cancelId, boolean dontShow)
    {
        mMessage = message;
        mCallback = callback;
        mDialogId = dialogId;
        mOkId = okId;
        mCancelId = cancelId;
        this.dontShow = dontShow;
    }

    /**
     * Keeps the default OK and Cancel labels set by the field initializers below.
     */
    public DontShowNextTimeDialogFragment(final int dialogId, final DontShowNextTimeDialogCallback callback,
                                          final String message, boolean dontShow)
    {
        super();
        mMessage = message;
        mCallback = callback;
        mDialogId = dialogId;
        this.dontShow = dontShow;
    }

    /**
     * Current check state, flipped on each checkbox click and passed to every callback call.
     */
    boolean dontShow;
    int mOkId = R.string.common_dialog_ok;
    int mCancelId = R.string.common_dialog_cancel;
    int mDialogId;
    String mMessage;
    DontShowNextTimeDialogCallback mCallback;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("dlg_id", mDialogId);
        outState.putString("dlg_message", mMessage);
        outState.putInt("dlg_ok_id", mOkId);
        outState.putInt("dlg_cancel_id", mCancelId);
        outState.putBoolean("dlg_dont_show", dontShow);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            mDialogId = savedInstanceState.getInt("dlg_id");
            mMessage = savedInstanceState.getString("dlg_message");
            mOkId = savedInstanceState.getInt("dlg_ok_id");
            mCancelId = savedInstanceState.getInt("dlg_cancel_id");
            dontShow = savedInstanceState.getBoolean("dlg_dont_show");
        }
        // The callback is not in the bundle, so after recreation it is null until the host
        // activity is used in its place.
        if(mCallback == null && getActivity() instanceof DontShowNextTimeDialogCallback)
            mCallback = (DontShowNextTimeDialogCallback) getActivity();
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.csd_dont_show_dlg, null);
        AppCompatImageView checkBox = view.findViewById(R.id.csd_dont_show_checkbox);
        // The checkbox is an image view, so its look is set by hand from the flag here and again
        // on each click.
        if(dontShow)
        {
            checkBox.setImageResource(R.drawable.csd_ic_check_box);
        }
        else
        {
            checkBox.setImageResource(R.drawable.csd_ic_check_box_blank);
        }
        // Each click flips dontShow and swaps the image, e.g. checked becomes blank and false.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update the check state
                dontShow = !dontShow;
                if (dontShow) {
                    checkBox.setImageResource(R.drawable.csd_ic_check_box);
                }
                else
                {
                    checkBox.setImageResource(R.drawable.csd_ic_check_box_blank);
                }
            }
        });
        ((TextView)view.findViewById(R.id.csd_msg_title)).setText(mMessage);
        CustomDialog.Builder builder =
                new CustomDialog.Builder(getActivity())
                        .setContentView(view)
                        .setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START)
                ;
        // A label id of -1 skips the button, e.g. okId -1 gives a dialog with only the start
        // button.
        if(mOkId != -1)
        {
            // OK goes at the end, and cancel at the start.
            builder.setEndButton(mOkId, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(mCallback!=null)
                        mCallback.onOkClicked(mDialogId, dontShow);
                }
            });
        }
        if(mCancelId != -1)
        {
            builder.setStartButton(mCancelId, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(mCallback!=null)
                        mCallback.onCancelClicked(mDialogId, dontShow);
                }
            });
        }
        final Dialog dialog = builder.create();

        // Back on ACTION_DOWN reports a cancel and dismisses. Returning true for both the press
        // and the release of back consumes the key, so the dialog's own back handling does not
        // also run.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode,
                                 KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(mCallback!=null)
                        mCallback.onCancelClicked(mDialogId, dontShow);
                    dialog.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Taps outside the dialog do not close it, so only the buttons or back close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
