package com.melsarel.sofertaxiromaris1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Starts the app the way this machine can run it: Robolectric is the host. It builds the launcher
 * activity SplashScreen, runs its main looper, starts each activity the app asks for and prints
 * each screen's class and visible texts. Not part of the test suite (run by the README's start
 * command); -Dlauncher.seconds sets how long it runs (default 20).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Activity current = Robolectric.buildActivity(SplashScreen.class).setup().get();
        print(current);
        // With -Dlauncher.seconds unset this runs for 20 s.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launcher.seconds", 20);
        while (System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 100 ms of virtual time so delayed posts fire.
            // The short real sleep lets background threads deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no explicit component cannot be built into an activity, so it is
            // skipped.
            if (next == null || next.getComponent() == null) continue;
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The previous activity is left as it was, with no pause, stop or destroy.
            current = Robolectric.buildActivity(cls, next).setup().get();
            print(current);
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view hides its whole subtree, so its children are not read either.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
