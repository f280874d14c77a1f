/*
 * Shows each permission guide fragment in a Robolectric activity and clicks one of its buttons.
 * Callback results are recorded as "ok id" or "cancel id" in events, and the list is checked as a
 * whole in click order. A second test opens the battery-optimization dialog through
 * CommonUtilities, presses its positive action and reads back the activities it started. Fragments
 * go through DialogFragmentUtils with the main looper idled so their dialogs exist.
 */
package com.cyvelor.common.customdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.cyvelor.common.commonutils.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogsTest
{
    private AppCompatActivity activity;
    private final List<String> events = new ArrayList<>();
    private final ConfirmationDialogCallback callback = new ConfirmationDialogCallback()
    {
        @Override
        public void onConfirmationDialogOkClicked(int dialog_id, View v)
        {
            events.add("ok " + dialog_id);
        }

        @Override
        public void onConfirmationDialogCancelClicked(int dialog_id, View v)
        {
            events.add("cancel " + dialog_id);
        }
    };

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Every guide is shown under the same tag "permission". Unlike in CustomDialogTest, the dialog
     * is returned without checking that it exists or is showing.
     */
    private Dialog show(DialogFragment fragment)
    {
        DialogFragmentUtils.showFragment(activity, fragment, "permission");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    /**
     * Fails with a cast error if the id names a view that is not a TextView.
     */
    private static String text(Dialog dialog, int id)
    {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void guidesShowTheAppAndReportTheirButtons()
    {
        // The arguments are the id, title, app name, icon resource and callback, as the assertions
        // below match them.
        Dialog simple = show(SimplePermissionDialogFragment.newInstance(1, "Allow it", "My App", R.mipmap.screenshot_logo, callback));
        assertEquals("Allow it", text(simple, R.id.permission_title));
        assertEquals("My App", text(simple, R.id.app_name));
        assertTrue(((ImageView) simple.findViewById(R.id.anim_image)).getDrawable() instanceof AnimatedVectorDrawableCompat);
        // The start button reports OK here, giving "ok 1".
        simple.findViewById(R.id.startButton).performClick();

        Dialog close = show(SimpleCloseDialogFragment.newInstance(2, "Turn it off", "My App", R.mipmap.screenshot_logo, callback));
        assertTrue(((ImageView) close.findViewById(R.id.anim_image)).getDrawable() instanceof AnimatedVectorDrawableCompat);
        // The close guide reports OK from its end button, giving "ok 2".
        close.findViewById(R.id.endButton).performClick();

        Dialog scroll = show(NeedToScrollPermissionDialogFragment.newInstance(3, "Find it", "My App", R.mipmap.screenshot_logo, callback));
        RecyclerView step1 = scroll.findViewById(R.id.step1);
        // The first step's list holds three items.
        assertEquals(3, step1.getAdapter().getItemCount());
        // the scroll guide runs its steps: scroll, press, then the switch animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        // After 2200 ms of virtual time on the main looper, the posted steps have run far enough
        // to show step2.
        assertEquals(View.VISIBLE, scroll.findViewById(R.id.step2).getVisibility());
        // In this guide the end button reports cancel, giving "cancel 3".
        scroll.findViewById(R.id.endButton).performClick();
        Dialog miui = show(MIUIPopupPermissionDialogFragment.newInstance(CommonUtilities.MIUI_POPUP_PERMISSION_DLG, callback));
        // The MIUI guide builds its own title; the check reads the default English text.
        assertTrue(text(miui, R.id.permission_title).contains("(2)Display pop-up window"));
        miui.findViewById(R.id.startButton).performClick();

        assertEquals("[ok 1, ok 2, cancel 3, ok " + CommonUtilities.MIUI_POPUP_PERMISSION_DLG + "]", events.toString());
    }

    @Test
    public void batteryOptimizationGuideOpensTheSettings()
    {
        // The two string resources go in as the app name and the feedback text. The dialog is a
        // MaterialDialog, read back as the latest dialog shown.
        CommonUtilities.showBatteryOptimizationDialog(activity, R.string.screenshot_app_name, R.string.common_feedback);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.getView().findViewById(R.id.common_on_off_msg);
        assertTrue(message.getText().toString().startsWith("To keep Screenshot running"));
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // the settings list, then (not yet ignoring optimizations) the request for this app
        List<String> started = new ArrayList<>();
        // Drains every started intent in order, recording its action and data. getData() is null
        // for the list screen, which prints as " null".
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            started.add(intent.getAction() + " " + intent.getData());
        assertTrue(started.toString(), started.contains(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS + " null"));
        // The request names this app through a "package:" data URI.
        assertTrue(started.toString(), started.contains(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS + " package:" + activity.getPackageName()));
    }
}
