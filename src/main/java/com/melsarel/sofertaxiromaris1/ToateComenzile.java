/*
 * An activity with no members of its own; everything comes from Activity.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;

public class ToateComenzile extends Activity {
}
