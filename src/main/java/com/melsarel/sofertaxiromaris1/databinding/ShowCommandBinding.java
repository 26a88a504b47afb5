/*
 * Maps the show_command layout to typed references for its twenty-three child views plus its
 * RelativeLayout root. The inflate methods build the view tree from R.layout.show_command and hand
 * the root to bind. bind looks up each child by resource id in a fixed order, and the private
 * constructor only stores what bind found. An instance therefore exists only when every listed
 * view was present, so callers can use each public field without null checks. A layout change that
 * renames, removes or retypes one of these ids makes bind throw instead of returning a partial
 * binding.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

import org.mapsforge.map.android.rotation.RotateView;

/**
 * Final and with a private constructor, so bind, called directly or through inflate, is the only
 * way to get an instance; every field is final and set once.
 */
public final class ShowCommandBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the view it receives to
   * RelativeLayout, so a root of any other type ends in ClassCastException after the lookups
   * succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout LayoutIndicativ;

  @NonNull
  public final RelativeLayout LayoutPayment;

  /**
   * Bound from the id Static_Text1; field names also differ from their ids for confirmaComanda
   * (confirma_comanda) and mapParent1 (map_parent1), which matters when searching the layout XML.
   */
  @NonNull
  public final TextView StaticText1;

  @NonNull
  public final TextView adresa;

  @NonNull
  public final ImageView alarma;

  @NonNull
  public final ImageButton bTaximetru;

  @NonNull
  public final TextView bulina;

  @NonNull
  public final Button buttonInchideComanda;

  @NonNull
  public final Button buttonNavigatie;

  @NonNull
  public final Button buttonPaseaza;

  @NonNull
  public final Button buttonTrimiteMesaj;

  @NonNull
  public final Button confirmaComanda;

  @NonNull
  public final ScrollView containerAdrersa;

  @NonNull
  public final LinearLayout containerEvent;

  @NonNull
  public final ScrollView eventScroll;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView indicativ;

  @NonNull
  public final RelativeLayout layoutComandaAcceptata;

  @NonNull
  public final ImageView lupa;

  @NonNull
  public final RelativeLayout mapParent1;

  @NonNull
  public final TextView numeClient;

  @NonNull
  public final RotateView rotateView1;

  @NonNull
  public final TextView textPayment;

  /**
   * Only assigns fields; every argument has already been checked non-null by bind, which is why
   * the constructor stays private.
   */
  private ShowCommandBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout LayoutIndicativ, @NonNull RelativeLayout LayoutPayment,
      @NonNull TextView StaticText1, @NonNull TextView adresa, @NonNull ImageView alarma,
      @NonNull ImageButton bTaximetru, @NonNull TextView bulina,
      @NonNull Button buttonInchideComanda, @NonNull Button buttonNavigatie,
      @NonNull Button buttonPaseaza, @NonNull Button buttonTrimiteMesaj,
      @NonNull Button confirmaComanda, @NonNull ScrollView containerAdrersa,
      @NonNull LinearLayout containerEvent, @NonNull ScrollView eventScroll,
      @NonNull ImageView imageView2, @NonNull TextView indicativ,
      @NonNull RelativeLayout layoutComandaAcceptata, @NonNull ImageView lupa,
      @NonNull RelativeLayout mapParent1, @NonNull TextView numeClient,
      @NonNull RotateView rotateView1, @NonNull TextView textPayment) {
    this.rootView = rootView;
    this.LayoutIndicativ = LayoutIndicativ;
    this.LayoutPayment = LayoutPayment;
    this.StaticText1 = StaticText1;
    this.adresa = adresa;
    this.alarma = alarma;
    this.bTaximetru = bTaximetru;
    this.bulina = bulina;
    this.buttonInchideComanda = buttonInchideComanda;
    this.buttonNavigatie = buttonNavigatie;
    this.buttonPaseaza = buttonPaseaza;
    this.buttonTrimiteMesaj = buttonTrimiteMesaj;
    this.confirmaComanda = confirmaComanda;
    this.containerAdrersa = containerAdrersa;
    this.containerEvent = containerEvent;
    this.eventScroll = eventScroll;
    this.imageView2 = imageView2;
    this.indicativ = indicativ;
    this.layoutComandaAcceptata = layoutComandaAcceptata;
    this.lupa = lupa;
    this.mapParent1 = mapParent1;
    this.numeClient = numeClient;
    this.rotateView1 = rotateView1;
    this.textPayment = textPayment;
  }

  /**
   * Returns the top of the bound tree, the same object bind received.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the result stays detached and the root's layout_ attributes have
   * no parent to build layout params from.
   */
  @NonNull
  public static ShowCommandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches manually below, so root is the
    // layout's own root view that bind can search and cast; passing parent still lets the inflater
    // build layout params that fit it.
    View root = inflater.inflate(R.layout.show_command, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowCommandBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // Labeled block: a run where every lookup succeeds reaches the return inside it, and any break
    // skips to the exception after it.
    missingId: {
      // Each id is assigned before its lookup so that after a break it still names the view that
      // was not found; when several are missing, this order decides which one is reported.
      id = R.id.LayoutIndicativ;
      RelativeLayout LayoutIndicativ = ViewBindings.findChildViewById(rootView, id);
      if (LayoutIndicativ == null) {
        break missingId;
      }

      id = R.id.LayoutPayment;
      RelativeLayout LayoutPayment = ViewBindings.findChildViewById(rootView, id);
      if (LayoutPayment == null) {
        break missingId;
      }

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

      id = R.id.alarma;
      ImageView alarma = ViewBindings.findChildViewById(rootView, id);
      if (alarma == null) {
        break missingId;
      }

      id = R.id.bTaximetru;
      ImageButton bTaximetru = ViewBindings.findChildViewById(rootView, id);
      if (bTaximetru == null) {
        break missingId;
      }

      id = R.id.bulina;
      TextView bulina = ViewBindings.findChildViewById(rootView, id);
      if (bulina == null) {
        break missingId;
      }

      id = R.id.buttonInchideComanda;
      Button buttonInchideComanda = ViewBindings.findChildViewById(rootView, id);
      if (buttonInchideComanda == null) {
        break missingId;
      }

      id = R.id.buttonNavigatie;
      Button buttonNavigatie = ViewBindings.findChildViewById(rootView, id);
      if (buttonNavigatie == null) {
        break missingId;
      }

      id = R.id.buttonPaseaza;
      Button buttonPaseaza = ViewBindings.findChildViewById(rootView, id);
      if (buttonPaseaza == null) {
        break missingId;
      }

      id = R.id.buttonTrimiteMesaj;
      Button buttonTrimiteMesaj = ViewBindings.findChildViewById(rootView, id);
      if (buttonTrimiteMesaj == null) {
        break missingId;
      }

      id = R.id.confirma_comanda;
      Button confirmaComanda = ViewBindings.findChildViewById(rootView, id);
      if (confirmaComanda == null) {
        break missingId;
      }

      id = R.id.containerAdrersa;
      ScrollView containerAdrersa = ViewBindings.findChildViewById(rootView, id);
      if (containerAdrersa == null) {
        break missingId;
      }

      id = R.id.containerEvent;
      LinearLayout containerEvent = ViewBindings.findChildViewById(rootView, id);
      if (containerEvent == null) {
        break missingId;
      }

      id = R.id.eventScroll;
      ScrollView eventScroll = ViewBindings.findChildViewById(rootView, id);
      if (eventScroll == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.indicativ;
      TextView indicativ = ViewBindings.findChildViewById(rootView, id);
      if (indicativ == null) {
        break missingId;
      }

      id = R.id.layoutComandaAcceptata;
      RelativeLayout layoutComandaAcceptata = ViewBindings.findChildViewById(rootView, id);
      if (layoutComandaAcceptata == null) {
        break missingId;
      }

      id = R.id.lupa;
      ImageView lupa = ViewBindings.findChildViewById(rootView, id);
      if (lupa == null) {
        break missingId;
      }

      id = R.id.map_parent1;
      RelativeLayout mapParent1 = ViewBindings.findChildViewById(rootView, id);
      if (mapParent1 == null) {
        break missingId;
      }

      id = R.id.numeClient;
      TextView numeClient = ViewBindings.findChildViewById(rootView, id);
      if (numeClient == null) {
        break missingId;
      }

      id = R.id.rotateView1;
      RotateView rotateView1 = ViewBindings.findChildViewById(rootView, id);
      if (rotateView1 == null) {
        break missingId;
      }

      id = R.id.textPayment;
      TextView textPayment = ViewBindings.findChildViewById(rootView, id);
      if (textPayment == null) {
        break missingId;
      }

      return new ShowCommandBinding((RelativeLayout) rootView, LayoutIndicativ, LayoutPayment,
          StaticText1, adresa, alarma, bTaximetru, bulina, buttonInchideComanda, buttonNavigatie,
          buttonPaseaza, buttonTrimiteMesaj, confirmaComanda, containerAdrersa, containerEvent,
          eventScroll, imageView2, indicativ, layoutComandaAcceptata, lupa, mapParent1, numeClient,
          rotateView1, textPayment);
    }
    // getResourceName turns the int id into package:type/entry form; for example, if LayoutPayment
    // is absent, the message ends with :id/LayoutPayment after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller gets either a fully populated binding or a failure that names
    // the exact id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
