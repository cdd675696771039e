// Stand-in for com.nobrain.android.permissions' Checker (the library is not served by any
// registry this build can use): checks the given permissions now and calls one action.
package com.nobrain.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class Checker {

    public interface Action0 {
        void call(String[] permissions);
    }

    public interface Action1 {
        void call(String[] permissions);
    }

    private final Activity activity;
    private String[] permissions = new String[0];
    private Action0 hasAction;
    private Action1 noAction;

    Checker(Activity activity) {
        this.activity = activity;
    }

    public Checker permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Checker hasPermissions(Action0 action) {
        hasAction = action;
        return this;
    }

    public Checker noPermissions(Action1 action) {
        noAction = action;
        return this;
    }

    // All granted: the has-action with every permission; else the no-action with the missing ones.
    public void check() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (hasAction != null) {
                hasAction.call(permissions.clone());
            }
        } else if (noAction != null) {
            noAction.call(missing.toArray(new String[0]));
        }
    }
}
