/*
 * Binds the row_convert_image layout, a ConstraintLayout root holding a single image view. inflate
 * creates the row and calls bind, which finds that one child by id and throws with its resource
 * name if it is absent, so ivConvert is never null in a built instance.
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

public final class RowConvertImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivConvert;

  private RowConvertImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivConvert) {
    this.rootView = rootView;
    this.ivConvert = ivConvert;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowConvertImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowConvertImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view. When attachToParent is true the root is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_convert_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowConvertImageBinding bind(@NonNull View rootView) {
    // With only one lookup, id can only hold R.id.iv_convert when the exception is built.
    int id;
    missingId: {
      id = R.id.iv_convert;
      AppCompatImageView ivConvert = ViewBindings.findChildViewById(rootView, R.id.iv_convert);
      if (ivConvert == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new RowConvertImageBinding((ConstraintLayout) rootView, ivConvert);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
