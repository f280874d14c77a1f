/*
 * Wraps an inflated sub_edit_single_slider view tree and hands out its close button, slider and
 * title as final fields. Both inflate overloads end in bind, which finds each child once and
 * throws with the resource name of the first one it cannot find.
 */
package com.quadavik.imageeditorlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.seekbar.BubbleSeekBar;
import com.quadavik.imageeditorlib.R;

/**
 * A view binding class for the layout R.layout.sub_edit_single_slider.
 */
public final class SubEditSingleSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final BubbleSeekBar slider;

  @NonNull
  public final TextView sliderTitle;

  private SubEditSingleSliderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton, @NonNull BubbleSeekBar slider, @NonNull TextView sliderTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.slider = slider;
    this.sliderTitle = sliderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditSingleSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubEditSingleSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards, so parent only supplies layout
    // params unless attachToParent is set. attachToParent true needs a non-null parent, or addView
    // throws.
    View root = inflater.inflate(R.layout.sub_edit_single_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditSingleSliderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still naming that child, so the checks run in the
    // order shown and the error names the first one missing. With slider and slider_title both
    // absent, the message cites slider.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.slider;
      BubbleSeekBar slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.slider_title;
      TextView sliderTitle = ViewBindings.findChildViewById(rootView, id);
      if (sliderTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when every child was
      // found.
      return new SubEditSingleSliderBinding((ConstraintLayout) rootView, closeButton, slider, sliderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
