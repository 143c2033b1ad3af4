/*
 * Stand-in for the version-check library's AVersionService (no registry serves the library): asks
 * the request URL on a thread and hands the reply to the app's service on the main thread; the app
 * answers with showVersionDialog when the reply offers a newer version.
 */
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public abstract class AVersionService extends Service {
    static final String PARAMS = "versionParams";
    private VersionParams params;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        params = (VersionParams) intent.getSerializableExtra(PARAMS);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                try {
                    // An empty path is asked as "/", as HTTP clients do
                    String url = params.requestUrl.matches("\\w+://[^/]+") ? params.requestUrl + "/" : params.requestUrl;
                    InputStream in = new URL(url).openStream();
                    final ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
                    in.close();
                    main.post(new Runnable() {
                        public void run() {
                            onResponses(AVersionService.this, reply.toString());
                        }
                    });
                } catch (Exception ex) {
                    stopSelf();
                }
            }
        }.start();
        return START_NOT_STICKY;
    }

    /** Opens the download activity of the parameters on the offer. */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        startActivity(new Intent(this, params.customDownloadActivityClass)
                .putExtra(VersionDialogActivity.DOWNLOAD_URL, downloadUrl)
                .putExtra(VersionDialogActivity.TITLE, title)
                .putExtra(VersionDialogActivity.MESSAGE, updateMsg)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
