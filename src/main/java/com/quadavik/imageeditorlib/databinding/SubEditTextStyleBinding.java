/*
 * Wraps the sub_edit_text_style layout and exposes its single RecyclerView of text styles. inflate
 * builds the tree, and bind looks up text_style_list once, throwing with that id's resource name
 * when it is absent.
 */
package com.quadavik.imageeditorlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadavik.imageeditorlib.R;

/**
 * A view binding class for the layout R.layout.sub_edit_text_style.
 */
public final class SubEditTextStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView textStyleList;

  private SubEditTextStyleBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView textStyleList) {
    this.rootView = rootView;
    this.textStyleList = textStyleList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditTextStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubEditTextStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sub_edit_text_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditTextStyleBinding bind(@NonNull View rootView) {
    int id;
    // The block has only one lookup but still uses the label, so its missing-id path matches the
    // bindings that have several children.
    missingId: {
      id = R.id.text_style_list;
      RecyclerView textStyleList = ViewBindings.findChildViewById(rootView, id);
      if (textStyleList == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new SubEditTextStyleBinding((ConstraintLayout) rootView, textStyleList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
