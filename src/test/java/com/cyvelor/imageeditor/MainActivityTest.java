/*
 * Drives MainActivity, started from the package's launch intent, through its list entries, the
 * get-image tip, the blank-image dialog, the rate card and the drawer, checking which activity
 * each action starts and what ends up in ImageEditorSettings. setUp registers a MediaProvider and
 * runs AsyncTask work inline. launch builds and idles the activity, entry finds a list row by its
 * title text, and clickEntry clicks that row, idles and returns the next started intent. Settings
 * written in one step of a test carry into later launches in the same test, which rateCardRules
 * uses to walk the card through its states.
 */
package com.cyvelor.imageeditor;

import static com.quadavik.imageeditorlib.TestHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlibadmob.ImageEditActivityAdmob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    Application app;

    @Before
    public void setUp()
    {
        Robolectric.setupContentProvider(MediaProvider.class, android.provider.MediaStore.AUTHORITY);
        // AsyncTask bodies run on the calling thread, so background loads finish before the test
        // goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    // Started as the launcher starts it.
    static MainActivity launch()
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the manifest's launcher is no longer MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the posted work so the list rows exist before tests look for them.
        idle(activity);
        return activity;
    }

    // The row of the main list titled `title`, null when none.
    static View entry(MainActivity activity, int title)
    {
        // Only rows attached to the RecyclerView are searched, so a row scrolled out of view also
        // gives null.
        RecyclerView list = activity.binding.recyclerView;
        String text = activity.getString(title);
        for (int i = 0; i < list.getChildCount(); i++)
        {
            TextView tv = list.getChildAt(i).findViewById(R.id.gallery_button_title);
            // contentEquals compares the text whatever CharSequence type getText returns.
            if (tv != null && text.contentEquals(tv.getText()))
            {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static Intent clickEntry(MainActivity activity, int title)
    {
        // Throws NullPointerException when no row has this title; returns null when the click
        // starts no activity.
        entry(activity, title).performClick();
        idle(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesStartTheirScreens()
    {
        MainActivity activity = launch();

        Intent photo = clickEntry(activity, R.string.main_take_photo);
        assertEquals(ImageEditActivityAdmob.class.getName(), photo.getComponent().getClassName());
        // The photo entry opens the same editor, flagged to take a photo first.
        assertTrue(photo.getBooleanExtra(ImageEditActivity.EXTRA_TAKE_A_PHOTO, false));

        assertEquals(ConvertImagesActivity.class.getName(), clickEntry(activity, R.string.main_batch_resizer).getComponent().getClassName());
        assertEquals(SavedImagesActivity.class.getName(), clickEntry(activity, R.string.saved_edited_images).getComponent().getClassName());
        assertEquals(ResizedImagesActivity.class.getName(), clickEntry(activity, R.string.saved_resized_images).getComponent().getClassName());
    }

    @Test
    public void editAnImagePicksFromTheGalleryThenOpensTheEditor()
    {
        // With the tip turned off, the click goes straight to the picker.
        ImageEditorSettings.setShowGetImageTip(app, false);
        MainActivity activity = launch();

        Intent pick = clickEntry(activity, R.string.main_edit_image);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Plays back the picker's result as if the gallery returned this content uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle(activity);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivityAdmob.class.getName(), edit.getComponent().getClassName());
        assertEquals(picked.toString(), edit.getStringExtra(ImageEditActivity.EXTRA_IMAGE_SRC_URI));
        // Default true makes a missing extra fail: the picked image is passed as a uri, not a
        // path.
        assertFalse(edit.getBooleanExtra(ImageEditActivity.EXTRA_IS_SRC_PATH, true));
    }

    @Test
    public void getImageTipPrecedesTheFirstPickAndItsCheckboxTurnsItOff()
    {
        MainActivity activity = launch();

        entry(activity, R.string.main_edit_image).performClick();
        idle(activity);
        // With the tip setting at its default, the first click shows the tip dialog and starts
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.csd_dont_show_checkbox).performClick();
        // Ticking the checkbox before the end button both stores the choice and continues to the
        // picker.
        tip.findViewById(R.id.endButton).performClick();
        idle(activity);

        assertFalse(ImageEditorSettings.showGetImageTip(app));
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void blankImageStoresItsValuesThenCreatesTheImage()
    {
        ImageEditorSettings.setNewImageHeight(app, 300);
        MainActivity activity = launch();

        entry(activity, R.string.main_blank_image).performClick();
        idle(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog pre-fills the height stored before launch.
        assertEquals("300", activity.mBlankBinding.heightEdit.getText().toString());
        activity.mBlankBinding.widthEdit.setText("");
        activity.mBlankBinding.widthEdit.setText("250");
        // Height is left empty: the assertions below expect the stored 300 to survive, while width
        // takes the typed 250.
        activity.mBlankBinding.heightEdit.setText("");
        // Called directly, as the colour picker would call it for the background swatch.
        activity.onColorSelected(R.id.background_color, Color.BLUE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(activity);

        assertEquals(250, ImageEditorSettings.getNewImageWidth(app));
        assertEquals(300, ImageEditorSettings.getNewImageHeight(app));
        assertEquals(Color.BLUE, ImageEditorSettings.getNewImageBackground(app));
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivityAdmob.class.getName(), create.getComponent().getClassName());
        assertTrue(create.getBooleanExtra(ImageEditActivity.EXTRA_CREATE_IMAGE, false));
    }

    @Test
    public void rateCardRules()
    {
        // below the count: no card
        ImageEditorSettings.setEnterMainCount(app, MainActivity.RATE_PROMPT_COUNT - 2);
        // The test relies on each launch counting one entry: RATE_PROMPT_COUNT - 2 becomes
        // RATE_PROMPT_COUNT - 1, still short, so the first row is not the rate card.
        MainActivity activity = launch();
        // A first row carrying tv_action is how these checks tell that the rate card is there.
        assertNull(activity.binding.recyclerView.getChildAt(0).findViewById(R.id.tv_action));

        // the count reached: the card heads the list; maybe later hides it and counts again
        activity = launch();
        // This second launch reaches RATE_PROMPT_COUNT, so the first row is the card.
        activity.binding.recyclerView.getChildAt(0).findViewById(R.id.tv_maybe_later).performClick();
        idle(activity);
        // Maybe later resets the counter to 0 but keeps the prompt on, so the card can come back
        // once the count builds up again.
        assertEquals(0, ImageEditorSettings.enterMainCount(app));
        assertNull(activity.binding.recyclerView.getChildAt(0).findViewById(R.id.tv_action));
        assertTrue(ImageEditorSettings.getPromptReview(app));

        // no thanks stops the prompt
        ImageEditorSettings.setEnterMainCount(app, MainActivity.RATE_PROMPT_COUNT);
        activity = launch();
        activity.binding.recyclerView.getChildAt(0).findViewById(R.id.tv_no_thanks).performClick();
        idle(activity);
        assertFalse(ImageEditorSettings.getPromptReview(app));
        assertNull(activity.binding.recyclerView.getChildAt(0).findViewById(R.id.tv_action));

        // rate opens the store page and stops the prompt
        ImageEditorSettings.setPromptReview(app, true);
        activity = launch();
        activity.binding.recyclerView.getChildAt(0).findViewById(R.id.tv_action).performClick();
        idle(activity);
        assertFalse(ImageEditorSettings.getPromptReview(app));
        // The store page intent's data holds the package name.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains(app.getPackageName()));
    }

    @Test
    public void drawerAndBack()
    {
        MainActivity activity = launch();

        // Pops whatever the launch itself started, if anything, so the next read is the drawer's
        // intent.
        shadowOf(activity).getNextStartedActivity();
        // performIdentifierAction runs the menu item's handler without opening the drawer.
        activity.drawerBinding.navMain.getMenu().performIdentifierAction(R.id.main_menu_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.drawerBinding.navMain.getMenu().performIdentifierAction(R.id.main_menu_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share goes through a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        activity.onBackPressed();
        idle(activity);
        // Back on the main screen adds the fragment tagged appwall.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("appwall"));
    }
}
