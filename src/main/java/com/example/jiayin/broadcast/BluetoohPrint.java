package com.example.jiayin.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/** The serial (SPP) Bluetooth link to the label printer. */
public class BluetoohPrint {
    /**
     * The standard Serial Port Profile service UUID, which serial printers answer on over RFCOMM.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // The chosen printer: {name, address}
    public static String[] mac;
    /**
     * Null on a device without Bluetooth, so callers check it before use.
     */
    public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public volatile boolean isConnected = false;
    public boolean isprinting = false;
    public BluetoothSocket socket;

    /** Opens the link on a thread; isConnected turns true once it is up. */
    public void start(final String address) {
        isConnected = false;
        new Thread() {
            public void run() {
                try {
                    // Drops any earlier socket first, so reconnecting never leaves the old link
                    // open.
                    close();
                    socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until the link is up or fails, hence the thread; on failure
                    // isConnected stays false.
                    socket.connect();
                    isConnected = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /** Sends the bytes to the printer; false when the link is down or the write fails. */
    public boolean write(byte[] data) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            return true;
        } catch (Exception ex) {
            // A never-opened socket lands here as well, through the NullPointerException from
            // socket being null.
            isConnected = false;
            return false;
        }
    }

    private void close() throws IOException {
        if (socket != null) socket.close();
        socket = null;
    }
}
