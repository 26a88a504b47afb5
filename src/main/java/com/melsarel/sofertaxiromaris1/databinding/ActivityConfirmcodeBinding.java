/*
 * Binds the activity_confirmcode layout to typed, final view fields. inflate builds the view tree
 * from the layout and passes it to bind, and bind can also be called on a tree built elsewhere.
 * bind looks up eleven required child views one at a time in a fixed order and throws on the first
 * absent one, so a returned binding never holds a null field. The root RelativeLayout is stored
 * both as rootView and as actRegister.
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
public final class ActivityConfirmcodeBinding implements ViewBinding {
  /**
   * The same object as actRegister; returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final LinearLayout MainLayout;

  @NonNull
  public final RelativeLayout actRegister;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final Button buttonInchide;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final ScrollView registerForm;

  @NonNull
  public final LinearLayout registerForm1;

  @NonNull
  public final LinearLayout registerForm2;

  /**
   * Unlike actRegister, which is the root, this is a descendant RelativeLayout found under the
   * relative_register ID.
   */
  @NonNull
  public final RelativeLayout relativeRegister;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  private ActivityConfirmcodeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayout01, @NonNull LinearLayout MainLayout,
      @NonNull RelativeLayout actRegister, @NonNull Button buttonDone,
      @NonNull Button buttonInchide, @NonNull EditText editText1, @NonNull ScrollView registerForm,
      @NonNull LinearLayout registerForm1, @NonNull LinearLayout registerForm2,
      @NonNull RelativeLayout relativeRegister, @NonNull TextView textView2,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.MainLayout = MainLayout;
    this.actRegister = actRegister;
    this.buttonDone = buttonDone;
    this.buttonInchide = buttonInchide;
    this.editText1 = editText1;
    this.registerForm = registerForm;
    this.registerForm1 = registerForm1;
    this.registerForm2 = registerForm2;
    this.relativeRegister = relativeRegister;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attach; the result is detached, so the caller must place
    // getRoot into a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; attaching is done by hand below so bind
    // always receives the layout's own root. When attachToParent is true, parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_confirmcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmcodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this order, so when several views are missing the exception names the first
    // one in the sequence; for example, with both MainLayout and textView3 absent the message
    // names MainLayout.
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

      // The root cast happens after the first two lookups, so a missing LinearLayout01 or
      // MainLayout is reported before a root of the wrong type shows up as ClassCastException.
      RelativeLayout actRegister = (RelativeLayout) rootView;

      id = R.id.buttonDone;
      // The generic lookup is cast to Button on assignment; a view of another type under this ID
      // throws ClassCastException rather than breaking out with the missing-ID message.
      Button buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.buttonInchide;
      Button buttonInchide = ViewBindings.findChildViewById(rootView, id);
      if (buttonInchide == null) {
        break missingId;
      }

      id = R.id.editText1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      // Layout IDs with underscores map to camelCase names, e.g. register_form becomes
      // registerForm and relative_register becomes relativeRegister.
      id = R.id.register_form;
      ScrollView registerForm = ViewBindings.findChildViewById(rootView, id);
      if (registerForm == null) {
        break missingId;
      }

      id = R.id.register_form1;
      LinearLayout registerForm1 = ViewBindings.findChildViewById(rootView, id);
      if (registerForm1 == null) {
        break missingId;
      }

      id = R.id.register_form2;
      LinearLayout registerForm2 = ViewBindings.findChildViewById(rootView, id);
      if (registerForm2 == null) {
        break missingId;
      }

      id = R.id.relative_register;
      RelativeLayout relativeRegister = ViewBindings.findChildViewById(rootView, id);
      if (relativeRegister == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Every local here has passed its null check; rootView is cast once more for the rootView
      // field, giving the same object as actRegister.
      return new ActivityConfirmcodeBinding((RelativeLayout) rootView, LinearLayout01, MainLayout,
          actRegister, buttonDone, buttonInchide, editText1, registerForm, registerForm1,
          registerForm2, relativeRegister, textView2, textView3);
    }
    // id still holds the ID of the lookup that failed, because each step sets it before searching;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
