/*
 * Builds custom dialogs from the my_dialog layout. Builder setters store texts, button listeners,
 * a rating, a progress flag and cancel/back flags. create() inflates a fresh layout, shows or
 * hides each part, makes that layout the dialog's content and returns the dialog. After that,
 * MyDialog reads its message and rating views by id and decides in onBackPressed whether back may
 * close it. The progress, cancelable and back flags return to their defaults after each create,
 * while title, message and buttons carry over to the next create on the same builder.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

public class MyDialog extends Dialog {
	/**
	 * Copied from the builder in create; when false, onBackPressed does nothing and back cannot
	 * close the dialog.
	 */
	boolean enableBack = true;

	/**
	 * Private, so dialogs come only from Builder.create, which sets the content view and flags.
	 */
	private MyDialog(Context context) {
        super(context);
    }
	
    @Override
    public void onBackPressed() {
        if(enableBack) {
            super.onBackPressed();
            // Dismisses even when the dialog is not cancelable, because the base onBackPressed
            // only cancels cancelable dialogs; so only enableBack decides whether back closes it.
            MyDialog.this.dismiss();
        } 
    }
    
    /**
     * Finds R.id.message in the current content view, so call it after create; it does not make a
     * message view visible that create hid.
     */
    public void setMessage(String message) {
    	((TextView)findViewById(R.id.message)).setText(message);
    }
    
    /**
     * Drops the fraction, so 3.5 stars gives 3; a missing view or failed lookup yields 0.
     */
    public int getRating() {
    	try {
    		return (int)((RatingBar)findViewById(R.id.ratingBar)).getRating();
    	}catch(Exception ignored) {}
    	return 0;
    }
    
    /**
     * Each setter stores a value and returns this for chaining; nothing touches views until
     * create.
     */
    public static class Builder {
        private Context context;
        private TextView myMessage;
        private RatingBar myRating;
        private String title;
        private String message;
        private int rating =0;
        /**
         * showProgress, isCancelable and enableBack are put back to these defaults at the end of
         * every create.
         */
        private boolean showProgress = false;
        private boolean isCancelable=false;
        private String positiveButtonText;
        private String negativeButtonText;
        private boolean enableBack = true;
        /**
         * Layout of the newest dialog from create; before create it is null, so update hits the
         * caught exception and does nothing.
         */
        private View layout;
        private MyDialog dialog;
        private DialogInterface.OnClickListener 
                        positiveButtonClickListener, 
                        negativeButtonClickListener;
        /**
         * Turned on only by setRating; otherwise create hides the rating bar.
         */
        private boolean showRating = false;
 
        public Builder(Context context) {
            this.context = context;
        }
        
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        public Builder setRating(int rating) {
            this.showRating = true;
            this.rating = rating;
            return this;
        }
        
        /**
         * Null until create; afterwards the newest dialog's rating bar, which is visible only if
         * setRating was called.
         */
        public RatingBar getRatingBar() {
        	return myRating;
        }
        
        /**
         * Null until create; afterwards normally the newest dialog's message view, even when it
         * was hidden for lack of a message.
         */
        public TextView getMessage() {
        	 
        	return myMessage;
        }
 
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }
 
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
 
        public Builder showProgress(boolean show) {
            this.showProgress = show;
            return this;
        }
 
        public Builder setCancelable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }        

        public Builder setBackAction(boolean enableBack) {
            this.enableBack = enableBack;
            return this;
        }        
 
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }
 
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
 
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }
 
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
 
        public void update() {
        	try {
        		layout.forceLayout();
        	}catch(Exception ignored) {}
        }
        
        /**
         * Each call makes a new MyDialog, so getRatingBar, getMessage and update then point to the
         * newest one.
         */
        public MyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new MyDialog(context);
 
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.my_dialog);
            // This separately inflated view is configured first and becomes the content at the
            // end, replacing the content view set just above.
            final View layout = inflater.inflate(R.layout.my_dialog, null, false);
            this.layout = layout;
            
            // set the positive button text and click listener
            if (positiveButtonText != null) {
            	((Button)layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
	            if (positiveButtonClickListener != null) {
	            	// The listener is attached only when both text and listener are given; it runs
	            	// before dismiss, so it still sees an open dialog.
	            	layout.findViewById(R.id.positiveButton).setOnClickListener(v -> {
                        positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                        ((Button)layout.findViewById(R.id.positiveButton)).setText("SS");
                        dialog.dismiss();
                });
	            }
            } else {
            	// GONE removes the button from the layout so it takes no space.
            	layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
 
            // set the rating bar
            if (showRating) {
            	// myRating is set in both branches, so after create getRatingBar returns the bar
            	// whether shown or hidden.
            	myRating = layout.findViewById(R.id.ratingBar);
            	myRating.setRating(rating);
            	myRating.setVisibility(View.VISIBLE);
                myRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                    ratingBar.getRating();
                });
            } else {
            	myRating = layout.findViewById(R.id.ratingBar);
            	myRating.setVisibility(View.GONE);
            }
 
            // set the negative button text and click listener
            if (negativeButtonText != null) {
            	((Button)layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
	            if (negativeButtonClickListener != null) {
	            	layout.findViewById(R.id.negativeButton).setOnClickListener(v -> {
                        negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                        dialog.dismiss();
                });
	            }
            } else {
            	layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
 
            // set the dialog title and message
            try {
	            if (title!= null) {
	            	((TextView)layout.findViewById(R.id.title)).setText(title);
	            } else {
	            	layout.findViewById(R.id.title).setVisibility(View.GONE);
	            }
	                  
	            myMessage  = layout.findViewById(R.id.message);
	            if (message != null) {
	            	myMessage.setText(message);
	            } else {
	            	myMessage.setVisibility(View.GONE);
	            }
            }catch(Exception ignored) {}
            
            // set progress bar
            if (showProgress) {
            	layout.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            } else {
            	layout.findViewById(R.id.progress).setVisibility(View.GONE);
            }
            // Reset so a later create shows no progress unless showProgress(true) is called again.
            showProgress = false;
 
            dialog.setContentView(layout);
            // Defaults to false, so the base class cancels nothing unless setCancelable(true) was
            // called; back is still governed by enableBack.
            dialog.setCancelable(isCancelable);
            isCancelable= false;

            dialog.enableBack = enableBack; 
            // Reset so the next create allows back again unless setBackAction(false) is repeated.
            enableBack = true;
            
            try {
            // A transparent window background lets only the layout's own drawing show; if
            // getWindow fails this step is skipped.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }catch(Exception ignored){}
            return dialog;
        }
    }
}
