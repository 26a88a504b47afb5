/*
 * Maps the statii layout to its RelativeLayout root, a title text view, two buttons and a
 * ListView. The inflate methods create the tree from R.layout.statii and call bind. bind resolves
 * the four ids in a fixed order and builds the binding only when all four exist, so none of its
 * public fields is null.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

public final class StatiiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView StaticText1;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button close;

  @NonNull
  public final ListView listView1;

  private StatiiBinding(@NonNull RelativeLayout rootView, @NonNull TextView StaticText1,
      @NonNull Button button1, @NonNull Button close, @NonNull ListView listView1) {
    this.rootView = rootView;
    this.StaticText1 = StaticText1;
    this.button1 = button1;
    this.close = close;
    this.listView1 = listView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatiiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatiiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent stays false here so the returned view is the layout's own root; when
    // attaching is requested, the root is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.statii, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatiiBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // Each id is stored before its lookup, and a break carries that id to the exception below;
    // with several views missing, only the first in this order is reported.
    missingId: {
      id = R.id.Static_Text1;
      TextView StaticText1 = ViewBindings.findChildViewById(rootView, id);
      if (StaticText1 == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The binding only holds listView1 and sets no adapter on it.
      id = R.id.listView1;
      ListView listView1 = ViewBindings.findChildViewById(rootView, id);
      if (listView1 == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout and runs only after all four lookups
      // succeed.
      return new StatiiBinding((RelativeLayout) rootView, StaticText1, button1, close, listView1);
    }
    // For example, a missing close button gives a message ending in :id/close after the package
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
