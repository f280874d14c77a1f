/*
 * View binding for the batch converter screen's layout. inflate builds the view tree and hands it
 * to bind, which looks up each required child by id and fails fast if any is absent. The resulting
 * object keeps the root plus typed references to the app bar, toolbar, two RecyclerViews, a title
 * background view and two TextViews, so callers read views through fields instead of repeated id
 * lookups. All references are fixed at construction and never change.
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

public final class ActivityBatchConverterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final RecyclerView bottomButtonsList;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View titleBg;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvConvertComplete;

  @NonNull
  public final TextView tvQueueTitle;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityBatchConverterBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull RecyclerView bottomButtonsList,
      @NonNull ConstraintLayout parentLayout, @NonNull RecyclerView recyclerView,
      @NonNull View titleBg, @NonNull Toolbar toolbar, @NonNull TextView tvConvertComplete,
      @NonNull TextView tvQueueTitle) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.bottomButtonsList = bottomButtonsList;
    this.parentLayout = parentLayout;
    this.recyclerView = recyclerView;
    this.titleBg = titleBg;
    this.toolbar = toolbar;
    this.tvConvertComplete = tvConvertComplete;
    this.tvQueueTitle = tvQueueTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatchConverterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchConverterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. Passing parent still lets the inflater derive the root's layout
    // params from it. Attaching is done by hand below, which requires parent to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_batch_converter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatchConverterBinding bind(@NonNull View rootView) {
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

      // No lookup is made here: the root itself serves as parentLayout, so a root that is not a
      // ConstraintLayout fails with a ClassCastException rather than the missing-view error.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bg;
      View titleBg = ViewBindings.findChildViewById(rootView, id);
      if (titleBg == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_convert_complete;
      TextView tvConvertComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertComplete == null) {
        break missingId;
      }

      id = R.id.tv_queue_title;
      TextView tvQueueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueTitle == null) {
        break missingId;
      }

      return new ActivityBatchConverterBinding((ConstraintLayout) rootView, appbarLayout,
          bottomButtonsList, parentLayout, recyclerView, titleBg, toolbar, tvConvertComplete,
          tvQueueTitle);
    }
    // id still holds the last id tried. For example, if the toolbar lookup returns null, the
    // message names the toolbar id, because the earlier views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
