/*
 * Maps the show_waiting layout to its RelativeLayout root and three children: a text view, a
 * progress bar and a nested relative layout. inflate builds the tree and passes its root to bind.
 * bind checks each id in turn and constructs the binding only when all three are found, otherwise
 * it throws with the missing id.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

public final class ShowWaitingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView StaticText1;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final RelativeLayout relativeLayoutCallTaxi;

  private ShowWaitingBinding(@NonNull RelativeLayout rootView, @NonNull TextView StaticText1,
      @NonNull ProgressBar progressBar1, @NonNull RelativeLayout relativeLayoutCallTaxi) {
    this.rootView = rootView;
    this.StaticText1 = StaticText1;
    this.progressBar1 = progressBar1;
    this.relativeLayoutCallTaxi = relativeLayoutCallTaxi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps root as the layout's own view for bind to search; attaching
    // happens below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.show_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowWaitingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // A break from any lookup jumps past the return to the exception, with id still holding the id
    // that failed.
    missingId: {
      id = R.id.Static_Text1;
      TextView StaticText1 = ViewBindings.findChildViewById(rootView, id);
      if (StaticText1 == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.relativeLayoutCallTaxi;
      RelativeLayout relativeLayoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutCallTaxi == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, so a root that is not a RelativeLayout
      // fails here with ClassCastException.
      return new ShowWaitingBinding((RelativeLayout) rootView, StaticText1, progressBar1,
          relativeLayoutCallTaxi);
    }
    // For example, without progressBar1 the message ends in :id/progressBar1 after the package
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
