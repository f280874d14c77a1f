/*
 * Holds typed references to the six views of a panel with two labelled sliders, a separator and a
 * close button. inflate inflates the layout and hands the root to bind, which resolves each child
 * by id in a fixed order. Only when all six are found does bind call the private constructor; the
 * first id not found is reported in a NullPointerException.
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

public final class SubEditDoubleSliderBinding implements ViewBinding {
  /**
   * getRoot returns this root; each public field below is one of its descendants.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bsbSlider1 and bsbSlider2 share a type and differ only by id, bsb_slider_1 and bsb_slider_2.
   * Swapping those ids in the layout would swap which slider each field refers to.
   */
  @NonNull
  public final BubbleSeekBar bsbSlider1;

  @NonNull
  public final BubbleSeekBar bsbSlider2;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView separator;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitle2;

  /**
   * The constructor is private, so bind is the only way to build an instance, and it passes only
   * values already checked for null.
   */
  private SubEditDoubleSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull BubbleSeekBar bsbSlider1, @NonNull BubbleSeekBar bsbSlider2,
      @NonNull ImageView closeButton, @NonNull ImageView separator, @NonNull TextView tvTitle1,
      @NonNull TextView tvTitle2) {
    this.rootView = rootView;
    this.bsbSlider1 = bsbSlider1;
    this.bsbSlider2 = bsbSlider2;
    this.closeButton = closeButton;
    this.separator = separator;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditDoubleSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must place getRoot() in a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubEditDoubleSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that inflate returns the layout's own root. When attachToParent is true,
    // parent must be non-null, because the root is then added to it by hand.
    View root = inflater.inflate(R.layout.sub_edit_double_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditDoubleSliderBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it still holds the id that failed.
    int id;
    // Lookups stop at the first null. If, for example, both tv_title_1 and tv_title_2 are absent,
    // only tv_title_1 appears in the message.
    missingId: {
      id = R.id.bsb_slider_1;
      BubbleSeekBar bsbSlider1 = ViewBindings.findChildViewById(rootView, id);
      if (bsbSlider1 == null) {
        break missingId;
      }

      id = R.id.bsb_slider_2;
      BubbleSeekBar bsbSlider2 = ViewBindings.findChildViewById(rootView, id);
      if (bsbSlider2 == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.separator;
      ImageView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tv_title_1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_title_2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast requires the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new SubEditDoubleSliderBinding((ConstraintLayout) rootView, bsbSlider1, bsbSlider2,
          closeButton, separator, tvTitle1, tvTitle2);
    }
    // Turns the failing id into its resource name for the exception message, instead of reporting
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
