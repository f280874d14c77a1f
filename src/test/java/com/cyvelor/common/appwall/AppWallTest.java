/*
 * Checks the promotion pages and exit dialogs through Robolectric's shadow package manager.
 * openNewAppsPage must open the app wall, record when it was shown and list only promoted apps not
 * installed. Tapping an entry opens the store app's page when a store app resolves the market URI,
 * and the web page otherwise. The exit dialogs must either open the app wall, finish the host, or
 * quit the whole task through ExitActivity, depending on the button and flag.
 */
package com.cyvelor.common.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.cyvelor.common.ExitActivity;
import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest
{
    /**
     * Builds the minimal ResolveInfo the package manager needs to report an activity for a
     * package.
     */
    private static ResolveInfo resolveInfo(String pkg, String activity)
    {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        return info;
    }

    private static void install(String pkg)
    {
        // Registering a MAIN intent for the package makes it look installed, which is how the wall
        // is expected to drop it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).setPackage(pkg), resolveInfo(pkg, pkg + ".Main"));
    }

    @Test
    public void appWallListsTheMakersAppsNotInstalledAndOpensTheirStorePage()
    {
        install(AppWallAdapter.QR_SCANNER_PKG_NAME);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Must both start AppWallActivity and store a positive last-show time.
        CommonUtilities.openNewAppsPage(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AppWallActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(AppWallSettings.getLastAppWallShowTime(host) > 0);

        AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class, started).setup().get();
        ListView list = wall.findViewById(R.id.promote_list);
        List<String> pkgs = new ArrayList<>();
        // Each adapter item is a Pair whose first element is the package name.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            pkgs.add(((Pair<String, ?>) list.getAdapter().getItem(i)).first);
        // Twelve apps remain with the QR scanner left out; the phone cleaner is first and
        // getPromoteCount reports the same twelve.
        assertEquals(12, pkgs.size());
        assertFalse(pkgs.contains(AppWallAdapter.QR_SCANNER_PKG_NAME));
        assertEquals(AppWallAdapter.PHONE_CLEANER_PKG_NAME, pkgs.get(0));
        assertEquals(12, AppWallAdapter.getPromoteCount(wall));

        // no store app: the web page
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(wall).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + AppWallAdapter.PHONE_CLEANER_PKG_NAME), web.getData());

        // with the store app: its own page
        shadowOf(wall.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgs.get(1))), resolveInfo("com.android.vending", "com.android.vending.Details"));
        list.performItemClick(null, 1, 1);
        Intent market = shadowOf(wall).getNextStartedActivity();
        assertEquals("com.android.vending", market.getComponent().getPackageName());
        assertEquals("market://details?id=" + pkgs.get(1), market.getDataString());

        // The back button finishes the wall.
        wall.findViewById(R.id.back_btn).performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void exitDialogsFinishOrQuitTheApp()
    {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The start button opens the app wall and keeps the host running; the end button of a
        // fresh dialog finishes the host.
        Dialog confirm = CommonUtilities.createExitConfirmDialog(activity);
        confirm.show();
        confirm.findViewById(R.id.startButton).performClick();
        assertEquals(AppWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        confirm = CommonUtilities.createExitConfirmDialog(activity);
        confirm.show();
        confirm.findViewById(R.id.endButton).performClick();
        assertTrue(activity.isFinishing());

        // the app wall exit dialog: the promoted apps, then Exit clears the task through ExitActivity
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonUtilities.showExitAppWallDialogCompat(main);
        // Idling lets the DialogFragment transaction commit so its dialog exists when looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wall = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("appwall")).getDialog();
        assertNotNull(wall);
        assertTrue(((ListView) wall.findViewById(R.id.promote_list)).getAdapter().getCount() > 0);
        wall.findViewById(R.id.startButton).performClick();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // CLEAR_TASK plus the host finishing ends the app's task; ExitActivity then finishes as
        // soon as it is set up.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());

        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With the flag false, Exit only finishes the host and starts no activity.
        CommonUtilities.showExitAppWallDialogCompat(other, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) other.getSupportFragmentManager().findFragmentByTag("appwall")).getDialog().findViewById(R.id.startButton).performClick();
        assertTrue(other.isFinishing());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}
