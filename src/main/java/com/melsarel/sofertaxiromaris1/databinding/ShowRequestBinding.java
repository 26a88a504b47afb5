/*
 * Maps the show_request layout to eighteen typed child views plus its RelativeLayout root. Callers
 * get an instance from an inflate method, which inflates R.layout.show_request, or from bind when
 * the tree already exists. bind resolves every id in order and passes the results to the private
 * constructor. Because bind either finds all eighteen views or throws, the public fields are never
 * null once an instance exists.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

/**
 * Final with a private constructor: instances come only from bind, called directly or through
 * inflate.
 */
public final class ShowRequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView StaticText1;

  @NonNull
  public final TextView adresa;

  @NonNull
  public final LinearLayout alteMinute;

  @NonNull
  public final Button buttonRefuza;

  @NonNull
  public final TextView detalii;

  @NonNull
  public final RelativeLayout layoutTopBar;

  @NonNull
  public final RelativeLayout leftLayoutTop;

  @NonNull
  public final LinearLayout liniar1;

  /**
   * The five minute buttons are separate fields; bind looks up minute10 before minute2, following
   * its lookup order rather than the numbers in the names.
   */
  @NonNull
  public final Button minute10;

  @NonNull
  public final Button minute2;

  @NonNull
  public final Button minute4;

  @NonNull
  public final Button minute6;

  @NonNull
  public final Button minute8;

  @NonNull
  public final TextView numeClient;

  @NonNull
  public final RelativeLayout relativeLayoutButtons;

  @NonNull
  public final RelativeLayout relativeLayoutCallTaxi;

  @NonNull
  public final RelativeLayout relativeLayoutComenziInAsteptare;

  @NonNull
  public final TextView textView3;

  /**
   * Only assigns fields; bind has already checked each argument for null.
   */
  private ShowRequestBinding(@NonNull RelativeLayout rootView, @NonNull TextView StaticText1,
      @NonNull TextView adresa, @NonNull LinearLayout alteMinute, @NonNull Button buttonRefuza,
      @NonNull TextView detalii, @NonNull RelativeLayout layoutTopBar,
      @NonNull RelativeLayout leftLayoutTop, @NonNull LinearLayout liniar1,
      @NonNull Button minute10, @NonNull Button minute2, @NonNull Button minute4,
      @NonNull Button minute6, @NonNull Button minute8, @NonNull TextView numeClient,
      @NonNull RelativeLayout relativeLayoutButtons,
      @NonNull RelativeLayout relativeLayoutCallTaxi,
      @NonNull RelativeLayout relativeLayoutComenziInAsteptare, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.StaticText1 = StaticText1;
    this.adresa = adresa;
    this.alteMinute = alteMinute;
    this.buttonRefuza = buttonRefuza;
    this.detalii = detalii;
    this.layoutTopBar = layoutTopBar;
    this.leftLayoutTop = leftLayoutTop;
    this.liniar1 = liniar1;
    this.minute10 = minute10;
    this.minute2 = minute2;
    this.minute4 = minute4;
    this.minute6 = minute6;
    this.minute8 = minute8;
    this.numeClient = numeClient;
    this.relativeLayoutButtons = relativeLayoutButtons;
    this.relativeLayoutCallTaxi = relativeLayoutCallTaxi;
    this.relativeLayoutComenziInAsteptare = relativeLayoutComenziInAsteptare;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the result is detached and its root's layout_ attributes are not turned
   * into layout params.
   */
  @NonNull
  public static ShowRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the returned view is the layout's own root rather than
    // the parent, which bind needs for searching and casting; parent is still passed so layout
    // params are built for it.
    View root = inflater.inflate(R.layout.show_request, parent, false);
    // When true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowRequestBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // Any break leaves this block and reaches the exception below; only a run where every lookup
    // succeeds reaches the return inside.
    missingId: {
      // id is set before each lookup so that after a break it names the view not found; with
      // several views missing, the first in this order is reported.
      id = R.id.Static_Text1;
      TextView StaticText1 = ViewBindings.findChildViewById(rootView, id);
      if (StaticText1 == null) {
        break missingId;
      }

      id = R.id.adresa;
      TextView adresa = ViewBindings.findChildViewById(rootView, id);
      if (adresa == null) {
        break missingId;
      }

      id = R.id.alteMinute;
      LinearLayout alteMinute = ViewBindings.findChildViewById(rootView, id);
      if (alteMinute == null) {
        break missingId;
      }

      id = R.id.buttonRefuza;
      Button buttonRefuza = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefuza == null) {
        break missingId;
      }

      id = R.id.detalii;
      TextView detalii = ViewBindings.findChildViewById(rootView, id);
      if (detalii == null) {
        break missingId;
      }

      id = R.id.layoutTopBar;
      RelativeLayout layoutTopBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopBar == null) {
        break missingId;
      }

      id = R.id.leftLayoutTop;
      RelativeLayout leftLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (leftLayoutTop == null) {
        break missingId;
      }

      id = R.id.liniar1;
      LinearLayout liniar1 = ViewBindings.findChildViewById(rootView, id);
      if (liniar1 == null) {
        break missingId;
      }

      id = R.id.minute10;
      Button minute10 = ViewBindings.findChildViewById(rootView, id);
      if (minute10 == null) {
        break missingId;
      }

      id = R.id.minute2;
      Button minute2 = ViewBindings.findChildViewById(rootView, id);
      if (minute2 == null) {
        break missingId;
      }

      id = R.id.minute4;
      Button minute4 = ViewBindings.findChildViewById(rootView, id);
      if (minute4 == null) {
        break missingId;
      }

      id = R.id.minute6;
      Button minute6 = ViewBindings.findChildViewById(rootView, id);
      if (minute6 == null) {
        break missingId;
      }

      id = R.id.minute8;
      Button minute8 = ViewBindings.findChildViewById(rootView, id);
      if (minute8 == null) {
        break missingId;
      }

      id = R.id.numeClient;
      TextView numeClient = ViewBindings.findChildViewById(rootView, id);
      if (numeClient == null) {
        break missingId;
      }

      id = R.id.relativeLayoutButtons;
      RelativeLayout relativeLayoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutButtons == null) {
        break missingId;
      }

      id = R.id.relativeLayoutCallTaxi;
      RelativeLayout relativeLayoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutCallTaxi == null) {
        break missingId;
      }

      id = R.id.relativeLayoutComenziInAsteptare;
      RelativeLayout relativeLayoutComenziInAsteptare = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutComenziInAsteptare == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all eighteen lookups succeed, so a root of
      // another type passes every check and then fails here with ClassCastException.
      return new ShowRequestBinding((RelativeLayout) rootView, StaticText1, adresa, alteMinute,
          buttonRefuza, detalii, layoutTopBar, leftLayoutTop, liniar1, minute10, minute2, minute4,
          minute6, minute8, numeClient, relativeLayoutButtons, relativeLayoutCallTaxi,
          relativeLayoutComenziInAsteptare, textView3);
    }
    // For example, if minute6 is absent, id holds R.id.minute6 and getResourceName yields the
    // package name followed by :id/minute6, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null keeps every returned binding fully
    // populated.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
