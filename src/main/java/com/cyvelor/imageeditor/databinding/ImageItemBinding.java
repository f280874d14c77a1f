/*
 * Binds the image_item layout, a ConstraintLayout root holding a check icon and a ShapedImageView.
 * inflate builds the layout and passes the root to bind, which finds the two children by id in
 * order and throws naming the first one that is absent, so neither field is ever null in a built
 * instance.
 */
package com.cyvelor.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.imageeditor.R;
import com.cyvelor.imageeditor.ShapedImageView;

public final class ImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView checkImage;

  @NonNull
  public final ShapedImageView ivImage;

  private ImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView checkImage, @NonNull ShapedImageView ivImage) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the root take layout params that fit
    // that parent. Adding it by hand afterwards gives the same result as attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves the block with id still holding the failed lookup, for example R.id.iv_image
    // when only the check icon was found, and the exception then reports that name.
    missingId: {
      id = R.id.check_image;
      AppCompatImageView checkImage = ViewBindings.findChildViewById(rootView, R.id.check_image);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ShapedImageView ivImage = ViewBindings.findChildViewById(rootView, R.id.iv_image);
      if (ivImage == null) {
        break missingId;
      }

      return new ImageItemBinding((ConstraintLayout) rootView, checkImage, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
