package com.melsarel.sofertaxiromaris1;

import android.app.Activity;

public class MyShowSearchAddr {
    private final Activity activity;

    MyShowSearchAddr(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
    }
}
