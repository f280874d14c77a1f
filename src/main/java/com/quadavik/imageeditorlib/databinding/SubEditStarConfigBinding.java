/*
 * Binds the sub_edit_star_config layout: a close button and two BubbleSeekBar controls, one for
 * the count of angles and one for the inner radius. bind finds them once and keeps them as final
 * fields. The inflate overloads build the view tree and pass it to bind, which stops at the first
 * child that is absent.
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

import com.cyvelor.common.seekbar.BubbleSeekBar;
import com.quadavik.imageeditorlib.R;

/**
 * A view binding class for the layout R.layout.sub_edit_star_config.
 */
public final class SubEditStarConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BubbleSeekBar anglesCountSlider;

  @NonNull
  public final ImageView closeButton;

  /**
   * The field name mirrors the id innder_radius_slider that bind looks up.
   */
  @NonNull
  public final BubbleSeekBar innderRadiusSlider;

  private SubEditStarConfigBinding(@NonNull ConstraintLayout rootView, @NonNull BubbleSeekBar anglesCountSlider, @NonNull ImageView closeButton, @NonNull BubbleSeekBar innderRadiusSlider) {
    this.rootView = rootView;
    this.anglesCountSlider = anglesCountSlider;
    this.closeButton = closeButton;
    this.innderRadiusSlider = innderRadiusSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditStarConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubEditStarConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; when attachToParent is true the root is added
    // with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sub_edit_star_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditStarConfigBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it holds the id that was missing. For
    // example, if angles_count_slider is found but close_button is not, the message names
    // close_button.
    missingId: {
      id = R.id.angles_count_slider;
      BubbleSeekBar anglesCountSlider = ViewBindings.findChildViewById(rootView, id);
      if (anglesCountSlider == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.innder_radius_slider;
      BubbleSeekBar innderRadiusSlider = ViewBindings.findChildViewById(rootView, id);
      if (innderRadiusSlider == null) {
        break missingId;
      }

      return new SubEditStarConfigBinding((ConstraintLayout) rootView, anglesCountSlider, closeButton, innderRadiusSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
