/*
 * Shows two kinds of MaterialDialog. One is a plain message with two buttons. The other is an
 * on/off prompt whose custom view holds a message, an app label and a switch the user can't press,
 * which flips by itself every second while the dialog is open. Both return without showing
 * anything when the activity is already finishing, so their callbacks never run then.
 */
package com.cyvelor.common.materialdlg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.widget.SwitchButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GeneralDialogCreation
{
    // how the guide switch of showSimpleOnOffDlg moves: it shows the user which way to turn the setting
    public enum AnimType
    {
        AnimOff
    }

    /**
     * Delay between two flips of the guide switch, and also before the first one.
     */
    private static final long ANIM_STEP_MS = 1000L;

    public static void showBasicDialog(Activity activity, int msg, int pos, int neg,
                                       Function1<MaterialDialog, Unit> onPositive,
                                       Function1<MaterialDialog, Unit> onNegative)
    {
        if (activity.isFinishing())
            return;

        MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR())
                .message(msg, null, null)
                .positiveButton(pos, null, onPositive)
                .negativeButton(neg, null, onNegative);
        dialog.show();
    }

    public static void showSimpleOnOffDlg(AppCompatActivity activity, AnimType animType, String msg, int title, int appLabel,
                                          int pos, int neg,
                                          Function1<MaterialDialog, Unit> onPositive,
                                          Function1<MaterialDialog, Unit> onNegative)
    {
        if (activity.isFinishing())
            return;

        View view = LayoutInflater.from(activity).inflate(R.layout.common_simple_on_off_dlg, null);
        ((TextView) view.findViewById(R.id.common_on_off_msg)).setText(msg);
        ((TextView) view.findViewById(R.id.common_on_off_app_name)).setText(appLabel);
        final SwitchButton switchButton = view.findViewById(R.id.common_on_off_switch);
        // With AnimOff the switch starts checked; a null animType would start it unchecked.
        final boolean from = animType == AnimType.AnimOff;
        // Not clickable, so taps can't fight the state the animation drives.
        switchButton.setClickable(false);
        switchButton.setChecked(from);

        // toggles the guide switch from its start state to the target state, again and again
        final Runnable[] anim = new Runnable[1];
        anim[0] = () -> {
            switchButton.setChecked(switchButton.isChecked() == from ? !from : from);
            switchButton.postDelayed(anim[0], ANIM_STEP_MS);
        };

        MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR())
                .title(title, null);
        DialogCustomViewExtKt.customView(dialog, null, view, false, false, true, false);
        dialog.positiveButton(pos, null, onPositive);
        // Passing -1 for neg leaves the dialog with only the positive button.
        if (neg != -1)
            dialog.negativeButton(neg, null, onNegative);
        // Removing the pending runnable on dismiss ends the repost loop, which nothing else stops.
        DialogCallbackExtKt.onDismiss(dialog, d -> {
            switchButton.removeCallbacks(anim[0]);
            return Unit.INSTANCE;
        });
        dialog.show();
        // Started after show(), so the first flip comes one step after the dialog appears.
        switchButton.postDelayed(anim[0], ANIM_STEP_MS);
    }
}
