/*
 * Static helpers for an Android app: about, feedback, rate and exit dialogs, intents that open
 * store pages, mail, share sheets and device settings screens, file copy and delete, a one-day
 * timer and counters kept in the default SharedPreferences, storage volume discovery, centered
 * canvas text and SDK level checks. Dialogs come in three kinds: ConfirmationDialogFragment shown
 * through a fragment manager, CustomDialog returned unshown for the caller to show, and
 * MaterialDialog shown at once. The methods call each other. Exit dialogs fall back to
 * createExitConfirmDialog when AppWallAdapter reports no promoted apps, tapping a list entry goes
 * to openAppPage, and "more apps" buttons go to openNewAppsPage, which also records the app wall
 * show time. Each preference key is a plain string shared by a writer and a reader, so both must
 * keep using the same key.
 */
package com.cyvelor.common.commonutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvelor.common.ExitActivity;
import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.appwall.AppWallAdapter;
import com.cyvelor.common.appwall.AppWallSettings;
import com.cyvelor.common.customdialog.ConfirmationDialogCallback;
import com.cyvelor.common.customdialog.ConfirmationDialogFragment;
import com.cyvelor.common.customdialog.CustomDialog;
import com.cyvelor.common.customdialog.DialogFragmentUtils;
import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.materialdlg.GeneralDialogCreation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Holds only static members and one nested DialogFragment, with no instance state, so each method
 * works on the Context or Activity it is given.
 */
public class CommonUtilities
{
    // -----------------------------------------------------------------------------------------------------------------------
    // Start Integer Packaging Block
    // -----------------------------------------------------------------------------------------------------------------------
    public static final int VOICE_RECORDER_FOREGROUND_NOTE_ID             = 270031127;
    public static final int CALL_RECORDER_FOREGROUND_NOTE_ID              = 270031128;
    public static final int PHONE_CLEANER_FOREGROUND_NOTE_ID              = 1595673;
    public static final int EASY_VOLUME_CONTROL_NOTE_ID                   = 270031124;
    public static final int SCREENSHOT_FOREGROUND_NOTE_ID                 = 270031125;
    public static final int BLUELIGHT_FILTER_FOREGROUND_NOTE_ID           = 51927328;
    public static final int AUDIO_CUTTER_FOREGROUND_NOTE_ID               = 51927329;
    public static final int CALL_BLOCKER_FOREGROUND_NOTE_ID               = 51927320;
    public static final int SHAKE_FLASHLIGHT_FOREGROUND_NOTE_ID           = 51927321;
    public static final int APP_LOCK_FOREGROUND_NOTE_ID                   = 270031126;

    /**
     * Passed as the dialog id to ConfirmationDialogFragment.newInstance by the two
     * createAboutDialog overloads that take an AppCompatActivity.
     */
    private static final int ABOUT_DLG_ID                    = 269519240;
    /**
     * Passed as the dialog id to ConfirmationDialogFragment.newInstance by both fragment-based
     * createFeedbackDialog overloads.
     */
    private static final int FEEDBACK_DLG_ID                 = 269519239;
    /**
     * Dialog id given to ConfirmationDialogFragment.newInstance by both createRatePromptDialog
     * overloads that take an AppCompatActivity.
     */
    public  static final int RATE_DLG_ID                     = 269519241;
    public  static final int MIUI_POPUP_PERMISSION_DLG       = 269519242;
    public  static final int BATTERY_OPTIMIZATION_ID       = 269519248;
    // -----------------------------------------------------------------------------------------------------------------------
    // End Integer Packaging Block
    // -----------------------------------------------------------------------------------------------------------------------

    public static int dpToPx(float dp, Resources r)
    {
        // Scales dp by the display density through TypedValue, and the int cast truncates toward
        // zero: 1.5 dp at density 2.0 gives 3 px, while 1.3 dp at density 1.5 gives 1.95, which
        // becomes 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Builds a confirmation fragment that always uses the shared OK and Cancel labels and adds it
     * under fragmentTag through DialogFragmentUtils.showFragment; callback receives the button
     * clicks together with id.
     */
    public static void showCommonConfirmationDlg(AppCompatActivity activity, ConfirmationDialogCallback callback, int id, String messageStr, String fragmentTag)
    {
        // Returns without showing anything when the activity is finishing, so no fragment is added
        // to an activity that is going away; because of the short-circuit, isFinishing is only
        // consulted on M and above.
        if (CommonUtilities.isAboveM() && activity.isFinishing())
            return;

        DialogFragmentUtils.showFragment(activity,
                ConfirmationDialogFragment.newInstance(id, callback, messageStr, R.string.common_dialog_ok, R.string.common_dialog_cancel), fragmentTag);

    }
    public static void showCommonConfirmationDlg(AppCompatActivity activity, ConfirmationDialogCallback callback, int id, int messageID, String fragmentTag)
    {
        // Resolves the message resource to a string and delegates, so both overloads share the
        // finishing check and the button labels.
        showCommonConfirmationDlg(activity, callback, id, activity.getResources().getString(messageID), fragmentTag);
    }

    /**
     * Deletes only the direct children of dir and does not recurse. suffix is a list of name
     * endings separated by pipes: ".tmp|.log" deletes a.tmp and b.log but keeps c.txt, and a null
     * suffix deletes every child. A non-empty subdirectory stays in place because File.delete
     * fails on it, and failed deletes are not reported.
     */
    public static void deleteAllFilesInDir(String dir, String suffix)
    {
        String[] suffixArray = null;

        // The pipe is escaped because split takes a regular expression, in which a bare | would
        // split the text between every character.
        if (suffix != null)
            suffixArray = suffix.split("\\|");

        File top = new File(dir);

        File[] children = top.listFiles();

        // listFiles returns null when dir does not exist or is not a directory, so this check
        // covers both cases before the loop.
        if (!top.isDirectory() || children == null) return;

        for(File child : children)
        {
            if (suffixArray != null)
            {
                for (String s : suffixArray)
                {
                    if (child.getName() != null && child.getName().endsWith(s))
                        child.delete();
                }

            }
            else
                child.delete();
        }

    }

    /**
     * Chooses a settings screen by comparing Build.MANUFACTURER case-insensitively against a fixed
     * list and starts it for result with request code id. For a maker not on the list the intent
     * stays empty, with no action or component, so the launch fails and is caught. Returns true
     * when at least one launch did not throw.
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    public static boolean showAutoStartSystemUI(Activity activity, int id)
    {
        String manufacturer = Build.MANUFACTURER;
        Intent intent = new Intent();
        Intent settingIntent = null;

        // This is the only branch that sets settingIntent: the app's own details screen is started
        // for result below, and then the explicit component screen is started without a result.
        if ("huawei".equalsIgnoreCase(manufacturer))
        {
            // custom ui
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));

            settingIntent = new Intent();
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
            settingIntent.setComponent(comp);

        }
        else if ("xiaomi".equalsIgnoreCase(manufacturer))
        {
            ComponentName comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            intent.setComponent(comp);
        }
        else if ("oppo".equalsIgnoreCase(manufacturer)) {
            ComponentName comp = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            intent.setComponent(comp);
        }
        else if ("vivo".equalsIgnoreCase(manufacturer)) {
            ComponentName comp = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            intent.setComponent(comp);
        }
        else if ("Letv".equalsIgnoreCase(manufacturer)) {
            ComponentName comp = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
            intent.setComponent(comp);
        }
        else if ("Honor".equalsIgnoreCase(manufacturer)) {
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(comp);
        }
        else if ("HMD Global".equalsIgnoreCase(manufacturer)) {
            ComponentName comp = new ComponentName("com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity");
            intent.setComponent(comp);
        }

        boolean success = false;

        // Any Throwable from the launch, such as an activity that cannot be found, is printed and
        // leaves success false.
        try
        {
            activity.startActivityForResult(intent, id);
            if (settingIntent != null)
                success = true;
            else
                success = true;

        }
        catch (Throwable e)
        {
            System.out.println(e);
        }

        // The second launch runs even when the first one failed, so success can become true from
        // the second launch alone.
        if (settingIntent != null)
        {
            try {
                activity.startActivity(settingIntent);
                success = true;
            }
            catch (Throwable e) {
                System.out.println(e);
            }
        }

        return success;
    }

    /**
     * Streams from into to using a 512 KiB buffer (524288 bytes), closes both streams and returns
     * true. The read loop ends at the first read that returns 0 or -1. On any exception both
     * streams are closed, errors from closing are printed, and false is returned. from is closed
     * in every case, so the caller must not read from it afterwards.
     */
    public static boolean copyFile(File to, InputStream from)
    {
        FileOutputStream out = null;
        try
        {
            if (to.exists())
                to.createNewFile();
            // FileOutputStream truncates an existing file, so none of its old content remains
            // after the new data, even when the old content was longer.
            out = new FileOutputStream(to);

            byte[] buffer = new byte[524288];
            int len;
            while ((len = from.read(buffer)) > 0)
                out.write(buffer, 0, len);
            out.close();

            from.close();
            return true;
        }
        catch (Exception e)
        {
            try
            {
                from.close();

            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
            // out is non-null only once the FileOutputStream has opened, so a failure before that
            // point leaves an existing destination file untouched; out is closed before the delete
            // below.
            try
            {
                if (out != null)
                    out.close();

            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
            // leave no partly written file behind
            if (out != null)
                to.delete();
            return false;
        }
    }

    /**
     * Copies with a 4 KiB buffer after creating any missing parent directories. The source is
     * deleted only after both streams have closed without error, so a failed copy never removes
     * from. The return value does not say whether that delete worked.
     */
    public static boolean copyFile(File from, File to, boolean deleteSourceFile)
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            // For a bare relative name such as "a.txt", getParentFile is null and this line throws
            // NullPointerException; the catch below turns that into a false result.
            to.getParentFile().mkdirs();
            to.createNewFile();

            // When to already exists as a directory, createNewFile returns false without error. An
            // empty directory is removed here so that FileOutputStream can create the file; if the
            // directory is not empty the open fails and the method returns false.
            if (to.isDirectory())
                to.delete();

            in = new FileInputStream(from);
            out = null;
            out = new FileOutputStream(to);

            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0)
                out.write(buffer, 0, len);
            out.close();
            in.close();

            // Runs only after both close calls have succeeded, so a copy cut short by a write or
            // close error keeps the source.
            if (deleteSourceFile)
                from.delete();
            return true;
        } catch (Exception e)
        {
            try {
                in.close();

            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            try {
                out.close();

            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // leave no partly written file behind
            if (out != null)
                to.delete();
            return false;
        }
    }

    /**
     * Formats the about text from the appName string resource, the installed versionName and
     * webSite, and shows it as a ConfirmationDialogFragment with a null callback, so no code here
     * runs when a button is clicked.
     */
    public static void createAboutDialog(final AppCompatActivity activity, int appName, String webSite)
    {
        String version = "";

        PackageManager packageManager = activity.getPackageManager();
        try
        {
            // Any exception from the package lookup leaves version as the empty string, and the
            // dialog still shows.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    activity.getPackageName(), 0);

            if (packageInfo != null)
                version = packageInfo.versionName;
        }
        catch (Exception ignored)
        {
        }

        final ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(ABOUT_DLG_ID, null,
                activity.getString(R.string.common_about_content_fmt_3, activity.getResources().getString(appName), version, webSite), -1, R.string.common_dialog_ok);

        // show commits an ordinary fragment transaction, so this overload must be called before
        // the activity saves its instance state.
        dialog.show(activity.getSupportFragmentManager(), "about_dialog");
    }

    /**
     * Reads the app label and versionName from PackageManager. If NameNotFoundException is thrown,
     * the literal title and an empty version are kept. These two values are then combined with the
     * caller's appName and webSite in the four-argument about format. The MaterialDialog shows
     * that message and one positive button with no handler, and it is shown at once.
     */
    public static void aboutMaterial(Context context, String appName, String webSite)
    {
        String version = "";
        String title = "AppName";

        // get application info
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            if (packageInfo != null)
                version = packageInfo.versionName;

            title = (String) packageManager.getApplicationLabel(applicationInfo);

        } catch (final PackageManager.NameNotFoundException ignored) {}

        // The label read here fills the first placeholder, and appName, which the caller passes,
        // fills the third; the two are independent values.
        String msg = context.getResources().getString(R.string.common_about_content_fmt_new, title, version, appName, webSite);

        MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR()).message(null, msg, null)
                .positiveButton(R.string.common_about_ok, null, null);
        dialog.show();
    }

    /**
     * Shows a send-email/cancel confirmation through show(). OK opens a mailto intent to the given
     * address with the app label as subject. Errors from starting the mail app, such as no app
     * handling mailto, are swallowed, so the click then does nothing.
     */
    public static void createFeedbackDialog(final AppCompatActivity activityF, String email)
    {
        // This default subject is used only when the label lookup throws NameNotFoundException.
        String appName = "feecback";

        try
        {
            PackageManager packageManager = activityF.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activityF.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        }
        catch (final PackageManager.NameNotFoundException ignored)
        {
        }

        // Copied into a final local because the anonymous callback captures it and appName is
        // reassigned above.
        final String title = appName;
        final String prompt = activityF.getResources().getString(R.string.common_feedback_prompt);
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(FEEDBACK_DLG_ID, new ConfirmationDialogCallback()
                {
                    @Override
                    public void onConfirmationDialogOkClicked(int dialogId, View parent)
                    {
                        try
                        {
                            // Swallowing the exception here keeps a missing mail app from ending
                            // in a crash inside the click callback.
                            callMailToFeedback(title, activityF, email);
                        }
                        catch (Exception ignored)
                        {
                        }
                    }

                    @Override
                    public void onConfirmationDialogCancelClicked(int dialogId, View parent)
                    {
                    }

                },
                prompt, R.string.common_dialog_send_email, R.string.common_dialog_cancel);

        dialog.show(activityF.getSupportFragmentManager(), "feedback_dialog");
    }

    /**
     * Unlike createFeedbackDialog, this looks up the app label inside the click handler, when the
     * user taps send, and not when the dialog is built; the MaterialDialog is shown at once.
     */
    public static void feedbackMaterial(Context context, String email)
    {
        MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR())
                .title(R.string.common_feedback, null)
                .message(R.string.common_feedback_prompt, null, null)
                .positiveButton(R.string.common_dialog_send_email, null, materialDialog -> {
                    String appName = "feedback";

                    try
                    {
                        PackageManager packageManager = context.getPackageManager();
                        final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                        appName = (String) packageManager.getApplicationLabel(applicationInfo);
                    }
                    catch (final PackageManager.NameNotFoundException ignored)
                    {
                    }

                    final String title = appName;

                    try
                    {
                        callMailToFeedback(title, context, email);
                    }
                    catch (Exception ignored)
                    {
                    }

                    // MaterialDialog's button callback is a Kotlin function type that returns
                    // Unit, so Java lambdas have to return Unit.INSTANCE.
                    return Unit.INSTANCE;
                })
                .negativeButton(R.string.common_dialog_cancel, null, null);
        dialog.show();

    }

    private static void callMailToFeedback(String title, Context activity, String email)
    {
        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email. The address
        // goes in the URI and only the subject is added as an extra. Every caller catches the
        // ActivityNotFoundException that is thrown when no app handles it.
        Uri uri = Uri.parse("mailto:" + email);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_SUBJECT, title);
        activity.startActivity(it);

    }

    public static void doShare(Context context)
    {
        // Used as the name in the share text only if the label lookup throws
        // NameNotFoundException.
        String appName = "App Name";

        try
        {
            PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        }
        catch (final PackageManager.NameNotFoundException ignored)
        {
        }

        // A plain-text ACTION_SEND carrying the app label and a store link built from the package
        // name, offered through a chooser titled with common_share.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String storeUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.common_share_content, appName, storeUrl));
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.common_share)));
    }

    public static void openAppPage(Context context, String pkg)
    {
        try
        {

            // try the following trick, if the market app installed, query and jump into the app's own page
            final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + pkg));

            final PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> list = pm.queryIntentActivities(rateIntent, 0);

            boolean marketFound = false;

            for (final ResolveInfo info : list)
            {
                // does the Google Play/Market app be recognized by Android?
                if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending"))
                {
                    final ActivityInfo activityInfo = info.activityInfo;
                    final ComponentName componentName = new ComponentName(
                            activityInfo.applicationInfo.packageName,
                            activityInfo.name);

                    // NEW_TASK lets the launch work from a non-activity Context.
                    // RESET_TASK_IF_NEEDED and CLEAR_TOP make the store task open on this details
                    // page and not on the screen it showed last.
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // set the "rate now" page
                    rateIntent.setComponent(componentName);

                    // lunch google market
                    context.startActivity(rateIntent);

                    // set the flag to indicate the market app be found.
                    marketFound = true;
                    // Stops at the first match, so the store app is started only once even if the
                    // query lists it more than once.
                    break;
                }
            }

            // if the market app cannot be found, lunch the default app which can direct to market.
            if (!marketFound)
            {
                final Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(
                                "https://play.google.com/store/apps/details?id="
                                        + pkg));
                context.startActivity(webIntent);
            }

        }
        catch (Exception e)
        {
            // Reached when either startActivity throws, for example with no browser installed for
            // the web fallback.
            Toast.makeText(context, R.string.activity_list_empty, Toast.LENGTH_SHORT).show();
        }

    }

    public static void openAppRating(Context context)
    {
        // Opens this app's own store page, so it uses the same store-app-then-web fallback as
        // openAppPage.
        String pkg = context.getPackageName();
        openAppPage(context, pkg);
    }

    public static void shareWithTextAndImage(Context context, int stringID, File pictureFile, int maxLen)
    {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String str = context.getResources().getString(stringID);
        String shareStr;
        // String.format here uses the default locale, while doShare passes its arguments to
        // getString; both fill the same two placeholders.
        shareStr = String.format(context.getResources().getString(R.string.common_share_content), str, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, shareStr);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        if (pictureFile != null)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pictureFile.getAbsolutePath()));
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.common_share)));
    }

    public static void shareWithTextAndImage2(Context context, int stringID, File pictureFile, int maxLen, String allTestStr)
    {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String str = context.getResources().getString(stringID);
        String shareStr;
        shareStr = String.format(context.getResources().getString(R.string.common_share_content), str, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // Adds one more line to the text shareWithTextAndImage would send: for allTestStr "abc"
        // the text ends with a line break followed by "IOS: abc".
        shareStr += "\n" + "IOS: " + allTestStr;
        intent.putExtra(Intent.EXTRA_TEXT, shareStr);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        if (pictureFile != null)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pictureFile.getAbsolutePath()));
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.common_share)));
    }

    public static void createAboutDialog(AppCompatActivity activity, int appName)
    {
        // Returns early for a finishing activity, before any package lookup or fragment work.
        if (activity.isFinishing())
            return;

        String version = "";

        PackageManager packageManager = activity.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    activity.getPackageName(), 0);

            if (packageInfo != null)
                version = packageInfo.versionName;
        }
        catch (Exception ignored)
        {
        }

        // Uses the three-argument about format with the resource app name, the version and a fixed
        // contact address, and passes a null callback.
        final ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(ABOUT_DLG_ID, null,
                activity.getString(R.string.common_about_content_fmt, activity.getResources().getString(appName), version, "app.feedback@mail.example"), -1, R.string.common_dialog_ok);



        FragmentManager fragMgr = activity.getSupportFragmentManager();
        // Only on M, meaning M or above but below N, is the dialog added with
        // commitAllowingStateLoss, so showing it after state has been saved does not throw there.
        // On every other level it goes through show, which commits normally.
        if (CommonUtilities.isAboveM() && !CommonUtilities.isAboveN())
            fragMgr.beginTransaction().add(dialog, "about_dialog").commitAllowingStateLoss();
        else
            dialog.show(fragMgr, "about_dialog");
    }

    /**
     * Builds a CustomDialog but does not show it; the caller shows and dismisses it. The message
     * holds the app label, the version and a fixed contact address. The start button is OK with no
     * listener, and the end button opens the app wall through openNewAppsPage.
     */
    public static Dialog createAboutDialog(final Context contextF)
    {
        String appName = "App Name";

        // The label and the version are read in separate try blocks, so a failure to read one
        // still keeps the other.
        try
        {
            PackageManager packageManager = contextF.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(contextF.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        }
        catch (final PackageManager.NameNotFoundException ignored)
        {
        }

        final String title = appName;

        String version = "";

        PackageManager packageManager = contextF.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    contextF.getPackageName(), 0);

            if (packageInfo != null)
                version = packageInfo.versionName;
        }
        catch (Exception ignored)
        {
        }

        final String version_temp = version;
        final String creator = "dev.contact@mail.example";
        String msg = contextF.getString(R.string.common_about_content_fmt, title, version_temp, creator);

        CustomDialog dialog = new CustomDialog.Builder(contextF).
                setMessage(msg).
                setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START).
                setStartButton(R.string.common_about_ok, null).
                setEndButton(R.string.common_more_apps, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openNewAppsPage(contextF);
                    }
                }).
                create();

        return dialog;
    }

    public static Dialog createAboutDialog(final Context contextF, int appName)
    {
        // Same as createAboutDialog(Context) except that the name comes from a string resource and
        // the buttons are swapped: more apps at the start, OK at the end.
        String version = "";

        PackageManager packageManager = contextF.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    contextF.getPackageName(), 0);

            if (packageInfo != null)
                version = packageInfo.versionName;
        }
        catch (Exception ignored)
        {
        }

        final String version_temp = version;
        final String creator = "app.feedback@mail.example";
        String msg = contextF.getString(R.string.common_about_content_fmt, contextF.getResources().getString(appName), version_temp, creator);

        CustomDialog dialog = new CustomDialog.Builder(contextF).
                setMessage(msg).
                setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START).
                setEndButton(R.string.common_about_ok, null).
                setStartButton(R.string.common_more_apps, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openNewAppsPage(contextF);
                    }
                }).
                create();

        return dialog;
    }

    public static Dialog createFeedbackDialog(final Context contextF)
    {
        // Used as the mail subject only when the label lookup throws NameNotFoundException.
        String appName = "feecback";

        try
        {
            PackageManager packageManager = contextF.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(contextF.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        }
        catch (final PackageManager.NameNotFoundException ignored)
        {
        }

        final String title = appName;

        // Returned unshown. The start button sends mail to the fixed address through the
        // two-argument callMailToFeedback, and any failure there is swallowed.
        CustomDialog dialog = new CustomDialog.Builder(contextF).
                setMessage(R.string.common_feedback_prompt).
                setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START).
                setEndButton(R.string.common_dialog_cancel, null).
                setStartButton(R.string.common_dialog_send_email, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            callMailToFeedback(title, contextF);
                        }
                        catch (Exception ignored)
                        {
                        }
                    }
                }).
                create();

        return dialog;
    }

    public static void createFeedbackDialog(final AppCompatActivity activityF)
    {
        // Same flow as the overload that takes an email address, but it checks isFinishing on
        // every SDK level, adds the fragment through DialogFragmentUtils.showFragment and mails
        // the fixed address.
        if (activityF.isFinishing())
            return;

        String appName = "feecback";

        try
        {
            PackageManager packageManager = activityF.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activityF.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        }
        catch (final PackageManager.NameNotFoundException ignored)
        {
        }

        final String title = appName;
        final String prompt = activityF.getResources().getString(R.string.common_feedback_prompt);
        DialogFragmentUtils.showFragment(activityF,
                ConfirmationDialogFragment.newInstance(FEEDBACK_DLG_ID, new ConfirmationDialogCallback()
                        {
                            @Override
                            public void onConfirmationDialogOkClicked(int dialogId, View parent)
                            {
                                try
                                {
                                    callMailToFeedback(title, activityF);
                                }
                                catch (Exception ignored)
                                {
                                }
                            }

                            @Override
                            public void onConfirmationDialogCancelClicked(int dialogId, View parent)
                            {
                            }

                        },
                        prompt, R.string.common_dialog_send_email, R.string.common_dialog_cancel), "feedback_dialog");
    }

    private static void callMailToFeedback(String title, Context activity)
    {
        // Fixed-address variant used by the overloads that take no email address; it builds the
        // same intent as the three-argument version.
        Uri uri = Uri.parse("mailto:app.feedback@mail.example");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_SUBJECT, title);
        activity.startActivity(it);
    }

    public static boolean isAppInstalled(Context context, String packageName)
    {

        // Null or empty names return false without querying PackageManager.
        if ((packageName == null) || "".equals(packageName))
            return false;

        try
        {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction(Intent.ACTION_MAIN);
            // Returns true only when the package has at least one activity that answers
            // ACTION_MAIN, so an installed package without such an activity reads as not
            // installed. Any exception also leads to false.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

            // Each result's package name is checked again, so a result from another package does
            // not count.
            if (resolveInfos != null && resolveInfos.size() > 0)
                for (ResolveInfo resolveInfo : resolveInfos)
                    if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null && resolveInfo.activityInfo.packageName.equals(packageName))
                        return true;
        }
        catch (Exception ignored)
        {
        }

        return false;
    }

    public static Dialog createRatePromptDialog(final Context context)
    {
        // Returned unshown. The start button opens this app's store page through openAppRating,
        // and the end button has no listener.
        CustomDialog dialog = new CustomDialog.Builder(context).
                setMessage(R.string.common_give_5_start_prompt).
                setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START).
                setEndButton(R.string.common_dialog_cancel, null).
                setStartButton(R.string.common_dialog_rate_us, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openAppRating(context);
                    }
                }).
                create();

        return dialog;
    }

    public static void createRatePromptDialog(final AppCompatActivity activity)
    {
        // Checks for a finishing activity, then adds the dialog with the rate_prompt_dialog tag
        // through showFragment; OK opens this app's store page.
        if (activity.isFinishing())
            return;

        final String prompt = activity.getResources().getString(R.string.common_give_5_start_prompt);
        DialogFragmentUtils.showFragment(activity,
                ConfirmationDialogFragment.newInstance(RATE_DLG_ID, new ConfirmationDialogCallback()
                        {
                            @Override
                            public void onConfirmationDialogOkClicked(int dialogId, View parent)
                            {
                                openAppRating(activity);
                            }

                            @Override
                            public void onConfirmationDialogCancelClicked(int dialogId, View parent)
                            {
                            }

                        },
                        prompt, R.string.common_dialog_rate_us, R.string.common_dialog_cancel), "rate_prompt_dialog");
    }

    public static void createRatePromptDialog(AppCompatActivity activity, ConfirmationDialogCallback dialogCallback)
    {
        // The caller supplies the callback, so OK only does whatever dialogCallback does. This
        // overload has no finishing check, and show commits normally, so it must run before the
        // activity saves its state.
        final String prompt = activity.getResources().getString(R.string.common_give_5_start_prompt);
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(RATE_DLG_ID, dialogCallback,
                prompt, R.string.common_dialog_rate_us, R.string.common_dialog_cancel);
        dialog.show(activity.getSupportFragmentManager(), "rate_prompt_dialog");
    }

    public static void showExitAppWallDialogCompat(final AppCompatActivity activity)
    {
        // No arguments are set, so the fragment keeps its default clearHistory of true, and its
        // exit button calls ExitActivity.exitApplication unless no apps are promoted.
        final AppWallDialogFragment dialog = new AppWallDialogFragment();

        DialogFragmentUtils.showFragment(activity, dialog, "appwall");
    }

    public static Dialog createExitAppWallDialog(final Activity activity, final boolean clearHistory)
    {
        // With no promoted apps it returns the plain exit confirm dialog, which ignores
        // clearHistory and only finishes the activity.
        if (AppWallAdapter.getPromoteCount(activity) == 0)
            return CommonUtilities.createExitConfirmDialog(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View parentView = inflater.inflate(R.layout.exit_confirm_app_wall, null);
        ListView applist = (ListView) parentView.findViewById(R.id.promote_list);

        applist.setDivider(activity.getResources().getDrawable(R.drawable.app_wall_dlg_divider));
        // A new adapter is made for each dialog, and each item click opens the store page for that
        // entry's package through openAppPage.
        final AppWallAdapter adapter = new AppWallAdapter(activity);
        applist.setAdapter(adapter);
        applist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String pkg_name = adapter.getPromotePkgName(position);
                openAppPage(activity, pkg_name);
            }
        });

        Dialog dialog = new CustomDialog.Builder(activity).
                setStartButton(R.string.common_dialog_exit, (dialog1, which) -> {
                    // Both buttons release the adapter before doing anything else; exit then
                    // either calls ExitActivity.exitApplication or finishes only this activity,
                    // depending on clearHistory.
                    adapter.release();

                    if (clearHistory)
                        ExitActivity.exitApplication(activity);
                    else
                        activity.finish();
                }).
                setEndButton(R.string.common_dialog_cancel, (dialog12, which) -> adapter.release()).
                setContentView(parentView).
                create();

        return dialog;
    }

    public static Dialog createExitConfirmDialog(Activity activityF)
    {
        // The fallback used by every exit app wall builder. Exit finishes only this activity, more
        // apps opens the app wall with any exception swallowed, and the dialog is returned
        // unshown.
        CustomDialog dialog = new CustomDialog.Builder(activityF).
                setEndButton(R.string.common_dialog_exit, (dialog1, which) -> activityF.finish()).
                setStartButton(R.string.common_more_apps, (dialog12, which) ->
                {
                    try
                    {
                        openNewAppsPage(activityF);
                    }
                    catch (Exception ignored)
                    {
                    }
                }).
                setMessage(R.string.common_exit_confirm).
                setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START).
                create();

        return dialog;
    }

    public static Dialog createExitAppWallDialog(final Activity activity, String fb_id, String admob_id)
    {
        // Same fallback when nothing is promoted. fb_id and admob_id play no part in the list and
        // are only forwarded as extras to the app wall when more apps is tapped.
        if (AppWallAdapter.getPromoteCount(activity) == 0)
            return CommonUtilities.createExitConfirmDialog(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View parentView = inflater.inflate(R.layout.exit_confirm_app_wall, null);
        ListView applist = (ListView) parentView.findViewById(R.id.promote_list);

        applist.setDivider(activity.getResources().getDrawable(R.drawable.app_wall_dlg_divider));
        final AppWallAdapter adapter = new AppWallAdapter(activity);
        applist.setAdapter(adapter);
        applist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String pkg_name = adapter.getPromotePkgName(position);
                openAppPage(activity, pkg_name);
            }
        });

        Dialog dialog = new CustomDialog.Builder(activity).
                setEndButton(R.string.common_dialog_exit, (dialog1, which) -> {
                    // Only the exit button releases the adapter here; the more apps button leaves
                    // it as it is.
                    adapter.release();
                    activity.finish();
                }).
                setStartButton(R.string.common_more_apps, (dialog12, which) -> openNewAppsPage(activity, fb_id, admob_id)).
                setContentView(parentView).
                create();

        return dialog;
    }

    public static Dialog createExitAppWallDialog(final Activity activity)
    {
        // Same as the overload that takes ids, but more apps opens the app wall without extras;
        // again only exit releases the adapter.
        if (AppWallAdapter.getPromoteCount(activity) == 0)
            return CommonUtilities.createExitConfirmDialog(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View parentView = inflater.inflate(R.layout.exit_confirm_app_wall, null);
        ListView applist = (ListView) parentView.findViewById(R.id.promote_list);

        applist.setDivider(activity.getResources().getDrawable(R.drawable.app_wall_dlg_divider));
        final AppWallAdapter adapter = new AppWallAdapter(activity);
        applist.setAdapter(adapter);
        applist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String pkg_name = adapter.getPromotePkgName(position);
                openAppPage(activity, pkg_name);
            }
        });

        Dialog dialog = new CustomDialog.Builder(activity).
                setEndButton(R.string.common_dialog_exit, (dialog1, which) -> {
                    adapter.release();
                    activity.finish();
                }).
                setStartButton(R.string.common_more_apps, (dialog12, which) -> openNewAppsPage(activity)).
                setContentView(parentView).
                create();

        return dialog;
    }

    public static Dialog createExitConfirmDialogWithInterstitial(Activity activityF)
    {
        // Builds the same dialog as createExitConfirmDialog, button for button, and returns it
        // unshown.
        CustomDialog dialog = new CustomDialog.Builder(activityF).
                setEndButton(R.string.common_dialog_exit, (dialog1, which) -> activityF.finish()).
                setStartButton(R.string.common_more_apps, (dialog12, which) ->
                {
                    try
                    {
                        openNewAppsPage(activityF);
                    }
                    catch (Exception ignored)
                    {
                    }
                }).
                setMessage(R.string.common_exit_confirm).
                setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START).
                create();

        return dialog;
    }

    /**
     * Key of an epoch time in milliseconds. needToShowInterstitial writes it only on its first
     * call, updateInterstitialShownTime writes it on each call, and lastInterstitialShownTime
     * reads it; 0 means no time has been stored yet.
     */
    private static final String LAST_INTERSTITIAL_TIME            = "last_interstitial_shown_time";
    public static boolean needToShowInterstitial(Context context)
    {
        long current = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long last = prefs.getLong(LAST_INTERSTITIAL_TIME, 0L);

        // The very first call stores the current time and returns false, which starts the one-day
        // wait. Later calls only compare and never write; only updateInterstitialShownTime moves
        // the stored time forward.
        if (last == 0L)
        {
            // commit writes synchronously, so the stored time has been written before false is
            // returned.
            prefs.edit().putLong(LAST_INTERSTITIAL_TIME, current).commit();
            return false;
        }

        current -= last;

        // Example: stored 1,000,000 and now 87,400,001 gives a gap of 86,400,001 ms, just over
        // 86,400,000, so true; a gap of exactly 86,400,000 is false. A gap of zero or less, when
        // now is not after the stored time, also returns true.
        return (current <= 0) || (current > 24 * 60 * 60 * 1000L);   // a day elapsed
    }

    public static long lastInterstitialShownTime(Context context)
    {
        // Returns 0 until needToShowInterstitial or updateInterstitialShownTime has stored a time.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_INTERSTITIAL_TIME, 0L);
    }

    public static Dialog showRatePromptDialog(final Context context)
    {
        CustomDialog dialog = new CustomDialog.Builder(context).
                setMessage(R.string.common_give_5_start_prompt).
                setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START).
                setStartButton(R.string.common_dialog_cancel, null).
                setEndButton(R.string.common_dialog_rate_us, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openAppRating(context);
                    }
                }).
                create();

        return dialog;
    }

    public static void updateInterstitialShownTime(Context context)
    {
        // Stamping the current time here restarts the one-day wait that needToShowInterstitial
        // measures.
        long current = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(LAST_INTERSTITIAL_TIME, current).commit();
    }

    public static int showNewAppsCount(Context context)
    {
        // Despite its name, this increments the stored show_new_apps_count on every call and
        // returns the new value: 1 on the first call, 2 on the second, and so on.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefs.getInt("show_new_apps_count", 0);
        count += 1;
        prefs.edit().putInt("show_new_apps_count", count).commit();
        return count;
    }

    public static void showExitAppWallDialogCompat(final AppCompatActivity activity, final boolean clearHistory)
    {
        // setClearHistory also writes the flag into the fragment arguments before showFragment
        // adds the fragment.
        final AppWallDialogFragment dialog = new AppWallDialogFragment();
        dialog.setClearHistory(clearHistory);
        DialogFragmentUtils.showFragment(activity, dialog, "appwall");
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // Appwall block for dialog compatibility
    // -----------------------------------------------------------------------------------------------------------------------
    public static class AppWallDialogFragment extends DialogFragment
    {
        /**
         * Default true, which makes the exit button call ExitActivity.exitApplication when the
         * wall has promoted apps.
         */
        boolean clearHistory = true;

        public void setClearHistory(boolean clear)
        {
            this.clearHistory = clear;
            // kept in the arguments, so a fragment the system recreates exits the same way
            Bundle args = new Bundle();
            args.putBoolean("clear_history", clear);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // The arguments take priority over the field when present, and a missing key falls
            // back to true, the same value as the field's default.
            if (getArguments() != null)
                this.clearHistory = getArguments().getBoolean("clear_history", true);
            // Returns the app wall dialog, or the plain exit confirm dialog when nothing is
            // promoted, built for the host activity.
            return createExitAppWallDialog(getActivity(), this.clearHistory);
        }
    }

    public static void openNewAppsPage(Context context)
    {
        try
        {
            // AppWallSettings records the show time only after startActivity has returned. If the
            // start throws, that call is skipped and nothing is recorded, and every exception is
            // swallowed.
            final Intent it = new Intent(context, AppWallActivity.class);
            context.startActivity(it);

            AppWallSettings.setLastAppWallShowTime(context, System.currentTimeMillis());
        }
        catch (Exception ignored)
        {
        }
    }

    public static void openNewAppsPage(Context context, String fb_id, String admob_id)
    {
        try
        {
            // Same as openNewAppsPage(Context), plus fb_id and admob_id passed as string extras
            // for AppWallActivity.
            final Intent it = new Intent(context, AppWallActivity.class);
            it.putExtra("fb_id", fb_id);
            it.putExtra("admob_id", admob_id);
            context.startActivity(it);

            AppWallSettings.setLastAppWallShowTime(context, System.currentTimeMillis());
        }
        catch (Exception ignored)
        {
        }
    }

    public static void setDoShareCount(Context context, int count)
    {
        // Overwrites the do_share_count value that getDoShareCount reads, without adding to it;
        // commit writes it synchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("do_share_count", count).commit();
    }

    public static int getDoShareCount(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 until setDoShareCount has stored a value.
        return prefs.getInt("do_share_count", 0);
    }

    public static final String TEMP_SOLUTION = "TMP_SOLUTION_FOR_FILE_URI";

    public static void drawText(Canvas canvas, Paint paint, String text, int size, boolean isBold, int color, RectF rect)
    {
        // The caller's paint is changed and keeps these settings afterwards. A call that is not
        // bold leaves the paint's current typeface, which may be bold from an earlier call.
        paint.setStrokeWidth(3);
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);

        if (isBold)
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example for vertical centering: height 100, fm.top -40, fm.bottom 10 gives (100 - 10 -
        // 40) / 2 + 40 = 65, so the line box from baseline-40 to baseline+10 spans 25 to 75 and
        // sits centered. The int cast happens before the division, so odd sums round down.
        int baseLineY = (int) (rect.height() - fm.bottom + fm.top) / 2 - fm.top;
        // The horizontal offset uses the measured glyph bounds with left alignment, so side
        // bearings do not shift the centering.
        canvas.drawText(text, rect.left + rect.width() / 2 - bounds.width() / 2, rect.top + baseLineY, paint);
    }

    /**
     * Each isAboveX check is true on that API level itself and on any later level, not only on
     * levels strictly above it: isAboveQ is already true on Q.
     */
    public static boolean isAboveQ()
    {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
    public static boolean isAboveR()
    {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAboveO()
    {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
    public static boolean isAboveP()
    {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAboveN()
    {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAboveM()
    {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAboveL()
    {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static List<String> getRemovableSdCards(Context context)
    {
        List<String> removableSDPaths = new ArrayList<>();
        // The primary path is compared as a plain string, so the same directory written another
        // way, for example with a trailing slash, is not excluded.
        String internalSDPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        try
        {
            // Collects the mount paths of volumes other than the primary external storage that
            // report more than zero blocks. On N and above it calls StorageManager.getVolumeList
            // and StorageVolume.getPath by reflection; below N it calls getVolumePaths. A failed
            // reflective call is swallowed and the paths collected so far, possibly none, are
            // returned.
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            //noinspection ConstantConditions,PointlessBooleanExpression
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                Method getVolumeList = StorageManager.class.getMethod("getVolumeList");

                StorageVolume[] storageVolumes = (StorageVolume[]) getVolumeList.invoke(sm);
                Method gpv = StorageVolume.class.getMethod("getPath");

                for (StorageVolume sv : storageVolumes)
                {
                    String path;
                    long blocks;

                    path = (String) gpv.invoke(sv);
                    try
                    {
                        blocks = new StatFs(path).getBlockCountLong();
                    }
                    catch (IllegalArgumentException e)
                    {
                        // an unmounted or unreadable volume: go on with the others
                        continue;
                    }

                    // A volume that reports zero blocks is skipped, as is any path that does not
                    // exist, cannot be read or equals the primary path.
                    if (blocks > 0)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && sv.isRemovable())
                        {
                            File file = new File(path);

                            if (file.exists() && file.canRead() && !internalSDPath.equals(path))
                                removableSDPaths.add(path);
                        }
                        else
                        {
                            File file = new File(path);
                            if (file.exists() && file.canRead() && !internalSDPath.equals(path))
                                removableSDPaths.add(path);

                        }
                    }
                }

            }
            else
            {
                String path = "";

                Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
                String[] mVolumePaths = (String[]) getVolumePaths.invoke(sm);

                for (String item : mVolumePaths)
                {
                    path = item;
                    StatFs statFs;
                    try
                    {
                        statFs = new StatFs(item);
                    }
                    catch (IllegalArgumentException e)
                    {
                        // Paths that StatFs rejects are skipped here, the same way as in the newer
                        // branch.
                        continue;
                    }

                    // getBlockCountLong exists only from JELLY_BEAN_MR2, so older levels use the
                    // int getBlockCount.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    {
                        if (statFs.getBlockCountLong() > 0 && !internalSDPath.equals(path))
                            removableSDPaths.add(item);
                    }
                    else
                    {
                        if (statFs.getBlockCount() > 0 && !internalSDPath.equals(path))
                            removableSDPaths.add(item);

                    }

                }
            }

        }
        catch (Exception ignored)
        {
        }


        return removableSDPaths;

    }

    public static void startMIUIAlertPermissionView(Activity activity)
    {
        try
        {

            // Opens a vendor permission editor for this package through an explicit component. If
            // that throws an Exception, a second activity name in the same package is tried, and a
            // failure there is ignored as well.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);

        }
        catch (Exception ignored)
        {
            // The first catch takes only Exception, so an Error from the first launch propagates,
            // while this fallback catches any Throwable.
            try
            {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions" + ".AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(intent);
            }
            catch (Throwable ignored2)
            {
            }
        }
    }

    public static void startMIUIAlertPermissionViewForResult(Activity activity, int request)
    {
        try
        {
            // Same two-step fallback as startMIUIAlertPermissionView, but through
            // startActivityForResult, so request arrives in onActivityResult from whichever of the
            // two activities started.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivityForResult(intent, request);
        }
        catch (Exception ignored)
        {
            try
            {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions" + ".AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivityForResult(intent, request);
            }
            catch (Throwable ignored2)
            {
            }
        }
    }

    public static void showBatteryOptimizationDialog(AppCompatActivity activity, int appLabel, int guidanceTitle)
    {
        String appNameStr = activity.getResources().getString(appLabel);
        String optimizeAppStr = activity.getResources().getString(R.string.filter_apps_all);
        String optimizeOnStr = activity.getResources().getString(R.string.ignore_optimizations_on);
        // Fills the guidance message with the app name and two labels, then shows an on/off
        // dialog. Its positive action opens the system battery optimization settings list, and on
        // M and above, when this app is still optimized, it also starts the per-app exemption
        // request. Exceptions raised in the action are swallowed.
        String message = activity.getResources().getString(R.string.ignore_battery_optimizations_message, appNameStr, optimizeAppStr, optimizeOnStr);

        GeneralDialogCreation.showSimpleOnOffDlg(
                activity,
                GeneralDialogCreation.AnimType.AnimOff,
                message,
                guidanceTitle,
                appLabel,
                R.string.common_dialog_ok, -1,
                dialog -> {
                    try
                    {
                        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        activity.startActivity(intent);

                        // The exemption state is checked at the moment of the tap, so an app that
                        // is already exempt only gets the settings list.
                        if (CommonUtilities.isAboveM() && !isIgnoringBatteryOptimizations(activity))
                            requestIgnoreBatteryOptimizations(activity);
                    }
                    catch (Exception ignored)
                    {
                    }

                    // The dialog action is a Kotlin function type returning Unit, so Unit.INSTANCE
                    // is returned.
                    return Unit.INSTANCE;
                },
                null
        );
    }

    public static boolean isIgnoringBatteryOptimizations(Context context)
    {
        // PowerManager.isIgnoringBatteryOptimizations exists from M, so callers must be on M or
        // later; the only caller here checks isAboveM first. A null PowerManager reads as not
        // ignoring.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null)
        {
            String packageName = context.getPackageName();
            //noinspection NewApi
            return powerManager.isIgnoringBatteryOptimizations(packageName);
        }

        return false;

    }

    public static void requestIgnoreBatteryOptimizations(Context context)
    {
        try
        {
            // Asks the system to exempt this package directly, using a package: URI. The platform
            // requires the REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission in the manifest for
            // this action, and any failure is printed.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void showBatteryOptimizationDialogForResult(AppCompatActivity activity, int appLabel, int guidanceTitle, int request)
    {
        String appNameStr = activity.getResources().getString(appLabel);
        String optimizeAppStr = activity.getResources().getString(R.string.filter_apps_all);
        String optimizeOnStr = activity.getResources().getString(R.string.ignore_optimizations_on);
        String message = activity.getResources().getString(R.string.ignore_battery_optimizations_message, appNameStr, optimizeAppStr, optimizeOnStr);

        // Shows the same dialog as showBatteryOptimizationDialog, but the action only opens the
        // settings list for result with request code request and never starts the per-app request.
        GeneralDialogCreation.showSimpleOnOffDlg(
                activity,
                GeneralDialogCreation.AnimType.AnimOff,
                message,
                guidanceTitle,
                appLabel,
                R.string.common_dialog_ok, -1,
                dialog -> {
                    try
                    {
                        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        activity.startActivityForResult(intent, request);
                    }
                    catch (Exception ignored)
                    {
                    }

                    return Unit.INSTANCE;
                },
                null
        );
    }

    public static boolean isSystemAlertPermissionGranted(Context context)
    {
        // Below M this returns true without asking the system; from M it asks
        // Settings.canDrawOverlays, which exists only from that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        else
            return Settings.canDrawOverlays(context);
    }

}
