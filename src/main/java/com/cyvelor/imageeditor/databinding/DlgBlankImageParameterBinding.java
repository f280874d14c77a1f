/*
 * View binding for the dialog layout that collects a width, a height and a background color,
 * through two EditTexts, a ColorPanelView and their title TextViews. inflate builds the tree and
 * bind resolves each child by id, throwing with the name of the first missing one. The root is
 * kept twice: privately for getRoot and publicly as rootView, both the same ConstraintLayout.
 */
package com.cyvelor.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.imageeditor.R;
import com.jaredrummler.android.colorpicker.ColorPanelView;

public final class DlgBlankImageParameterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ColorPanelView backgroundColor;

  @NonNull
  public final TextView backgroundTitle;

  @NonNull
  public final EditText heightEdit;

  @NonNull
  public final TextView heightTitle;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText widthEdit;

  @NonNull
  public final TextView widthTitle;

  private DlgBlankImageParameterBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ColorPanelView backgroundColor, @NonNull TextView backgroundTitle,
      @NonNull EditText heightEdit, @NonNull TextView heightTitle,
      @NonNull ConstraintLayout rootView, @NonNull EditText widthEdit,
      @NonNull TextView widthTitle) {
    this.rootView_ = rootView_;
    this.backgroundColor = backgroundColor;
    this.backgroundTitle = backgroundTitle;
    this.heightEdit = heightEdit;
    this.heightTitle = heightTitle;
    this.rootView = rootView;
    this.widthEdit = widthEdit;
    this.widthTitle = widthTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static DlgBlankImageParameterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgBlankImageParameterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and attachToParent true
    // with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.dlg_blank_image_parameter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgBlankImageParameterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.background_color;
      ColorPanelView backgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (backgroundColor == null) {
        break missingId;
      }

      id = R.id.background_title;
      TextView backgroundTitle = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTitle == null) {
        break missingId;
      }

      id = R.id.height_edit;
      EditText heightEdit = ViewBindings.findChildViewById(rootView, id);
      if (heightEdit == null) {
        break missingId;
      }

      id = R.id.height_title;
      TextView heightTitle = ViewBindings.findChildViewById(rootView, id);
      if (heightTitle == null) {
        break missingId;
      }

      // The method parameter already uses the name rootView, so the root cast for the public
      // rootView field goes into rootView_. A non-ConstraintLayout root throws ClassCastException
      // here.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.width_edit;
      EditText widthEdit = ViewBindings.findChildViewById(rootView, id);
      if (widthEdit == null) {
        break missingId;
      }

      id = R.id.width_title;
      TextView widthTitle = ViewBindings.findChildViewById(rootView, id);
      if (widthTitle == null) {
        break missingId;
      }

      // The first and sixth arguments are the same root: the first becomes the private rootView_
      // returned by getRoot, the sixth the public rootView field.
      return new DlgBlankImageParameterBinding((ConstraintLayout) rootView, backgroundColor,
          backgroundTitle, heightEdit, heightTitle, rootView_, widthEdit, widthTitle);
    }
    // For example, if height_edit is missing, the first two lookups succeeded and id still names
    // height_edit when the exception is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
