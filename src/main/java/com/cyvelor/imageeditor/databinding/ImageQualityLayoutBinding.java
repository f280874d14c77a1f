/*
 * Binds the image_quality_layout views: format and quality spinners with their titles, plus a
 * switch, its title and a ConstraintLayout Group. It shares the format_spinner, format_title,
 * quality_spinner and quality_title ids with the image_quality_dlg binding but resolves them in
 * its own layout. inflate creates the tree and calls bind, which checks all seven children in
 * order. bind either returns a binding with every field set or throws naming the first missing id.
 */
package com.cyvelor.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.widget.MaterialSpinner;
import com.cyvelor.common.widget.SwitchButton;
import com.cyvelor.imageeditor.R;

public final class ImageQualityLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialSpinner formatSpinner;

  @NonNull
  public final TextView formatTitle;

  /**
   * A Group is a ConstraintLayout helper that applies properties such as visibility to the views
   * it references, so changing it can show or hide several views at once.
   */
  @NonNull
  public final Group notAskGroup;

  @NonNull
  public final TextView notAskTitle;

  @NonNull
  public final SwitchButton notShowSwitch;

  @NonNull
  public final MaterialSpinner qualitySpinner;

  @NonNull
  public final TextView qualityTitle;

  /**
   * Parameters follow bind's call order. Several share a type, so a swapped pair would compile and
   * bind the wrong views.
   */
  private ImageQualityLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialSpinner formatSpinner, @NonNull TextView formatTitle,
      @NonNull Group notAskGroup, @NonNull TextView notAskTitle,
      @NonNull SwitchButton notShowSwitch, @NonNull MaterialSpinner qualitySpinner,
      @NonNull TextView qualityTitle) {
    this.rootView = rootView;
    this.formatSpinner = formatSpinner;
    this.formatTitle = formatTitle;
    this.notAskGroup = notAskGroup;
    this.notAskTitle = notAskTitle;
    this.notShowSwitch = notShowSwitch;
    this.qualitySpinner = qualitySpinner;
    this.qualityTitle = qualityTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageQualityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageQualityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, and only when asked; with attachToParent true the parent
    // must be non-null.
    View root = inflater.inflate(R.layout.image_quality_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageQualityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every break out of this block skips the return. id then still holds the lookup that failed,
    // for example R.id.not_show_switch if the switch is absent.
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

      id = R.id.not_ask_group;
      Group notAskGroup = ViewBindings.findChildViewById(rootView, R.id.not_ask_group);
      if (notAskGroup == null) {
        break missingId;
      }

      id = R.id.not_ask_title;
      TextView notAskTitle = ViewBindings.findChildViewById(rootView, R.id.not_ask_title);
      if (notAskTitle == null) {
        break missingId;
      }

      id = R.id.not_show_switch;
      SwitchButton notShowSwitch = ViewBindings.findChildViewById(rootView, R.id.not_show_switch);
      if (notShowSwitch == null) {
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

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ImageQualityLayoutBinding((ConstraintLayout) rootView, formatSpinner, formatTitle,
          notAskGroup, notAskTitle, notShowSwitch, qualitySpinner, qualityTitle);
    }
    // The message is built from the resource name rather than the int id, so the failure reads by
    // view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
