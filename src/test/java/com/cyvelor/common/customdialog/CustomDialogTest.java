/*
 * Exercises the common dialog classes inside a Robolectric AppCompatActivity. A CustomDialog made
 * by its Builder is inspected through its view ids and button clicks. The dialog fragments are
 * shown through DialogFragmentUtils or CommonUtilities and then clicked. Button callbacks write
 * short strings into the events list, or into the host activity's own list, and each test ends by
 * comparing the whole list, so the order of the clicks is part of what is checked. After a
 * fragment is shown the main looper is idled, since its dialog is read only once queued
 * main-thread work has run. The last test recreates a host activity to see which callbacks and
 * states survive.
 */
package com.cyvelor.common.customdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.cyvelor.common.commonutils.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest
{
    private AppCompatActivity activity;
    /**
     * Shared by every callback in a test. JUnit builds a new test instance for each test method,
     * so the list starts empty each time. Entries are "ok" or "cancel" with the dialog id, plus "
     * view" when a non-null view came with the click.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Shows the fragment under the tag and runs queued main-thread work so the dialog exists. It
     * fails the test unless the dialog is present and showing.
     */
    private Dialog showFragment(DialogFragment fragment, String tag)
    {
        DialogFragmentUtils.showFragment(activity, fragment, tag);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The " view" suffix lets the assertions tell the fragments that pass their content view from
     * those that pass null.
     */
    private final ConfirmationDialogCallback confirmationCallback = new ConfirmationDialogCallback()
    {
        @Override
        public void onConfirmationDialogOkClicked(int dialog_id, View v)
        {
            events.add("ok " + dialog_id + (v != null ? " view" : ""));
        }

        @Override
        public void onConfirmationDialogCancelClicked(int dialog_id, View v)
        {
            events.add("cancel " + dialog_id + (v != null ? " view" : ""));
        }
    };

    @Test
    public void builderShowsMessageButtonsAndEmphasis()
    {
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setMessage("Delete it?")
                .setStartButton(R.string.common_dialog_cancel, (d, which) -> events.add("start " + which))
                .setEndButton("Delete", (d, which) -> events.add("end " + which))
                .setEmphasizeType(CustomDialog.Builder.EMPHASIZE_END)
                .setEmphasizeGreen(false)
                .create();
        dialog.show();

        assertEquals("Delete it?", ((TextView) dialog.findViewById(R.id.dlg_msg)).getText().toString());
        TextView end = dialog.findViewById(R.id.endButton);
        TextView start = dialog.findViewById(R.id.startButton);
        assertEquals("Delete", end.getText().toString());
        // The start button carries the text of R.string.common_dialog_cancel, which is "Cancel" in
        // the default resources.
        assertEquals("Cancel", start.getText().toString());
        // No neutral button was set, so its view is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.neutralButton).getVisibility());
        // the emphasized (red) button is white on red, the other black on white
        assertEquals(0xffffffff, end.getCurrentTextColor());
        assertEquals(0xff000000, start.getCurrentTextColor());

        end.performClick();
        // The end button reports BUTTON_POSITIVE as its which value and, by default, dismisses the
        // dialog.
        assertEquals("end " + DialogInterface.BUTTON_POSITIVE, events.get(0));
        assertFalse(dialog.isShowing());

        // a content view replaces the message; setDismissOnPositive(false) keeps the dialog up
        TextView content = new TextView(activity);
        CustomDialog dialog2 = new CustomDialog.Builder(activity)
                .setContentView(content)
                .setNeutralButton("Later", (d, which) -> events.add("neutral " + which))
                .setEndButton(R.string.common_dialog_ok, null)
                .setDismissOnPositive(false)
                .create();
        dialog2.show();
        // With a content view the message view is not present at all.
        assertNull(dialog2.findViewById(R.id.dlg_msg));
        assertTrue(content.getParent() == dialog2.findViewById(R.id.dlg_content));
        assertEquals(View.GONE, dialog2.findViewById(R.id.startButton).getVisibility());
        // The end button has a null listener, so the click adds no event and the neutral click
        // below lands at index 1.
        dialog2.findViewById(R.id.endButton).performClick();
        assertTrue(dialog2.isShowing());
        // setDismissOnPositive(false) stops only the positive button from dismissing; the neutral
        // button still closes the dialog.
        dialog2.findViewById(R.id.neutralButton).performClick();
        assertEquals("neutral " + DialogInterface.BUTTON_NEUTRAL, events.get(1));
        assertFalse(dialog2.isShowing());
    }

    @Test
    public void fragmentsReportTheirButtons()
    {
        // ConfirmationDialogFragment through CommonUtilities: OK is the end button
        CommonUtilities.showCommonConfirmationDlg(activity, confirmationCallback, 7, "Sure?", "confirm");
        // The confirmation dialog is shown as a fragment under "confirm", so queued work must run
        // before the fragment manager can find it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirm")).getDialog();
        assertEquals("Sure?", ((TextView) confirm.findViewById(R.id.dlg_msg)).getText().toString());
        // Its end button is OK and passes no view, giving "ok 7".
        confirm.findViewById(R.id.endButton).performClick();

        // CustomDialogFragment: its content view, OK at the start
        View body = new View(activity);
        Dialog custom = showFragment(new CustomDialogFragment(8, confirmationCallback, body), "custom");
        // With default buttons the start button is OK and the body view is passed, giving "ok 8
        // view".
        custom.findViewById(R.id.startButton).performClick();
        Dialog custom2 = showFragment(new CustomDialogFragment(9, confirmationCallback, new View(activity), R.string.common_dialog_ok, R.string.common_dialog_cancel), "custom2");
        // With the two string ids given, the end button reports cancel, giving "cancel 9 view".
        custom2.findViewById(R.id.endButton).performClick();

        // DontShowNextTimeDialogFragment reports the check box with the button
        List<String> dontShow = new ArrayList<>();
        DontShowNextTimeDialogCallback callback = new DontShowNextTimeDialogCallback()
        {
            @Override
            public void onOkClicked(int id, boolean bDontShowAgain)
            {
                dontShow.add("ok " + id + " " + bDontShowAgain);
            }

            @Override
            public void onCancelClicked(int id, boolean bDontShowAgain)
            {
                dontShow.add("cancel " + id + " " + bDontShowAgain);
            }
        };
        // The check box starts unchecked (false). The click below turns it on, so the end button
        // gives "ok 10 true".
        Dialog dlg = showFragment(new DontShowNextTimeDialogFragment(10, callback, "Hint", false), "dont_show");
        assertEquals("Hint", ((TextView) dlg.findViewById(R.id.csd_msg_title)).getText().toString());
        dlg.findViewById(R.id.csd_dont_show_checkbox).performClick();
        dlg.findViewById(R.id.endButton).performClick();
        Dialog dlg2 = showFragment(new DontShowNextTimeDialogFragment(11, callback, "Hint", R.string.common_dialog_ok, R.string.common_dialog_cancel, false), "dont_show2");
        // Here the start button reports cancel with the box left unchecked, giving "cancel 11
        // false".
        dlg2.findViewById(R.id.startButton).performClick();

        assertEquals("[ok 7, ok 8 view, cancel 9 view]", events.toString());
        assertEquals("[ok 10 true, cancel 11 false]", dontShow.toString());
    }

    /**
     * Implements both callback interfaces so that dialogs given the activity itself as callback
     * can report to whichever instance is current after recreation. Its list is separate from the
     * test's events.
     */
    public static class HostActivity extends AppCompatActivity implements ConfirmationDialogCallback, DontShowNextTimeDialogCallback
    {
        final List<String> events = new ArrayList<>();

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

        @Override
        public void onOkClicked(int id, boolean bDontShowAgain)
        {
            events.add("tip ok " + id + " " + bDontShowAgain);
        }

        @Override
        public void onCancelClicked(int id, boolean bDontShowAgain)
        {
            events.add("tip cancel " + id + " " + bDontShowAgain);
        }
    }

    /**
     * Expects a fragment with this tag to exist; a missing tag ends in a NullPointerException.
     */
    private static Dialog dialogOf(AppCompatActivity host, String tag)
    {
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void fragmentsKeepTheirOwnCallbackAndStateWhenRecreated()
    {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity host = controller.get();
        // "first" reports to the test's anonymous callback and "second" to the host activity, so
        // the two lists show where each click went.
        CommonUtilities.showCommonConfirmationDlg(host, confirmationCallback, 1, "First?", "first");
        CommonUtilities.showCommonConfirmationDlg(host, host, 2, "Second?", "second");
        DialogFragmentUtils.showFragment(host, new CustomDialogFragment(3, confirmationCallback, new View(host)), "custom");
        DialogFragmentUtils.showFragment(host, new DontShowNextTimeDialogFragment(4, host, "Hint", false), "tip");
        // One idle commits all four shows.
        shadowOf(Looper.getMainLooper()).idle();
        dialogOf(host, "first").findViewById(R.id.endButton).performClick();
        dialogOf(host, "tip").findViewById(R.id.csd_dont_show_checkbox).performClick();
        // Only "first" has reported so far; ticking the check box alone reports nothing.
        assertEquals("[ok 1]", events.toString());

        // rotated: the dialogs report to the new activity; a custom view can't be restored, so that dialog is gone
        HostActivity again = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The custom-view fragment is absent in the new instance.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("custom"));
        dialogOf(again, "second").findViewById(R.id.endButton).performClick();
        Dialog tip = dialogOf(again, "tip");
        // The "tip" dialog is rebuilt with its title and its ticked check box, so its OK reports
        // true.
        assertEquals("Hint", ((TextView) tip.findViewById(R.id.csd_msg_title)).getText().toString());
        tip.findViewById(R.id.endButton).performClick();
        assertEquals("[ok 2, tip ok 4 true]", again.events.toString());
        // The old instance received none of the clicks made after recreation.
        assertTrue(host.events.isEmpty());
    }
}
