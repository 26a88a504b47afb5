/*
 * Binds the views of the activity_plata_card layout, but it takes the caller's container as the
 * root instead of a root of its own. inflate places the layout's content inside parent and then
 * binds parent itself. bind looks up each required child by id in a fixed order and throws with
 * the name of the first one it could not find. getRoot returns whatever view was bound, typed only
 * as View.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

public final class ActivityPlataCardBinding implements ViewBinding {
  /**
   * Kept uncast as View because it is the container passed to bind, not a view from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final LinearLayout MainLayout;

  @NonNull
  public final EditText codPlata;

  @NonNull
  public final Button generateButton;

  @NonNull
  public final Button inchideButton;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final RelativeLayout relativeRegister;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  private ActivityPlataCardBinding(@NonNull View rootView, @NonNull LinearLayout LinearLayout01,
      @NonNull LinearLayout MainLayout, @NonNull EditText codPlata, @NonNull Button generateButton,
      @NonNull Button inchideButton, @NonNull ScrollView loginForm,
      @NonNull RelativeLayout relativeRegister, @NonNull TextView textView7,
      @NonNull TextView textView8) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.MainLayout = MainLayout;
    this.codPlata = codPlata;
    this.generateButton = generateButton;
    this.inchideButton = inchideButton;
    this.loginForm = loginForm;
    this.relativeRegister = relativeRegister;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlataCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at run time, so a null parent is rejected here with
    // the message parent before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent because parent is non-null; its
    // return value is parent, so it is ignored.
    inflater.inflate(R.layout.activity_plata_card, parent);
    // Binding parent means the lookups cover everything under the container, not only the views
    // just inflated.
    return bind(parent);
  }

  @NonNull
  public static ActivityPlataCardBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out to the throw below, with id still holding the resource that was
    // missing.
    missingId: {
      id = R.id.LinearLayout01;
      LinearLayout LinearLayout01 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout01 == null) {
        break missingId;
      }

      id = R.id.MainLayout;
      LinearLayout MainLayout = ViewBindings.findChildViewById(rootView, id);
      if (MainLayout == null) {
        break missingId;
      }

      id = R.id.cod_plata;
      EditText codPlata = ViewBindings.findChildViewById(rootView, id);
      if (codPlata == null) {
        break missingId;
      }

      id = R.id.generate_button;
      Button generateButton = ViewBindings.findChildViewById(rootView, id);
      if (generateButton == null) {
        break missingId;
      }

      id = R.id.inchide_button;
      Button inchideButton = ViewBindings.findChildViewById(rootView, id);
      if (inchideButton == null) {
        break missingId;
      }

      id = R.id.login_form;
      ScrollView loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.relative_register;
      RelativeLayout relativeRegister = ViewBindings.findChildViewById(rootView, id);
      if (relativeRegister == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, since it can be any View that contains these
      // children.
      return new ActivityPlataCardBinding(rootView, LinearLayout01, MainLayout, codPlata,
          generateButton, inchideButton, loginForm, relativeRegister, textView7, textView8);
    }
    // Builds the error from the full resource name of the first missing id; an id unknown to these
    // resources makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
