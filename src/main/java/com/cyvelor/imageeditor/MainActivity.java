/*
 * The start screen: a navigation drawer around a two-column grid of actions for editing a picked
 * image, taking a photo, creating a blank image, batch resizing and browsing saved results. Each
 * fresh start bumps a counter in ImageEditorSettings. Once the counter reaches RATE_PROMPT_COUNT,
 * and while review prompts stay on, a full-width rate card heads the grid, and its buttons rebuild
 * the list. The blank-image dialog and its color picker talk through mBlankBinding and
 * onColorSelected, and the get-image tip answers through onOkClicked and onCancelClicked.
 */
package com.cyvelor.imageeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelor.common.LanguageActivity;
import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.DialogFragmentUtils;
import com.cyvelor.common.customdialog.DontShowNextTimeDialogCallback;
import com.cyvelor.common.customdialog.DontShowNextTimeDialogFragment;
import com.cyvelor.imageeditor.databinding.ActivityMainBinding;
import com.cyvelor.imageeditor.databinding.ActivityMainDrawerBinding;
import com.cyvelor.imageeditor.databinding.DlgBlankImageParameterBinding;
import com.cyvelor.imageeditor.databinding.DrawerHeaderBinding;
import com.cyvelor.imageeditor.databinding.RowBottomButtonBinding;
import com.cyvelor.imageeditor.databinding.RowRateUsBinding;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlibadmob.ImageEditActivityAdmob;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends LanguageActivity implements ColorPickerDialogListener, DontShowNextTimeDialogCallback
{
    // Starts of the main screen before the rate-us card shows.
    static final int RATE_PROMPT_COUNT = 5;
    /**
     * Id of the get-image tip dialog, checked in onOkClicked and onCancelClicked.
     */
    private static final int DLG_GET_IMAGE_TIP = 1;
    /**
     * View types of the grid: plain action rows and the rate card, which spans both columns.
     */
    private static final int VIEW_TYPE_ENTRY = 0;
    private static final int VIEW_TYPE_RATE_US = 1;

    ActivityMainDrawerBinding drawerBinding;
    ActivityMainBinding binding;
    MainAdapter mAdapter;
    /**
     * The open blank-image dialog's views, kept so onColorSelected can update its swatch; null
     * once the dialog is answered.
     */
    DlgBlankImageParameterBinding mBlankBinding;
    /**
     * Limits the tip to once per activity instance; later taps go straight to the picker even if
     * the tip was never answered.
     */
    boolean mGetImageTipShown = false;

    /**
     * Registered as a field so it exists before the activity starts, as registerForActivityResult
     * requires. A null uri means nothing was picked and is ignored.
     */
    ActivityResultLauncher<String> mPickImage = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (uri != null)
        {
            editImage(uri);
        }
    });

    /**
     * Declared in the same order getEntries adds them; RATE_US appears only when showRatePrompt
     * holds.
     */
    enum MainEntry
    {
        RATE_US,
        EDIT_IMAGE,
        TAKE_PHOTO,
        BLANK_IMAGE,
        BATCH_RESIZER,
        EDITED_IMAGES,
        RESIZED_IMAGES
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        drawerBinding = ActivityMainDrawerBinding.inflate(LayoutInflater.from(this));
        setContentView(drawerBinding.getRoot());
        // The content layout is the drawer's first child and gets its own binding.
        binding = ActivityMainBinding.bind(drawerBinding.parentLayout.getChildAt(0));
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerBinding.parentLayout, binding.toolbar,
            R.string.main_drawer_open, R.string.main_drawer_close);
        drawerBinding.parentLayout.addDrawerListener(toggle);
        // syncState puts the toolbar's drawer icon in step with the drawer's current state.
        toggle.syncState();
        DrawerHeaderBinding.bind(drawerBinding.navMain.getHeaderView(0));
        drawerBinding.navMain.setNavigationItemSelectedListener(item -> {
            // The drawer closes for every item, even ones drawerItemSelected doesn't handle.
            drawerBinding.parentLayout.closeDrawer(GravityCompat.START);
            return drawerItemSelected(item.getItemId());
        });

        // Only fresh starts count; a recreation with saved state, such as a rotation, leaves the
        // counter alone. Counting before getEntries lets this very start show the card: from 4,
        // the fifth start makes 5, which meets RATE_PROMPT_COUNT.
        if (savedInstanceState == null)
        {
            ImageEditorSettings.setEnterMainCount(this, ImageEditorSettings.enterMainCount(this) + 1);
        }

        mAdapter = new MainAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // The rate card takes both columns; action rows take one each.
                return mAdapter.getItemViewType(position) == VIEW_TYPE_RATE_US ? 2 : 1;
            }
        });
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(mAdapter);
        mAdapter.setEntries(getEntries());
    }

    boolean showRatePrompt()
    {
        return ImageEditorSettings.getPromptReview(this) && ImageEditorSettings.enterMainCount(this) >= RATE_PROMPT_COUNT;
    }

    List<MainEntry> getEntries()
    {
        List<MainEntry> entries = new ArrayList<>();
        if (showRatePrompt())
        {
            entries.add(MainEntry.RATE_US);
        }
        entries.add(MainEntry.EDIT_IMAGE);
        entries.add(MainEntry.TAKE_PHOTO);
        entries.add(MainEntry.BLANK_IMAGE);
        entries.add(MainEntry.BATCH_RESIZER);
        entries.add(MainEntry.EDITED_IMAGES);
        entries.add(MainEntry.RESIZED_IMAGES);
        return entries;
    }

    void entryClicked(MainEntry entry)
    {
        switch (entry)
        {
            case EDIT_IMAGE:
                // The first tap in this instance shows the tip when the setting allows it. Picking
                // then waits for OK, and Cancel picks nothing.
                if (!mGetImageTipShown && ImageEditorSettings.showGetImageTip(this))
                {
                    mGetImageTipShown = true;
                    DialogFragmentUtils.showFragment(this, new DontShowNextTimeDialogFragment(DLG_GET_IMAGE_TIP, this,
                        getString(R.string.main_get_image_tip), false), "get_image_tip");
                }
                else
                {
                    pickImage();
                }
                break;
            case TAKE_PHOTO:
            {
                // The editor opens in photo mode rather than with a source image.
                Intent intent = new Intent(this, ImageEditActivityAdmob.class);
                intent.putExtra(ImageEditActivity.EXTRA_TAKE_A_PHOTO, true);
                startActivity(intent);
            }
            break;
            case BLANK_IMAGE:
                showBlankImageDialog();
                break;
            case BATCH_RESIZER:
                startActivity(new Intent(this, ConvertImagesActivity.class));
                break;
            case EDITED_IMAGES:
                startActivity(new Intent(this, SavedImagesActivity.class));
                break;
            case RESIZED_IMAGES:
                startActivity(new Intent(this, ResizedImagesActivity.class));
                break;
            // RATE_US never reaches this method, since only action rows call it.
            default:
                break;
        }
    }

    void pickImage()
    {
        // Asks the system content picker for any image type; the result comes back to mPickImage.
        mPickImage.launch("image/*");
    }

    void editImage(Uri uri)
    {
        Intent intent = new Intent(this, ImageEditActivityAdmob.class);
        // The uri goes as a string, flagged as not being a file path.
        intent.putExtra(ImageEditActivity.EXTRA_IMAGE_SRC_URI, uri.toString());
        intent.putExtra(ImageEditActivity.EXTRA_IS_SRC_PATH, false);
        startActivity(intent);
    }

    @Override
    public void onOkClicked(int id, boolean bDontShowAgain)
    {
        if (id == DLG_GET_IMAGE_TIP)
        {
            // Ticking "don't show again" stores false, so later taps go straight to the picker.
            ImageEditorSettings.setShowGetImageTip(this, !bDontShowAgain);
            pickImage();
        }
    }

    @Override
    public void onCancelClicked(int id, boolean bDontShowAgain)
    {
        if (id == DLG_GET_IMAGE_TIP)
        {
            // Cancel saves the checkbox as well, but opens no picker.
            ImageEditorSettings.setShowGetImageTip(this, !bDontShowAgain);
        }
    }

    // The size and background of a blank image, then the editor creating it.
    void showBlankImageDialog()
    {
        mBlankBinding = DlgBlankImageParameterBinding.inflate(LayoutInflater.from(this));
        final DlgBlankImageParameterBinding dlgBinding = mBlankBinding;
        // One filter serves both fields, so the height shares the width limits from
        // ImageEditorSettings.
        InputFilter[] filters = new InputFilter[]{new InputFilterMinMax(ImageEditorSettings.MIN_IMAGE_WIDTH, ImageEditorSettings.getMaxWidth(this))};
        dlgBinding.widthEdit.setFilters(filters);
        dlgBinding.heightEdit.setFilters(filters);
        // The fields start from the last size and color used.
        dlgBinding.widthEdit.setText(String.valueOf(ImageEditorSettings.getNewImageWidth(this)));
        dlgBinding.heightEdit.setText(String.valueOf(ImageEditorSettings.getNewImageHeight(this)));
        dlgBinding.backgroundColor.setColor(ImageEditorSettings.getNewImageBackground(this));
        // The picker reports back to the activity through onColorSelected, matched by
        // R.id.background_color as its dialog id.
        dlgBinding.backgroundColor.setOnClickListener(v -> ColorPickerDialog.newBuilder()
            .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
            .setAllowPresets(false)
            .setDialogId(R.id.background_color)
            .setColor(dlgBinding.backgroundColor.getColor())
            .show(this));

        new AlertDialog.Builder(this)
            .setTitle(R.string.main_blank_image)
            .setView(dlgBinding.getRoot())
            .setPositiveButton(R.string.main_create, (dialog, which) -> {
                String width = dlgBinding.widthEdit.getText().toString();
                String height = dlgBinding.heightEdit.getText().toString();
                // An emptied field keeps the previously stored value.
                if (!TextUtils.isEmpty(width))
                {
                    ImageEditorSettings.setNewImageWidth(this, Integer.parseInt(width));
                }
                if (!TextUtils.isEmpty(height))
                {
                    ImageEditorSettings.setNewImageHeight(this, Integer.parseInt(height));
                }
                ImageEditorSettings.setNewImageBackground(this, dlgBinding.backgroundColor.getColor());
                // Dropped here so a color picked later can't reach a closed dialog.
                mBlankBinding = null;
                // Size and color reach the editor only through ImageEditorSettings; the intent
                // carries just the create flag.
                Intent intent = new Intent(this, ImageEditActivityAdmob.class);
                intent.putExtra(ImageEditActivity.EXTRA_CREATE_IMAGE, true);
                startActivity(intent);
            })
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> mBlankBinding = null)
            .show();
    }

    @Override
    public void onColorSelected(int dialogId, int color)
    {
        // The null check skips colors that arrive after the blank-image dialog was answered.
        if (dialogId == R.id.background_color && mBlankBinding != null)
        {
            mBlankBinding.backgroundColor.setColor(color);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId)
    {
    }

    /**
     * Returns true for handled items, which lets the navigation view mark them selected; unknown
     * ids return false.
     */
    boolean drawerItemSelected(int itemId)
    {
        if (itemId == R.id.main_menu_settings)
        {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        else if (itemId == R.id.main_menu_share)
        {
            CommonUtilities.doShare(this);
        }
        else if (itemId == R.id.main_menu_rate)
        {
            CommonUtilities.openAppRating(this);
        }
        else if (itemId == R.id.main_menu_feedback)
        {
            CommonUtilities.createFeedbackDialog(this);
        }
        else if (itemId == R.id.main_menu_more_apps)
        {
            CommonUtilities.openNewAppsPage(this);
        }
        else if (itemId == R.id.main_menu_about)
        {
            CommonUtilities.createAboutDialog(this, R.string.app_name);
        }
        else
        {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer, and only otherwise shows the exit dialog.
        if (drawerBinding.parentLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerBinding.parentLayout.closeDrawer(GravityCompat.START);
        }
        else
        {
            CommonUtilities.showExitAppWallDialogCompat(this);
        }
    }

    /**
     * Handles the three rate-card buttons, then rebuilds the entries so the card goes away. Rating
     * or declining turns prompts off. "Maybe later" resets the counter to 0, so the card returns
     * after five more fresh starts.
     */
    void rateCardAction(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_action)
        {
            ImageEditorSettings.setPromptReview(this, false);
            CommonUtilities.openAppRating(this);
        }
        else if (id == R.id.tv_no_thanks)
        {
            ImageEditorSettings.setPromptReview(this, false);
        }
        else if (id == R.id.tv_maybe_later)
        {
            ImageEditorSettings.setEnterMainCount(this, 0);
        }
        mAdapter.setEntries(getEntries());
    }

    class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Replaced whole by setEntries, which refreshes every row.
         */
        List<MainEntry> mEntries = new ArrayList<>();

        void setEntries(List<MainEntry> entries)
        {
            mEntries = entries;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position)
        {
            return mEntries.get(position) == MainEntry.RATE_US ? VIEW_TYPE_RATE_US : VIEW_TYPE_ENTRY;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == VIEW_TYPE_RATE_US)
            {
                RowRateUsBinding rateBinding = RowRateUsBinding.inflate(inflater, parent, false);
                // Rate-card clicks are wired once here, because onBindViewHolder does nothing for
                // this card.
                rateBinding.tvAction.setOnClickListener(MainActivity.this::rateCardAction);
                rateBinding.tvNoThanks.setOnClickListener(MainActivity.this::rateCardAction);
                rateBinding.tvMaybeLater.setOnClickListener(MainActivity.this::rateCardAction);
                // A plain anonymous holder is enough, as nothing is looked up from it later.
                return new RecyclerView.ViewHolder(rateBinding.getRoot()) {};
            }
            RowBottomButtonBinding rowBinding = RowBottomButtonBinding.inflate(inflater, parent, false);
            return new EntryHolder(rowBinding);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            if (!(holder instanceof EntryHolder))
            {
                return;
            }
            final MainEntry entry = mEntries.get(position);
            RowBottomButtonBinding rowBinding = ((EntryHolder) holder).rowBinding;
            int iconResId;
            int titleResId;
            switch (entry)
            {
                case EDIT_IMAGE:
                    iconResId = R.drawable.ic_edit;
                    titleResId = R.string.main_edit_image;
                    break;
                case TAKE_PHOTO:
                    iconResId = R.drawable.main_ic_camera;
                    titleResId = R.string.main_take_photo;
                    break;
                case BLANK_IMAGE:
                    iconResId = R.drawable.main_ic_blank_image;
                    titleResId = R.string.main_blank_image;
                    break;
                case BATCH_RESIZER:
                    iconResId = R.drawable.main_ic_resize;
                    titleResId = R.string.main_batch_resizer;
                    break;
                case EDITED_IMAGES:
                    iconResId = R.drawable.main_ic_images;
                    titleResId = R.string.saved_edited_images;
                    break;
                // The default covers RESIZED_IMAGES; RATE_US never gets here, since its holder
                // isn't an EntryHolder.
                default:
                    iconResId = R.drawable.main_ic_images;
                    titleResId = R.string.saved_resized_images;
                    break;
            }
            rowBinding.galleryButtonIcon.setImageResource(iconResId);
            rowBinding.galleryButtonTitle.setText(titleResId);
            // A new listener on each bind, so a recycled row always opens its current entry.
            rowBinding.getRoot().setOnClickListener(v -> entryClicked(entry));
        }

        @Override
        public int getItemCount()
        {
            return mEntries.size();
        }
    }

    /**
     * Keeps the row binding so each bind reaches the icon and title without view lookups.
     */
    static class EntryHolder extends RecyclerView.ViewHolder
    {
        RowBottomButtonBinding rowBinding;

        EntryHolder(RowBottomButtonBinding rowBinding)
        {
            super(rowBinding.getRoot());
            this.rowBinding = rowBinding;
        }
    }
}
