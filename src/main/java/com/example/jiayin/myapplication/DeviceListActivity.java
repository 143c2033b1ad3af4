/*
 * Lists the devices paired with the default Bluetooth adapter. A tap stores that device's name and
 * address in the "setting" preferences and in BluetoohPrint.mac, then closes the screen.
 * GetPrintName reads the stored choice back, so a printer picked once is still known after a
 * restart.
 */
package com.example.jiayin.myapplication;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.jiayin.broadcast.BluetoohPrint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Lists the paired Bluetooth devices; the one tapped becomes the printer. */
public class DeviceListActivity extends AppCompatActivity {
    /**
     * One map per device, with the keys "name" and "address" that SimpleAdapter binds to text1 and
     * text2. List positions match the rows, which the click handler relies on.
     */
    private List<Map<String, String>> devices = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_list);
        findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // adapter is null on a device without Bluetooth, and a disabled adapter is skipped. In
        // both cases the list stays empty and the message below is shown.
        if (BluetoohPrint.adapter != null && BluetoohPrint.adapter.isEnabled()) {
            for (BluetoothDevice device : BluetoohPrint.adapter.getBondedDevices()) {
                Map<String, String> map = new HashMap<String, String>();
                // getName can return null. Using an empty string keeps both the row and the saved
                // setting free of null.
                map.put("name", device.getName() == null ? "" : device.getName());
                map.put("address", device.getAddress());
                devices.add(map);
            }
        }
        if (devices.isEmpty()) {
            Toast.makeText(this, "未找到已配对的打印机，请打开蓝牙并配对打印机", Toast.LENGTH_LONG).show();
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new SimpleAdapter(this, devices, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = devices.get(position).get("name");
                String address = devices.get(position).get("address");
                // The preferences keep the choice across restarts, and mac holds it for the
                // running process.
                publicdata.setSettingString(DeviceListActivity.this, "printername", name);
                publicdata.setSettingString(DeviceListActivity.this, "printeraddress", address);
                BluetoohPrint.mac = new String[]{name, address};
                finish();
            }
        });
    }

    /** The stored printer as {name, address}, or null when none has been chosen. */
    public static String[] GetPrintName() {
        String address = publicdata.getSettingString(SysApplication.getInstance(), "printeraddress");
        // getSettingString gives "" for an unset key, so an empty address means no printer has
        // been chosen. The name is not checked and may itself be "".
        if (address.equals("")) return null;
        return new String[]{publicdata.getSettingString(SysApplication.getInstance(), "printername"), address};
    }
}
