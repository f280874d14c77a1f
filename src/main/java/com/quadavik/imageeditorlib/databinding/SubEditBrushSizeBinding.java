/*
 * Holds typed references to the four views of the brush size panel layout. inflate builds the tree
 * and hands its root to bind. bind finds each child by id and throws if any one is absent, so an
 * instance exists only with every field set.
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
 * A view binding class for the layout R.layout.sub_edit_brush_size.
 */
public final class SubEditBrushSizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brushSizeImage;

  @NonNull
  public final BubbleSeekBar brushSizeSlider;

  @NonNull
  public final TextView brushSizeTitle;

  @NonNull
  public final ImageView closeButton;

  /**
   * The constructor is private, so instances come only from bind, after all four lookups have
   * succeeded.
   */
  private SubEditBrushSizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brushSizeImage, @NonNull BubbleSeekBar brushSizeSlider,
      @NonNull TextView brushSizeTitle, @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.brushSizeImage = brushSizeImage;
    this.brushSizeSlider = brushSizeSlider;
    this.brushSizeTitle = brushSizeTitle;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditBrushSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it. Inflating
   * with attach set to false keeps the returned View as the layout's own root for bind.
   */
  @NonNull
  public static SubEditBrushSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sub_edit_brush_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditBrushSizeBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after a break it names the missing view. Lookups stop at the
    // first null, in the order written below.
    int id;
    missingId: {
      id = R.id.brush_size_image;
      ImageView brushSizeImage = ViewBindings.findChildViewById(rootView, id);
      if (brushSizeImage == null) {
        break missingId;
      }

      id = R.id.brush_size_slider;
      BubbleSeekBar brushSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (brushSizeSlider == null) {
        break missingId;
      }

      id = R.id.brush_size_title;
      TextView brushSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (brushSizeTitle == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // rootView is cast here, so a root that is not a ConstraintLayout throws ClassCastException.
      return new SubEditBrushSizeBinding((ConstraintLayout) rootView, brushSizeImage,
          brushSizeSlider, brushSizeTitle, closeButton);
    }
    // The message carries the resource name, for example one ending in id/brush_size_slider,
    // instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
