/*
 * Shows an emoji panel in a bottom-sheet dialog and hands the chosen emoji's icon to the editing
 * activity, then closes. The host calls setActivity and setDefaultIndex before showing it.
 * onCreateView builds the panel and, once the dialog is shown, sets the sheet's peek height to its
 * full height. onViewCreated then opens the panel's pager at the default index. A click is ignored
 * when no activity is still reachable through the soft reference.
 */
package com.quadavik.imageeditorlib.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mountaintech.emoji.controller.EmojiPanel;
import com.mountaintech.emoji.model.Emoji;
import com.mountaintech.emoji.model.OnEmojiClickListener;
import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.R;

import java.lang.ref.SoftReference;

public class BottomSheetEmoji extends BottomSheetDialogFragment implements OnEmojiClickListener {
    EmojiPanel mEmojiPanel;
    /**
     * Read only in onViewCreated, so setDefaultIndex has to be called before the view is created
     * to have any effect.
     */
    private int mDefaultIndex = 0;
    /**
     * Held softly so the fragment does not keep the activity alive; stays null until setActivity
     * is called.
     */
    SoftReference<ImageEditActivity> activitySoftReference = null;
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
        new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };

    public void setDefaultIndex(int index) {
        mDefaultIndex = index;
    }

    public void setActivity(ImageEditActivity activity) {
        activitySoftReference = new SoftReference<>(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mEmojiPanel = new EmojiPanel(getActivity(), container, this);
        // The listener runs after the dialog is laid out, so getHeight() returns the measured
        // sheet height; using it as peek height makes the sheet open at full height rather than
        // partly collapsed.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout)bottomSheet.getParent();
                BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
                ViewParent parent = coordinatorLayout.getParent();
                // Asks the coordinator's parent to lay out again so the new peek height takes
                // effect.
                parent.requestLayout();
            }
        });
        return mEmojiPanel.getEmojiPanelLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mEmojiPanel already exists here; the child fragment manager
        // makes the pager's fragments belong to this fragment.
        mEmojiPanel.initEmojiKeyboardViewPager(getChildFragmentManager(), mDefaultIndex);
    }

    @Override
    public void onEmojiClicked(Emoji emoji) {
        ImageEditActivity activity = null;
        if (activitySoftReference != null) {
            activity = activitySoftReference.get();
        }
        // Either setActivity was never called or the activity has been collected; the click is
        // dropped and the sheet stays open.
        if (activity == null) {
            return;
        }
        activity.addEmojiIcon(emoji.getIcon());
        // Closes only after the icon has been passed to the activity.
        dismiss();
    }
}
