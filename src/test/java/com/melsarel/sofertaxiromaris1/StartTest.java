package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class StartTest {

    @Before
    public void notLoggedIn() {
        // These static login flags survive from earlier tests in the same JVM.
        SplashScreen.sintLogat = RegisterActivity.sintLogat = false;
        ShadowGoogleApiAvailability.status = ConnectionResult.SUCCESS;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER", Activity.MODE_PRIVATE);
    }

    /**
     * The activity of class cls that a asked for, once it did. Others asked for are dropped: with the
     * looper paused, SplashScreen's 1 s timer may run its check twice, asking for its screen twice.
     */
    static Intent next(Activity a, Class<?> cls) {
        // A one-element array, so the lambda can store the match.
        Intent[] found = {null};
        Stubs.waitFor(() -> {
            // Each call drains the started-activities list, so intents of other classes are gone
            // for later calls.
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** An account registered and confirmed on the stand-in, as the app does it; the confirm reply. */
    static JSONObject confirmedDriver(String email, String pass) throws Exception {
        // Registers the account, then confirms it with the code the server keeps for that e-mail.
        String imei = new JSONObject(Stubs.call("/dispatch/api1?action=register_new&email=" + email
                + "&password=" + pass + "&repassword=" + pass)).getJSONObject("result").getString("imei");
        return new JSONObject(Stubs.call("/dispatch/api1?action=confirm_code&imei=" + imei + "&code="
                + Stubs.call("/test/code?email=" + email))).getJSONObject("result");
    }

    /** Starts the app with the terms already accepted: an unknown device lands on the login screen. */
    static RegisterActivity loginScreen() {
        // With the terms accepted, SplashScreen skips the Terms screen.
        prefs().edit().putString("acceptedTerm", "1").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return Robolectric.buildActivity(RegisterActivity.class, next(splash, RegisterActivity.class)).setup().get();
    }

    /** Presses the n-th button of the Terms screen and hands its result back to SplashScreen. */
    private SplashScreen answerTerms(int button) {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        // SplashScreen asks for Terms with tipFer 0 and waits for its result under
        // REQUEST_CODE_TERMS.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(Terms.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(0, forResult.intent.getIntExtra("tipFer", -1));
        assertEquals(SplashScreen.REQUEST_CODE_TERMS, forResult.requestCode);
        // Without this, a later next() would still find this Terms intent first.
        shadow.getNextStartedActivity(); // the same Terms intent, from the list next() reads

        Terms terms = Robolectric.buildActivity(Terms.class, forResult.intent).setup().get();
        // Buttons are children of the content view's first layout. In these tests index 1 accepts
        // and index 2 refuses.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) layout.getChildAt(button)).performClick();
        assertEquals(true, terms.isFinishing());
        ShadowActivity termsShadow = shadowOf(terms);
        // Activities built separately don't pass results to each other, so the Terms result is
        // handed back by hand.
        shadow.receiveResult(forResult.intent, termsShadow.getResultCode(), termsShadow.getResultIntent());
        return splash.get();
    }

    @Test
    public void firstRunAcceptedTermsAreRemembered() {
        SplashScreen splash = answerTerms(1);
        assertEquals("1", prefs().getString("acceptedTerm", "0"));
        next(splash, RegisterActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedTermsLeaveTheApp() {
        SplashScreen splash = answerTerms(2);
        assertEquals("0", prefs().getString("acceptedTerm", "0"));
        assertTrue(shadowOf(splash).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(splash.isFinishing()); // not resumed again to show the terms over the home screen
    }

    @Test
    public void knownDeviceLandsOnMapWithItsCallSign() throws Exception {
        JSONObject driver = confirmedDriver("k" + System.nanoTime() + "@t.ro", "p1");
        prefs().edit().putString("acceptedTerm", "1").putString("VirtualImei", driver.getString("imei")).commit();
        // With this status, SplashScreen asks the driver to update Play services instead of going
        // on.
        ShadowGoogleApiAvailability.status = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        ActivityController<SplashScreen> c = Robolectric.buildActivity(SplashScreen.class).setup();
        long end = System.currentTimeMillis() + 3000;
        // This runs the looper for 3 s of wall time so the periodic check fires several times.
        Stubs.waitFor(() -> System.currentTimeMillis() > end); // three ticks of the 1 s check
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // one request to update, not one a second
        ShadowGoogleApiAvailability.status = ConnectionResult.SUCCESS;
        // Pause and resume bring back a SplashScreen that now sees SUCCESS and goes to Map.
        next(c.pause().resume().get(), Map.class); // back from updating
        assertEquals(driver.getString("indicativ"), prefs().getString("indicativ", null));
    }

    @Test
    public void unansweredServerSwitchesTheLink() {
        prefs().edit().putString("acceptedTerm", "1").commit();
        // From here on, the server answers /dispatch/api1 with 503 and a body that is not JSON.
        Stubs.call("/test/fail?path=/dispatch/api1");
        try {
            ActivityController<SplashScreen> c = Robolectric.buildActivity(SplashScreen.class).create();
            c.get().generator = new Random(0); // its first draw picks link 1
            next(c.start().resume().get(), RegisterActivity.class);
            assertEquals("2", prefs().getString("currentlinknumber", null));
        } finally {
            Stubs.call("/test/fail?path=");
        }
    }
}
