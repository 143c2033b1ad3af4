/*
 * Stand-in for the version-check library's AllenChecker (no registry serves the library): starts
 * the app's version service with the request's parameters.
 */
package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

public class AllenChecker {
    public static void startVersionCheck(Context context, VersionParams params) {
        context.startService(new Intent(context, params.service).putExtra(AVersionService.PARAMS, params));
    }
}
