package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class StartTest {

    /** Presses the n-th button of the Terms screen and hands its result back to SplashScreen. */
    private SharedPreferences answerTerms(int button) {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(Terms.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(0, forResult.intent.getIntExtra("tipFer", -1));
        assertEquals(SplashScreen.REQUEST_CODE_TERMS, forResult.requestCode);

        Terms terms = Robolectric.buildActivity(Terms.class, forResult.intent).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) layout.getChildAt(button)).performClick();
        assertEquals(true, terms.isFinishing());
        ShadowActivity termsShadow = shadowOf(terms);
        shadow.receiveResult(forResult.intent, termsShadow.getResultCode(), termsShadow.getResultIntent());
        return splash.get().getSharedPreferences("USER", Activity.MODE_PRIVATE);
    }

    @Test
    public void firstRunAcceptedTermsAreRemembered() {
        assertEquals("1", answerTerms(1).getString("acceptedTerm", "0"));
    }

    @Test
    public void refusedTermsLeaveTheApp() {
        SharedPreferences prefs = answerTerms(2);
        assertEquals("0", prefs.getString("acceptedTerm", "0"));
    }
}
