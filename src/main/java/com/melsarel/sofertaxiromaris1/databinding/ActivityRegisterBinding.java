/*
 * Binds the register screen's layout to typed fields, so callers reach its twenty child views
 * without their own lookups. Callers either pass a parent to inflate, which inflates the layout
 * into that parent and then binds it, or pass a root they already hold to bind. The bind method
 * looks up every child id in a fixed order under the root and builds the immutable binding only
 * when all of them resolve. The first id that fails stops the lookup, and a NullPointerException
 * is thrown that names that id.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Root of this binding. After inflate it is the caller's parent ViewGroup itself, because the
   * layout is inflated straight into it, so it is held as a plain View and never cast to a layout
   * class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout Linear02;

  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final LinearLayout MainLayout;

  @NonNull
  public final Button buttonForgott;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final Button buttonRegister;

  @NonNull
  public final Button buttonTrimite;

  @NonNull
  public final TextView legalInfo;

  @NonNull
  public final TextView legalInfo2;

  @NonNull
  public final LinearLayout loginStatus;

  @NonNull
  public final TextView loginStatusMessage;

  @NonNull
  public final EditText registerEmail;

  @NonNull
  public final AppCompatEditText registerPassword;

  @NonNull
  public final TextInputLayout registerPasswordV;

  @NonNull
  public final AppCompatEditText registerRepassword;

  @NonNull
  public final TextInputLayout registerRepasswordV;

  @NonNull
  public final RelativeLayout relativeLoginStatus;

  @NonNull
  public final RelativeLayout relativeRegister;

  @NonNull
  public final CheckBox savePassword;

  @NonNull
  public final TextView titleRegister;

  /**
   * Private, so instances come only from bind, which has already checked that each of the twenty
   * views exists; that is what lets every field be final and non-null.
   */
  private ActivityRegisterBinding(@NonNull View rootView, @NonNull LinearLayout Linear02,
      @NonNull LinearLayout LinearLayout01, @NonNull LinearLayout MainLayout,
      @NonNull Button buttonForgott, @NonNull Button buttonLogin, @NonNull Button buttonRegister,
      @NonNull Button buttonTrimite, @NonNull TextView legalInfo, @NonNull TextView legalInfo2,
      @NonNull LinearLayout loginStatus, @NonNull TextView loginStatusMessage,
      @NonNull EditText registerEmail, @NonNull AppCompatEditText registerPassword,
      @NonNull TextInputLayout registerPasswordV, @NonNull AppCompatEditText registerRepassword,
      @NonNull TextInputLayout registerRepasswordV, @NonNull RelativeLayout relativeLoginStatus,
      @NonNull RelativeLayout relativeRegister, @NonNull CheckBox savePassword,
      @NonNull TextView titleRegister) {
    this.rootView = rootView;
    this.Linear02 = Linear02;
    this.LinearLayout01 = LinearLayout01;
    this.MainLayout = MainLayout;
    this.buttonForgott = buttonForgott;
    this.buttonLogin = buttonLogin;
    this.buttonRegister = buttonRegister;
    this.buttonTrimite = buttonTrimite;
    this.legalInfo = legalInfo;
    this.legalInfo2 = legalInfo2;
    this.loginStatus = loginStatus;
    this.loginStatusMessage = loginStatusMessage;
    this.registerEmail = registerEmail;
    this.registerPassword = registerPassword;
    this.registerPasswordV = registerPasswordV;
    this.registerRepassword = registerRepassword;
    this.registerRepasswordV = registerRepasswordV;
    this.relativeLoginStatus = relativeLoginStatus;
    this.relativeRegister = relativeRegister;
    this.savePassword = savePassword;
    this.titleRegister = titleRegister;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated views to parent and returns
    // parent, so the return value is not needed and parent itself is bound; views parent already
    // held are searched as well.
    inflater.inflate(R.layout.activity_register, parent);
    return bind(parent);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Example: if the layout lacks LinearLayout01, id still holds R.id.LinearLayout01 at the
      // break, the remaining eighteen lookups are skipped, and that id is the one reported.
      id = R.id.Linear02;
      LinearLayout Linear02 = ViewBindings.findChildViewById(rootView, id);
      if (Linear02 == null) {
        break missingId;
      }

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

      id = R.id.button_forgott;
      Button buttonForgott = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgott == null) {
        break missingId;
      }

      id = R.id.button_login;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.button_register;
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.button_trimite;
      Button buttonTrimite = ViewBindings.findChildViewById(rootView, id);
      if (buttonTrimite == null) {
        break missingId;
      }

      id = R.id.legalInfo;
      TextView legalInfo = ViewBindings.findChildViewById(rootView, id);
      if (legalInfo == null) {
        break missingId;
      }

      id = R.id.legalInfo2;
      TextView legalInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (legalInfo2 == null) {
        break missingId;
      }

      id = R.id.login_status;
      LinearLayout loginStatus = ViewBindings.findChildViewById(rootView, id);
      if (loginStatus == null) {
        break missingId;
      }

      id = R.id.login_status_message;
      TextView loginStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (loginStatusMessage == null) {
        break missingId;
      }

      id = R.id.register_email;
      EditText registerEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerEmail == null) {
        break missingId;
      }

      id = R.id.register_password;
      AppCompatEditText registerPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerPassword == null) {
        break missingId;
      }

      id = R.id.register_passwordV;
      TextInputLayout registerPasswordV = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordV == null) {
        break missingId;
      }

      id = R.id.register_repassword;
      AppCompatEditText registerRepassword = ViewBindings.findChildViewById(rootView, id);
      if (registerRepassword == null) {
        break missingId;
      }

      id = R.id.register_repasswordV;
      TextInputLayout registerRepasswordV = ViewBindings.findChildViewById(rootView, id);
      if (registerRepasswordV == null) {
        break missingId;
      }

      id = R.id.relative_login_status;
      RelativeLayout relativeLoginStatus = ViewBindings.findChildViewById(rootView, id);
      if (relativeLoginStatus == null) {
        break missingId;
      }

      id = R.id.relative_register;
      RelativeLayout relativeRegister = ViewBindings.findChildViewById(rootView, id);
      if (relativeRegister == null) {
        break missingId;
      }

      id = R.id.savePassword;
      CheckBox savePassword = ViewBindings.findChildViewById(rootView, id);
      if (savePassword == null) {
        break missingId;
      }

      id = R.id.title_register;
      TextView titleRegister = ViewBindings.findChildViewById(rootView, id);
      if (titleRegister == null) {
        break missingId;
      }

      // Reached only when every one of the twenty lookups returned a view, so no field of the new
      // binding can be null.
      return new ActivityRegisterBinding(rootView, Linear02, LinearLayout01, MainLayout,
          buttonForgott, buttonLogin, buttonRegister, buttonTrimite, legalInfo, legalInfo2,
          loginStatus, loginStatusMessage, registerEmail, registerPassword, registerPasswordV,
          registerRepassword, registerRepasswordV, relativeLoginStatus, relativeRegister,
          savePassword, titleRegister);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the error names
    // the entry, such as id/button_trimite, rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at once instead of yielding a binding with a null field that would
    // fail later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
