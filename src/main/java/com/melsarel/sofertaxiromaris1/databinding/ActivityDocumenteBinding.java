/*
 * Binds the activity_documente layout to thirty-one typed child views plus its RelativeLayout
 * root. The children are StaticText1, two buttons, the ScrollView containerDocumente, the
 * RelativeLayout containerButoane and, for each of eight suffixes (Agreere, AsigBP, ITP,
 * Metrologie, RCA, ROVIGNETA, Taxi, Transport), a LinearLayout container with a label and a data
 * TextView, with EditTexts added only for Taxi and Transport. inflate builds the view tree and
 * hands it to bind, which resolves each ID in a fixed order and constructs the binding only if
 * every view is found, throwing otherwise with the first missing ID. All fields are final and set
 * once by the private constructor, so a binding does not change after bind returns.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

@SuppressWarnings("all")
public final class ActivityDocumenteBinding implements ViewBinding {
  /**
   * No public field exposes the root; it is reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from the Static_Text1 ID; the underscore is dropped in the field name.
   */
  @NonNull
  public final TextView StaticText1;

  @NonNull
  public final Button buttonRenunta;

  @NonNull
  public final Button buttonSalveaza;

  /**
   * The container, label and data fields come in sets sharing a suffix, but bind checks each one
   * separately, so each must carry its own ID somewhere under the root.
   */
  @NonNull
  public final LinearLayout containerAgreere;

  @NonNull
  public final LinearLayout containerAsigBP;

  /**
   * The only container bound as RelativeLayout; changing its type in the layout without changing
   * this field makes bind throw ClassCastException at its lookup.
   */
  @NonNull
  public final RelativeLayout containerButoane;

  /**
   * The only ScrollView in the binding and the only container not of LinearLayout or
   * RelativeLayout type.
   */
  @NonNull
  public final ScrollView containerDocumente;

  @NonNull
  public final LinearLayout containerITP;

  @NonNull
  public final LinearLayout containerMetrologie;

  @NonNull
  public final LinearLayout containerRCA;

  @NonNull
  public final LinearLayout containerROVIGNETA;

  @NonNull
  public final LinearLayout containerTaxi;

  @NonNull
  public final LinearLayout containerTransport;

  /**
   * The eight data fields are all TextView, not EditText, so this binding gives them no editable
   * type.
   */
  @NonNull
  public final TextView dataAgreere;

  @NonNull
  public final TextView dataAsigBP;

  @NonNull
  public final TextView dataITP;

  @NonNull
  public final TextView dataMetrologie;

  @NonNull
  public final TextView dataRCA;

  @NonNull
  public final TextView dataROVIGNETA;

  @NonNull
  public final TextView dataTaxi;

  @NonNull
  public final TextView dataTransport;

  @NonNull
  public final TextView labelAgreere;

  @NonNull
  public final TextView labelAsigBP;

  @NonNull
  public final TextView labelITP;

  @NonNull
  public final TextView labelMetrologie;

  @NonNull
  public final TextView labelRCA;

  @NonNull
  public final TextView labelROVIGNETA;

  @NonNull
  public final TextView labelTaxi;

  @NonNull
  public final TextView labelTransport;

  /**
   * The two EditTexts exist only for the Taxi and Transport suffixes; the other six suffixes have
   * just container, label and data views.
   */
  @NonNull
  public final EditText nrTaxi;

  @NonNull
  public final EditText nrTransport;

  /**
   * Parameter order must match the argument order used in bind; seventeen parameters are
   * TextViews, so swapping two of them would still compile and would bind those fields to the
   * wrong views.
   */
  private ActivityDocumenteBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView StaticText1, @NonNull Button buttonRenunta, @NonNull Button buttonSalveaza,
      @NonNull LinearLayout containerAgreere, @NonNull LinearLayout containerAsigBP,
      @NonNull RelativeLayout containerButoane, @NonNull ScrollView containerDocumente,
      @NonNull LinearLayout containerITP, @NonNull LinearLayout containerMetrologie,
      @NonNull LinearLayout containerRCA, @NonNull LinearLayout containerROVIGNETA,
      @NonNull LinearLayout containerTaxi, @NonNull LinearLayout containerTransport,
      @NonNull TextView dataAgreere, @NonNull TextView dataAsigBP, @NonNull TextView dataITP,
      @NonNull TextView dataMetrologie, @NonNull TextView dataRCA, @NonNull TextView dataROVIGNETA,
      @NonNull TextView dataTaxi, @NonNull TextView dataTransport, @NonNull TextView labelAgreere,
      @NonNull TextView labelAsigBP, @NonNull TextView labelITP, @NonNull TextView labelMetrologie,
      @NonNull TextView labelRCA, @NonNull TextView labelROVIGNETA, @NonNull TextView labelTaxi,
      @NonNull TextView labelTransport, @NonNull EditText nrTaxi, @NonNull EditText nrTransport) {
    this.rootView = rootView;
    this.StaticText1 = StaticText1;
    this.buttonRenunta = buttonRenunta;
    this.buttonSalveaza = buttonSalveaza;
    this.containerAgreere = containerAgreere;
    this.containerAsigBP = containerAsigBP;
    this.containerButoane = containerButoane;
    this.containerDocumente = containerDocumente;
    this.containerITP = containerITP;
    this.containerMetrologie = containerMetrologie;
    this.containerRCA = containerRCA;
    this.containerROVIGNETA = containerROVIGNETA;
    this.containerTaxi = containerTaxi;
    this.containerTransport = containerTransport;
    this.dataAgreere = dataAgreere;
    this.dataAsigBP = dataAsigBP;
    this.dataITP = dataITP;
    this.dataMetrologie = dataMetrologie;
    this.dataRCA = dataRCA;
    this.dataROVIGNETA = dataROVIGNETA;
    this.dataTaxi = dataTaxi;
    this.dataTransport = dataTransport;
    this.labelAgreere = labelAgreere;
    this.labelAsigBP = labelAsigBP;
    this.labelITP = labelITP;
    this.labelMetrologie = labelMetrologie;
    this.labelRCA = labelRCA;
    this.labelROVIGNETA = labelROVIGNETA;
    this.labelTaxi = labelTaxi;
    this.labelTransport = labelTransport;
    this.nrTaxi = nrTaxi;
    this.nrTransport = nrTransport;
  }

  /**
   * Returns the root the binding was built from, the same view that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumenteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attach; the result is detached, so the caller must add
    // getRoot to a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumenteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; parent only supplies layout params here,
    // and attaching happens by hand below. When attachToParent is true, parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_documente, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumenteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the thirty-one steps sets id before its lookup, so on failure id names exactly the
    // view that was missing, and the lookups after it never run.
    missingId: {
      // The first lookup; if the Static_Text1 ID is absent, no other ID is tried and the message
      // names it even if later views are also missing.
      id = R.id.Static_Text1;
      TextView StaticText1 = ViewBindings.findChildViewById(rootView, id);
      if (StaticText1 == null) {
        break missingId;
      }

      id = R.id.buttonRenunta;
      // The generic lookup result is cast to Button on assignment, so a view of another type under
      // this ID throws ClassCastException instead of a missing-ID error.
      Button buttonRenunta = ViewBindings.findChildViewById(rootView, id);
      if (buttonRenunta == null) {
        break missingId;
      }

      id = R.id.buttonSalveaza;
      Button buttonSalveaza = ViewBindings.findChildViewById(rootView, id);
      if (buttonSalveaza == null) {
        break missingId;
      }

      id = R.id.containerAgreere;
      LinearLayout containerAgreere = ViewBindings.findChildViewById(rootView, id);
      if (containerAgreere == null) {
        break missingId;
      }

      id = R.id.containerAsigBP;
      LinearLayout containerAsigBP = ViewBindings.findChildViewById(rootView, id);
      if (containerAsigBP == null) {
        break missingId;
      }

      id = R.id.containerButoane;
      // Must be a RelativeLayout in the layout; the assignment cast fails otherwise.
      RelativeLayout containerButoane = ViewBindings.findChildViewById(rootView, id);
      if (containerButoane == null) {
        break missingId;
      }

      id = R.id.containerDocumente;
      // Must be a ScrollView in the layout; the assignment cast fails otherwise.
      ScrollView containerDocumente = ViewBindings.findChildViewById(rootView, id);
      if (containerDocumente == null) {
        break missingId;
      }

      id = R.id.containerITP;
      LinearLayout containerITP = ViewBindings.findChildViewById(rootView, id);
      if (containerITP == null) {
        break missingId;
      }

      id = R.id.containerMetrologie;
      LinearLayout containerMetrologie = ViewBindings.findChildViewById(rootView, id);
      if (containerMetrologie == null) {
        break missingId;
      }

      id = R.id.containerRCA;
      LinearLayout containerRCA = ViewBindings.findChildViewById(rootView, id);
      if (containerRCA == null) {
        break missingId;
      }

      id = R.id.containerROVIGNETA;
      LinearLayout containerROVIGNETA = ViewBindings.findChildViewById(rootView, id);
      if (containerROVIGNETA == null) {
        break missingId;
      }

      id = R.id.containerTaxi;
      LinearLayout containerTaxi = ViewBindings.findChildViewById(rootView, id);
      if (containerTaxi == null) {
        break missingId;
      }

      id = R.id.containerTransport;
      LinearLayout containerTransport = ViewBindings.findChildViewById(rootView, id);
      if (containerTransport == null) {
        break missingId;
      }

      // The data TextViews, then the label TextViews, then the two EditTexts follow the same
      // suffix order as the containers, matching the field and constructor order.
      id = R.id.dataAgreere;
      TextView dataAgreere = ViewBindings.findChildViewById(rootView, id);
      if (dataAgreere == null) {
        break missingId;
      }

      id = R.id.dataAsigBP;
      TextView dataAsigBP = ViewBindings.findChildViewById(rootView, id);
      if (dataAsigBP == null) {
        break missingId;
      }

      id = R.id.dataITP;
      TextView dataITP = ViewBindings.findChildViewById(rootView, id);
      if (dataITP == null) {
        break missingId;
      }

      id = R.id.dataMetrologie;
      TextView dataMetrologie = ViewBindings.findChildViewById(rootView, id);
      if (dataMetrologie == null) {
        break missingId;
      }

      id = R.id.dataRCA;
      TextView dataRCA = ViewBindings.findChildViewById(rootView, id);
      if (dataRCA == null) {
        break missingId;
      }

      id = R.id.dataROVIGNETA;
      TextView dataROVIGNETA = ViewBindings.findChildViewById(rootView, id);
      if (dataROVIGNETA == null) {
        break missingId;
      }

      id = R.id.dataTaxi;
      TextView dataTaxi = ViewBindings.findChildViewById(rootView, id);
      if (dataTaxi == null) {
        break missingId;
      }

      id = R.id.dataTransport;
      TextView dataTransport = ViewBindings.findChildViewById(rootView, id);
      if (dataTransport == null) {
        break missingId;
      }

      id = R.id.labelAgreere;
      TextView labelAgreere = ViewBindings.findChildViewById(rootView, id);
      if (labelAgreere == null) {
        break missingId;
      }

      id = R.id.labelAsigBP;
      TextView labelAsigBP = ViewBindings.findChildViewById(rootView, id);
      if (labelAsigBP == null) {
        break missingId;
      }

      id = R.id.labelITP;
      TextView labelITP = ViewBindings.findChildViewById(rootView, id);
      if (labelITP == null) {
        break missingId;
      }

      id = R.id.labelMetrologie;
      TextView labelMetrologie = ViewBindings.findChildViewById(rootView, id);
      if (labelMetrologie == null) {
        break missingId;
      }

      id = R.id.labelRCA;
      TextView labelRCA = ViewBindings.findChildViewById(rootView, id);
      if (labelRCA == null) {
        break missingId;
      }

      id = R.id.labelROVIGNETA;
      TextView labelROVIGNETA = ViewBindings.findChildViewById(rootView, id);
      if (labelROVIGNETA == null) {
        break missingId;
      }

      id = R.id.labelTaxi;
      TextView labelTaxi = ViewBindings.findChildViewById(rootView, id);
      if (labelTaxi == null) {
        break missingId;
      }

      id = R.id.labelTransport;
      TextView labelTransport = ViewBindings.findChildViewById(rootView, id);
      if (labelTransport == null) {
        break missingId;
      }

      id = R.id.nrTaxi;
      // A view under this ID that is a plain TextView rather than an EditText fails the assignment
      // cast here with ClassCastException.
      EditText nrTaxi = ViewBindings.findChildViewById(rootView, id);
      if (nrTaxi == null) {
        break missingId;
      }

      id = R.id.nrTransport;
      EditText nrTransport = ViewBindings.findChildViewById(rootView, id);
      if (nrTransport == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found, so a root of the wrong type
      // is reported only when all thirty-one children exist; none of the locals can be null at
      // this point.
      return new ActivityDocumenteBinding((RelativeLayout) rootView, StaticText1, buttonRenunta,
          buttonSalveaza, containerAgreere, containerAsigBP, containerButoane, containerDocumente,
          containerITP, containerMetrologie, containerRCA, containerROVIGNETA, containerTaxi,
          containerTransport, dataAgreere, dataAsigBP, dataITP, dataMetrologie, dataRCA,
          dataROVIGNETA, dataTaxi, dataTransport, labelAgreere, labelAsigBP, labelITP,
          labelMetrologie, labelRCA, labelROVIGNETA, labelTaxi, labelTransport, nrTaxi,
          nrTransport);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name in package:type/entry form, e.g. ending in id/nrTransport if only the last lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Failures surface as a thrown NullPointerException, never as a null return, so callers need
    // no null check on the binding itself.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
