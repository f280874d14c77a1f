/*
 * Holds typed references to the nine views of a panel with three light sliders, their three
 * labels, two separators and a close button. Both inflate overloads inflate the layout and pass
 * its root to bind. bind resolves every child by id in a fixed order and builds the instance only
 * once all nine are found; otherwise it throws, naming the first missing id.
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
 * A view binding class for the layout R.layout.sub_edit_lights.
 */
public final class SubEditLightsBinding implements ViewBinding {
  /**
   * getRoot returns this root, and every public field below is found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three BubbleSeekBar fields share a type and are told apart only by their ids,
   * bsb_light_radius, bsb_light_x and bsb_light_y, so a mix-up of ids in the layout would not be
   * caught here.
   */
  @NonNull
  public final BubbleSeekBar bsbLightRadius;

  @NonNull
  public final BubbleSeekBar bsbLightX;

  @NonNull
  public final BubbleSeekBar bsbLightY;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView separator1;

  @NonNull
  public final ImageView separator2;

  @NonNull
  public final TextView tvLightRadius;

  @NonNull
  public final TextView tvLightX;

  @NonNull
  public final TextView tvLightY;

  /**
   * The constructor is private, so instances come only from bind, after each of the nine lookups
   * has returned a non-null view.
   */
  private SubEditLightsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BubbleSeekBar bsbLightRadius, @NonNull BubbleSeekBar bsbLightX,
      @NonNull BubbleSeekBar bsbLightY, @NonNull ImageView closeButton,
      @NonNull ImageView separator1, @NonNull ImageView separator2,
      @NonNull TextView tvLightRadius, @NonNull TextView tvLightX, @NonNull TextView tvLightY) {
    this.rootView = rootView;
    this.bsbLightRadius = bsbLightRadius;
    this.bsbLightX = bsbLightX;
    this.bsbLightY = bsbLightY;
    this.closeButton = closeButton;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.tvLightRadius = tvLightRadius;
    this.tvLightX = tvLightX;
    this.tvLightY = tvLightY;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditLightsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and attachToParent false, so nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubEditLightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root, which bind expects. If
    // attachToParent is true, parent must be non-null, since addView is then called on it
    // directly.
    View root = inflater.inflate(R.layout.sub_edit_lights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditLightsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it therefore names the view that was
    // missing.
    int id;
    // Lookups run in the order written and stop at the first null. For example, if separator1 and
    // tv_light_y are both absent, only separator1 is reported.
    missingId: {
      id = R.id.bsb_light_radius;
      BubbleSeekBar bsbLightRadius = ViewBindings.findChildViewById(rootView, id);
      if (bsbLightRadius == null) {
        break missingId;
      }

      id = R.id.bsb_light_x;
      BubbleSeekBar bsbLightX = ViewBindings.findChildViewById(rootView, id);
      if (bsbLightX == null) {
        break missingId;
      }

      id = R.id.bsb_light_y;
      BubbleSeekBar bsbLightY = ViewBindings.findChildViewById(rootView, id);
      if (bsbLightY == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The ids here are separator1 and separator2, not the separator id used by the double slider
      // layout, so the two layouts cannot share these lookups.
      id = R.id.separator1;
      ImageView separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      ImageView separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.tv_light_radius;
      TextView tvLightRadius = ViewBindings.findChildViewById(rootView, id);
      if (tvLightRadius == null) {
        break missingId;
      }

      id = R.id.tv_light_x;
      TextView tvLightX = ViewBindings.findChildViewById(rootView, id);
      if (tvLightX == null) {
        break missingId;
      }

      id = R.id.tv_light_y;
      TextView tvLightY = ViewBindings.findChildViewById(rootView, id);
      if (tvLightY == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new SubEditLightsBinding((ConstraintLayout) rootView, bsbLightRadius, bsbLightX,
          bsbLightY, closeButton, separator1, separator2, tvLightRadius, tvLightX, tvLightY);
    }
    // getResourceName gives the package:type/entry form of the failing id, for example one ending
    // in id/tv_light_x, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout that lacks a required view fails at bind time, not at the first
    // access of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
