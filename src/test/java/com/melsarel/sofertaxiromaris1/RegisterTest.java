/*
 * Drives RegisterActivity's three modes (log in, new account, forgotten password), ConfirmCode and
 * Terms under Robolectric, with GoogleApiAvailability replaced by ShadowGoogleApiAvailability.
 * Each test makes its own accounts on the server with a unique address from email() and uses
 * StartTest's helpers (confirmedDriver, loginScreen, next, prefs) to build drivers, open the login
 * screen and follow the screen started next. Forms are filled and sent with send(); results are
 * read from the newest dialog with dialog() and myDialogOk(), which wait for it to appear.
 * Stubs.call reads server state back, such as confirmation codes and passwords, so that changes
 * can be checked.
 */
package com.melsarel.sofertaxiromaris1;

import static com.melsarel.sofertaxiromaris1.StartTest.confirmedDriver;
import static com.melsarel.sofertaxiromaris1.StartTest.loginScreen;
import static com.melsarel.sofertaxiromaris1.StartTest.next;
import static com.melsarel.sofertaxiromaris1.StartTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 5: log in, register and confirm, forgotten password, terms from the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class RegisterTest {

    @Before
    public void notLoggedIn() {
        // Both flags are static and are cleared before each test, so a login from an earlier test
        // cannot skip the login screen.
        SplashScreen.sintLogat = RegisterActivity.sintLogat = false;
    }

    static String email(String tag) {
        // nanoTime keeps every address unique, so an account never clashes with one from another
        // test or run.
        return tag + System.nanoTime() + "@t.ro";
    }

    /** Fills the form's visible fields (null leaves one as it is) and presses Trimite. */
    static void send(Activity a, String email, String pass, String repass) {
        // A null argument leaves the field untouched, which lets a test send the e-mail and
        // password kept from a previous login.
        if (email != null) ((EditText) a.findViewById(R.id.register_email)).setText(email);
        if (pass != null) ((EditText) a.findViewById(R.id.register_password)).setText(pass);
        if (repass != null) ((EditText) a.findViewById(R.id.register_repassword)).setText(repass);
        a.findViewById(R.id.button_trimite).performClick();
    }

    /** The dialog on screen once one of type cls (not the progress spinner) shows. */
    static <T extends Dialog> T dialog(Class<T> cls) {
        Stubs.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so without this check dialog(AlertDialog.class)
            // could return the spinner shown during a request.
            return cls.isInstance(d) && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    /** The message of the MyDialog on screen, after pressing its positive button. */
    static String myDialogOk() {
        MyDialog d = dialog(MyDialog.class);
        String text = ((TextView) d.findViewById(R.id.message)).getText().toString();
        // Pressing positive also lets the flow go on, for example from "Da" to ConfirmCode.
        d.findViewById(R.id.positiveButton).performClick();
        return text;
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void loginKeepsOrClearsThePassword() throws Exception {
        String email = email("l");
        confirmedDriver(email, "p1");
        RegisterActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.savePassword)).setChecked(true);
        send(login, email, "p1", null);
        next(login, Map.class);
        assertEquals(email, prefs().getString("existingEmail", null));
        assertEquals("p1", prefs().getString("existingPassword", null));

        RegisterActivity.sintLogat = false;
        // A fresh login screen reads the kept values back, including the checkbox state.
        login = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        CheckBox save = login.findViewById(R.id.savePassword);
        assertTrue(save.isChecked());
        save.setChecked(false);
        send(login, null, null, null); // the kept e-mail and password
        next(login, Map.class);
        // With the box unchecked, the next login stores an empty password rather than removing the
        // key.
        assertEquals("", prefs().getString("existingPassword", null));
    }

    @Test
    public void loginErrorsAreShown() throws Exception {
        RegisterActivity login = loginScreen();
        // Empty fields are marked with errors and no request is sent, so no dialog appears.
        send(login, "", "", null);
        assertNotNull(((EditText) login.findViewById(R.id.register_email)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.register_password)).getError());
        assertNull(ShadowDialog.getLatestDialog()); // nothing sent

        String email = email("w");
        confirmedDriver(email, "p1");
        send(login, email, "gresita", null);
        assertEquals("Parola este gresita.", myDialogOk());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unconfirmedAccountResendsTheCode() throws Exception {
        String email = email("u");
        // The account is registered through the API but left unconfirmed.
        String imei = new JSONObject(Stubs.call("/dispatch/api1?action=register_new&email=" + email
                + "&password=p1&repassword=p1")).getJSONObject("result").getString("imei");
        String code = Stubs.call("/test/code?email=" + email);
        RegisterActivity login = loginScreen();
        send(login, email, "p1", null);
        // Logging in to an unconfirmed account asks whether to resend the code; the answer leads
        // to ConfirmCode.
        assertEquals(str(R.string.ErrorLogin1), myDialogOk()); // "Da"
        next(login, ConfirmCode.class);
        // The imei given at registration is stored, and the server now holds a new code.
        assertEquals(imei, prefs().getString("VirtualImei", null));
        assertFalse(code.equals(Stubs.call("/test/code?email=" + email)));
    }

    @Test
    public void expiredDocumentsWarnBeforeGoingOn() throws Exception {
        String email = email("e");
        String imei = confirmedDriver(email, "p1").getString("imei");
        // An ITP date in the past makes the login warn about expired documents before going on.
        Stubs.call("/dispatch/api1?action=send_documents&imei=" + imei + "&dataITP=2000-01-01");
        RegisterActivity login = loginScreen();
        send(login, email, "p1", null);
        AlertDialog warning = dialog(AlertDialog.class);
        assertFalse(login.isFinishing());
        assertTrue(prefs().getString("expirat", "").contains("ITP: 2000-01-01"));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(login, Map.class);
    }

    @Test
    public void noGpsShowsActivateGpsAndStays() throws Exception {
        String email = email("g");
        confirmedDriver(email, "p1");
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RegisterActivity login = loginScreen();
        send(login, email, "p1", null);
        AlertDialog d = dialog(AlertDialog.class);
        assertEquals(str(R.string.ActivateGPS), shadowOf(d).getMessage().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerConfirmAndLogIn() {
        String email = email("r");
        RegisterActivity register = loginScreen();
        register.findViewById(R.id.button_forgott).performClick(); // "Cont nou"
        send(register, email, "p1", "p1");
        // Sending the form in new-account mode opens ConfirmCode; the code is read back from the
        // server.
        ConfirmCode confirm = Robolectric.buildActivity(ConfirmCode.class, next(register, ConfirmCode.class)).setup().get();
        ((EditText) confirm.findViewById(R.id.editText1)).setText(Stubs.call("/test/code?email=" + email));
        confirm.findViewById(R.id.buttonDone).performClick();
        assertTrue(myDialogOk().startsWith("Contul a fost activat"));
        // After activation, ConfirmCode opens the login screen, where the new account can log in.
        RegisterActivity login = Robolectric.buildActivity(RegisterActivity.class, next(confirm, RegisterActivity.class)).setup().get();
        send(login, email, "p1", null);
        next(login, Map.class);
    }

    @Test
    public void registerErrors() throws Exception {
        RegisterActivity register = loginScreen();
        register.findViewById(R.id.button_forgott).performClick();
        // Different passwords are caught on the form, before any request.
        send(register, email("m"), "p1", "p2");
        assertEquals(str(R.string.error_pass_missmatch),
                ((EditText) register.findViewById(R.id.register_repassword)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        String email = email("x");
        confirmedDriver(email, "p1");
        send(register, email, "p1", "p1");
        assertEquals(str(R.string.ErrorAccountExist), myDialogOk());

        // A second attempt to register an unconfirmed address offers to resend the code.
        email = email("y"); // registered, not confirmed: "Da" resends the code
        Stubs.call("/dispatch/api1?action=register_new&email=" + email + "&password=p1&repassword=p1");
        send(register, email, "p1", "p1");
        assertEquals(str(R.string.ErrorAccountExist1), myDialogOk());
        ConfirmCode confirm = Robolectric.buildActivity(ConfirmCode.class, next(register, ConfirmCode.class)).setup().get();
        EditText code = confirm.findViewById(R.id.editText1);
        // An empty code is marked with an error; a wrong one gets a server answer and keeps the
        // screen open.
        confirm.findViewById(R.id.buttonDone).performClick();
        assertNotNull(code.getError());
        code.setText("0");
        confirm.findViewById(R.id.buttonDone).performClick();
        assertEquals("Codul de confirmare este gresit.", myDialogOk());
        assertFalse(confirm.isFinishing());
        confirm.findViewById(R.id.buttonInchide).performClick();
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void forgottenPassword() throws Exception {
        String email = email("f");
        confirmedDriver(email, "p1");
        RegisterActivity login = loginScreen();
        login.findViewById(R.id.button_register).performClick(); // "Am uitat parola"
        send(login, email, null, null);
        assertEquals(str(R.string.ChangePasswordOK), myDialogOk());
        // Resetting the password changes the one stored on the server.
        assertFalse("p1".equals(Stubs.call("/test/password?email=" + email)));

        login.findViewById(R.id.button_register).performClick();
        // An unknown address gets the no-account error.
        send(login, email("n"), null, null);
        assertEquals(str(R.string.ErrorLoginAccount), myDialogOk());
    }

    @Test
    public void legalInfoOpensTermsAndPrivacy() {
        RegisterActivity login = loginScreen();
        int[] views = {R.id.legalInfo, R.id.legalInfo2};
        // tip 1 (legalInfo) opens the terms and tip 2 (legalInfo2) the privacy policy, passed to
        // Terms as tipFer.
        for (int tip = 1; tip <= 2; tip++) {
            login.findViewById(views[tip - 1]).performClick();
            Terms terms = Robolectric.buildActivity(Terms.class, next(login, Terms.class)).setup().get();
            assertEquals(tip, terms.getIntent().getIntExtra("tipFer", 0));
            // The screen's root layout: its first child holds the title text, and its second child
            // is the close button.
            ViewGroup layout = (ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
            String text = ((TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getText().toString();
            assertTrue(text.startsWith(tip == 1 ? "Termeni" : "Politica"));
            layout.getChildAt(1).performClick(); // Inchide
            assertTrue(terms.isFinishing());
        }
    }
}
