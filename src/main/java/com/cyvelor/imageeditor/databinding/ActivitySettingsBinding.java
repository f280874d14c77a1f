/*
 * View binding for the settings screen, which has an app bar with toolbar and separator, and a
 * scroll view holding an image format row made of a container, title, value text and a right arrow
 * image. inflate builds the tree and bind fetches each of those views by id, in a fixed order,
 * before the private constructor stores them; the first absent id aborts binding with an exception
 * naming it. Callers then reach every view through the final fields, with parentLayout being the
 * root itself.
 */
package com.cyvelor.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.imageeditor.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final View appbarSep;

  @NonNull
  public final View imageFormatSep;

  /**
   * Container for the image format row. Its title, value and arrow are bound as separate fields,
   * all looked up from the root rather than from this container.
   */
  @NonNull
  public final RelativeLayout imageFormatSettings;

  @NonNull
  public final AppCompatImageView imageFormatSettingsRightArrow;

  @NonNull
  public final TextView imageFormatSettingsTitle;

  @NonNull
  public final TextView imageFormatSettingsValue;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only place that builds an instance, after all views are found.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull View appbarSep, @NonNull View imageFormatSep,
      @NonNull RelativeLayout imageFormatSettings,
      @NonNull AppCompatImageView imageFormatSettingsRightArrow,
      @NonNull TextView imageFormatSettingsTitle, @NonNull TextView imageFormatSettingsValue,
      @NonNull ConstraintLayout parentLayout, @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.appbarSep = appbarSep;
    this.imageFormatSep = imageFormatSep;
    this.imageFormatSettings = imageFormatSettings;
    this.imageFormatSettingsRightArrow = imageFormatSettingsRightArrow;
    this.imageFormatSettingsTitle = imageFormatSettingsTitle;
    this.imageFormatSettingsValue = imageFormatSettingsValue;
    this.parentLayout = parentLayout;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for its layout params; the inflater never attaches. The
    // optional attach is the addView call below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.appbar_sep;
      View appbarSep = ViewBindings.findChildViewById(rootView, id);
      if (appbarSep == null) {
        break missingId;
      }

      id = R.id.image_format_sep;
      View imageFormatSep = ViewBindings.findChildViewById(rootView, id);
      if (imageFormatSep == null) {
        break missingId;
      }

      id = R.id.image_format_settings;
      RelativeLayout imageFormatSettings = ViewBindings.findChildViewById(rootView, id);
      if (imageFormatSettings == null) {
        break missingId;
      }

      id = R.id.image_format_settings_right_arrow;
      // The lookup searches under the root, not just inside imageFormatSettings, so the first view
      // with this id below the root is taken, whatever container holds it.
      AppCompatImageView imageFormatSettingsRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageFormatSettingsRightArrow == null) {
        break missingId;
      }

      id = R.id.image_format_settings_title;
      TextView imageFormatSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (imageFormatSettingsTitle == null) {
        break missingId;
      }

      id = R.id.image_format_settings_value;
      TextView imageFormatSettingsValue = ViewBindings.findChildViewById(rootView, id);
      if (imageFormatSettingsValue == null) {
        break missingId;
      }

      // The root itself becomes parentLayout with no lookup, so a non-ConstraintLayout root throws
      // ClassCastException here.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((ConstraintLayout) rootView, appbarLayout, appbarSep,
          imageFormatSep, imageFormatSettings, imageFormatSettingsRightArrow,
          imageFormatSettingsTitle, imageFormatSettingsValue, parentLayout, scrollView, toolbar);
    }
    // id is the last one assigned before the break. For example, if scroll_view is missing, the
    // seven earlier lookups succeeded and the message names scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
