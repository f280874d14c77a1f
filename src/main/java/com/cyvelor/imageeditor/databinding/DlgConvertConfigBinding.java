/*
 * Binds the views of the dlg_convert_config layout to typed final fields, so callers reach the
 * format, quality and resize spinners, the width, height and sub-option text fields and their
 * labels without doing their own lookups. The inflate overloads create the layout and pass its
 * root to bind. bind looks up each required child id in turn and builds the instance through the
 * private constructor only when every one is found. A missing child stops the lookup at once and
 * throws with that id's resource name, so a built instance holds no null view.
 */
package com.cyvelor.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.imageeditor.R;

public final class DlgConvertConfigBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same cast view for this field and for the public rootView
   * field, so both refer to one object.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * Like every public view field here, this one is checked for null in bind before the constructor
   * runs.
   */
  @NonNull
  public final ConstraintLayout clConvertConfigMain;

  @NonNull
  public final EditText etHeightEdit;

  @NonNull
  public final EditText etResizeSubOptions;

  @NonNull
  public final EditText etWidthEdit;

  @NonNull
  public final AppCompatSpinner msConvertImageFormat;

  @NonNull
  public final AppCompatSpinner msConvertImageQuality;

  @NonNull
  public final AppCompatSpinner msConvertImageResizeOptions;

  @NonNull
  public final AppCompatSpinner msResizeSubOptions;

  /**
   * Not found by id, because findChildViewById searches only below the view it is given, so bind
   * casts the root itself for this field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvConvertImageFormat;

  @NonNull
  public final TextView tvConvertImageQuality;

  @NonNull
  public final TextView tvConvertImageResizeMethod;

  @NonNull
  public final TextView tvHeightTitle;

  @NonNull
  public final TextView tvResizeSubOptions;

  @NonNull
  public final TextView tvWidthTitle;

  /**
   * Private, so instances come only from bind after every lookup succeeded. Many parameters share
   * a type, so the argument order in bind must match this list; a swap would still compile and
   * bind the wrong view.
   */
  private DlgConvertConfigBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout clConvertConfigMain, @NonNull EditText etHeightEdit,
      @NonNull EditText etResizeSubOptions, @NonNull EditText etWidthEdit,
      @NonNull AppCompatSpinner msConvertImageFormat,
      @NonNull AppCompatSpinner msConvertImageQuality,
      @NonNull AppCompatSpinner msConvertImageResizeOptions,
      @NonNull AppCompatSpinner msResizeSubOptions, @NonNull ConstraintLayout rootView,
      @NonNull ScrollView scrollView, @NonNull TextView tvConvertImageFormat,
      @NonNull TextView tvConvertImageQuality, @NonNull TextView tvConvertImageResizeMethod,
      @NonNull TextView tvHeightTitle, @NonNull TextView tvResizeSubOptions,
      @NonNull TextView tvWidthTitle) {
    this.rootView_ = rootView_;
    this.clConvertConfigMain = clConvertConfigMain;
    this.etHeightEdit = etHeightEdit;
    this.etResizeSubOptions = etResizeSubOptions;
    this.etWidthEdit = etWidthEdit;
    this.msConvertImageFormat = msConvertImageFormat;
    this.msConvertImageQuality = msConvertImageQuality;
    this.msConvertImageResizeOptions = msConvertImageResizeOptions;
    this.msResizeSubOptions = msResizeSubOptions;
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.tvConvertImageFormat = tvConvertImageFormat;
    this.tvConvertImageQuality = tvConvertImageQuality;
    this.tvConvertImageResizeMethod = tvConvertImageResizeMethod;
    this.tvHeightTitle = tvHeightTitle;
    this.tvResizeSubOptions = tvResizeSubOptions;
    this.tvWidthTitle = tvWidthTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static DlgConvertConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are built for the root from its XML attributes, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgConvertConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here; passing the parent only lets it build layout
    // params that fit that parent. When attachToParent is true the view is added below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dlg_convert_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgConvertConfigBinding bind(@NonNull View rootView) {
    // Reassigned just before each lookup, so when the block is left by a break it holds the id
    // whose lookup returned null.
    int id;
    // Any break skips the return and drops to the exception after the block. Because the lookups
    // run in this order, only the first missing view is reported.
    missingId: {
      id = R.id.cl_convert_config_main;
      ConstraintLayout clConvertConfigMain = ViewBindings.findChildViewById(rootView, R.id.cl_convert_config_main);
      if (clConvertConfigMain == null) {
        break missingId;
      }

      id = R.id.et_height_edit;
      EditText etHeightEdit = ViewBindings.findChildViewById(rootView, R.id.et_height_edit);
      if (etHeightEdit == null) {
        break missingId;
      }

      id = R.id.et_resize_sub_options;
      EditText etResizeSubOptions = ViewBindings.findChildViewById(rootView, R.id.et_resize_sub_options);
      if (etResizeSubOptions == null) {
        break missingId;
      }

      id = R.id.et_width_edit;
      EditText etWidthEdit = ViewBindings.findChildViewById(rootView, R.id.et_width_edit);
      if (etWidthEdit == null) {
        break missingId;
      }

      id = R.id.ms_convert_image_format;
      AppCompatSpinner msConvertImageFormat = ViewBindings.findChildViewById(rootView, R.id.ms_convert_image_format);
      if (msConvertImageFormat == null) {
        break missingId;
      }

      id = R.id.ms_convert_image_quality;
      AppCompatSpinner msConvertImageQuality = ViewBindings.findChildViewById(rootView, R.id.ms_convert_image_quality);
      if (msConvertImageQuality == null) {
        break missingId;
      }

      id = R.id.ms_convert_image_resize_options;
      AppCompatSpinner msConvertImageResizeOptions = ViewBindings.findChildViewById(rootView, R.id.ms_convert_image_resize_options);
      if (msConvertImageResizeOptions == null) {
        break missingId;
      }

      id = R.id.ms_resize_sub_options;
      AppCompatSpinner msResizeSubOptions = ViewBindings.findChildViewById(rootView, R.id.ms_resize_sub_options);
      if (msResizeSubOptions == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, before the remaining
      // lookups run.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_convert_image_format;
      TextView tvConvertImageFormat = ViewBindings.findChildViewById(rootView, R.id.tv_convert_image_format);
      if (tvConvertImageFormat == null) {
        break missingId;
      }

      id = R.id.tv_convert_image_quality;
      TextView tvConvertImageQuality = ViewBindings.findChildViewById(rootView, R.id.tv_convert_image_quality);
      if (tvConvertImageQuality == null) {
        break missingId;
      }

      id = R.id.tv_convert_image_resize_method;
      TextView tvConvertImageResizeMethod = ViewBindings.findChildViewById(rootView, R.id.tv_convert_image_resize_method);
      if (tvConvertImageResizeMethod == null) {
        break missingId;
      }

      id = R.id.tv_height_title;
      TextView tvHeightTitle = ViewBindings.findChildViewById(rootView, R.id.tv_height_title);
      if (tvHeightTitle == null) {
        break missingId;
      }

      id = R.id.tv_resize_sub_options;
      TextView tvResizeSubOptions = ViewBindings.findChildViewById(rootView, R.id.tv_resize_sub_options);
      if (tvResizeSubOptions == null) {
        break missingId;
      }

      id = R.id.tv_width_title;
      TextView tvWidthTitle = ViewBindings.findChildViewById(rootView, R.id.tv_width_title);
      if (tvWidthTitle == null) {
        break missingId;
      }

      // The cast root fills the private rootView_ and the local rootView_ fills the public
      // rootView, so both fields hold the same object.
      return new DlgConvertConfigBinding((ConstraintLayout) rootView, clConvertConfigMain,
          etHeightEdit, etResizeSubOptions, etWidthEdit, msConvertImageFormat,
          msConvertImageQuality, msConvertImageResizeOptions, msResizeSubOptions, rootView_,
          scrollView, tvConvertImageFormat, tvConvertImageQuality, tvConvertImageResizeMethod,
          tvHeightTitle, tvResizeSubOptions, tvWidthTitle);
    }
    // getResourceName gives the name in package:type/entry form, for example ending in
    // id/scroll_view when only the scroll view is missing, and the NullPointerException message
    // then carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
