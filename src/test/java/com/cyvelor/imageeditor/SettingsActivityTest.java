/*
 * Drives the settings screen under Robolectric. It builds SettingsActivity, checks the
 * image-format row's first text, and checks that the app's and the library's settings report the
 * same format. It then opens the format dialog, picks jpg and a quality in its two spinners, turns
 * the switch on and confirms. Last, it asserts what the library now stores and what the row shows.
 * The select helper taps spinner entries through the popup list each spinner opens, and it idles
 * the main looper around every step so that posted work runs before the next read.
 */
package com.cyvelor.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.cyvelor.common.widget.MaterialSpinner;
import com.cyvelor.common.widget.SwitchButton;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    @Test
    public void imageFormatRowOpensTheQualityDialogAndShowsTheChoice()
    {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its views exist and
        // findViewById can reach them.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        TextView value = activity.findViewById(R.id.image_format_settings_value);
        // Fresh install: png, the format the editor and the resizer both use
        assertEquals("png (3)", value.getText().toString());
        // Both settings classes must report the same format from the first launch, before anything
        // has been chosen.
        assertEquals(ImageEditorLibSettings.getImageFormat(app), ImageEditorSettings.getImageFormat(app));

        activity.findViewById(R.id.image_format_settings).performClick();
        // The dialog is taken as the most recently shown one, so the row click must be what showed
        // it, and the cast expects a MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        select(dialog.findViewById(R.id.format_spinner), 1); // jpg
        // The quality title is read only after jpg is chosen, and it is expected to carry the
        // image-quality string at that point.
        TextView qualityTitle = dialog.findViewById(R.id.quality_title);
        assertEquals(app.getString(R.string.image_quality), qualityTitle.getText().toString());
        // Position 8 in the quality list is the choice that the row is later expected to show as
        // 80%.
        select(dialog.findViewById(R.id.quality_spinner), 8);
        ((SwitchButton) dialog.findViewById(R.id.not_show_switch)).setChecked(true);
        // The positive button is pressed only after both spinners and the switch are set, so the
        // dialog stores every choice in one go.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // Idling runs whatever the positive button posted, so the stored settings and the row text
        // below are up to date.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ImageEditorLibSettings.getImageFormat(app));
        assertEquals(8, ImageEditorLibSettings.getImageQuality(app));
        // The switch was turned on above, and that is expected to leave the show-options-on-save
        // flag false.
        assertFalse(ImageEditorLibSettings.showOptionsWhenSave(app));
        assertEquals("jpg (80%)", value.getText().toString());
    }

    // Open the spinner's list and tap an entry
    private static void select(MaterialSpinner spinner, int position)
    {
        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This reads the newest popup window Robolectric records for the application, so it relies
        // on the click above having opened one whose content is a ListView.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A fresh row view is built for the click, and position is passed as both the position and
        // the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // A second idle lets the spinner's selection handling finish before the caller reads the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
