/*
 * Binds the activity_bg_location layout to typed, final view fields so callers need no repeated ID
 * lookups. Either inflate builds the view tree and hands it to bind, or bind is called on a tree
 * built elsewhere. bind checks five required children in a fixed order and builds an instance only
 * when every one is found, throwing otherwise, so no field of a returned binding is null. The root
 * FrameLayout is held twice, as rootView and as BgLocation.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

@SuppressWarnings("all")
public final class ActivityBgLocationBinding implements ViewBinding {
  /**
   * The same object as BgLocation; returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout BgLocation;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button5;

  @NonNull
  public final ScrollView myscroll;

  @NonNull
  public final TextView textBgLocation;

  @NonNull
  public final TextView titleBgLocation;

  private ActivityBgLocationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout BgLocation, @NonNull Button button2, @NonNull Button button5, @NonNull ScrollView myscroll, @NonNull TextView textBgLocation,
      @NonNull TextView titleBgLocation) {
    this.rootView = rootView;
    this.BgLocation = BgLocation;
    this.button2 = button2;
    this.button5 = button5;
    this.myscroll = myscroll;
    this.textBgLocation = textBgLocation;
    this.titleBgLocation = titleBgLocation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBgLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout params from, so the XML
    // layout params of the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBgLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand afterwards, so bind
    // receives the layout's own root either way; parent is still passed so layout params can be
    // built from it. When attachToParent is true, parent must be non-null or the addView call
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_bg_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBgLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id still holding the ID that failed, which the
    // code after the block turns into the error message.
    missingId: {
      // The root itself serves as BgLocation; the cast throws ClassCastException if the layout's
      // root is not a FrameLayout.
      FrameLayout BgLocation = (FrameLayout) rootView;

      id = R.id.button2;
      // The generic lookup result is cast to Button on assignment, so a view of another type under
      // this ID throws ClassCastException instead of giving null.
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button5;
      Button button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.myscroll;
      ScrollView myscroll = ViewBindings.findChildViewById(rootView, id);
      if (myscroll == null) {
        break missingId;
      }

      id = R.id.textBgLocation;
      TextView textBgLocation = ViewBindings.findChildViewById(rootView, id);
      if (textBgLocation == null) {
        break missingId;
      }

      id = R.id.titleBgLocation;
      TextView titleBgLocation = ViewBindings.findChildViewById(rootView, id);
      if (titleBgLocation == null) {
        break missingId;
      }

      return new ActivityBgLocationBinding((FrameLayout) rootView, BgLocation, button2, button5,
          myscroll, textBgLocation, titleBgLocation);
    }
    // Reached only through a break; converts the numeric ID into its resource name so the message
    // tells which view the layout lacks, e.g. the myscroll ID if only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
