package com.example.jiayin.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.jiayin.broadcast.BluetoohPrint;
import com.example.jiayin.broadcast.DpPrint;

/**
 * State shared by every screen, and the app's settings. A key is read back whether it was stored
 * as a string or as an int.
 */
public class publicdata {
    // 零售户许可证编号, "0" means none
    public static String EN = "0";
    public static String userName = "";
    public static String printformat = "";
    public static int printprice = 0;
    // 0 盒 layout, 1 条 layout
    public static int htselect = 0;
    /**
     * Null until the first connectDp.
     */
    public static BluetoohPrint mypHelper = null;
    public static DpPrint dpPrint = new DpPrint();
    /**
     * A blank product at start, so readers never meet null.
     */
    public static shangpin print_common = new shangpin();

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static String getSettingString(Context context, String key) {
        // getAll lets a key stored as an int be read as text, where getString would throw; an
        // unset key gives "".
        Object value = prefs(context).getAll().get(key);
        return value == null ? "" : value.toString();
    }

    /** Negative when the key is unset or holds no number. */
    public static int getSettingInt(Context context, String key) {
        try {
            return Integer.parseInt(getSettingString(context, key));
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    public static void setSettingInt(Context context, String key, int value) {
        // commit writes at once, so the value is stored before this returns.
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void setSettingString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
