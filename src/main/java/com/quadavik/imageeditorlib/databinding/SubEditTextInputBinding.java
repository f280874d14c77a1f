/*
 * Binds the sub_edit_text_input layout to its EditText and its done icon. The inflate overloads
 * inflate the layout and call bind, which resolves both children once and throws with the missing
 * id's resource name if either is absent.
 */
package com.quadavik.imageeditorlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadavik.imageeditorlib.R;

/**
 * A view binding class for the layout R.layout.sub_edit_text_input.
 */
public final class SubEditTextInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The text field; bind ensures it is non-null, and the field is final.
   */
  @NonNull
  public final EditText textInput;

  @NonNull
  public final ImageView textInputDone;

  private SubEditTextInputBinding(@NonNull ConstraintLayout rootView, @NonNull EditText textInput, @NonNull ImageView textInputDone) {
    this.rootView = rootView;
    this.textInput = textInput;
    this.textInputDone = textInputDone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubEditTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubEditTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by an explicit addView after inflation, so a true flag with a
    // null parent throws.
    View root = inflater.inflate(R.layout.sub_edit_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubEditTextInputBinding bind(@NonNull View rootView) {
    int id;
    // There are only two lookups, text_input first and then text_input_done, so a layout lacking
    // both reports text_input.
    missingId: {
      id = R.id.text_input;
      EditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.text_input_done;
      ImageView textInputDone = ViewBindings.findChildViewById(rootView, id);
      if (textInputDone == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws.
      return new SubEditTextInputBinding((ConstraintLayout) rootView, textInput, textInputDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
