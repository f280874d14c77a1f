/*
 * Holds typed references to the views of the activity_edit_image layout, so callers can reach each
 * view without doing their own lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up every required child by id and calls the private constructor only
 * after all of them are found, so every instance has all of its fields set. If the layout lacks
 * any of these ids, bind throws instead of returning a partly filled binding.
 */
package com.quadavik.imageeditorlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.widget.MaterialSpinner;
import com.quadavik.imageeditorlib.EditViewGroup;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.view.AdjustImageView;
import com.quadavik.imageeditorlib.view.CropImageView;
import com.quadavik.imageeditorlib.view.CustomEditView;
import com.quadavik.imageeditorlib.view.FilterImageView;
import com.quadavik.imageeditorlib.view.RotateImageView;

public final class ActivityEditImageBinding implements ViewBinding {
  /**
   * This is the inflated or bound root, and getRoot returns it. parentLayout refers to this same
   * object; it is not a separate child found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdjustImageView adjustmentView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final MaterialSpinner channelSpinner;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CropImageView cropView;

  @NonNull
  public final FrameLayout editPanel;

  @NonNull
  public final FilterImageView filterView;

  @NonNull
  public final CustomEditView imageSrc;

  @NonNull
  public final View listBackgroundView;

  @NonNull
  public final RecyclerView mainMenuList;

  @NonNull
  public final EditViewGroup parentEditView;

  /**
   * bind does not look this up by id. It fills it by casting rootView, so it is always the same
   * object that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final RotateImageView rotateImageView;

  @NonNull
  public final ImageView saveButton;

  @NonNull
  public final ImageFilterView shareButton;

  @NonNull
  public final FrameLayout subEditPanel;

  @NonNull
  public final ImageView undoButton;

  /**
   * The constructor is private, so bind is the only way to build an instance. By the time it runs,
   * every argument has already passed bind's null checks.
   */
  private ActivityEditImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdjustImageView adjustmentView, @NonNull FrameLayout bannerContainer,
      @NonNull MaterialSpinner channelSpinner, @NonNull ImageView closeButton,
      @NonNull CropImageView cropView, @NonNull FrameLayout editPanel,
      @NonNull FilterImageView filterView, @NonNull CustomEditView imageSrc,
      @NonNull View listBackgroundView, @NonNull RecyclerView mainMenuList,
      @NonNull EditViewGroup parentEditView, @NonNull ConstraintLayout parentLayout,
      @NonNull ImageView redoButton, @NonNull RotateImageView rotateImageView,
      @NonNull ImageView saveButton, @NonNull ImageFilterView shareButton,
      @NonNull FrameLayout subEditPanel, @NonNull ImageView undoButton) {
    this.rootView = rootView;
    this.adjustmentView = adjustmentView;
    this.bannerContainer = bannerContainer;
    this.channelSpinner = channelSpinner;
    this.closeButton = closeButton;
    this.cropView = cropView;
    this.editPanel = editPanel;
    this.filterView = filterView;
    this.imageSrc = imageSrc;
    this.listBackgroundView = listBackgroundView;
    this.mainMenuList = mainMenuList;
    this.parentEditView = parentEditView;
    this.parentLayout = parentLayout;
    this.redoButton = redoButton;
    this.rotateImageView = rotateImageView;
    this.saveButton = saveButton;
    this.shareButton = shareButton;
    this.subEditPanel = subEditPanel;
    this.undoButton = undoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: no parent supplies layout parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is then used directly for
   * addView.
   */
  @NonNull
  public static ActivityEditImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false, even when attachToParent is true, makes inflate return
    // the layout's own root, which bind needs. parent still supplies the layout parameters.
    // Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_edit_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of an activity_edit_image tree. It is cast to ConstraintLayout, so a
   * root of any other type throws ClassCastException.
   */
  @NonNull
  public static ActivityEditImageBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup. When a lookup fails and breaks out of the block, id
    // still holds the id that was missing, and the error message below relies on this.
    int id;
    // Lookups run in a fixed order and stop at the first null. If several views are absent, only
    // the first is reported; for example, adjustment_view is reported ahead of banner_container.
    missingId: {
      id = R.id.adjustment_view;
      AdjustImageView adjustmentView = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentView == null) {
        break missingId;
      }

      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.channel_spinner;
      MaterialSpinner channelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (channelSpinner == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.crop_view;
      CropImageView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.edit_panel;
      FrameLayout editPanel = ViewBindings.findChildViewById(rootView, id);
      if (editPanel == null) {
        break missingId;
      }

      id = R.id.filter_view;
      FilterImageView filterView = ViewBindings.findChildViewById(rootView, id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.image_src;
      CustomEditView imageSrc = ViewBindings.findChildViewById(rootView, id);
      if (imageSrc == null) {
        break missingId;
      }

      id = R.id.list_background_view;
      View listBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (listBackgroundView == null) {
        break missingId;
      }

      id = R.id.main_menu_list;
      RecyclerView mainMenuList = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuList == null) {
        break missingId;
      }

      id = R.id.parent_edit_view;
      EditViewGroup parentEditView = ViewBindings.findChildViewById(rootView, id);
      if (parentEditView == null) {
        break missingId;
      }

      // The root itself is used here, so this step needs no child lookup and no null check.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.redo_button;
      ImageView redoButton = ViewBindings.findChildViewById(rootView, id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.rotate_image_view;
      RotateImageView rotateImageView = ViewBindings.findChildViewById(rootView, id);
      if (rotateImageView == null) {
        break missingId;
      }

      id = R.id.save_button;
      ImageView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageFilterView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.sub_edit_panel;
      FrameLayout subEditPanel = ViewBindings.findChildViewById(rootView, id);
      if (subEditPanel == null) {
        break missingId;
      }

      id = R.id.undo_button;
      ImageView undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      // This line is reached only when all seventeen child lookups have returned non-null views.
      return new ActivityEditImageBinding((ConstraintLayout) rootView, adjustmentView,
          bannerContainer, channelSpinner, closeButton, cropView, editPanel, filterView, imageSrc,
          listBackgroundView, mainMenuList, parentEditView, parentLayout, redoButton,
          rotateImageView, saveButton, shareButton, subEditPanel, undoButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name. The message therefore
    // names the missing view, for example a name ending in id/undo_button, rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout mismatch fails at bind time, not later at the first use of a
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
