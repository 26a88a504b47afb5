/*
 * Gives final, typed references to the views of the activity_plationline layout, whose root must
 * be a RelativeLayout. Either inflate overload builds the tree and hands its root to bind. bind
 * finds each required child by id in a fixed order and builds the binding only when all twelve are
 * present; otherwise it throws with the name of the first missing id.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

public final class ActivityPlationlineBinding implements ViewBinding {
  /**
   * The inflated layout root, cast from the view given to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button close;

  @NonNull
  public final TextView dataStart;

  @NonNull
  public final TextView dataStop;

  @NonNull
  public final RelativeLayout layoutTOTAL;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ListView listView1;

  @NonNull
  public final RelativeLayout relativeRegister;

  @NonNull
  public final TextView textTotal;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView9;

  /**
   * Private, so only bind constructs a binding, and only after every argument has been found.
   */
  private ActivityPlationlineBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull Button close, @NonNull TextView dataStart, @NonNull TextView dataStop,
      @NonNull RelativeLayout layoutTOTAL, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout linearLayout2, @NonNull ListView listView1,
      @NonNull RelativeLayout relativeRegister, @NonNull TextView textTotal,
      @NonNull TextView textView10, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.button = button;
    this.close = close;
    this.dataStart = dataStart;
    this.dataStop = dataStop;
    this.layoutTOTAL = layoutTOTAL;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.listView1 = listView1;
    this.relativeRegister = relativeRegister;
    this.textTotal = textTotal;
    this.textView10 = textView10;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlationlineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root comes back detached and the caller must attach getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlationlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout root itself, which bind casts to
    // RelativeLayout; the parent, when given, only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_plationline, parent, false);
    // The manual attach happens after inflation; with attachToParent true and a null parent,
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlationlineBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, and the first null breaks out of this block to the throw;
    // with both button and close missing, the message names button.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.dataStart;
      TextView dataStart = ViewBindings.findChildViewById(rootView, id);
      if (dataStart == null) {
        break missingId;
      }

      id = R.id.dataStop;
      TextView dataStop = ViewBindings.findChildViewById(rootView, id);
      if (dataStop == null) {
        break missingId;
      }

      id = R.id.layoutTOTAL;
      RelativeLayout layoutTOTAL = ViewBindings.findChildViewById(rootView, id);
      if (layoutTOTAL == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.listView1;
      ListView listView1 = ViewBindings.findChildViewById(rootView, id);
      if (listView1 == null) {
        break missingId;
      }

      // relative_register is also looked up by ActivityPlataCardBinding; each binding searches
      // only under its own root, so the two do not clash.
      id = R.id.relative_register;
      RelativeLayout relativeRegister = ViewBindings.findChildViewById(rootView, id);
      if (relativeRegister == null) {
        break missingId;
      }

      id = R.id.textTotal;
      TextView textTotal = ViewBindings.findChildViewById(rootView, id);
      if (textTotal == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, and it runs only
      // once all twelve lookups have succeeded.
      return new ActivityPlationlineBinding((RelativeLayout) rootView, button, close, dataStart,
          dataStop, layoutTOTAL, linearLayout1, linearLayout2, listView1, relativeRegister,
          textTotal, textView10, textView9);
    }
    // id still holds the failed lookup, so getResourceName yields its full package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here surfaces a mismatch between layout and binding at bind time
    // instead of at the first field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
