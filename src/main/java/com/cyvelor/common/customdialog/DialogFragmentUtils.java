/*
 * Shows a DialogFragment under a tag only while the activity is not finishing, changing
 * configuration or destroyed. Depending on the version checks and saved state, it uses
 * DialogFragment.show or a plain add committed with commitAllowingStateLoss, which does not throw
 * after state has been saved.
 */
package com.cyvelor.common.customdialog;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cyvelor.common.commonutils.CommonUtilities;

public class DialogFragmentUtils {

    public static void showFragment(AppCompatActivity activity, DialogFragment dialogFragment, String dialogTag) {
        boolean canShow;
        // isDestroyed exists only from API 17, so older versions skip that check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            canShow = !activity.isDestroyed();
        } else {
            canShow = true;
        }
        if (canShow && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // When isAboveM is true and isAboveO is false, this always adds with state loss
            // allowed instead of calling show.
            if (CommonUtilities.isAboveM() && !CommonUtilities.isAboveO()) {
                fragmentManager.beginTransaction().add(dialogFragment, dialogTag).commitAllowingStateLoss();
            }
            else {
                if (!dialogFragment.isStateSaved()) {
                    try {
                        dialogFragment.show(fragmentManager, dialogTag);
                    }
                    catch (Exception e) {
                        // If show throws, retries as a plain add that tolerates saved state.
                        fragmentManager.beginTransaction().add(dialogFragment, dialogTag).commitAllowingStateLoss();
                    }
                }
                else {
                    fragmentManager.beginTransaction().add(dialogFragment, dialogTag).commitAllowingStateLoss();
                }
            }
        }
    }
}
