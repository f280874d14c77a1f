/*
 * Binds the row_bottom_button layout, an icon and a title under a ConstraintLayout root. inflate
 * creates the row and calls bind, which finds both children by id, icon first. bind returns the
 * binding only if neither is missing; otherwise it throws with the missing view's resource name.
 */
package com.cyvelor.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.imageeditor.R;

public final class RowBottomButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView galleryButtonIcon;

  @NonNull
  public final TextView galleryButtonTitle;

  /**
   * Reached only from bind, after both views were found.
   */
  private RowBottomButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView galleryButtonIcon, @NonNull TextView galleryButtonTitle) {
    this.rootView = rootView;
    this.galleryButtonIcon = galleryButtonIcon;
    this.galleryButtonTitle = galleryButtonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowBottomButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowBottomButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params, but the inflater does not attach the view; the
    // attachment below needs a non-null parent.
    View root = inflater.inflate(R.layout.row_bottom_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowBottomButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before each lookup, so if the icon is present and the title is not, the thrown message
      // names gallery_button_title.
      id = R.id.gallery_button_icon;
      AppCompatImageView galleryButtonIcon = ViewBindings.findChildViewById(rootView, R.id.gallery_button_icon);
      if (galleryButtonIcon == null) {
        break missingId;
      }

      id = R.id.gallery_button_title;
      TextView galleryButtonTitle = ViewBindings.findChildViewById(rootView, R.id.gallery_button_title);
      if (galleryButtonTitle == null) {
        break missingId;
      }

      return new RowBottomButtonBinding((ConstraintLayout) rootView, galleryButtonIcon,
          galleryButtonTitle);
    }
    // getResourceName turns the int id into its name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
