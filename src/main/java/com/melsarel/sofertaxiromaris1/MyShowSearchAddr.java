package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

/**
 * The address search dialog: street, number, city and county; the search button looks the address
 * up with MySearchAddr, which closes this dialog once its price estimate is closed. Opened from an
 * order (ShowCommand), the estimate uses that order's card and commission surcharges.
 */
public class MyShowSearchAddr {
    private final Activity activity;

    MyShowSearchAddr(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(R.string.Search);
        dialog.setContentView(R.layout.dialog_cauta_adresa);
        dialog.findViewById(R.id.btnCauta).setOnClickListener(v -> {
            MySearchAddr search = new MySearchAddr(text(dialog, R.id.strada), text(dialog, R.id.numar),
                    text(dialog, R.id.oras), text(dialog, R.id.judet), activity, dialog);
            // The surcharges are copied only when the dialog was opened from ShowCommand. Any
            // positive isCard counts as card.
            if (activity instanceof ShowCommand) {
                search.isCard = ShowCommand.isCard > 0;
                search.isComision = ShowCommand.isComision;
            }
            search.execute();
        });
        dialog.show();
    }

    private static String text(Dialog dialog, int id) {
        // Values are trimmed, so a blank field is passed as "".
        return ((EditText) dialog.findViewById(id)).getText().toString().trim();
    }
}
