/*
 * Binds the problem-report screen's layout to typed fields for its close button, message input,
 * client-name text and inner RelativeLayout. Both inflate overloads lead to bind, which resolves
 * the four ids in order under the root and then casts the root to RelativeLayout. The first id not
 * found ends the lookup with a NullPointerException naming it.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

public final class ActivityReportProblemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button close;

  @NonNull
  public final EditText myTextmesaj;

  @NonNull
  public final TextView numeClient;

  @NonNull
  public final RelativeLayout relativeLayout1;

  private ActivityReportProblemBinding(@NonNull RelativeLayout rootView, @NonNull Button close,
      @NonNull EditText myTextmesaj, @NonNull TextView numeClient,
      @NonNull RelativeLayout relativeLayout1) {
    this.rootView = rootView;
    this.close = close;
    this.myTextmesaj = myTextmesaj;
    this.numeClient = numeClient;
    this.relativeLayout1 = relativeLayout1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportProblemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is detached and the root's layout parameters from the XML
    // are not applied by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply only layout parameters; attaching is
    // done by hand afterwards, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_report_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportProblemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in field order, so with both close and numeClient absent only close is
      // reported.
      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.my_textmesaj;
      EditText myTextmesaj = ViewBindings.findChildViewById(rootView, id);
      if (myTextmesaj == null) {
        break missingId;
      }

      id = R.id.numeClient;
      TextView numeClient = ViewBindings.findChildViewById(rootView, id);
      if (numeClient == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      // The cast holds only when the layout's root element is a RelativeLayout; any other root
      // fails here with ClassCastException even when all four children were found.
      return new ActivityReportProblemBinding((RelativeLayout) rootView, close, myTextmesaj,
          numeClient, relativeLayout1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
