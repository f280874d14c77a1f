/*
 * Shows a modal permission-style dialog through CustomDialog with a title, an app name, an app
 * icon and a looping vector animation, and reports OK or cancel to a ConfirmationDialogCallback
 * along with the dialog id. newInstance sets the fields, onSaveInstanceState saves them, and
 * onCreateDialog restores them, recovers the callback from the activity if needed, and builds both
 * buttons. OK sits at the emphasized start position and cancel at the end. Every button and
 * back-key path notifies the callback first and then releases the inner wrapper, which stops the
 * animation loop.
 */
package com.cyvelor.common.customdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.lang.ref.SoftReference;

public class SimplePermissionDialogFragment extends DialogFragment {
    /**
     * Keys shared by newInstance, saveToBundle and initFromBundle; the writer and the reader must
     * use the same ones.
     */
    private static final String DLG_ID = "dlg_id";
    private static final String DLG_TEXT = "dlg_text";
    private static final String DLG_APP_NAME = "dlg_app_name";
    private static final String DLG_ICON_ID = "dlg_icon_id";

    /**
     * Fills the fields directly via initFromBundle instead of setArguments, so after system
     * recreation the values survive only through onSaveInstanceState.
     */
    public static SimplePermissionDialogFragment newInstance(int dlgId, String text, String appName, int iconId, ConfirmationDialogCallback callback) {
        SimplePermissionDialogFragment dialog = new SimplePermissionDialogFragment();
        Bundle args = new Bundle();
        args.putInt(DLG_ID, dlgId);
        args.putString(DLG_TEXT, text);
        args.putString(DLG_APP_NAME, appName);
        args.putInt(DLG_ICON_ID, iconId);
        dialog.initFromBundle(args);
        dialog.setCallBack(callback);
        return dialog;
    }

    protected int mDialogId;
    /**
     * Both buttons are shown by default, since each resource id differs from -1. A subclass can
     * set one to -1 to omit that button.
     */
    protected int mOkId = R.string.common_dialog_ok, mCancelId = R.string.common_dialog_cancel;
    /**
     * Soft reference: the callback may be collected at any time, so each use re-checks get() and
     * silently skips reporting when it is null.
     */
    SoftReference<ConfirmationDialogCallback> callbackRef;

    SimplePermissionWrapper simplePermissionWrapper;

    String text, appName;
    int iconId;

    void setCallBack(ConfirmationDialogCallback callback) {
        callbackRef = new SoftReference<>(callback);
    }

    /**
     * Absent keys read as 0 for the id and icon and null for the text and name.
     */
    void initFromBundle(Bundle bundle) {
        mDialogId = bundle.getInt(DLG_ID);
        text = bundle.getString(DLG_TEXT);
        appName = bundle.getString(DLG_APP_NAME);
        iconId = bundle.getInt(DLG_ICON_ID);
    }

    void saveToBundle(Bundle bundle) {
        bundle.putInt(DLG_ID, mDialogId);
        bundle.putString(DLG_TEXT, text);
        bundle.putString(DLG_APP_NAME, appName);
        bundle.putInt(DLG_ICON_ID, iconId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveToBundle(outState);
    }

    @SuppressLint("RestrictedApi")
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the stored callback is missing or cleared, the activity is used only if it
        // implements ConfirmationDialogCallback.
        if ((callbackRef == null || callbackRef.get() == null) && getActivity() instanceof ConfirmationDialogCallback) {
            callbackRef = new SoftReference<>((ConfirmationDialogCallback) getActivity());
        }
        // Restores the fields for a recreated instance, which would otherwise show null text with
        // id 0.
        if (savedInstanceState != null)
            initFromBundle(savedInstanceState);

        // Creating the wrapper inflates the layout and starts the animation immediately, before
        // the dialog is shown.
        simplePermissionWrapper = new SimplePermissionWrapper(getContext(), text, appName, iconId);
        // Use the Builder class for convenient dialog construction
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity())
                .setContentView(simplePermissionWrapper.getMainView()).setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START);
        // OK goes to the start button, the one emphasized above.
        if (mOkId != -1) {
            builder.setStartButton(mOkId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callbackRef != null && callbackRef.get() != null)
                        callbackRef.get().onConfirmationDialogOkClicked(mDialogId, simplePermissionWrapper != null ? simplePermissionWrapper.getMainView() : null);
                    if (simplePermissionWrapper != null) {
                        simplePermissionWrapper.release();
                        simplePermissionWrapper = null;
                    }
                }
            });
        }
        if (mCancelId != -1) {
            builder.setEndButton(mCancelId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callbackRef != null && callbackRef.get() != null)
                        callbackRef.get().onConfirmationDialogCancelClicked(mDialogId, simplePermissionWrapper != null ? simplePermissionWrapper.getMainView() : null);
                    if (simplePermissionWrapper != null) {
                        simplePermissionWrapper.release();
                        simplePermissionWrapper = null;
                    }
                }
            });
        }
        final Dialog dialog = builder.create();
        // Key down on back runs the cancel path and dismisses. Returning true for both the down
        // and up back events keeps the default back cancel from firing; other keys are left alone.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // 监听back键，按下时按取消处理并关闭对话框
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (callbackRef != null && callbackRef.get() != null)
                        callbackRef.get().onConfirmationDialogCancelClicked(mDialogId, simplePermissionWrapper != null ? simplePermissionWrapper.getMainView() : null);
                    if (simplePermissionWrapper != null) {
                        simplePermissionWrapper.release();
                        simplePermissionWrapper = null;
                    }
                    dialog.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Disabling outside-touch cancel keeps every close going through a path that notifies the
        // callback.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Holds the content view and a repeating animation. Each time the drawable finishes, runnable
     * is posted on imageView with a 1000 ms delay and starts it again, giving play, one-second
     * pause, play, until release breaks the cycle.
     */
    class SimplePermissionWrapper {
        View mainView;
        AppCompatImageView imageView;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (openAnim != null) {
                    openAnim.start();
                }
            }
        };
        AnimatedVectorDrawableCompat openAnim;

        public SimplePermissionWrapper(Context context, String title, String appName, int appIconId) {
            LayoutInflater inflater = LayoutInflater.from(context);
            mainView = inflater.inflate(R.layout.simple_permission_dlg, null);
            TextView permissionTitle = mainView.findViewById(R.id.permission_title);
            permissionTitle.setText(title);

            TextView tv_app_name = mainView.findViewById(R.id.app_name);
            tv_app_name.setText(appName);

            imageView = mainView.findViewById(R.id.anim_image);
            AppCompatImageView appIcon = mainView.findViewById(R.id.app_icon);
            appIcon.setImageResource(appIconId);

            openAnim = AnimatedVectorDrawableCompat.create(context, R.drawable.touch_open_anim);
            imageView.setImageDrawable(openAnim);
            openAnim.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    if (imageView != null)
                        imageView.postDelayed(runnable, 1000);
                }
            });
            openAnim.start();
        }

        public View getMainView() {
            return mainView;
        }

        /**
         * Unposting runnable and nulling imageView stop further restarts, since onAnimationEnd
         * checks imageView. The drawable is stopped and its callbacks cleared only if it is
         * running at the time, not during the one-second pause.
         */
        public void release() {
            if (imageView != null) {
                imageView.removeCallbacks(runnable);
                imageView = null;
            }
            if (openAnim != null && openAnim.isRunning()) {
                openAnim.clearAnimationCallbacks();
                openAnim.stop();
                openAnim = null;
            }
        }
    }
}
