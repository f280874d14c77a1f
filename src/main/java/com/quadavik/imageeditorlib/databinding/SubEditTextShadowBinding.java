/*
 * Holds the sub_edit_text_shadow layout's shadow angle slider, shadow colour panel and shadow
 * distance slider, resolved once by bind. Both inflate forms inflate the layout and hand its root
 * to bind. A missing child aborts with a NullPointerException whose message carries that child's
 * resource name.
 */
package com.quadavik.imageeditorlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.seekbar.BubbleSeekBar;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.quadavik.imageeditorlib.R;

/**
 * A view binding class for the layout R.layout.sub_edit_text_shadow.
 */
public final class SubEditTextShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BubbleSeekBar shadowAngleSlider;

  @NonNull
  public final ColorPanelView shadowColorPane;

  @NonNull
  public final BubbleSeekBar shadowDistanceSlider;

  private SubEditTextShadowBinding(@NonNull ConstraintLayout rootView, @NonNull BubbleSeekBar shadowAngleSlider, @NonNull ColorPanelView shadowColorPane, @NonNull BubbleSeekBar shadowDistanceSlider) {
    this.rootView = rootView;
    this.shadowAngleSlider = shadowAngleSlider;
    this.shadowColorPane = shadowColorPane;
    this.shadowDistanceSlider = shadowDistanceSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditTextShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubEditTextShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps it
    // detached. The later addView attaches it only on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.sub_edit_text_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditTextShadowBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order shadow_angle_slider, shadow_color_pane, shadow_distance_slider,
    // and the first null breaks out with id set to it. For example, a layout missing only the
    // distance slider passes two lookups and reports shadow_distance_slider.
    missingId: {
      id = R.id.shadow_angle_slider;
      BubbleSeekBar shadowAngleSlider = ViewBindings.findChildViewById(rootView, id);
      if (shadowAngleSlider == null) {
        break missingId;
      }

      id = R.id.shadow_color_pane;
      ColorPanelView shadowColorPane = ViewBindings.findChildViewById(rootView, id);
      if (shadowColorPane == null) {
        break missingId;
      }

      id = R.id.shadow_distance_slider;
      BubbleSeekBar shadowDistanceSlider = ViewBindings.findChildViewById(rootView, id);
      if (shadowDistanceSlider == null) {
        break missingId;
      }

      return new SubEditTextShadowBinding((ConstraintLayout) rootView, shadowAngleSlider, shadowColorPane, shadowDistanceSlider);
    }
    // Reached only through a break, with id set to the absent view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
