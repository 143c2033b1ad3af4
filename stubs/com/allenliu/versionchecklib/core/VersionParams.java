/*
 * Stand-in for the version-check library's VersionParams (no registry serves the library): only
 * the members the app calls. This stand-in always shows its offer and hands the download to the
 * system, so the download and notification switches are accepted and not used.
 */
package com.allenliu.versionchecklib.core;

import java.io.Serializable;

public class VersionParams implements Serializable {
    String requestUrl;
    Class<? extends AVersionService> service;
    Class<? extends VersionDialogActivity> customDownloadActivityClass = VersionDialogActivity.class;

    public static class Builder {
        private VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        public Builder setService(Class<? extends AVersionService> service) {
            params.service = service;
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<? extends VersionDialogActivity> activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        public Builder setSilentDownload(boolean silentDownload) { return this; }
        public Builder setForceRedownload(boolean forceRedownload) { return this; }
        public Builder setOnlyDownload(boolean onlyDownload) { return this; }
        public Builder setShowNotification(boolean showNotification) { return this; }
        public Builder setShowDownloadingDialog(boolean showDownloadingDialog) { return this; }
        public Builder setShowDownLoadFailDialog(boolean showDownLoadFailDialog) { return this; }

        public VersionParams build() {
            return params;
        }
    }
}
