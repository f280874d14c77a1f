/*
 * Binds the two views of the curves panel layout, a close button and a curves view. inflate
 * creates the tree and passes its root to bind, which looks up both children by id. bind throws,
 * naming the first id it could not find, instead of building a partial instance.
 */
package com.quadavik.imageeditorlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.view.MyCurvesView;

/**
 * A view binding class for the layout R.layout.sub_edit_curves.
 */
public final class SubEditCurvesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final MyCurvesView curvesView;

  /**
   * The constructor is private, so instances come only from bind, once both views have been found.
   */
  private SubEditCurvesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull MyCurvesView curvesView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.curvesView = curvesView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditCurvesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubEditCurvesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because it is used for addView.
    // Inflating with attach set to false keeps the returned View as this layout's root for bind.
    View root = inflater.inflate(R.layout.sub_edit_curves, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditCurvesBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it pointing at the missing view.
    // close_button is checked before curves_view.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.curves_view;
      MyCurvesView curvesView = ViewBindings.findChildViewById(rootView, id);
      if (curvesView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException.
      return new SubEditCurvesBinding((ConstraintLayout) rootView, closeButton, curvesView);
    }
    // The message uses the resource name, for example one ending in id/curves_view, not the
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
