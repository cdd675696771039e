// Stand-in for com.nobrain.android.permissions (the library is not served by any registry this
// build can use): the entry points for checking permissions and handling a request's result.
package com.nobrain.android.permissions;

import android.app.Activity;

public final class AndroidPermissions {

    private AndroidPermissions() {
    }

    public static Checker check(Activity activity) {
        return new Checker(activity);
    }

    public static Result result(Activity activity) {
        return new Result(activity);
    }
}
