/*
 * Checks CommonUtilities helpers on a fresh AppCompatActivity under Robolectric. Dialog buttons
 * must send the share, store, mail and app-wall intents. A missing mail app must not crash. The
 * once-a-day interstitial timer is kept in default shared preferences. The file helpers delete by
 * suffix, copy into missing folders and overwrite from streams. ShellCommand must return the exit
 * code of the last command. Intents are read with next(), which pops the next started activity or
 * returns null when there is none.
 */
package com.cyvelor.common.commonutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.customdialog.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppCompatActivity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private Intent next()
    {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Idles the main looper first, since dialogs shown as fragments attach only after their
     * transaction runs.
     */
    private Dialog fragmentDialog(String tag)
    {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void aboutFeedbackRateAndShareSendTheirIntents()
    {
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        // Sharing goes through a chooser whose wrapped intent carries the text with the app's
        // store link.
        CommonUtilities.doShare(activity);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Image Editor: a handy app, get it here: " + store, share.getStringExtra(Intent.EXTRA_TEXT));

        Dialog about = CommonUtilities.createAboutDialog(activity);
        about.show();
        assertTrue(((TextView) about.findViewById(R.id.dlg_msg)).getText().toString().startsWith("Image Editor\nVersion 1.0.26"));
        about.findViewById(R.id.endButton).performClick();
        // The about dialog's end button opens the app wall.
        assertEquals(AppWallActivity.class.getName(), next().getComponent().getClassName());

        // This overload takes another app-name resource and shows the dialog as a fragment tagged
        // about_dialog.
        CommonUtilities.createAboutDialog(activity, R.string.screenshot_app_name);
        assertEquals("Screenshot\nVersion 1.0.26\n\nContact: app.feedback@mail.example",
                ((TextView) fragmentDialog("about_dialog").findViewById(R.id.dlg_msg)).getText().toString());

        CommonUtilities.createFeedbackDialog(activity);
        fragmentDialog("feedback_dialog").findViewById(R.id.endButton).performClick();
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:app.feedback@mail.example"), mail.getData());
        assertEquals("Image Editor", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The address passed in becomes the mailto target.
        CommonUtilities.feedbackMaterial(activity, "you@mail.example");
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertEquals(Uri.parse("mailto:you@mail.example"), next().getData());

        CommonUtilities.createRatePromptDialog(activity);
        fragmentDialog("rate_prompt_dialog").findViewById(R.id.endButton).performClick();
        assertEquals(Uri.parse(store), next().getData());

        Dialog rate = CommonUtilities.showRatePromptDialog(activity);
        rate.show();
        rate.findViewById(R.id.startButton).performClick();
        // The rate prompt's start button starts nothing.
        assertEquals(null, next());
    }

    @Test
    public void feedbackWithNoMailAppKeepsTheAppRunning()
    {
        // Makes starting an intent no activity resolves throw, as on a device; the helper must
        // absorb that and start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        CommonUtilities.feedbackMaterial(activity, "you@mail.example");
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertEquals(null, next());
    }

    @Test
    public void interstitialIsDueOnceADayAndNewAppsAreCounted()
    {
        assertFalse(CommonUtilities.needToShowInterstitial(activity));    // first run: only remembered
        long first = CommonUtilities.lastInterstitialShownTime(activity);
        assertTrue(first > 0);
        assertFalse(CommonUtilities.needToShowInterstitial(activity));
        // A time 25 hours back makes the interstitial due.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("last_interstitial_shown_time", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
        assertTrue(CommonUtilities.needToShowInterstitial(activity));
        // A time one minute in the future also counts as due.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("last_interstitial_shown_time", System.currentTimeMillis() + 60 * 1000L).commit();
        assertTrue(CommonUtilities.needToShowInterstitial(activity));     // clock set back
        // Recording a show resets the day.
        CommonUtilities.updateInterstitialShownTime(activity);
        assertFalse(CommonUtilities.needToShowInterstitial(activity));

        // Each call returns a count one higher than the last.
        assertEquals(1, CommonUtilities.showNewAppsCount(activity));
        assertEquals(2, CommonUtilities.showNewAppsCount(activity));
    }

    @Test
    public void fileHelpersCopyAndDeleteBySuffix() throws Exception
    {
        File dir = tmp.newFolder("cache");
        for (String name : new String[]{"a.jpg", "b.png", "c.txt", "d.jpg.bak"})
            Files.write(new File(dir, name).toPath(), name.getBytes());
        // Suffixes are separated by "|". a.jpg and b.png go; d.jpg.bak stays because it does not
        // end with either suffix.
        CommonUtilities.deleteAllFilesInDir(dir.getPath(), ".jpg|.png");
        String[] left = dir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"c.txt", "d.jpg.bak"}, left);
        // A null suffix deletes every file.
        CommonUtilities.deleteAllFilesInDir(dir.getPath(), null);
        assertEquals(0, dir.list().length);

        File from = tmp.newFile("from.bin");
        Files.write(from.toPath(), new byte[]{1, 2, 3});
        File to = new File(tmp.getRoot(), "deep/er/to.bin");
        // Copying creates the missing deep/er folders, and the true flag removes the source
        // afterwards.
        CommonUtilities.copyFile(from, to, true);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(to.toPath()));
        assertFalse(from.exists());

        // The stream overload overwrites the existing file with the stream's bytes.
        CommonUtilities.copyFile(to, new ByteArrayInputStream(new byte[]{9, 8}));
        assertArrayEquals(new byte[]{9, 8}, Files.readAllBytes(to.toPath()));
    }

    /**
     * The timeout turns a hang in the shell helper into a failure instead of a stuck build.
     */
    @Test(timeout = 30000)
    public void shellCommandReturnsTheExitCode() throws Exception
    {
        assertEquals(0, ShellCommand.runShellCommandsUnderNonRoot("head -c 200000 /dev/zero"));   // more than a pipe holds
        File marker = new File(tmp.getRoot(), "ran");
        // The commands run in order in one shell; touch runs before exit 3, and that last exit
        // code is returned.
        assertEquals(3, ShellCommand.runShellCommandsUnderNonRoot("touch " + marker.getAbsolutePath(), "exit 3"));
        assertTrue(marker.exists());
        assertEquals(0, ShellCommand.runShellCommandsUnderNonRoot("true"));
    }
}
