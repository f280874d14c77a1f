/*
 * Binds the sub_list_layout layout to its RecyclerView sub_list. The inflate overloads inflate the
 * resource and call bind, which resolves sub_list once and keeps it in a final field, or throws
 * naming the id if the view is absent.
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
 * A view binding class for the layout R.layout.sub_list_layout.
 */
public final class SubListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView subList;

  private SubListLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView subList) {
    this.rootView = rootView;
    this.subList = subList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attachToParent triggers addView afterwards, which requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.sub_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sub_list;
      RecyclerView subList = ViewBindings.findChildViewById(rootView, id);
      if (subList == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws here.
      return new SubListLayoutBinding((ConstraintLayout) rootView, subList);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
