/*
 * Sends HTTP requests to the data server. The base URL is read from the "server" setting on every
 * request and the path is appended to it. getSmokeData shows a loading dialog, fetches a JSON
 * array of product objects, copies each object's FIELDS into a shangpin and replaces the whole
 * store. UplatePrintCount1 posts the print counts. Both methods work on their own threads, because
 * request blocks until the reply has been read.
 */
package com.example.jiayin.myapplication;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.example.jiayin.tools.LoadDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the data server whose address is the setting "server": downloads a retailer's
 * products into the store and uploads the print counts. Results go to the handler: 0 downloaded,
 * 1 failed.
 */
public class LoadData {
    private Context context;
    private Handler handler;

    public LoadData(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void getSmokeData(final String code) {
        LoadDialog.show(context, "正在下载数据，请稍侯...");
        new Thread() {
            public void run() {
                try {
                    // The code is URL-encoded because it goes into the query string. A reply that
                    // is not a JSON array throws, which ends in message 1.
                    JSONArray array = new JSONArray(request(context, "/smoke?code=" + URLEncoder.encode(code, "UTF-8"), null));
                    List<shangpin> list = new ArrayList<shangpin>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        shangpin sp = new shangpin();
                        // optString gives "" for a missing key, so a product that lacks a field is
                        // stored with an empty value instead of failing the download.
                        for (String field : shangpin.FIELDS) sp.set(field, item.optString(field));
                        list.add(sp);
                    }
                    // The store is replaced only after every item has been parsed, so a parse
                    // failure leaves the old products in place.
                    shangpinku.save_data(context, list);
                    handler.sendEmptyMessage(0);
                } catch (Exception ex) {
                    // Every failure, whether network, HTTP status or JSON, ends as message 1.
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /** Sends the counts ("code,count" each) of the retailer publicdata.userName. */
    public void UplatePrintCount1(final String[] counts) {
        new Thread() {
            public void run() {
                try {
                    request(context, "/printcount?code=" + URLEncoder.encode(publicdata.userName, "UTF-8"),
                            TextUtils.join("\n", counts));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /** GET the path, or POST the body to it when there is one; returns the reply's text. */
    public static String request(Context context, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                publicdata.getSettingString(context, "server") + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // setDoOutput makes HttpURLConnection send a POST. Without a body the request stays a GET.
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // For an HTTP error status getInputStream throws IOException, so callers see server errors
        // as exceptions.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
        in.close();
        return reply.toString("UTF-8");
    }
}
