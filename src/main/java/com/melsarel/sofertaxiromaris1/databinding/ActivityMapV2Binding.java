/*
 * Gives typed, final references to the views of the activity_map_v2 layout, so callers need no
 * repeated lookups. Either inflate overload builds the view tree and passes its root to bind. bind
 * finds each required child by resource id in a fixed order and builds the binding only when every
 * lookup succeeds; otherwise it throws with the name of the first id it could not find. The root
 * must be a RelativeLayout, because bind casts it both for getRoot and for viewMapParent. Nothing
 * changes a binding after it is constructed.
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
 * Every public field is final and set once by the private constructor, so bind is the only way to
 * get an instance, and every field is non-null once the instance exists.
 */
public final class ActivityMapV2Binding implements ViewBinding {
  /**
   * The view passed to bind; it is the same object as viewMapParent.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView GPSPrec;

  @NonNull
  public final TextView NETPrec;

  @NonNull
  public final Button SearchAddr;

  @NonNull
  public final TextView StatieText;

  @NonNull
  public final ImageButton alarma;

  @NonNull
  public final ImageButton bLocatie;

  @NonNull
  public final ImageButton bTaximetru;

  @NonNull
  public final TextView bulina;

  @NonNull
  public final Button buttonDezactivat;

  @NonNull
  public final Button buttonStatus;

  @NonNull
  public final ImageButton buttonmyMenu;

  @NonNull
  public final LinearLayout containerComenzi;

  @NonNull
  public final LinearLayout containerEvent;

  @NonNull
  public final ScrollView containerScroll;

  @NonNull
  public final ScrollView eventScroll;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView indicativ;

  @NonNull
  public final RelativeLayout layoutTopBar;

  @NonNull
  public final RelativeLayout mapParent;

  @NonNull
  public final RelativeLayout myBar;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayoutSOS;

  @NonNull
  public final RotateView rotateView;

  /**
   * Not found by id: bind fills it with the root view itself, so it always refers to the same
   * object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout viewMapParent;

  private ActivityMapV2Binding(@NonNull RelativeLayout rootView, @NonNull TextView GPSPrec,
      @NonNull TextView NETPrec, @NonNull Button SearchAddr, @NonNull TextView StatieText,
      @NonNull ImageButton alarma, @NonNull ImageButton bLocatie, @NonNull ImageButton bTaximetru,
      @NonNull TextView bulina, @NonNull Button buttonDezactivat, @NonNull Button buttonStatus,
      @NonNull ImageButton buttonmyMenu, @NonNull LinearLayout containerComenzi,
      @NonNull LinearLayout containerEvent, @NonNull ScrollView containerScroll,
      @NonNull ScrollView eventScroll, @NonNull ImageView imageView2, @NonNull TextView indicativ,
      @NonNull RelativeLayout layoutTopBar, @NonNull RelativeLayout mapParent,
      @NonNull RelativeLayout myBar, @NonNull RelativeLayout relativeLayout1,
      @NonNull RelativeLayout relativeLayoutSOS, @NonNull RotateView rotateView,
      @NonNull RelativeLayout viewMapParent) {
    this.rootView = rootView;
    this.GPSPrec = GPSPrec;
    this.NETPrec = NETPrec;
    this.SearchAddr = SearchAddr;
    this.StatieText = StatieText;
    this.alarma = alarma;
    this.bLocatie = bLocatie;
    this.bTaximetru = bTaximetru;
    this.bulina = bulina;
    this.buttonDezactivat = buttonDezactivat;
    this.buttonStatus = buttonStatus;
    this.buttonmyMenu = buttonmyMenu;
    this.containerComenzi = containerComenzi;
    this.containerEvent = containerEvent;
    this.containerScroll = containerScroll;
    this.eventScroll = eventScroll;
    this.imageView2 = imageView2;
    this.indicativ = indicativ;
    this.layoutTopBar = layoutTopBar;
    this.mapParent = mapParent;
    this.myBar = myBar;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayoutSOS = relativeLayoutSOS;
    this.rotateView = rotateView;
    this.viewMapParent = viewMapParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the returned root is detached and the caller must add
    // getRoot to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given. The parent can still supply
    // layout params for the root, and the call returns the layout's own root rather than the
    // parent, which bind needs because it casts that root to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_map_v2, parent, false);
    // Attaching by hand after inflation keeps root as the inflated view; if attachToParent is true
    // while parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapV2Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break the error names exactly the view
    // that failed.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw. Because lookups run in order, the first missing id wins: if both GPS_prec and
    // alarma are absent, the message names GPS_prec.
    missingId: {
      id = R.id.GPS_prec;
      // Searches the descendants of rootView and yields null when no view with this id exists.
      TextView GPSPrec = ViewBindings.findChildViewById(rootView, id);
      if (GPSPrec == null) {
        break missingId;
      }

      id = R.id.NET_prec;
      TextView NETPrec = ViewBindings.findChildViewById(rootView, id);
      if (NETPrec == null) {
        break missingId;
      }

      id = R.id.SearchAddr;
      Button SearchAddr = ViewBindings.findChildViewById(rootView, id);
      if (SearchAddr == null) {
        break missingId;
      }

      id = R.id.Statie_Text;
      TextView StatieText = ViewBindings.findChildViewById(rootView, id);
      if (StatieText == null) {
        break missingId;
      }

      id = R.id.alarma;
      ImageButton alarma = ViewBindings.findChildViewById(rootView, id);
      if (alarma == null) {
        break missingId;
      }

      id = R.id.bLocatie;
      ImageButton bLocatie = ViewBindings.findChildViewById(rootView, id);
      if (bLocatie == null) {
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

      id = R.id.buttonDezactivat;
      Button buttonDezactivat = ViewBindings.findChildViewById(rootView, id);
      if (buttonDezactivat == null) {
        break missingId;
      }

      id = R.id.buttonStatus;
      Button buttonStatus = ViewBindings.findChildViewById(rootView, id);
      if (buttonStatus == null) {
        break missingId;
      }

      id = R.id.buttonmyMenu;
      ImageButton buttonmyMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonmyMenu == null) {
        break missingId;
      }

      id = R.id.containerComenzi;
      LinearLayout containerComenzi = ViewBindings.findChildViewById(rootView, id);
      if (containerComenzi == null) {
        break missingId;
      }

      id = R.id.containerEvent;
      LinearLayout containerEvent = ViewBindings.findChildViewById(rootView, id);
      if (containerEvent == null) {
        break missingId;
      }

      id = R.id.containerScroll;
      ScrollView containerScroll = ViewBindings.findChildViewById(rootView, id);
      if (containerScroll == null) {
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

      id = R.id.layoutTopBar;
      RelativeLayout layoutTopBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopBar == null) {
        break missingId;
      }

      id = R.id.map_parent;
      RelativeLayout mapParent = ViewBindings.findChildViewById(rootView, id);
      if (mapParent == null) {
        break missingId;
      }

      id = R.id.myBar;
      RelativeLayout myBar = ViewBindings.findChildViewById(rootView, id);
      if (myBar == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.relativeLayoutSOS;
      RelativeLayout relativeLayoutSOS = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutSOS == null) {
        break missingId;
      }

      id = R.id.rotateView;
      // The map rotation view from the mapsforge library is required just like the plain widgets;
      // a layout without it fails here.
      RotateView rotateView = ViewBindings.findChildViewById(rootView, id);
      if (rotateView == null) {
        break missingId;
      }

      // Throws ClassCastException, not the missing-id error, if the root is some other view type;
      // this cast runs only after all lookups have succeeded.
      RelativeLayout viewMapParent = (RelativeLayout) rootView;

      // rootView is cast again for the root field, so the root field and viewMapParent hold the
      // same RelativeLayout.
      return new ActivityMapV2Binding((RelativeLayout) rootView, GPSPrec, NETPrec, SearchAddr,
          StatieText, alarma, bLocatie, bTaximetru, bulina, buttonDezactivat, buttonStatus,
          buttonmyMenu, containerComenzi, containerEvent, containerScroll, eventScroll, imageView2,
          indicativ, layoutTopBar, mapParent, myBar, relativeLayout1, relativeLayoutSOS, rotateView,
          viewMapParent);
    }
    // getResourceName returns the full package:type/entry name of the id; it throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports absence as a NullPointerException, so a missing view fails at bind time rather than
    // on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
