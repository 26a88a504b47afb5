/*
 * Runs one screen that switches between login, registration and password recovery, checks the
 * form, and posts the request to a web service URL chosen from saved preferences. changeTip sets
 * the mode in tipWindow and which rows are visible. attemptLogin validates the fields, then
 * TryConnection2 shows a progress dialog and MyRegister builds the parameter list and starts
 * MapWebService. MapWebService hands each reply to DoLogin on the UI thread, which parses the
 * nested JSON for that action and opens ConfirmCode, shows a dialog, or, after a successful login,
 * checks GPS and runs GetVersionCode. GetVersionCode compares the installed version name with one
 * read from the store page, then offers an update or opens Map; all persisted values live in the
 * "USER" preferences file.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Form state is kept in fields between callbacks: mEmail, mPassword and mRePassword are captured
 * in attemptLogin and read later by MyRegister and the resend-code handlers, so they hold the last
 * submitted values, not the current text of the fields.
 */
public class RegisterActivity extends Activity {

    // UI references.
    private EditText mEmailView;
    /**
     * Inner password inputs; their text and errors are set directly, while their visibility is
     * controlled through the TextInputLayout wrappers below.
     */
    private AppCompatEditText mPasswordView;
    private AppCompatEditText mRePasswordView;

    /**
     * Wrappers around the two password inputs; changeTip hides or shows these, so a whole row,
     * label included, appears or disappears per mode.
     */
    private TextInputLayout mPasswordVView;
    private TextInputLayout mRePasswordVView;

	/**
	 * True while dialogGlobal is taken to be on screen; initializeDialog sets it and the dismiss
	 * paths clear it, so a new progress dialog first dismisses the one it replaces.
	 */
	Boolean dialogGlobalShow=false;
    ProgressDialog dialogGlobal; //progress spinner
	/**
	 * Built once in onCreate and reused by ShowNetError2, which creates a fresh AlertDialog from
	 * it on each network error.
	 */
	AlertDialog.Builder varNoNet2;
	AlertDialog varNoNet2D;
    /**
     * Set after the first no-internet dialog has been created, so later calls cancel the previous
     * dialog before showing a new one.
     */
    Boolean showNoNet2=false;
	/**
	 * Assigned in changeTip, which onCreate calls, so it is set before any login reply reads its
	 * checked state.
	 */
	CheckBox mySavePassword;
	
    /**
     * Reset by TryConnection2 at the start of each attempt; received2 becomes true when a reply is
     * handled and TotalSeconds2 is set to 4 after a network error.
     */
    Boolean received2=false;
    Integer TotalSeconds2=0;
    /**
     * Chosen in onResume, which always runs before the user can press submit, so MyRegister and
     * the resend handlers always have a value here.
     */
    String WEB_SERVICE_URL;
    /**
     * Saved credentials, loaded in changeTip and overwritten in MyRegister's login case with the
     * values just submitted; they reach preferences only after a successful login with the
     * checkbox ticked.
     */
    String existingEmail;
    String existingPassword;

    /**
     * Read from preference VirtualImei in onCreate and replaced in MyRegister by a time-based id;
     * this field, not the preference, is what is sent as imei.
     */
    String myDeviceId;
    private String mEmail;
    private String mPassword;
    private String mRePassword;
    /**
     * Current mode: 0 login, 1 register, any other value recovery. Only changeTip sets it;
     * attemptLogin and MyRegister branch on it.
     */
    int tipWindow;
	
	/**
	 * Static, so it outlives this instance; once true, onResume skips the form and opens Map
	 * directly.
	 */
	public static boolean sintLogat=false;

	/**
	 * Switches the form to a mode. It reloads saved credentials, resets the status area, clears
	 * both password inputs, then sets visibility and title for the chosen mode. Its findViewById
	 * lookups only work after setContentView, and it also dereferences the two TextInputLayout
	 * fields, so it must run after they are assigned.
	 */
	protected void changeTip(int newTip){
        mySavePassword = findViewById(R.id.savePassword);

        // A missing key comes back as null from LoadPreferences and is turned into an empty
        // string, so the emptiness checks below can rely on non-null values.
        if (LoadPreferences("existingEmail")==null) {
			existingEmail="";
		} else {
			existingEmail=LoadPreferences("existingEmail");
		}

        if (LoadPreferences("existingPassword")==null) {
            existingPassword="";
        } else {
            existingPassword=LoadPreferences("existingPassword");
        }

        // CheckForNewVersion shows this status area and disables submit; undoing both here makes
        // every mode switch leave the form usable again.
        findViewById(R.id.relative_login_status).setVisibility(View.GONE);
        findViewById(R.id.button_trimite).setEnabled(true);
    	findViewById(R.id.register_email).setVisibility(View.VISIBLE);

        // Password inputs are cleared on every switch so a typed password never carries over into
        // another mode; the email text is kept.
        tipWindow=newTip;
        ((EditText) findViewById(R.id.register_password)).setText("");
        ((EditText) findViewById(R.id.register_repassword)).setText("");
    	
        switch (tipWindow) {
			case 0: //Login
                // Prefills only when both the saved email and password are non-empty. For example,
                // a saved email with an empty password leaves the checkbox unchecked and fills
                // nothing, so the email input keeps what was already typed.
                if (existingEmail!=null&&existingPassword!=null&&!existingEmail.isEmpty()&&!existingPassword.isEmpty()) {
                    ((EditText) findViewById(R.id.register_email)).setText(existingEmail);
                    ((EditText) findViewById(R.id.register_password)).setText(existingPassword);
                    ((CheckBox) findViewById(R.id.savePassword)).setChecked(true);
                } else {
                    ((CheckBox) findViewById(R.id.savePassword)).setChecked(false);
                }
                // Login shows only the first password row, plus the save-password checkbox.
                mPasswordVView.setVisibility(View.VISIBLE);
                mRePasswordVView.setVisibility(View.GONE);
                findViewById(R.id.savePassword).setVisibility(View.VISIBLE);
                
                // In login mode the button leading to login is hidden, while the buttons for the
                // other two screens are shown.
                findViewById(R.id.button_login).setVisibility(View.GONE);
                findViewById(R.id.button_forgott).setVisibility(View.VISIBLE);
                findViewById(R.id.button_register).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_register)).setText(getResources().getString(R.string.login_progress_signing_in));				
	        	break;
			// Registration needs both password rows; the checkbox is hidden because credentials
			// are only saved after a login.
			case 1: //Register
                findViewById(R.id.savePassword).setVisibility(View.GONE);

	    	    mPasswordVView.setVisibility(View.VISIBLE);
	    	    mRePasswordVView.setVisibility(View.VISIBLE);

    	        findViewById(R.id.button_login).setVisibility(View.VISIBLE);
    	        findViewById(R.id.button_forgott).setVisibility(View.GONE);
    	        findViewById(R.id.button_register).setVisibility(View.VISIBLE);
    	        ((TextView) findViewById(R.id.title_register)).setText(getResources().getString(R.string.title_activity_register));
    	    	break;
	        // Recovery needs only the email, so both password rows and the checkbox are hidden.
	        default: //Forgott
                findViewById(R.id.savePassword).setVisibility(View.GONE);
    	        
                mPasswordVView.setVisibility(View.GONE);
                mRePasswordVView.setVisibility(View.GONE);
                
    	        findViewById(R.id.button_login).setVisibility(View.VISIBLE);
    	        findViewById(R.id.button_forgott).setVisibility(View.VISIBLE);
    	        findViewById(R.id.button_register).setVisibility(View.GONE);
	        	((TextView) findViewById(R.id.title_register)).setText(getResources().getString(R.string.title_activity_forgott));
	        	break;
        }
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {        
        // Reads the stored device id before the layout is set; "0" is the default when none has
        // been saved.
        super.onCreate(savedInstanceState);     //obtin variabile
    	SharedPreferences myPrefs = getSharedPreferences("USER", MODE_PRIVATE);
    	myDeviceId = myPrefs.getString("VirtualImei", "0"); 

        // The layout must be set before any findViewById below, including those inside changeTip.
        setContentView(R.layout.activity_register);
        findViewById(R.id.relative_login_status).setVisibility(View.GONE);
        findViewById(R.id.button_trimite).setEnabled(true);

    	// Set up the login form.
        mEmailView = findViewById(R.id.register_email);
        
        mPasswordView = findViewById(R.id.register_password);
        mRePasswordView = findViewById(R.id.register_repassword);

        // These must be assigned before changeTip(0), which calls setVisibility on them.
        mPasswordVView = findViewById(R.id.register_passwordV);
        mRePasswordVView = findViewById(R.id.register_repasswordV);

        // Starts every launch in login mode, which also prefills saved credentials.
        changeTip(0);
        
        findViewById(R.id.button_trimite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	attemptLogin();
            }
        });
        // Mode buttons: button_login calls changeTip(0), button_forgott calls changeTip(1), and
        // button_register calls changeTip(2); each only reconfigures the form and sends nothing.
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	changeTip(0);
            }
        });
        findViewById(R.id.button_forgott).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	changeTip(1);
            }
        });
        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	changeTip(2);
            }
        });
        
        // Both legal links open Terms and differ only in the tipFer extra, 2 here and 1 below.
        findViewById(R.id.legalInfo2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	//pop-up Terms
            	Intent intentTerms = new Intent(RegisterActivity.this, Terms.class);
            	intentTerms.putExtra( "tipFer", 2 );
            	startActivity(intentTerms);
            }
        });
        findViewById(R.id.legalInfo).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		//pop-up Terms
        		Intent intentTerms = new Intent(RegisterActivity.this, Terms.class);
        		intentTerms.putExtra( "tipFer", 1 );
        		startActivity(intentTerms);
        	}
        });
        //Alert dialog no internet
        varNoNet2=new AlertDialog.Builder(this);
		varNoNet2.setMessage(getResources().getString(R.string.NoInternetConnection));
		varNoNet2.setTitle(getResources().getString(R.string.Error));
		
		varNoNet2.setNegativeButton(getResources().getString(R.string.OK),
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.cancel();
		            }
		        });
    }


	/*************************** Menu ***************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.register, menu);
        return true;
    }

    /**
     * Attempts to sign in or register the account specified by the login form.
     * If there are form errors (missing fields, password mismatch), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mRePasswordView.setError(null);

		// The required-field and mismatch messages are wrapped in red spans so setError shows them
		// in red.
		String myError1 = getString(R.string.error_field_required);
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
		SpannableStringBuilder ssbuilder1 = new SpannableStringBuilder(myError1);
		ssbuilder1.setSpan(fgcspan, 0, myError1.length(), 0);

		String myError2 = getString(R.string.error_pass_missmatch);
		SpannableStringBuilder ssbuilder2 = new SpannableStringBuilder(myError2);
		ssbuilder2.setSpan(fgcspan, 0, myError2.length(), 0);

        // Store values at the time of the login attempt.
        mEmail = mEmailView.getText().toString();
        mPassword = mPasswordView.getText().toString();
        mRePassword = mRePasswordView.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // Check for an email address.
        if (TextUtils.isEmpty(mEmail)) {
			mEmailView.setError(ssbuilder1);
            focusView = mEmailView;
            cancel = true;
        }

        // Password is required only in login and register modes; recovery sends the email alone.
        if (TextUtils.isEmpty(mPassword)&&(tipWindow==0||tipWindow==1)) {
			mPasswordView.setError(ssbuilder1);
            // Focus goes to the password only if the email had no error, so the topmost faulty
            // field is focused.
            if (!cancel) focusView = mPasswordView;
            cancel = true;
        }
        // The repeat field is checked only in register mode and always takes focus, overriding the
        // earlier choices.
        if (TextUtils.isEmpty(mRePassword)&&tipWindow==1) {
			mRePasswordView.setError(ssbuilder1);
            focusView = mRePasswordView;
            cancel = true;
        }
        // Runs even when the repeat field is empty. For example, password "abc" with an empty
        // repeat sets the required error first, then this replaces it with the mismatch message on
        // the same field.
        if (!mRePassword.contentEquals(mPassword)&&tipWindow==1) {
			mRePasswordView.setError(ssbuilder2);
            focusView = mRePasswordView;
            cancel = true;
        }
        // Any single failed check blocks sending; focusView is non-null here because every check
        // that sets cancel also sets a focus view.
        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
			//************************ CONECTARE process **************************//
			TryConnection2();
        }
    }
    
	@Override
	public void onBackPressed() {
	    // Back launches the home screen instead of finishing, so this screen is not popped from
	    // its task.
	    Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    startActivity(startMain);
	}
    
	/**
	 * The progress dialog is shown and the counters reset before the request starts, so the reply
	 * handlers find a dialog to dismiss.
	 */
	public void TryConnection2() {
		initializeDialog();
	    TotalSeconds2=0;
	    received2=false;
	    MyRegister();
	}
	
	//***************** LOGIN / REGISTER **********************//
    private void MyRegister() {
        // Filled per mode below and sent both as a parameter and as the operation name that comes
        // back with the reply.
        String myAction="";

        MapWebService send_answer = new MapWebService();
		List<Pair<String, String>> authParams2 = new ArrayList<Pair<String, String>>();
	    
        // This local shadows the field; it only decides whether an id must be generated, while the
        // value sent is always the field.
        SharedPreferences myPrefs = getSharedPreferences("USER", MODE_PRIVATE);
	    String myDeviceId = myPrefs.getString("VirtualImei", "0");
	    
	    if (myDeviceId!=null) {
	    	// "0" means no id has been stored yet, so one is generated from the clock and saved.
	    	if (myDeviceId.equalsIgnoreCase("0")) {
				Calendar c = Calendar.getInstance();
				// Adds the zone and daylight offsets to get local wall time, then keeps
				// milliseconds since local midnight. For example, 08:30:00.000 local gives 8.5 ×
				// 3,600,000 = 30,600,000.
				long now = c.getTimeInMillis() + (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
				long passed = now % (1000 * 60 * 60 * 24);
				// Exactly midnight would give 0, which is mapped to 1 so the saved id is never
				// "0", the value treated above as missing.
				if (passed==0)
					passed=1;
				this.myDeviceId=Long.toString(passed);

				SavePreferences("VirtualImei", this.myDeviceId);
	    	}
	    }

	    // Email comes first in every mode; the mode-specific entries follow, then action and imei
	    // last.
	    authParams2.add(new Pair<String, String>("email", mEmail));

        switch (tipWindow) {
			case 0: //Login
                // Login makes a new time-based id on every attempt, whatever was stored before,
                // and saves it before sending.
                myAction="login_new";

				Calendar c = Calendar.getInstance();
				long now = c.getTimeInMillis() + (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
				long passed = now % (1000 * 60 * 60 * 24);
				if (passed==0)
					passed=1;
				this.myDeviceId=Long.toString(passed);

				// The submitted credentials are remembered here; DoLogin writes them to
				// preferences only if login succeeds and the checkbox is ticked.
				existingEmail=mEmail;
				existingPassword=mPassword;

	    		SavePreferences("VirtualImei", this.myDeviceId);
	    		authParams2.add(new Pair<String, String>("password", mPassword));

			    // The stored fbcmID is sent with the login, or "0" if none is saved.
			    String fbcmID = myPrefs.getString("fbcmID", "0");
	    		authParams2.add(new Pair<String, String>("fbcmID", fbcmID));
	    		break;
			case 1: //Register

	        	// Registration sends both passwords and keeps the existing id, which is generated
	        	// only if none was stored.
	        	myAction="register_new";

	    	    authParams2.add(new Pair<String, String>("password", mPassword));
	    	    authParams2.add(new Pair<String, String>("repassword", mRePassword));
	    		break;
	        default: //Forgott

	        	// Recovery regenerates and saves the id like login does, but sends no password.
	        	myAction="forgot_password";

                //Generaz ID
				c = Calendar.getInstance();
				now = c.getTimeInMillis() + (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
				passed = now % (1000 * 60 * 60 * 24);
				if (passed==0)
					passed=1;
				this.myDeviceId=Long.toString(passed);
				
	    		SavePreferences("VirtualImei", this.myDeviceId); //Salvez ID in preferences
	    		
	    		// Recovery resets the stored indicativ to "0".
	    		SavePreferences("indicativ", "0"); //Indicativ 0
	    		break;
        }
	    
        // The imei sent is the field, which in register mode is the value read in onCreate unless
        // it was regenerated in this method now or in an earlier login or recovery.
        authParams2.add(new Pair<String, String>("action", myAction));
        authParams2.add(new Pair<String, String>("imei", this.myDeviceId));
        // Arguments are the URL, the operation name, the parameters and this activity; the
        // operation name comes back in the reply so DoLogin can tell which request it answers.
        send_answer.execute(WEB_SERVICE_URL, myAction, authParams2, RegisterActivity.this);
	}
    
	//Login
	private class MapWebService extends MyWebService {
		@Override
		protected void MyPostExecute(String [] result) {
			RegisterActivity.this
            .runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// A body equal to "error", ignoring case, is treated as a network failure and
                	// shows the no-internet dialog instead of being parsed.
                	if (!result[1].equalsIgnoreCase("error")) {
                		DoLogin(result[1],result[0]);
                	} else {
                		ShowNetError2();                
                	    // Set to 4 after each network error.
                	    TotalSeconds2=4;
                	}
                }
            });
		}
	}

   /**
    * Handles the recovery reply, reached from DoLogin's default branch for any operation name
    * other than the three it matches. Any parse failure is swallowed, so a malformed reply shows
    * nothing.
    */
   public void ForgotPasswordDevice(String result) {
	        try {
	        	received2=true;
				JSONObject jMap = new JSONObject(result);
	            
                // The reply nests JSON: the outer object's "result" field is itself a JSON string
                // holding "ok" and the other fields.
                JSONObject jsonObj = new JSONObject(jMap.getString("result"));
                String responseMes=jsonObj.getString("ok");
                // Only "ok" equal to "1" counts as success; any other value shows the account
                // error.
                if (responseMes.equalsIgnoreCase("1")) {
	             	 if (dialogGlobalShow) {
	             		 dialogGlobal.dismiss();
	             	 }
                	
		 			MyDialog.Builder builder = new MyDialog.Builder(RegisterActivity.this);
		 			builder.setMessage(getString(R.string.ChangePasswordOK));
		 			builder.setTitle(getString(R.string.atentie));
		 			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		 				public void onClick(final DialogInterface dialog, final int which) {
		 					dialog.dismiss();
		 				}
		 			});
		 			builder.create().show();
		 			// After a successful reset the form goes back to login mode, clearing the
		 			// password fields.
		 			changeTip(0);                	
				} else {
		 			MyDialog.Builder builder = new MyDialog.Builder(RegisterActivity.this);
		 			builder.setMessage(getString(R.string.ErrorLoginAccount));
		 			builder.setTitle(getString(R.string.atentie));
		 			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		 				public void onClick(final DialogInterface dialog, final int which) {
		 					dialog.dismiss();
		 				}
		 			});
		 			builder.create().show();					
				}
            
		    } catch (Exception e) {
		    }
   	}

   /**
    * Called on a network error reply. It dismisses the progress dialog, cancels any earlier
    * no-internet dialog, then shows a new one. Each step is wrapped in its own try so a failure in
    * one does not stop the other.
    */
   public void ShowNetError2() {
       try {
      	 dialogGlobal.dismiss();
      	 dialogGlobalShow=false;
      } catch (Exception e) {}
   	try {
   		// Only an earlier dialog from this method is cancelled, so at most one no-internet dialog
   		// is on screen.
   		if (showNoNet2)
   			varNoNet2D.cancel();

		showNoNet2=true;
   		varNoNet2D = varNoNet2.create();
   		varNoNet2D.show();
   	} catch (Exception e) {}  
   }
   
	@Override
	protected void onResume() {
		super.onResume();

        // A missing c_lumina preference is handled like "1": the screen is kept on.
        if (LoadPreferences("c_lumina")==null)
     	   {
     	   	   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
     	   	   // setTurnScreenOn and setShowWhenLocked exist only from API 27, so older devices
     	   	   // get the window flag alone.
     	   	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
     	   		   setTurnScreenOn(true);
     	   		   setShowWhenLocked(true);
     	   	   }
     	   } else {
      	 	if (LoadPreferences("c_lumina").equalsIgnoreCase("1")) {
     	      	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	   	   	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
		   		   setTurnScreenOn(true);
		   		   setShowWhenLocked(true);
	   	   	   }
      	 	} else {
     	   	   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	   	   	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
		   		   setTurnScreenOn(false);
		   		   setShowWhenLocked(false);
	   	   	   }
      	 	}
     	   }
     	  
	       //Scale lumina
     	   if (LoadPreferences("i_lumina")!=null) { //Setez lumina cu prefernces
      	 	  // The stored value is clamped to 0–100 and scaled to 0.0–1.0 for screenBrightness.
      	 	  // For example, 45 gives 0.45f and 150 is clamped to 100, giving 1.0f.
      	 	  int louNow=Integer.parseInt(LoadPreferences("i_lumina"));
      	 	  if (louNow<0) louNow=0;
      	 	  if (louNow>100) louNow=100;

      	 	  WindowManager.LayoutParams layout = getWindow().getAttributes();
  	 	      layout.screenBrightness = louNow * 0.01f;
  	 	      getWindow().setAttributes(layout);
     	   }
	    
		// When a login has already completed, the form is skipped and Map is opened, finishing
		// this screen.
		if (sintLogat) {
			// Putting null removes the key, so inactiv is cleared rather than set.
			SavePreferences("inactiv", null);
		    SavePreferences("online","true");
		    SavePreferences("status","1110");

			Intent intent = new Intent(RegisterActivity.this, Map.class);
			sintLogat=true;
			startActivity(intent);
			RegisterActivity.this.finish();
			return;

		}			
		
        // Only a stored "1", or no stored value, selects WEB_URL1; any other value selects
        // WEB_URL2. Because this runs on each resume, a changed preference takes effect the next
        // time the screen resumes.
        SharedPreferences myPrefs = getSharedPreferences("USER", MODE_PRIVATE);
		String last_link = myPrefs.getString("currentlinknumber", "1");
		if (last_link.equalsIgnoreCase("1")) {
			WEB_SERVICE_URL=getString(R.string.WEB_URL1);
		} else {
			WEB_SERVICE_URL=getString(R.string.WEB_URL2);
		}
	} 


	//Iau updaturile
	public void CheckForNewVersion() {
		// Shows the status area and disables submit until GetVersionCode finishes and leaves the
		// screen, or changeTip re-enables the button.
		findViewById(R.id.relative_login_status).setVisibility(View.VISIBLE);
        findViewById(R.id.button_trimite).setEnabled(false);
		new GetVersionCode().execute();
	}
	
   /**
    * Replaces any progress dialog still shown with a new indeterminate one and marks it shown; all
    * failures are swallowed.
    */
   private void initializeDialog() {
	   try {
		   //***** varianta ProgressDialog dialog
		  	 if (dialogGlobalShow) {
		  		 dialogGlobal.dismiss();
		  	 }
		  	 // ProgressDialog.show already displays the dialog.
		  	 dialogGlobal = ProgressDialog.show(RegisterActivity.this, "", getResources().getString(R.string.Loading), true);
		  	 dialogGlobal.show();
		  	 dialogGlobalShow=true; 
	   } catch (Exception e) {}
   }
   
    // ************************************* DoLogin ******************************************
    public void DoLogin(String result,String tipOp) {
      	 // The progress dialog is dismissed before parsing, so it never stays up after a reply
      	 // arrives.
      	 try {
      		 dialogGlobal.dismiss();
      		 dialogGlobalShow=false;
      	 } catch (Exception e) {}

      	 received2=true;
         // The switch compares strings, so tipOp must be non-null; it is the operation name
         // MyRegister or a resend handler passed to execute.
         switch (tipOp) {
     		case "register_new":
     		try {
     	        // Same nested layout as every reply: an outer object whose "result" string holds
     	        // the actual fields.
     	        JSONObject jMap = new JSONObject(result);
                 JSONObject jsonObj = new JSONObject(jMap.getString("result"));
                 String responseMes=jsonObj.getString("ok");
                 
                 // "verify" is read before "ok" is tested, so a reply without it throws here and
                 // the branch ends with no dialog.
                 int vericaCode = jsonObj.getInt("verify");
                 
                 try {
	                 if (dialogGlobalShow) {
	                	 dialogGlobal.dismiss();
	                 }
	                 received2=true;
                 } catch (Exception e) {}

                 if (responseMes.equalsIgnoreCase("1")) {
	        			// On success the server-issued imei replaces the stored id before
	        			// ConfirmCode opens.
	        			SavePreferences("VirtualImei", jsonObj.getString("imei"));
	        			Intent in = new Intent(RegisterActivity.this, ConfirmCode.class);
                    startActivity(in);
                 } else {
                 	 // verify equal to 0 offers to resend the confirmation code; any other value
                 	 // only reports that the account exists.
                 	 if (vericaCode==0) {
		   					MyDialog.Builder builder = new MyDialog.Builder(RegisterActivity.this);
		   					builder.setMessage(getString(R.string.ErrorAccountExist1));
		   					builder.setTitle(getString(R.string.atentie));
                             builder.setPositiveButton(getString(R.string.Da), new DialogInterface.OnClickListener() {
             	            	public void onClick(final DialogInterface dialog, final int which) {
    	  					        //Trimit resend code
            			    	 	initializeDialog();
    			        			
            			    	 	// The resend request sends only email and action; its reply
            			    	 	// comes back through DoLogin as resend_code.
            			    	 	MapWebService send_answer2 = new MapWebService();
    	                        	
    	                            String myAction="resend_code";
    	                            List<Pair<String, String>> authParams2 = new ArrayList<Pair<String, String>>();
    	                            
    	                            SharedPreferences myPrefs = getSharedPreferences("USER", MODE_PRIVATE);
    	                            myPrefs.getString("VirtualImei", "0");

    		    					authParams2.add(new Pair<String, String>("email", mEmail));
    	                            authParams2.add(new Pair<String, String>("action", myAction));
    	                            send_answer2.execute(WEB_SERVICE_URL, myAction, authParams2, RegisterActivity.this);
    		    					
    		    					
            	            		dialog.dismiss();
    			    	}});
                             builder.setNegativeButton(getString(R.string.Nu), new DialogInterface.OnClickListener() {
                             public void onClick(final DialogInterface dialog, final int which) {
                              	         dialog.dismiss();
                              	     }});
                             builder.create().show();
                        } else {
                         	MyDialog.Builder builder = new MyDialog.Builder(RegisterActivity.this);
                             builder.setMessage(getString(R.string.ErrorAccountExist));
                             builder.setTitle(getString(R.string.atentie));
                             builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                             	public void onClick(final DialogInterface dialog, final int which) {
	                             	dialog.dismiss();
                      		}});
                             builder.create().show();
                        }
                 }
     		} catch (Exception e) {}
         	 break; 
         	// A resend reply: "1" stores the returned imei and opens ConfirmCode, "2" shows
         	// ErrorResendCode1, and any other value shows ErrorResendCode.
         	case "resend_code":
         		try {
         	        JSONObject jMap = new JSONObject(result);
                     JSONObject jsonObj = new JSONObject(jMap.getString("result"));
                     String responseMes=jsonObj.getString("ok");
                     
                     try {
	                     if (dialogGlobalShow) {
	                    	 dialogGlobal.dismiss();
	                     }
	                     received2=true;
                     } catch (Exception e) {}

                     if (responseMes.equalsIgnoreCase("1")) {
	        			SavePreferences("VirtualImei", jsonObj.getString("imei"));
	                    Intent in = new Intent(RegisterActivity.this, ConfirmCode.class);
                        startActivity(in);
                     } else {
                     	 if (responseMes.equalsIgnoreCase("2")) {
                               	MyDialog.Builder builder = new MyDialog.Builder(RegisterActivity.this);
                                 builder.setMessage(getString(R.string.ErrorResendCode1));
                                 builder.setTitle(getString(R.string.atentie));
                                 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                 public void onClick(final DialogInterface dialog, final int which) {
                                 	dialog.dismiss();
                                 }});
                                 builder.create().show();
                            } else {
                            	MyDialog.Builder builder = new MyDialog.Builder(RegisterActivity.this);
                                 builder.setMessage(getString(R.string.ErrorResendCode));
                                 builder.setTitle(getString(R.string.atentie));
                                 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                 public void onClick(final DialogInterface dialog, final int which) {
                                 	dialog.dismiss();
                          		}});
                                 builder.create().show();
                            }
                     }
         		} catch (Exception e) {}
             	 break;
         	// Login reply: success stores the account values and moves on to the GPS check and
         	// version check; failure either offers a code resend or shows the server's message.
         	case "login_new":
                try {
                	JSONObject jMap = new JSONObject(result);
                    JSONObject jsonObj = new JSONObject(jMap.getString("result"));
                    String responseMes=jsonObj.getString("ok");
                    String taximetruEnabled="0";
                    String cardEnabled="0";

                    int vericaCode = jsonObj.getInt("verify");
                    
                    // Both default to "0" and stay so if either key is missing, since the
                    // exception is only logged.
                    String expirat="0";
                    String expirat1="0";
                    try {
                        expirat=jsonObj.getString("expirat");
                        expirat1=jsonObj.getString("expirat1");
                    } catch (Exception e) {Log.e("RegisterLog","Eroare Register EXPIRAT: "+e.getMessage());}

                    // Only "ok" equal to "1" is a successful login.
                    if(responseMes.equalsIgnoreCase("1")) {
                		SavePreferences("VirtualImei", jsonObj.getString("imei"));
	        			SavePreferences("indicativ", jsonObj.getString("indicativ"));

				        cardEnabled = jsonObj.getString("card");
				        taximetruEnabled = jsonObj.getString("taximetru");

                    // Saved here on success and again after the branch; both writes store the same
                    // values.
                    SavePreferences("cardEnabled", cardEnabled);
                    SavePreferences("taximetruEnabled", taximetruEnabled);

				        // Ticking the checkbox saves the credentials set in MyRegister; otherwise
				        // the stored pair is blanked so login mode will not prefill.
				        if (mySavePassword.isChecked()) {
					        //Selectat login automat
                                SavePreferences("existingEmail", existingEmail);
                                SavePreferences("existingPassword", existingPassword);
					        } else {
						        //Nu selectat login automat
						        SavePreferences("existingEmail", "");
						        SavePreferences("existingPassword", "");
					        }
				        
	        			// Any expirat value other than "0" is stored and shown, and the GPS and
	        			// version steps wait for the dialog's button.
	        			if (!expirat.equalsIgnoreCase("0")) {
	        				SavePreferences("expirat", expirat);
	        				SavePreferences("expirat1", expirat1);
	        				// Non-cancelable, so the user must press Continua before the flow goes
	        				// on.
	        				AlertDialog.Builder builder=new AlertDialog.Builder(this);
	        				builder.setTitle("ATENTIE!!!");
	        				builder.setMessage("Aveti documente expirate sau necompletate.\n"+expirat);
	        				builder.setCancelable(false);
	        				builder.setPositiveButton("Continua", new DialogInterface.OnClickListener() {
	        							public void onClick(DialogInterface dialog, int id) {
	        												        			    	 		
	        								dialog.cancel();
										    // With GPS enabled the version check starts; otherwise
										    // the progress dialog is dismissed and the user is
										    // asked to enable GPS, leaving the screen in place.
										    if (CheckIfGPSorNetworkAvailable()) {
										    	CheckForNewVersion();
										    } else {
		  										try {
		  	  		                			 dialogGlobal.dismiss();
		  	  		                			 dialogGlobalShow=false;
		  	  	  	                         } catch (Exception e) {}
		  	  	  	                       runOnUiThread(new Runnable() {
		  	  	  	      		            public void run() {		
		  	  	      						   try {
		  	  										AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
		  	  									    builder.setMessage(getResources().getString(R.string.ActivateGPS));
		  	  									    builder.setTitle(getResources().getString(R.string.LoginOK));
		  	  									    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		  	  									        @Override
		  	  									        public void onClick(final DialogInterface dialog, final int which) {
		  	  									        	dialog.dismiss();								        
		  	  									        }
		  	  									    });
		  	  									    AlertDialog dialog2=builder.create();
		  	  									dialog2.show();
		  	  								    } catch (Exception e) {}
		  	  	  	                       }});
		  										
		  									}
	        								}});
	        				AlertDialog alert=builder.create();
	        				alert.show();
	        			} else {
	        				//Continua!
					        if (CheckIfGPSorNetworkAvailable()) {
						        CheckForNewVersion();
					        } else {
						        try {
							        dialogGlobal.dismiss();
							        dialogGlobalShow=false;
						        } catch (Exception ignored) {}
						        runOnUiThread(new Runnable() {
							        public void run() {
								        try {
									        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
									        builder.setMessage(getResources().getString(R.string.ActivateGPS));
									        builder.setTitle(getResources().getString(R.string.LoginOK));
									        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										        @Override
										        public void onClick(final DialogInterface dialog, final int which) {
											        dialog.dismiss();
										        }
									        });
									        AlertDialog dialog2 = builder.create();
									        dialog2.show();
								        } catch (Exception e) {}
							        }
						        });
					        }
	        			}
                    } else {
                    	
                        // verify equal to 0 offers to resend the code, sending the same
                        // email-and-action request as in the register branch.
                        if (vericaCode==0) {
                        	MyDialog.Builder builder = new MyDialog.Builder(RegisterActivity.this);
                            builder.setMessage(getString(R.string.ErrorLogin1));
                            builder.setTitle(getString(R.string.atentie));
                            builder.setPositiveButton(getString(R.string.Da), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                            	
    			    	 		initializeDialog();

      	        			
            			    	 	//Trimit resend code
            			    	 	MapWebService send_answer2 = new MapWebService();
    	                        	
    	                            String myAction="resend_code";
    	                            List<Pair<String, String>> authParams2 = new ArrayList<Pair<String, String>>();

    		    					authParams2.add(new Pair<String, String>("email", mEmail));
    	                            authParams2.add(new Pair<String, String>("action", myAction));
    	                            send_answer2.execute(WEB_SERVICE_URL, myAction, authParams2, RegisterActivity.this);
    		    					
    		    					
                            	dialog.dismiss();
                            }});
                            builder.setNegativeButton(getString(R.string.Nu), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                             	dialog.dismiss();
                             }});
                            builder.create().show();
                        } else {
                            // Any other failure shows the server's "mesaj" text; if that key is
                            // missing, the exception ends the branch without a dialog.
                            String errorMesaj=jsonObj.getString("mesaj");
                        	MyDialog.Builder builder = new MyDialog.Builder(RegisterActivity.this);
                            builder.setMessage(errorMesaj);
                            builder.setTitle(getString(R.string.atentie));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                            	dialog.dismiss();
                            }});
                            builder.create().show();
                        }
                    }
                    // On failure both flags are still at their "0" defaults, so a failed login
                    // resets them in preferences.
                    SavePreferences("cardEnabled", cardEnabled);
                    SavePreferences("taximetruEnabled", taximetruEnabled);

                } catch (Exception e) {}
                break;
			default:
			// Any other operation name, including forgot_password, is treated as a recovery reply.
			ForgotPasswordDevice(result);
			break;         	
         }
    }
    
    // ******************************** Verific daca are GPS sau Alt Provider *********************************************
    private boolean CheckIfGPSorNetworkAvailable() {
    	LocationManager locMgr=(LocationManager) getSystemService(LOCATION_SERVICE);
    	Boolean sintProvider=false;
        Boolean isGPSEnabled=false;
    	try {
			isGPSEnabled = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {}
    	if (isGPSEnabled) sintProvider=true;
    	return sintProvider;
    }
    
    // ******************************** Preferinte *********************************************
    private String LoadPreferences(String key) {
        SharedPreferences myPrefs = getSharedPreferences("USER", MODE_PRIVATE);
        return myPrefs.getString(key, null);
    }

    /**
     * apply writes asynchronously, and a null value removes the key.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences myPrefs = getSharedPreferences("USER", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

   //*******************************  GetVersionCode  ********************************************
	private class GetVersionCode extends AsyncTask<Void, String, String> {
	    String curVersion;
	    String newVersion;

	    protected String doInBackground(Void... voids) {
	        try {
	   		     // If the package lookup fails, curVersion stays null and the float parse in
	   		     // onPostExecute throws, which leads to the Map fallback.
	   		     PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			     curVersion = pInfo.versionName;	        	
	        } catch (PackageManager.NameNotFoundException e) {}
	        // Starts equal to the installed version, so an unreachable page or a missing label
	        // yields no update.
	        newVersion=curVersion;
	        try {
	                // Fetches the store page for this package with a 30-second timeout; any
	                // failure is caught below and newVersion keeps its fallback.
	                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
	                if (document!=null) {
		                // Finds elements whose own text contains "Current Version" and reads the
		                // text of their siblings as the published version.
		                Elements element = document.getElementsContainingOwnText("Current Version");
		                for (Element ele : element) {
		                    if (ele.siblingElements() != null) {
		                        Elements sibElemets = ele.siblingElements();
		                        for (Element sibElemet : sibElemets) {
		                        	// Each sibling overwrites the previous one, so the last
		                        	// sibling of the last matching element wins.
		                        	newVersion = sibElemet.text();
		                        }
		                    }
		                }
	                }
	            }
	        
	        catch (NoSuchMethodError | Exception e) {}
	    return newVersion;
	    }

	    /**
	     * Runs on the UI thread: dismisses the progress dialog, then compares versions and opens
	     * either the update dialog or Map.
	     */
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	      		try {
        		   dialogGlobal.dismiss();
        		   dialogGlobalShow=false;
        	    } catch (Exception e) {}

        		try {
				    // Version names are compared as floats, so "1.10" parses to 1.1 and counts as
				    // lower than "1.5"; a name that is not a single number throws and goes to the
				    // catch branch.
				    if (Float.parseFloat(curVersion) < Float.parseFloat(result)) {
				    	//Meaning Version is Old, allow Updates!
				    	
				    	runOnUiThread(new Runnable() {
	  		    			      @Override
	  		    			      public void run() {
	  		    			    	
					  			    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterActivity.this);
					  			    alertDialogBuilder.setTitle(getResources().getString(R.string.UpdateAvailable));
					  			    alertDialogBuilder.setMessage(getResources().getString(R.string.WantUpdate));
					  	            // Yes opens the store listing and leaves this screen open; No
					  	            // carries on to Map as if no update were available.
					  	            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Da),new DialogInterface.OnClickListener() {
					  	            public void onClick(DialogInterface dialog,int id) {
					  	            	//REDIRECTIONEAZA CATRE UPDATE
					  	                final String appPackageName = getPackageName();
					  	                String link;
					  	                // Uses the market scheme when the store app package is
					  	                // found; if the lookup throws, the web address is used
					  	                // instead.
					  	                try {
					  	                	link = "market://details?id=";
					  	                    getPackageManager().getPackageInfo("com.android.vending", 0);
					  	                } catch (Exception e) {
					  	                	link = "https://play.google.com/store/apps/details?id=";
					  	                }
					  	                Intent intent = new Intent(Intent.ACTION_VIEW);
			  	                        intent.setData(Uri.parse(link + appPackageName));
			  	                        startActivity(intent);

					  	            }});
					  	        // Declining clears inactiv, sets status, sets both sintLogat flags
					  	        // and opens Map, finishing this screen.
					  	        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.No),new DialogInterface.OnClickListener() {
					  	        	public void onClick(DialogInterface dialog,int id) {
					  	            dialog.dismiss();
					  	            SavePreferences("inactiv", null);
               					    SavePreferences("status","1110");

				        			Intent intent = new Intent(RegisterActivity.this, Map.class);
									sintLogat=true;
									SplashScreen.sintLogat=true;
									startActivity(intent);
									RegisterActivity.this.finish();
					  	            }});
					  	        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
					  	        alertDialogBuilder.show();
	  				  			}});

				    } else {
				    	//Meaning Version is up to date
           				    SavePreferences("inactiv", null);
	       				    // Up-to-date path: the same preference writes and flags as declining
	       				    // the update, then Map opens.
	       				    SavePreferences("status","1110");

	       					Intent intent = new Intent(RegisterActivity.this, Map.class);
							sintLogat=true;
							SplashScreen.sintLogat=true;
							startActivity(intent);
							RegisterActivity.this.finish();
        			}
        		} catch (Exception e) {
				    // Any failure in the comparison falls back to opening Map, so a broken version
				    // check never blocks a completed login.
				    SavePreferences("inactiv", null);
       				SavePreferences("status","1110");

       				Intent intent = new Intent(RegisterActivity.this, Map.class);
					sintLogat=true;
					SplashScreen.sintLogat=true;
					startActivity(intent);
					RegisterActivity.this.finish();
					
        			return;
        		}
	    }
	}

}
