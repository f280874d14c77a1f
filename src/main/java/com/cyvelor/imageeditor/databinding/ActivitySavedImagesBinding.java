/*
 * View binding for the saved images screen: an app bar with toolbar, a RecyclerView for the image
 * grid, a RecyclerView for bottom buttons and a TextView for the empty state. inflate produces the
 * tree and bind resolves each child by id in layout order, stopping at the first that is missing.
 * parentLayout is the root itself and is not looked up.
 */
package com.cyvelor.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.imageeditor.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivitySavedImagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final RecyclerView bottomButtonsList;

  @NonNull
  public final RecyclerView imagesGird;

  @NonNull
  public final TextView noImages;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySavedImagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull RecyclerView bottomButtonsList,
      @NonNull RecyclerView imagesGird, @NonNull TextView noImages,
      @NonNull ConstraintLayout parentLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.bottomButtonsList = bottomButtonsList;
    this.imagesGird = imagesGird;
    this.noImages = noImages;
    this.parentLayout = parentLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySavedImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavedImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is added to parent below only when
    // requested, so a null parent is allowed only with false.
    View root = inflater.inflate(R.layout.activity_saved_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySavedImagesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_buttons_list;
      RecyclerView bottomButtonsList = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonsList == null) {
        break missingId;
      }

      id = R.id.images_gird;
      RecyclerView imagesGird = ViewBindings.findChildViewById(rootView, id);
      if (imagesGird == null) {
        break missingId;
      }

      id = R.id.no_images;
      TextView noImages = ViewBindings.findChildViewById(rootView, id);
      if (noImages == null) {
        break missingId;
      }

      // Cast rather than lookup: a root that is not a ConstraintLayout throws ClassCastException
      // here instead of the missing-view exception.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view, so every field is non-null as the
      // annotations state.
      return new ActivitySavedImagesBinding((ConstraintLayout) rootView, appbarLayout,
          bottomButtonsList, imagesGird, noImages, parentLayout, toolbar);
    }
    // id holds whichever lookup failed. For example, a layout without no_images reports that id,
    // even though toolbar was never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
