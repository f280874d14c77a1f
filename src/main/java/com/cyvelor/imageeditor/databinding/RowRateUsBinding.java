/*
 * Binds the row_rate_us layout: a promo image, a promo text and three more TextViews under a
 * ConstraintLayout root. inflate creates the row and calls bind, which resolves the five children
 * in a fixed order and builds the binding only when all of them exist. At the first null it stops
 * and throws with that id's resource name.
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

public final class RowRateUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgPromo;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvMaybeLater;

  @NonNull
  public final TextView tvNoThanks;

  @NonNull
  public final TextView tvPromoText;

  /**
   * Private, so bind supplies the views after checking each one. Four parameters are TextViews, so
   * their order must match bind's call, or the fields would hold the wrong views without a compile
   * error.
   */
  private RowRateUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgPromo, @NonNull TextView tvAction,
      @NonNull TextView tvMaybeLater, @NonNull TextView tvNoThanks,
      @NonNull TextView tvPromoText) {
    this.rootView = rootView;
    this.imgPromo = imgPromo;
    this.tvAction = tvAction;
    this.tvMaybeLater = tvMaybeLater;
    this.tvNoThanks = tvNoThanks;
    this.tvPromoText = tvPromoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, since the view is added to it
    // directly instead of by the inflater.
    View root = inflater.inflate(R.layout.row_rate_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRateUsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, so if both tv_maybe_later and tv_no_thanks were absent, only
    // tv_maybe_later would be named.
    missingId: {
      id = R.id.img_promo;
      AppCompatImageView imgPromo = ViewBindings.findChildViewById(rootView, R.id.img_promo);
      if (imgPromo == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, R.id.tv_action);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_maybe_later;
      TextView tvMaybeLater = ViewBindings.findChildViewById(rootView, R.id.tv_maybe_later);
      if (tvMaybeLater == null) {
        break missingId;
      }

      id = R.id.tv_no_thanks;
      TextView tvNoThanks = ViewBindings.findChildViewById(rootView, R.id.tv_no_thanks);
      if (tvNoThanks == null) {
        break missingId;
      }

      id = R.id.tv_promo_text;
      TextView tvPromoText = ViewBindings.findChildViewById(rootView, R.id.tv_promo_text);
      if (tvPromoText == null) {
        break missingId;
      }

      return new RowRateUsBinding((ConstraintLayout) rootView, imgPromo, tvAction, tvMaybeLater,
          tvNoThanks, tvPromoText);
    }
    // The resource name stands in for the int id in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
