/*
 * Gives typed access to the sub_edit_text_glow layout's close button, glow colour panel, glow size
 * slider and glow type spinner. inflate creates the tree from the layout resource, and bind
 * resolves the four children in a fixed order. bind throws as soon as one is missing, so a binding
 * that was built holds no null view.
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
import com.cyvelor.common.widget.MaterialSpinner;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.quadavik.imageeditorlib.R;

/**
 * A view binding class for the layout R.layout.sub_edit_text_glow.
 */
public final class SubEditTextGlowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * bind assigns this through a generic lookup, so a view of another type under glow_color_pane
   * throws ClassCastException.
   */
  @NonNull
  public final ColorPanelView glowColorPane;

  @NonNull
  public final BubbleSeekBar glowSizeSlider;

  @NonNull
  public final MaterialSpinner glowTypeSpinner;

  private SubEditTextGlowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton, @NonNull ColorPanelView glowColorPane, @NonNull BubbleSeekBar glowSizeSlider, @NonNull MaterialSpinner glowTypeSpinner) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.glowColorPane = glowColorPane;
    this.glowSizeSlider = glowSizeSlider;
    this.glowTypeSpinner = glowTypeSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditTextGlowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubEditTextGlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sub_edit_text_glow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditTextGlowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run close_button, glow_color_pane, glow_size_slider, then glow_type_spinner. id is
    // set before each one, so the break leaves it on the first missing view, and the code below
    // turns it into a resource name for the exception message.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.glow_color_pane;
      ColorPanelView glowColorPane = ViewBindings.findChildViewById(rootView, id);
      if (glowColorPane == null) {
        break missingId;
      }

      id = R.id.glow_size_slider;
      BubbleSeekBar glowSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (glowSizeSlider == null) {
        break missingId;
      }

      id = R.id.glow_type_spinner;
      MaterialSpinner glowTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (glowTypeSpinner == null) {
        break missingId;
      }

      return new SubEditTextGlowBinding((ConstraintLayout) rootView, closeButton, glowColorPane, glowSizeSlider, glowTypeSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
