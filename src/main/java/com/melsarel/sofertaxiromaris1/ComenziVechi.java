/*
 * Declares an activity with no layout or behaviour of its own.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;

public class ComenziVechi extends Activity {
}
