/*
 * Binds the settings screen's layout to typed fields: check boxes, a seek bar, six radio buttons
 * in three radio groups, a button, text views and the layouts and scroll view that hold them.
 * Inflation always goes through bind, which resolves all twenty-three ids one by one under a
 * RelativeLayout root. A binding is built only when every view is found; otherwise the first
 * missing id is reported in a NullPointerException.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

public final class ActivitySetariBinding implements ViewBinding {
  /**
   * Root cast from the inflated view in bind; callers receive it through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView StaticText1;

  @NonNull
  public final TextView TextView01;

  @NonNull
  public final RadioButton alarm1;

  @NonNull
  public final RadioButton alarm2;

  @NonNull
  public final RadioButton alarm3;

  @NonNull
  public final RadioButton alarm4;

  @NonNull
  public final RadioButton alarm5;

  @NonNull
  public final RadioButton alarm6;

  @NonNull
  public final LinearLayout alteSetari1;

  @NonNull
  public final Button button1;

  @NonNull
  public final CheckBox cLumina;

  @NonNull
  public final CheckBox cRezolutie;

  @NonNull
  public final CheckBox dCmd;

  @NonNull
  public final CheckBox dDirections;

  @NonNull
  public final SeekBar iLumina;

  @NonNull
  public final LinearLayout iLumina1;

  @NonNull
  public final RelativeLayout lLumina;

  @NonNull
  public final CheckBox nightmode;

  @NonNull
  public final LinearLayout radioAlarms;

  @NonNull
  public final RadioGroup radioAlarms1;

  @NonNull
  public final RadioGroup radioAlarms2;

  @NonNull
  public final RadioGroup radioAlarms3;

  @NonNull
  public final ScrollView scrView;

  /**
   * Private so that every instance has passed bind's check that all twenty-three views exist,
   * which keeps each final field non-null.
   */
  private ActivitySetariBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView StaticText1, @NonNull TextView TextView01, @NonNull RadioButton alarm1,
      @NonNull RadioButton alarm2, @NonNull RadioButton alarm3, @NonNull RadioButton alarm4,
      @NonNull RadioButton alarm5, @NonNull RadioButton alarm6, @NonNull LinearLayout alteSetari1,
      @NonNull Button button1, @NonNull CheckBox cLumina, @NonNull CheckBox cRezolutie,
      @NonNull CheckBox dCmd, @NonNull CheckBox dDirections, @NonNull SeekBar iLumina,
      @NonNull LinearLayout iLumina1, @NonNull RelativeLayout lLumina,
      @NonNull CheckBox nightmode, @NonNull LinearLayout radioAlarms,
      @NonNull RadioGroup radioAlarms1, @NonNull RadioGroup radioAlarms2,
      @NonNull RadioGroup radioAlarms3, @NonNull ScrollView scrView) {
    this.rootView = rootView;
    this.StaticText1 = StaticText1;
    this.TextView01 = TextView01;
    this.alarm1 = alarm1;
    this.alarm2 = alarm2;
    this.alarm3 = alarm3;
    this.alarm4 = alarm4;
    this.alarm5 = alarm5;
    this.alarm6 = alarm6;
    this.alteSetari1 = alteSetari1;
    this.button1 = button1;
    this.cLumina = cLumina;
    this.cRezolutie = cRezolutie;
    this.dCmd = dCmd;
    this.dDirections = dDirections;
    this.iLumina = iLumina;
    this.iLumina1 = iLumina1;
    this.lLumina = lLumina;
    this.nightmode = nightmode;
    this.radioAlarms = radioAlarms;
    this.radioAlarms1 = radioAlarms1;
    this.radioAlarms2 = radioAlarms2;
    this.radioAlarms3 = radioAlarms3;
    this.scrView = scrView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetariBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: nothing is attached, and the caller must add the returned
    // root to a window or view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetariBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout parameters; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_setari, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetariBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // R.id.Static_Text1 is the same id constant the canceled-request binding uses; because the
      // search starts at this rootView, each binding finds only the view in its own layout.
      id = R.id.Static_Text1;
      TextView StaticText1 = ViewBindings.findChildViewById(rootView, id);
      if (StaticText1 == null) {
        break missingId;
      }

      id = R.id.TextView01;
      TextView TextView01 = ViewBindings.findChildViewById(rootView, id);
      if (TextView01 == null) {
        break missingId;
      }

      // The six alarm buttons are looked up before the radio groups that contain them, so with
      // both alarm4 and radioAlarms2 absent the error names alarm4.
      id = R.id.alarm1;
      RadioButton alarm1 = ViewBindings.findChildViewById(rootView, id);
      if (alarm1 == null) {
        break missingId;
      }

      id = R.id.alarm2;
      RadioButton alarm2 = ViewBindings.findChildViewById(rootView, id);
      if (alarm2 == null) {
        break missingId;
      }

      id = R.id.alarm3;
      RadioButton alarm3 = ViewBindings.findChildViewById(rootView, id);
      if (alarm3 == null) {
        break missingId;
      }

      id = R.id.alarm4;
      RadioButton alarm4 = ViewBindings.findChildViewById(rootView, id);
      if (alarm4 == null) {
        break missingId;
      }

      id = R.id.alarm5;
      RadioButton alarm5 = ViewBindings.findChildViewById(rootView, id);
      if (alarm5 == null) {
        break missingId;
      }

      id = R.id.alarm6;
      RadioButton alarm6 = ViewBindings.findChildViewById(rootView, id);
      if (alarm6 == null) {
        break missingId;
      }

      id = R.id.alteSetari1;
      LinearLayout alteSetari1 = ViewBindings.findChildViewById(rootView, id);
      if (alteSetari1 == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      // From here on, the ids use underscores (c_lumina) while the fields drop them (cLumina); a
      // lookup is keyed to the R.id name, not the field name.
      id = R.id.c_lumina;
      CheckBox cLumina = ViewBindings.findChildViewById(rootView, id);
      if (cLumina == null) {
        break missingId;
      }

      id = R.id.c_rezolutie;
      CheckBox cRezolutie = ViewBindings.findChildViewById(rootView, id);
      if (cRezolutie == null) {
        break missingId;
      }

      id = R.id.d_cmd;
      CheckBox dCmd = ViewBindings.findChildViewById(rootView, id);
      if (dCmd == null) {
        break missingId;
      }

      id = R.id.d_directions;
      CheckBox dDirections = ViewBindings.findChildViewById(rootView, id);
      if (dDirections == null) {
        break missingId;
      }

      id = R.id.i_lumina;
      SeekBar iLumina = ViewBindings.findChildViewById(rootView, id);
      if (iLumina == null) {
        break missingId;
      }

      id = R.id.i_lumina1;
      LinearLayout iLumina1 = ViewBindings.findChildViewById(rootView, id);
      if (iLumina1 == null) {
        break missingId;
      }

      id = R.id.l_lumina;
      RelativeLayout lLumina = ViewBindings.findChildViewById(rootView, id);
      if (lLumina == null) {
        break missingId;
      }

      id = R.id.nightmode;
      CheckBox nightmode = ViewBindings.findChildViewById(rootView, id);
      if (nightmode == null) {
        break missingId;
      }

      id = R.id.radioAlarms;
      LinearLayout radioAlarms = ViewBindings.findChildViewById(rootView, id);
      if (radioAlarms == null) {
        break missingId;
      }

      id = R.id.radioAlarms1;
      RadioGroup radioAlarms1 = ViewBindings.findChildViewById(rootView, id);
      if (radioAlarms1 == null) {
        break missingId;
      }

      id = R.id.radioAlarms2;
      RadioGroup radioAlarms2 = ViewBindings.findChildViewById(rootView, id);
      if (radioAlarms2 == null) {
        break missingId;
      }

      id = R.id.radioAlarms3;
      RadioGroup radioAlarms3 = ViewBindings.findChildViewById(rootView, id);
      if (radioAlarms3 == null) {
        break missingId;
      }

      id = R.id.scrView;
      ScrollView scrView = ViewBindings.findChildViewById(rootView, id);
      if (scrView == null) {
        break missingId;
      }

      // Every one of the twenty-three lookups has succeeded here; the root cast still requires the
      // layout's root element to be a RelativeLayout.
      return new ActivitySetariBinding((RelativeLayout) rootView, StaticText1, TextView01, alarm1,
          alarm2, alarm3, alarm4, alarm5, alarm6, alteSetari1, button1, cLumina, cRezolutie, dCmd,
          dDirections, iLumina, iLumina1, lLumina, nightmode, radioAlarms, radioAlarms1,
          radioAlarms2, radioAlarms3, scrView);
    }
    // The numeric id is turned back into its resource name so the message identifies which of the
    // twenty-three views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
