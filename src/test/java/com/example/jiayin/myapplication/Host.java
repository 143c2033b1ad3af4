package com.example.jiayin.myapplication;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.example.jiayin.broadcast.BluetoohPrint;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import dataserver.DataServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh app state, the data server stand-in, a paired printer, waiting. */
class Host {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's statics outlive a test; each test starts from the state of a fresh start. */
    static void reset() {
        publicdata.EN = "0";
        publicdata.userName = "";
        publicdata.htselect = 0;
        publicdata.printprice = 0;
        publicdata.mypHelper = null;
        publicdata.print_common = new shangpin();
        BluetoohPrint.mac = null;
        // A fresh adapter, since tests change its enabled state and paired devices.
        BluetoohPrint.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    static DataServer server(String data) throws IOException {
        // Port 0 lets the system choose a free port; the app finds it through the server setting.
        DataServer server = new DataServer(0, new File(data));
        publicdata.setSettingString(app(), "server", server.url());
        return server;
    }

    static BluetoothDevice pairPrinter(String name, String address) {
        // Bluetooth on, with this device as the only paired one.
        shadowOf(BluetoohPrint.adapter).setEnabled(true);
        BluetoothDevice device = BluetoohPrint.adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(BluetoohPrint.adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** Runs the main looper until done holds, while the app's own threads work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 3000 rounds of at least 5 ms: 15 s or more before the test fails.
        for (int i = 0; i < 3000; i++) {
            // Work posted by other threads runs only when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(5);
        }
        fail("timed out");
    }
}
