/*
 * Maps the statii_row layout to its RelativeLayout root and three text views. bind looks up
 * dataComanda, masini_in_statie and numeClient under the root, takes layoutRow from the root
 * itself and then constructs the binding. A missing text view makes bind throw with that view's
 * id.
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

public final class StatiiRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dataComanda;

  @NonNull
  public final RelativeLayout layoutRow;

  @NonNull
  public final TextView masiniInStatie;

  @NonNull
  public final TextView numeClient;

  private StatiiRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView dataComanda,
      @NonNull RelativeLayout layoutRow, @NonNull TextView masiniInStatie,
      @NonNull TextView numeClient) {
    this.rootView = rootView;
    this.dataComanda = dataComanda;
    this.layoutRow = layoutRow;
    this.masiniInStatie = masiniInStatie;
    this.numeClient = numeClient;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatiiRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatiiRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the row's own root for bind; when attaching is
    // requested, it is added afterwards and parent must be non-null.
    View root = inflater.inflate(R.layout.statii_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatiiRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // A break from any lookup skips the return and reaches the exception, with id holding the id
    // that was not found.
    missingId: {
      id = R.id.dataComanda;
      TextView dataComanda = ViewBindings.findChildViewById(rootView, id);
      if (dataComanda == null) {
        break missingId;
      }

      // layoutRow is the root view itself, and the lookup helper searches only below the root, so
      // layoutRow is taken by casting rootView and can never be the missing view. layoutRow and
      // getRoot return the same object, and a root that is not a RelativeLayout fails with
      // ClassCastException here, before the later lookups.
      RelativeLayout layoutRow = (RelativeLayout) rootView;

      id = R.id.masini_in_statie;
      TextView masiniInStatie = ViewBindings.findChildViewById(rootView, id);
      if (masiniInStatie == null) {
        break missingId;
      }

      id = R.id.numeClient;
      TextView numeClient = ViewBindings.findChildViewById(rootView, id);
      if (numeClient == null) {
        break missingId;
      }

      // The constructor receives the root twice, once as rootView and once as layoutRow.
      return new StatiiRowBinding((RelativeLayout) rootView, dataComanda, layoutRow, masiniInStatie,
          numeClient);
    }
    // For example, if masini_in_statie is absent, the message ends in :id/masini_in_statie, the
    // resource name with underscores rather than the field name masiniInStatie.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
