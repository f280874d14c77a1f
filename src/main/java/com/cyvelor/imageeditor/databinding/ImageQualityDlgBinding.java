/*
 * Binds the image_quality_dlg layout, which pairs a format spinner and a quality spinner, each
 * with a title TextView, under a ConstraintLayout root. The inflate overloads create the view tree
 * and call bind. bind resolves the four children in order and constructs the binding only after
 * all are present; otherwise it throws with the resource name of the first missing id.
 */
package com.cyvelor.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.widget.MaterialSpinner;
import com.cyvelor.imageeditor.R;

public final class ImageQualityDlgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialSpinner formatSpinner;

  @NonNull
  public final TextView formatTitle;

  @NonNull
  public final MaterialSpinner qualitySpinner;

  @NonNull
  public final TextView qualityTitle;

  /**
   * Private, so instances come only from bind, after every view has passed its null check.
   */
  private ImageQualityDlgBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialSpinner formatSpinner, @NonNull TextView formatTitle,
      @NonNull MaterialSpinner qualitySpinner, @NonNull TextView qualityTitle) {
    this.rootView = rootView;
    this.formatSpinner = formatSpinner;
    this.formatTitle = formatTitle;
    this.qualitySpinner = qualitySpinner;
    this.qualityTitle = qualityTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageQualityDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageQualityDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When asked, the root is attached by hand below rather than by the inflater; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.image_quality_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageQualityDlgBinding bind(@NonNull View rootView) {
    // Updated before each findChildViewById call, so the exception after the block names the
    // lookup that returned null.
    int id;
    missingId: {
      id = R.id.format_spinner;
      MaterialSpinner formatSpinner = ViewBindings.findChildViewById(rootView, R.id.format_spinner);
      if (formatSpinner == null) {
        break missingId;
      }

      id = R.id.format_title;
      TextView formatTitle = ViewBindings.findChildViewById(rootView, R.id.format_title);
      if (formatTitle == null) {
        break missingId;
      }

      id = R.id.quality_spinner;
      MaterialSpinner qualitySpinner = ViewBindings.findChildViewById(rootView, R.id.quality_spinner);
      if (qualitySpinner == null) {
        break missingId;
      }

      id = R.id.quality_title;
      TextView qualityTitle = ViewBindings.findChildViewById(rootView, R.id.quality_title);
      if (qualityTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout and throws ClassCastException for any
      // other root.
      return new ImageQualityDlgBinding((ConstraintLayout) rootView, formatSpinner, formatTitle,
          qualitySpinner, qualityTitle);
    }
    // getResourceName gives the package:type/entry form, so the message shows, for example,
    // id/quality_spinner instead of a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
