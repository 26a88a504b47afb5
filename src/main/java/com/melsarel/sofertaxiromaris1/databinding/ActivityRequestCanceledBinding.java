/*
 * Binds the canceled-request screen's layout, which exposes a single TextView under a
 * RelativeLayout root. Both inflate paths end in bind, which needs that one child id and casts the
 * root to RelativeLayout. If the child is missing, a NullPointerException names its id.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

public final class ActivityRequestCanceledBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView StaticText1;

  private ActivityRequestCanceledBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView StaticText1) {
    this.rootView = rootView;
    this.StaticText1 = StaticText1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestCanceledBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestCanceledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so attachToParent set to
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_request_canceled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestCanceledBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Ids are shared across the app's layouts, so this is the same R.id.Static_Text1 used by the
      // settings binding; the lookup is scoped to this rootView, which keeps the two apart.
      id = R.id.Static_Text1;
      TextView StaticText1 = ViewBindings.findChildViewById(rootView, id);
      if (StaticText1 == null) {
        break missingId;
      }

      // Needs both the child and a RelativeLayout root; a root of another class throws
      // ClassCastException.
      return new ActivityRequestCanceledBinding((RelativeLayout) rootView, StaticText1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
