/*
 * Checks the Setari settings screen in one test. Radio buttons, check boxes and the brightness bar
 * change nothing in the USER prefs until button1 is pressed. Saving writes each choice as a
 * string, applies text size, brightness and the keep-screen-on flag to the screen, and finishes
 * the activity. A second Setari built afterwards must read those values back.
 */
package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SetariTest {
    @Test
    public void choicesAreSavedOnlyBySave() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication()
                .getPackageName() + "/" + R.raw.alarm1), new ShadowMediaPlayer.MediaInfo(1000, 0)); // a preview could play
        // Clears a static value that an earlier test may have left, so the null check below shows
        // what this activity did.
        Setari.varMakeSound = null;
        Setari s = Robolectric.buildActivity(Setari.class).setup().get();
        SharedPreferences p = s.getSharedPreferences("USER", 0);
        assertNull(Setari.varMakeSound); // opening plays no preview
        // With nothing saved yet, radioAlarms3 starts with alarm6 checked.
        assertEquals(R.id.alarm6, ((RadioGroup) s.findViewById(R.id.radioAlarms3)).getCheckedRadioButtonId()); // kept if saved as is
        assertEquals(-1, ((RadioGroup) s.findViewById(R.id.radioAlarms1)).getCheckedRadioButtonId());
        // The three radio groups behave as one set: checking a button in one group clears the
        // others, as the asserts on both sides show.
        s.findViewById(R.id.alarm4).performClick();
        assertEquals(-1, ((RadioGroup) s.findViewById(R.id.radioAlarms1)).getCheckedRadioButtonId());
        assertEquals(R.id.alarm4, ((RadioGroup) s.findViewById(R.id.radioAlarms2)).getCheckedRadioButtonId());
        s.findViewById(R.id.alarm5).performClick();
        assertEquals(-1, ((RadioGroup) s.findViewById(R.id.radioAlarms2)).getCheckedRadioButtonId());
        ((CheckBox) s.findViewById(R.id.c_rezolutie)).setChecked(false);
        ((CheckBox) s.findViewById(R.id.c_lumina)).setChecked(false);
        ((CheckBox) s.findViewById(R.id.nightmode)).setChecked(true);
        ((CheckBox) s.findViewById(R.id.d_directions)).setChecked(false);
        ((SeekBar) s.findViewById(R.id.i_lumina)).setProgress(40);
        // Nothing is stored before the save button, though every widget above was changed.
        assertNull(p.getString("alarma", null));
        s.findViewById(R.id.button1).performClick();
        // Expected values in key order: alarm 5, c_rezolutie 0, c_lumina 0, nightmode 1,
        // playDirections 0 from the unchecked d_directions box, playCmdTitle 1 never touched, and
        // i_lumina 40.
        assertEquals("5 0 0 1 0 1 40", String.join(" ", p.getString("alarma", ""), p.getString("c_rezolutie", ""),
                p.getString("c_lumina", ""), p.getString("nightmode", ""), p.getString("playDirections", ""),
                p.getString("playCmdTitle", ""), p.getString("i_lumina", "")));
        assertEquals(16f, ((TextView) s.findViewById(R.id.Static_Text1)).getTextSize(), 0.01);
        WindowManager.LayoutParams lp = s.getWindow().getAttributes();
        // A bar progress of 40 gives a window brightness of 40 / 100 = 0.4.
        assertEquals(0.4f, lp.screenBrightness, 0.001);
        // With c_lumina unchecked, saving clears the keep-screen-on flag.
        assertEquals(0, lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(s.isFinishing());

        // A new instance reads its state from the saved prefs only.
        Setari again = Robolectric.buildActivity(Setari.class).setup().get();
        // alarm5 is expected back in radioAlarms3, the group that showed alarm6 before.
        assertEquals(R.id.alarm5, ((RadioGroup) again.findViewById(R.id.radioAlarms3)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) again.findViewById(R.id.nightmode)).isChecked());
        assertEquals(40, ((SeekBar) again.findViewById(R.id.i_lumina)).getProgress());
    }
}
