/*
 * Shows saved images in a three-column grid and lets the user edit, share or delete them. The
 * grid's source depends on the API level. On Q and up, a ViewModel queries MediaStore under
 * getImagesRelativePath() and feeds cursors to SavedImagesQAdapter. Below Q, SavedImagesAdapter
 * reads getImagesFolder(). A long press enters multi-check mode. That mode drives the bottom
 * button bar and the select-all menu item. Every change in selection or content goes through
 * updateViews(), which keeps the empty message, bottom buttons and menu in step. A local
 * ACTION_IMAGE_SAVED broadcast from the editor reloads the list.
 */
package com.cyvelor.imageeditor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelor.common.LanguageActivity;
import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.ConfirmationDialogCallback;
import com.cyvelor.imageeditor.databinding.ActivitySavedImagesBinding;
import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlibadmob.ImageEditActivityAdmob;

import java.util.ArrayList;
import java.util.List;

public class SavedImagesActivity extends LanguageActivity implements BottomButtonsAdapter.Callback, ConfirmationDialogCallback
{
    /**
     * Dialog id passed to showCommonConfirmationDlg and matched in onConfirmationDialogOkClicked;
     * other ids are ignored there.
     */
    private static final int DLG_DELETE_CONFIRM = 1;
    /**
     * Package-visible so other classes in the package can use it as a request code;
     * onActivityResult reacts only to results carrying it.
     */
    static final int REQUEST_DELETE_CONSENT = 2;
    /**
     * Id of the only menu item this activity adds itself, the select-all toggle.
     */
    private static final int MENU_SELECT_ALL = 1;

    ActivitySavedImagesBinding binding;
    /**
     * Holds one of the two adapters chosen in onCreate; all selection, path and delete calls go
     * through it.
     */
    MainBaseAdapter mAdapter;
    /**
     * Set only on Q and up; null below Q, and refreshImages and imagesFileUpdated use that null to
     * pick the reload path.
     */
    SavedImagesViewModel mViewModel;
    BottomButtonsAdapter bottomButtonAdapter;

    // The MediaStore relative path the screen lists (Q and up).
    protected String getImagesRelativePath()
    {
        return ImageEditorSettings.getRelativePath();
    }

    // The folder the screen lists (below Q).
    protected String getImagesFolder()
    {
        return ImageEditorLibSettings.getSaveDirectory(this);
    }

    protected int getTitleResId()
    {
        return R.string.saved_edited_images;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so images saved by the editor opened
     * from editImage show up without leaving the screen.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            refreshImages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ActivitySavedImagesBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        // Safe to dereference because setSupportActionBar ran on the line before; subclasses
        // change the title through getTitleResId.
        getSupportActionBar().setTitle(getTitleResId());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Routes the up arrow through onBackPressed, so it first leaves multi-check mode instead
        // of closing the screen.
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        binding.imagesGird.setLayoutManager(new GridLayoutManager(this, 3));
        // Chooses the data source once per creation: a MediaStore cursor through a ViewModel on Q
        // and up, a folder listing below Q.
        if (CommonUtilities.isAboveQ())
        {
            // Starts without a cursor; the LiveData observer below supplies each one.
            SavedImagesQAdapter adapter = new SavedImagesQAdapter(this, null);
            mAdapter = adapter;
            binding.imagesGird.setAdapter(adapter);
            // The factory passes the relative path, so a subclass's override decides what is
            // queried; the ViewModel is scoped to this activity.
            mViewModel = new ViewModelProvider(this, new SavedImagesViewModelFactory(getApplication(), getImagesRelativePath()))
                .get(SavedImagesViewModel.class);
            // Each new cursor is swapped into the adapter and updateViews recomputes the empty
            // state and buttons from the new count.
            mViewModel.getCursorLiveData().observe(this, cursor -> {
                adapter.changeCursor(cursor);
                updateViews();
            });
        }
        else
        {
            SavedImagesAdapter adapter = new SavedImagesAdapter(this, getImagesFolder());
            mAdapter = adapter;
            binding.imagesGird.setAdapter(adapter);
            // Below Q no observer exists, so the adapter is told to read the folder directly.
            adapter.refreshList();
        }
        // Click handlers are attached per child view here, not in the adapters, so both adapters
        // share the same tap and long-press logic.
        binding.imagesGird.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener()
        {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view)
            {
                view.setOnClickListener(v -> {
                    // NO_POSITION is returned for a view being removed or not yet laid out; such
                    // taps are dropped rather than mapped to a wrong item.
                    int pos = binding.imagesGird.getChildAdapterPosition(v);
                    if (pos != RecyclerView.NO_POSITION)
                    {
                        itemClicked(pos);
                    }
                });
                view.setOnLongClickListener(v -> {
                    int pos = binding.imagesGird.getChildAdapterPosition(v);
                    if (pos != RecyclerView.NO_POSITION)
                    {
                        itemLongClicked(pos);
                    }
                    // Always consumes the long press so a plain click does not also fire on
                    // release.
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view)
            {
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
            }
        });

        bottomButtonAdapter = new BottomButtonsAdapter(this, this);
        binding.bottomButtonsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.bottomButtonsList.setAdapter(bottomButtonAdapter);
        // Sets the initial visibility and buttons; on Q and up it runs again for every cursor the
        // observer receives.
        updateViews();

        // Registered after mAdapter is assigned, since onReceive calls refreshImages, which uses
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(ImageEditActivity.ACTION_IMAGE_SAVED));
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    // Reads the images again: the MediaStore query (Q and up) or the folder (below Q).
    void refreshImages()
    {
        if (mViewModel != null)
        {
            mViewModel.getCursorLiveData().loadData(true);
        }
        else
        {
            mAdapter.refreshList();
        }
    }

    // The adapters call this once their images changed (loaded or deleted).
    public void imagesFileUpdated()
    {
        if (mViewModel != null)
        {
            mViewModel.getCursorLiveData().loadData(true);
        }
        updateViews();
    }

    void updateViews()
    {
        // An empty list forces multi-check mode off, so the bottom bar hides and back closes the
        // screen instead of staying in an empty selection.
        boolean empty = mAdapter.getCount() == 0;
        binding.noImages.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.imagesGird.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty && mAdapter.isMultiCheckMode())
        {
            mAdapter.setMultiCheckMode(false);
        }
        // Button data is rebuilt before the bar's visibility is set, so the bar never shows stale
        // buttons.
        bottomButtonAdapter.updateBottomButtons(getBottomButtonData());
        binding.bottomButtonsList.setVisibility(mAdapter.isMultiCheckMode() ? View.VISIBLE : View.GONE);
        // Makes the system call onCreateOptionsMenu again so the select-all item appears,
        // disappears or relabels with the current state.
        invalidateOptionsMenu();
    }

    List<BottomButtonsAdapter.BottomButtonTypes> getBottomButtonData()
    {
        List<BottomButtonsAdapter.BottomButtonTypes> buttons = new ArrayList<>();
        if (mAdapter.isMultiCheckMode() && !mAdapter.noneChecked())
        {
            buttons.add(BottomButtonsAdapter.BottomButtonTypes.BUTTON_SHARE);
            buttons.add(BottomButtonsAdapter.BottomButtonTypes.BUTTON_DELETE);
            if (mAdapter.getSelectedImages().size() == 1)
            {
                buttons.add(BottomButtonsAdapter.BottomButtonTypes.BUTTON_EDIT);
            }
        }
        return buttons;
    }

    void itemClicked(int pos)
    {
        if (mAdapter.isMultiCheckMode())
        {
            mAdapter.toggleChecked(pos);
            updateViews();
        }
        else
        {
            // getPath may return null for a position it cannot resolve; editImage then does
            // nothing.
            editImage(mAdapter.getPath(pos));
        }
    }

    void itemLongClicked(int pos)
    {
        if (mAdapter.isMultiCheckMode())
        {
            mAdapter.toggleChecked(pos);
        }
        else
        {
            mAdapter.setMultiCheckMode(true);
            mAdapter.setChecked(pos, true);
        }
        updateViews();
    }

    // Opens the image in the editor, which saves over it.
    void editImage(String path)
    {
        if (path == null)
        {
            return;
        }
        // The same string is given as source and destination. Both are flagged as file paths only
        // below Q, where the folder adapter supplies paths.
        boolean isPath = !CommonUtilities.isAboveQ();
        Intent intent = new Intent(this, ImageEditActivityAdmob.class);
        intent.putExtra(ImageEditActivity.EXTRA_SAVE_IMAGE_URI, path);
        intent.putExtra(ImageEditActivity.EXTRA_IS_SRC_PATH, isPath);
        intent.putExtra(ImageEditActivity.EXTRA_IS_DES_PATH, isPath);
        startActivity(intent);
    }

    @Override
    public void mainButtonClicked(BottomButtonsAdapter.BottomButtonTypes type)
    {
        // An empty selection ignores every button; the bar shows no buttons then anyway.
        List<String> selected = mAdapter.getSelectedImages();
        if (selected.isEmpty())
        {
            return;
        }
        switch (type)
        {
            case BUTTON_SHARE:
                // The selection is copied into an ArrayList, the type shareFiles takes.
                FileUtil.shareFiles(new ArrayList<>(selected), this);
                break;
            case BUTTON_DELETE:
                // Deletion waits for the confirmation dialog and continues in
                // onConfirmationDialogOkClicked with DLG_DELETE_CONFIRM.
                CommonUtilities.showCommonConfirmationDlg(this, this, DLG_DELETE_CONFIRM, R.string.saved_delete_confirm, "delete_confirm");
                break;
            case BUTTON_EDIT:
                // The edit button is offered only when exactly one image is selected, so get(0) is
                // that image.
                editImage(selected.get(0));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirmationDialogOkClicked(int dialog_id, View v)
    {
        if (dialog_id == DLG_DELETE_CONFIRM)
        {
            deleteSelected();
        }
    }

    @Override
    public void onConfirmationDialogCancelClicked(int dialog_id, View v)
    {
    }

    void deleteSelected()
    {
        // When deleteSelectedImages returns false, multi-check mode and the remaining selection
        // are kept, so the REQUEST_DELETE_CONSENT result can retry on them.
        if (mAdapter.deleteSelectedImages())
        {
            mAdapter.setMultiCheckMode(false);
            updateViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The user allowed the delete of an image the app does not own: delete what is still selected.
        if (requestCode == REQUEST_DELETE_CONSENT && resultCode == RESULT_OK)
        {
            deleteSelected();
        }
        // Refused: the images deleted before the consent was asked leave the list.
        else if (requestCode == REQUEST_DELETE_CONSENT)
        {
            imagesFileUpdated();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The mAdapter null check guards a menu built before onCreate assigned the adapter. The
        // label shows what a tap will do: select none when every item is checked, select all
        // otherwise.
        if (mAdapter != null && mAdapter.isMultiCheckMode())
        {
            menu.add(Menu.NONE, MENU_SELECT_ALL, Menu.NONE,
                mAdapter.allChecked() ? R.string.saved_select_none : R.string.saved_select_all)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_SELECT_ALL)
        {
            // Toggles between all and none. updateViews then refreshes the bottom buttons and,
            // through invalidateOptionsMenu, this item's label.
            if (mAdapter.allChecked())
            {
                mAdapter.uncheckAll();
            }
            else
            {
                mAdapter.checkAll();
            }
            updateViews();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The first back press only clears multi-check mode; the next one leaves the screen.
        if (mAdapter.isMultiCheckMode())
        {
            mAdapter.setMultiCheckMode(false);
            updateViews();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
