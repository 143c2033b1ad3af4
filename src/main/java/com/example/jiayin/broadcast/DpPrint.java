package com.example.jiayin.broadcast;

import com.example.jiayin.myapplication.publicdata;

/** Connects DP/EP printers; their link is publicdata.mypHelper's, which the callers wait on. */
public class DpPrint {
    /**
     * Reuses the one shared link and creates it only on first use; start drops any earlier
     * connection.
     */
    public void connectDp(String name, String address) {
        if (publicdata.mypHelper == null) publicdata.mypHelper = new BluetoohPrint();
        publicdata.mypHelper.start(address);
    }
}
