/*
 * View binding for the navigation drawer layout, whose root is a DrawerLayout containing a
 * NavigationView. bind needs only one lookup, for the navigation view. parentLayout is not
 * searched for; it is the root itself, so getRoot and parentLayout return the same object.
 */
package com.cyvelor.imageeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.imageeditor.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainDrawerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final NavigationView navMain;

  @NonNull
  public final DrawerLayout parentLayout;

  private ActivityMainDrawerBinding(@NonNull DrawerLayout rootView,
      @NonNull NavigationView navMain, @NonNull DrawerLayout parentLayout) {
    this.rootView = rootView;
    this.navMain = navMain;
    this.parentLayout = parentLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but never attached by the inflater. Attachment, if
    // requested, is the addView call below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainDrawerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.nav_main;
      NavigationView navMain = ViewBindings.findChildViewById(rootView, id);
      if (navMain == null) {
        break missingId;
      }

      // A root of any other type makes this cast throw ClassCastException before the binding is
      // built.
      DrawerLayout parentLayout = (DrawerLayout) rootView;

      return new ActivityMainDrawerBinding((DrawerLayout) rootView, navMain, parentLayout);
    }
    // Only reached when the nav_main lookup returned null, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
