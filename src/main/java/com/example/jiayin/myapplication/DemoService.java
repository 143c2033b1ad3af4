package com.example.jiayin.myapplication;

import com.allenliu.versionchecklib.core.AVersionService;

import org.json.JSONObject;

/**
 * Reads the version check's reply, {"versionCode", "updateMsg", "downloadUrl"}, and offers the
 * download when it names a newer version than this app's.
 */
public class DemoService extends AVersionService {
    @Override
    public void onResponses(AVersionService service, String response) {
        try {
            JSONObject reply = new JSONObject(response);
            // The installed package's versionCode, compared with the reply's.
            int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Only a strictly higher version offers the download; an equal or lower one ends the
            // service.
            if (reply.getInt("versionCode") > installed) {
                service.showVersionDialog(reply.getString("downloadUrl"), "检测到新版本", reply.optString("updateMsg"));
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when there is no newer version or the reply could not be read.
        stopSelf();
    }
}
