/*
 * Lets the driver pick one of six alarm sounds and set the screen and voice options, all stored as
 * string flags in the "USER" shared preferences. onCreate reads each key with a default and fills
 * the widgets. setMusic then checks the stored alarm before the radio-group listeners are
 * attached, so opening the screen plays no preview. The three two-button radio groups act as one
 * six-way choice: each listener clears the other two groups and plays the picked sound through the
 * shared static player. Nothing is written until the save button, which stores every option,
 * applies the screen flag and brightness, and finishes the activity.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class Setari extends Activity {
	CheckBox d_directions, d_cmd, c_lumina, c_rezolutie, nightmode;
	RadioGroup radioGroup1, radioGroup2, radioGroup3;
    /**
     * The current pick as "1".."6", the same form saved under "alarma". It changes on every tap,
     * but only the save handler stores it.
     */
    String alarm = "1";
	SeekBar i_lumina;
    /**
     * Large-text flag read by SetSetariFont, so it must be set before that call, as onCreate and
     * the save handler both do. Being static, it keeps the last loaded or saved value outside any
     * one instance.
     */
    static boolean b_rezolutie;
    /**
     * Static preview player shared by every instance; MakeSound and onPause stop it, release it
     * and set it to null.
     */
    static MediaPlayer varMakeSound = null;
    /**
     * Set to each newly created instance; onCreate finishes the previous one through it, so only
     * one settings screen stays open.
     */
    protected static Setari myinstance;

	/**
	 * Keeps one selection across the three groups. Before clearCheck it detaches the other groups'
	 * listeners, and it reattaches them afterwards, so clearing cannot re-enter a listener and
	 * overwrite alarm. Example: tapping alarm2 clears groups 2 and 3, sets alarm to "2" and plays
	 * R.raw.alarm2.
	 */
	private RadioGroup.OnCheckedChangeListener listener1 = (group, checkedId) -> {
		// A cleared group reports -1; such events are ignored, so only a real pick changes alarm
		// or plays a sound.
		if (checkedId != -1) {
			if (group == radioGroup1) {
				radioGroup3.setOnCheckedChangeListener(null);
				radioGroup3.clearCheck();
				radioGroup3.setOnCheckedChangeListener(this.listener3);
				radioGroup2.setOnCheckedChangeListener(null);
				radioGroup2.clearCheck();
				radioGroup2.setOnCheckedChangeListener(this.listener2);
				switch (checkedId) {
					case R.id.alarm1:
						alarm = "1";
						MakeSound(1);
						break;
					case R.id.alarm2:
						alarm = "2";
						MakeSound(2);
						break;
				}
			}

		}
	};

	private RadioGroup.OnCheckedChangeListener listener2 = (group, checkedId) -> {
		if (checkedId != -1) {
			if (group == radioGroup2) {
				radioGroup1.setOnCheckedChangeListener(null);
				radioGroup1.clearCheck();
				radioGroup1.setOnCheckedChangeListener(listener1);
				radioGroup3.setOnCheckedChangeListener(null);
				radioGroup3.clearCheck();
				radioGroup3.setOnCheckedChangeListener(this.listener3);
				switch (checkedId) {
					case R.id.alarm3:
						alarm = "3";
						MakeSound(3);
						break;
					case R.id.alarm4:
						alarm = "4";
						MakeSound(4);
						break;
				}
			}

		}
	};

	private RadioGroup.OnCheckedChangeListener listener3 = (group, checkedId) -> {
		if (checkedId != -1) {
			if (group == radioGroup3) {
				radioGroup1.setOnCheckedChangeListener(null);
				radioGroup1.clearCheck();
				radioGroup1.setOnCheckedChangeListener(listener1);
				radioGroup2.setOnCheckedChangeListener(null);
				radioGroup2.clearCheck();
				radioGroup2.setOnCheckedChangeListener(listener2);
				switch (checkedId) {
					case R.id.alarm5:
						alarm = "5";
						MakeSound(5);
						break;
					// alarm6 reaches MakeSound's fallback branch, which plays the default ringtone
					// instead of a raw resource.
					case R.id.alarm6:
						alarm = "6";
						MakeSound(6);
						break;
				}
			}

		}
	};

	/**
	 * Returns null for a key never saved; every caller treats null as "use the default".
	 */
	private String LoadPreferences(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences("USER",
				MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}

	/**
	 * apply writes in the background, but the in-memory value is visible to the next
	 * LoadPreferences at once.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("USER",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * The only place these options are persisted; leaving by back keeps the stored values, and
	 * onCreate or onResume re-reads them.
	 */
	private final View.OnClickListener buttonSave = view -> {
        SavePreferences("alarma", alarm);
        if (c_lumina.isChecked()) {
            SavePreferences("c_lumina", "1");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            SavePreferences("c_lumina", "0");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
	// b_rezolutie is updated here, before SetSetariFont below, so the text size follows the box as
	// just saved.
	if (c_rezolutie.isChecked()) {
            SavePreferences("c_rezolutie", "1");
            b_rezolutie = true;
        } else {
            SavePreferences("c_rezolutie", "0");
            b_rezolutie = false;
        }

        if (d_cmd.isChecked()) {
            SavePreferences("playCmdTitle", "1");
        } else {
            SavePreferences("playCmdTitle", "0");
        }

        if (d_directions.isChecked()) {
            SavePreferences("playDirections", "1");
        } else {
            SavePreferences("playDirections", "0");
        }
        SetSetariFont();

        if (nightmode.isChecked()) {
            SavePreferences("nightmode", "1");
        } else {
            SavePreferences("nightmode", "0");
        }

        // Clamped to 0..100 and scaled by 0.01, because screenBrightness is a fraction from 0.0 to
        // 1.0: a progress of 40 gives 0.4f and is stored as "40".
        int i = i_lumina.getProgress();
        if (i < 0) {
            i = 0;
        }
        if (i > 100) {
            i = 100;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = i * 0.01f;
        getWindow().setAttributes(lp);
        SavePreferences("i_lumina", Integer.toString(i));
        finish();
	};

    /**
     * Releases any earlier preview before creating the next, so only one sound plays. The values
     * 1-5 map to R.raw.alarm1..alarm5; any other number plays the default ringtone. The completion
     * listener releases a finished player while the field still points to it, so a later stop may
     * throw; the catch absorbs that.
     */
    public void MakeSound(int sound) {
        try {
            if (varMakeSound != null) {
                varMakeSound.setLooping(false);
                varMakeSound.stop();
                varMakeSound.release();
                varMakeSound = null;
            }
        } catch (Exception ignored) {
        }

        if (sound == 1) {
            varMakeSound = MediaPlayer.create(this, R.raw.alarm1);
        } else if (sound == 2) {
            varMakeSound = MediaPlayer.create(this, R.raw.alarm2);
        } else if (sound == 3) {
            varMakeSound = MediaPlayer.create(this, R.raw.alarm3);
        } else if (sound == 4) {
            varMakeSound = MediaPlayer.create(this, R.raw.alarm4);
        } else if (sound == 5) {
            varMakeSound = MediaPlayer.create(this, R.raw.alarm5);
        } else {
            Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            varMakeSound = MediaPlayer.create(getApplicationContext(), ringtone);
        }
        // MediaPlayer.create returns null when the sound cannot be opened; the catch then absorbs
        // the exception and no preview plays.
        try {
            varMakeSound.setLooping(false);
            varMakeSound.setOnCompletionListener(MediaPlayer::release);
            varMakeSound.setVolume(1,1);
            varMakeSound.start();
        } catch (Exception ignored) {
        }
    }

	/**
	 * Brightness is previewed only when the thumb is released. The save button stores it, and
	 * onCreate applies the stored value again next time.
	 */
	private final SeekBar.OnSeekBarChangeListener seekbarlistener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			int i;
			i = i_lumina.getProgress();
			if (i < 0) {
				i = 0;
			}
			if (i > 100) {
				i = 100;
			}
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = i * 0.01f;
			getWindow().setAttributes(lp);
		}
	};
	
	/**
	 * Two size sets chosen by b_rezolutie, in sp: 20 for the title and 16 for the options when
	 * true, 16 and 12 when false.
	 */
	void SetSetariFont()
	{
		if (b_rezolutie) {
			((TextView) findViewById(R.id.Static_Text1)).setTextSize(20);
			((RadioButton) findViewById(R.id.alarm1)).setTextSize(16);
			((RadioButton) findViewById(R.id.alarm2)).setTextSize(16);
			((RadioButton) findViewById(R.id.alarm3)).setTextSize(16);
			((RadioButton) findViewById(R.id.alarm4)).setTextSize(16);
			((RadioButton) findViewById(R.id.alarm5)).setTextSize(16);
			((RadioButton) findViewById(R.id.alarm6)).setTextSize(16);
			((CheckBox) findViewById(R.id.c_lumina)).setTextSize(16);
			((CheckBox) findViewById(R.id.c_rezolutie)).setTextSize(16);
			((CheckBox) findViewById(R.id.nightmode)).setTextSize(16);
		} else {
			((TextView) findViewById(R.id.Static_Text1)).setTextSize(16);
			((RadioButton) findViewById(R.id.alarm1)).setTextSize(12);
			((RadioButton) findViewById(R.id.alarm2)).setTextSize(12);
			((RadioButton) findViewById(R.id.alarm3)).setTextSize(12);
			((RadioButton) findViewById(R.id.alarm4)).setTextSize(12);
			((RadioButton) findViewById(R.id.alarm5)).setTextSize(12);
			((RadioButton) findViewById(R.id.alarm6)).setTextSize(12);
			((CheckBox) findViewById(R.id.c_lumina)).setTextSize(12);			
			((CheckBox) findViewById(R.id.c_rezolutie)).setTextSize(12);
			((CheckBox) findViewById(R.id.nightmode)).setTextSize(12);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// myinstance is null on the first launch, so finish throws and the empty catch absorbs it.
		try {
			myinstance.finish();
		}catch(Exception ex) {

		}
		myinstance = this;
		setContentView(R.layout.activity_setari);

		radioGroup1 = findViewById(R.id.radioAlarms1);
		radioGroup2 = findViewById(R.id.radioAlarms2);
		radioGroup3 = findViewById(R.id.radioAlarms3);
		// Listeners stay detached while the groups are cleared and setMusic restores the saved
		// button; they are attached at the end of onCreate, so restoring plays nothing.
		radioGroup1.setOnCheckedChangeListener(null);
		radioGroup2.setOnCheckedChangeListener(null);
		radioGroup3.setOnCheckedChangeListener(null);
		d_cmd = findViewById(R.id.d_cmd);
		d_directions = findViewById(R.id.d_directions);
		radioGroup1.clearCheck();
		radioGroup2.clearCheck();
		radioGroup3.clearCheck();
		c_lumina = findViewById(R.id.c_lumina);
		c_rezolutie = findViewById(R.id.c_rezolutie);
		nightmode = findViewById(R.id.nightmode);
		i_lumina = findViewById(R.id.i_lumina);
		i_lumina.setOnSeekBarChangeListener(seekbarlistener);
		// With no stored brightness the window gets 0.75f and the bar 75; a stored value is
		// clamped to 0..100 before it is applied.
		if (LoadPreferences("i_lumina") == null) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 0.75f;
			getWindow().setAttributes(lp);
			i_lumina.setProgress(75);
		} else {
			int i;
			i = Integer.parseInt(LoadPreferences("i_lumina"));
			if(i<0)
				i=0;
			if(i>100)
				i=100;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = i * 0.01f;
			getWindow().setAttributes(lp);
			i_lumina.setProgress(Integer.parseInt(LoadPreferences("i_lumina")));
		}
		
		// Missing keys default to checked for large text, directions, command title and
		// keep-screen-on, but to unchecked for night mode below.
		if (LoadPreferences("c_rezolutie") == null) {
                b_rezolutie = true;
                c_rezolutie.setChecked(true);
			} else if (LoadPreferences("c_rezolutie").equalsIgnoreCase("1")) {
                b_rezolutie = true;
                c_rezolutie.setChecked(true);
			} else {
                b_rezolutie = false;
                c_rezolutie.setChecked(false);
			}


		if (LoadPreferences("playDirections") == null) {
			d_directions.setChecked(true);
		} else if (LoadPreferences("playDirections").equalsIgnoreCase("1")) {
			d_directions.setChecked(true);
		} else {
			d_directions.setChecked(false);
		}

		if (LoadPreferences("playCmdTitle") == null) {
			d_cmd.setChecked(true);
		} else if (LoadPreferences("playCmdTitle").equalsIgnoreCase("1")) {
			d_cmd.setChecked(true);
		} else {
			d_cmd.setChecked(false);
		}

		// Runs after b_rezolutie is loaded above, so the sizes match the stored option.
		SetSetariFont();

		if (LoadPreferences("c_lumina") == null) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			c_lumina.setChecked(true);
		} else if (LoadPreferences("c_lumina").equalsIgnoreCase("1")) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			c_lumina.setChecked(true);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			c_lumina.setChecked(false);
		}
		
		if (LoadPreferences("nightmode") == null) {
				nightmode.setChecked(false);				
			} else if (LoadPreferences("nightmode").equalsIgnoreCase("1")) {
				nightmode.setChecked(true);
			} else {				
				nightmode.setChecked(false);
			}

		setMusic();
		radioGroup1.setOnCheckedChangeListener(listener1);
		radioGroup2.setOnCheckedChangeListener(listener2);
		radioGroup3.setOnCheckedChangeListener(listener3);
		findViewById(R.id.button1).setOnClickListener(buttonSave);
	}

	/**
	 * Maps the stored "alarma" to its group and button and sets alarm to match; a missing value or
	 * anything but "1".."5" selects alarm6. Callers detach the listeners first, so checking here
	 * plays no sound.
	 */
	protected void setMusic() {
		if (LoadPreferences("alarma") == null) {
			// With nothing saved, alarm 6 (the phone's ringtone, as the order offer plays it) is
			// shown and kept.
			radioGroup3.check(R.id.alarm6);
            alarm="6";
		} else if (LoadPreferences("alarma").equalsIgnoreCase("1")) {
			alarm = "1";
			radioGroup1.check(R.id.alarm1);
		} else if (LoadPreferences("alarma").equalsIgnoreCase("2")) {
			alarm = "2";
			radioGroup1.check(R.id.alarm2);
		} else if (LoadPreferences("alarma").equalsIgnoreCase("3")) {
			alarm = "3";
			radioGroup2.check(R.id.alarm3);
		} else if (LoadPreferences("alarma").equalsIgnoreCase("4")) {
			alarm = "4";
			radioGroup2.check(R.id.alarm4);
		} else if (LoadPreferences("alarma").equalsIgnoreCase("5")) {
			alarm = "5";
			radioGroup3.check(R.id.alarm5);
		} else {
			alarm = "6";
			radioGroup3.check(R.id.alarm6);
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a preview still sounding when the screen leaves the foreground. The listeners are
        // then detached, so onResume can clear and restore the groups silently.
        try {
            if (varMakeSound != null) {
                varMakeSound.setLooping(false);
                varMakeSound.stop();
                varMakeSound.release();
                varMakeSound = null;
            }
        } catch (Exception ignored) {
        }
        radioGroup1.setOnCheckedChangeListener(null);
        radioGroup2.setOnCheckedChangeListener(null);
        radioGroup3.setOnCheckedChangeListener(null);
    }

	/**
	 * Each return to the screen puts the radio groups back on the saved alarm and drops an unsaved
	 * pick; the listeners are reattached only afterwards.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		radioGroup1.setOnCheckedChangeListener(null);
		radioGroup2.setOnCheckedChangeListener(null);
		radioGroup3.setOnCheckedChangeListener(null);
		radioGroup1.clearCheck();
		radioGroup2.clearCheck();
		radioGroup3.clearCheck();
		setMusic();
		radioGroup1.setOnCheckedChangeListener(listener1);
		radioGroup2.setOnCheckedChangeListener(listener2);
		radioGroup3.setOnCheckedChangeListener(listener3);
	}
}
