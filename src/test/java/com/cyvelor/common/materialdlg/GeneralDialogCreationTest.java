package com.cyvelor.common.materialdlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class GeneralDialogCreationTest
{
    static String texts(View view)
    {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void basicDialogRunsTheButtonCallbacks()
    {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        GeneralDialogCreation.showBasicDialog(activity, R.string.common_exit_confirm, R.string.common_dialog_ok, R.string.common_dialog_cancel,
                d -> { events.add("pos"); return Unit.INSTANCE; },
                d -> { events.add("neg"); return Unit.INSTANCE; });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getView()).contains("Do you want to exit?"));
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());

        GeneralDialogCreation.showBasicDialog(activity, R.string.common_exit_confirm, R.string.common_dialog_ok, R.string.common_dialog_cancel,
                d -> { events.add("pos"); return Unit.INSTANCE; }, null);
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertEquals("[neg, pos]", events.toString());
    }

    @Test
    public void onOffDialogShowsTheGuideAndHasNoNegativeForMinusOne()
    {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        GeneralDialogCreation.showSimpleOnOffDlg(activity, GeneralDialogCreation.AnimType.AnimOff, "Turn it off", R.string.common_feedback,
                R.string.screenshot_app_name, R.string.common_dialog_ok, -1,
                d -> { events.add("pos"); return Unit.INSTANCE; }, null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getView());
        assertTrue(shown, shown.contains("Feedback|") && shown.contains("Turn it off|") && shown.contains("Screenshot|"));
        assertFalse(DialogActionExtKt.hasActionButton(dialog, WhichButton.NEGATIVE));

        // AnimOff: the guide switch starts on and turns off
        SwitchButton guide = dialog.getView().findViewById(R.id.common_on_off_switch);
        assertTrue(guide.isChecked());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(guide.isChecked());

        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertEquals("[pos]", events.toString());
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
