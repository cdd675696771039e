// Stand-in for com.nobrain.android.permissions' Result (the library is not served by any registry
// this build can use): routes a permission request's result to the actions put for its code.
package com.nobrain.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Result {

    public interface Action0 {
        void call();
    }

    public interface Action1 {
        void call(String[] hasPermissions, String[] noPermissions);
    }

    private final Activity activity;
    private final Map<Integer, String[]> permissionsByCode = new HashMap<>();
    private final Map<Integer, Action0> grantedActions = new HashMap<>();
    private final Map<Integer, Action1> deniedActions = new HashMap<>();

    Result(Activity activity) {
        this.activity = activity;
    }

    public Result addPermissions(int requestCode, String... permissions) {
        permissionsByCode.put(requestCode, permissions);
        return this;
    }

    public Result putActions(int requestCode, Action0 granted, Action1 denied) {
        grantedActions.put(requestCode, granted);
        deniedActions.put(requestCode, denied);
        return this;
    }

    // For a code with actions: the permissions added for it (else those in the result) are each
    // granted or denied by the result; one missing from the result (a cancelled request) counts
    // as it stands now. All granted: Action0; else Action1 with the granted and the denied ones.
    public void result(int requestCode, String[] permissions, int[] grantResults) {
        if (!grantedActions.containsKey(requestCode) && !deniedActions.containsKey(requestCode)) {
            return;
        }
        String[] wanted = permissionsByCode.get(requestCode);
        if (wanted == null) {
            wanted = permissions;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : wanted) {
            if (isGranted(permission, permissions, grantResults)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            Action0 action = grantedActions.get(requestCode);
            if (action != null) {
                action.call();
            }
        } else {
            Action1 action = deniedActions.get(requestCode);
            if (action != null) {
                action.call(granted.toArray(new String[0]), denied.toArray(new String[0]));
            }
        }
    }

    private boolean isGranted(String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permissions[i].equals(permission)) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
