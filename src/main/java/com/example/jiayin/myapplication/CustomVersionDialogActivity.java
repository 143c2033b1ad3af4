package com.example.jiayin.myapplication;

import com.allenliu.versionchecklib.core.VersionDialogActivity;

/** The new version's offer; setlistview.up() sets these flags before each check. */
public class CustomVersionDialogActivity extends VersionDialogActivity {
    public static int customVersionDialogIndex = 0;
    public static boolean isCustomDownloading = false;
    public static boolean isForceUpdate = false;

    /**
     * Returns the static flag, so every dialog follows the value setlistview.up() set last.
     */
    @Override
    protected boolean isForceUpdate() {
        return isForceUpdate;
    }
}
