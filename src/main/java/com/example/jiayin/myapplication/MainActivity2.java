/*
 * Runs the main menu screen, where six text views act as menu entries, and the scan entry first
 * makes sure a Bluetooth label printer is connected. onCreate requests permissions, loads the
 * stored printer name and address into BluetoohPrint.mac, and copies two settings into publicdata
 * before it wires the click listeners. Printer connection goes through InputHandler: click paths
 * post what=5, which runs checkBluetooth and then PrintStart, whose background threads poll a
 * connected flag and post 4 or 6 back. Data download hands loadDataHandler to LoadData, and its
 * result codes end the loading dialog and show a toast.
 */
package com.example.jiayin.myapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.jiayin.broadcast.BluetoohPrint;
import com.example.jiayin.tools.LoadDialog;

public class MainActivity2 extends AppCompatActivity {
    TextView scanPrint, labelPrint, download, newLabel, setting, exit;
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    /**
     * Shared between the main thread and the connect threads: PrintStart creates it, and the poll
     * threads, InputHandler case 4 and PrintStart's catch all dismiss it.
     */
    private ProgressDialog saveProgressDialog;
    /**
     * Holds the last toast shown; most message and click paths reassign it rather than keeping one
     * toast per message.
     */
    Toast toast;
    private int button = 0;
    /**
     * Created while the activity is constructed, so it binds to the main thread's Looper; the poll
     * threads in PrintStart and checkBluetooth post to it, so their dialog and toast work runs on
     * the main thread.
     */
    public InputHandler mHandler = new InputHandler();


    //数据下载的结果
    private Handler loadDataHandler = new Handler() {
        // LoadDialog is dismissed before the switch, so any what value, including ones not listed,
        // ends the loading dialog; only 0, 1 and 2 also show a toast.
        public void handleMessage(Message msg) {
            //what值: 0 数据下载成功, 1 获取数据出错, 2 版式下载成功
            LoadDialog.dismiss();
            switch (msg.what) {
                case 0:
                    toast = Toast.makeText(MainActivity2.this, "数据下载成功!", Toast.LENGTH_LONG);
                    toast.show();
                    break;
                case 1:
                    Toast.makeText(MainActivity2.this, "对不起，获取烟草数据出错！", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    toast = Toast.makeText(MainActivity2.this, "版式下载成功!", Toast.LENGTH_LONG);
                    toast.show();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Registers this activity with SysApplication.getInstance(), the same object whose exit()
        // the exit dialog calls.
        SysApplication.getInstance().addActivity(this);
        // Permissions are requested and the stored printer is loaded before the listeners exist;
        // loadMac may already start DeviceListActivity on top of this screen when no printer is
        // stored.
        getPermission();
        loadMac();
        // These settings are copied into publicdata once, at creation; labelPrint reads
        // jiagexiugai again from settings on each click instead of using this copy.
        publicdata.printformat = publicdata.getSettingString(this, "jiagexiugai");
        publicdata.printprice = publicdata.getSettingInt(this, "jiagedayin");


        scanPrint = findViewById(R.id.textView);
        scanPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Without the camera grant the request is made with code 5 and this click
                    // stops; onRequestPermissionsResult repeats the printer checks once the grant
                    // arrives.
                    if (ContextCompat.checkSelfPermission(
                            MainActivity2.this, Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity2.this,
                                new String[]{Manifest.permission.CAMERA}
                                , 5);
                    } else {
                        // While publicdata.EN is "0", EN shows its prompt instead of any printer
                        // or scanner step.
                        if (publicdata.EN.equals("0")) EN();
                        else {
                            // mac[0] holds the printer name and mac[1] its address, as
                            // PrintStart's connect calls use them; with no stored name the device
                            // list opens instead.
                            if (BluetoohPrint.mac == null || BluetoohPrint.mac[0] == null) {
                                Intent intent = new Intent(MainActivity2.this, DeviceListActivity.class);
                                startActivity(intent);
                                return;
                            } else {
                                // No helper yet means no connection was ever made, so what=5 runs
                                // checkBluetooth and PrintStart, which creates the helper; an
                                // existing helper is reused only if the device reports a live
                                // link.
                                if (publicdata.mypHelper == null) {
                                    Message m = new Message();
                                    m.what = 5;
                                    mHandler.sendMessage(m);
                                } else if (isConnectClassicBT(BluetoohPrint.mac[1])) {
                                    Intent intent = new Intent(MainActivity2.this, CaptureActivity.class);
                                    startActivity(intent);
                                } else {
                                    Message m = new Message();
                                    m.what = 5;
                                    mHandler.sendMessage(m);
                                }
                            }
                        }
                    }

                } catch (Exception ex) {
                }
            }
        });
        labelPrint = findViewById(R.id.textView2);
        labelPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //实现点击事件的具体代码实现
                if (publicdata.EN.equals("0")) EN();
                else {
                    // A stored value of 1 opens MainActivity; any other value, including a missing
                    // setting, opens goodlistActivity.
                    if (publicdata.getSettingInt(MainActivity2.this, "jiagexiugai") == 1) {
                        Intent i = new Intent(MainActivity2.this, MainActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(MainActivity2.this, goodlistActivity.class);
                        startActivity(i);
                    }
                }
            }
        });

        download = findViewById(R.id.textView3);
        download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //实现点击事件的具体代码实现
                final LoadData loaddata = new LoadData(MainActivity2.this, loadDataHandler);
                final EditText inputServer = new EditText(MainActivity2.this);
                SpannableString spanString = new SpannableString("请输入授权码");
                inputServer.setHint(spanString);
//              设置自动显示码
                if (publicdata.userName != "") inputServer.setText(publicdata.userName);
                else inputServer.setHint(spanString);
                // Three buttons: the negative one asks before clearing local data, the positive
                // one downloads with the entered code, and the neutral one only closes.
                new AlertDialog.Builder(MainActivity2.this).setTitle("请输入授权码下载数据").setView(inputServer)
                        .setNegativeButton("清空", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//这个是清空按钮
                                new AlertDialog.Builder(MainActivity2.this).setTitle("是否清空数据！").setPositiveButton("确定"
                                        , new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //这个是确定按钮
                                                String[] counts = saveData.read_from_database(MainActivity2.this);
                                                // The print counts are read from saveData and handed
                                                // to UplatePrintCount1 before shangpinku.delete_data
                                                // runs, so they are taken while the data still
                                                // exists.
                                                loaddata.UplatePrintCount1(counts);
                                                shangpinku.delete_data(MainActivity2.this);
                                                toast = Toast.makeText(MainActivity2.this, "清除数据成功!", Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //实现点击事件方法
                                if (!inputServer.getText().toString().equals("")) {
                                    try {
                                        // Empty input skips the download without any message; a
                                        // thrown exception shows the failure toast instead of the
                                        // handler's messages.
                                        loaddata.getSmokeData(inputServer.getText().toString());
                                        // userName is stored only if getSmokeData returned without
                                        // throwing, so the text prefilled on the next open is the
                                        // last code that call accepted.
                                        publicdata.userName = inputServer.getText().toString();
                                    }
                                    catch (Exception ex) {
                                        toast = Toast.makeText(MainActivity2.this, "数据下载失败!", Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }

                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

            }
        });

        newLabel = findViewById(R.id.textView4);
        newLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //实现点击事件的具体代码实现
                Intent i = new Intent(MainActivity2.this, xinjian.class);
                startActivity(i);
            }
        });

        setting = findViewById(R.id.textView5);

        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(MainActivity2.this, setlistview.class);
                startActivity(i);
            }
        });

        exit = findViewById(R.id.textView6);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //实现点击事件的具体代码实现
                new AlertDialog.Builder(MainActivity2.this)
                        .setTitle("是否退出？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Exit goes through SysApplication rather than finish, so it acts
                                // on the activities registered there, not only this screen.
                                SysApplication.getInstance().exit();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 5 comes from the camera request in the scanPrint handler. Once the camera
        // is granted, the same printer checks are repeated here.
        if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (publicdata.EN.equals("0")) EN();
            else {
                if (BluetoohPrint.mac == null || BluetoohPrint.mac[0] == null) {
                    Intent intent = new Intent(MainActivity2.this, DeviceListActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    if (publicdata.mypHelper == null) {
                        Message m = new Message();
                        m.what = 5;
                        mHandler.sendMessage(m);
                    } else if (isConnectClassicBT(BluetoohPrint.mac[1])) {
                        Intent intent = new Intent(MainActivity2.this, CaptureActivity.class);
                        startActivity(intent);
                    } else {
                        Message m = new Message();
                        m.what = 5;
                        mHandler.sendMessage(m);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    /**
     * Messages from the connect threads and the click paths. what=4 gives the connect result in
     * arg1 (0 means dismiss only, -65534 means show the warning). 5 checks Bluetooth and then
     * connects, 6 means connected and opens the scanner, 7 means no printer found, 8 means
     * Bluetooth was not turned on.
     */
    public class InputHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    try {
                        if (msg.arg1 == 0) {
                            saveProgressDialog.dismiss();
                        } else if (msg.arg1 == -65534) {
                            saveProgressDialog.dismiss();
                            new AlertDialog.Builder(MainActivity2.this).setTitle("警告").setIcon(
                                    R.drawable.icon_caution).setMessage("无法连接打印机。请检查打印电源是否打开").setPositiveButton(
                                    "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    } catch (Exception e) {
                        saveProgressDialog.dismiss();
                    }
                    break;
                case 5:
                    // PrintStart is only reached after checkBluetooth confirms a stored printer, an
                    // enabled adapter and a bonded device.
                    if (checkBluetooth())
                        PrintStart();
                    else {
                        toast = Toast.makeText(MainActivity2.this, "未找到打印机，请检查蓝牙是否打开!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case 6:
                    toast = Toast.makeText(MainActivity2.this, "打印机连接成功!", Toast.LENGTH_LONG);
                    toast.show();
                    // Same target as the already-connected case in the scanPrint listener, reached
                    // here after a fresh connection succeeds.
                    Intent intent = new Intent(MainActivity2.this, CaptureActivity.class);
                    startActivity(intent);
                    break;
                case 7:
                    toast = Toast.makeText(MainActivity2.this, "未扫描到打印机，请重试!", Toast.LENGTH_LONG);
                    toast.show();
                    break;
                case 8:
                    toast = Toast.makeText(MainActivity2.this, "蓝牙打开失败", Toast.LENGTH_LONG);
                    toast.show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Reads the stored printer through DeviceListActivity.GetPrintName into the shared
     * BluetoohPrint.mac; a null result or a missing address at mac[1] opens the device list so a
     * printer can be chosen.
     */
    private void loadMac() {
        BluetoohPrint.mac = DeviceListActivity.GetPrintName();
        if (BluetoohPrint.mac == null) {
            Intent intent = new Intent(MainActivity2.this, DeviceListActivity.class);
            startActivity(intent);
        } else if (BluetoohPrint.mac[1] == null) {
            Intent intent = new Intent(MainActivity2.this, DeviceListActivity.class);
            startActivity(intent);
        }
    }


    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when every
     * checked permission is granted; for example, two denied permissions give -2 and trigger the
     * request. Below API 23 nothing is checked.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getPermission() {
        int permissionSum = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionSum += checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionSum += checkSelfPermission(
                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            permissionSum += checkSelfPermission(
                    Manifest.permission.INTERNET);
            permissionSum += checkSelfPermission(
                    Manifest.permission.ACCESS_NETWORK_STATE);
            permissionSum += checkSelfPermission(
                    Manifest.permission.CHANGE_WIFI_STATE);
            permissionSum += checkSelfPermission(
                    Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
            permissionSum += checkSelfPermission(
                    Manifest.permission.BLUETOOTH_PRIVILEGED);
            permissionSum += checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionSum != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_PRIVILEGED,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, 1);
            }
        }
    }

    /**
     * Starts a printer connection on the main thread, then hands waiting to a background thread
     * that reports through mHandler: what=6 on success, what=4 with arg1=-65534 on timeout.
     */
    private void PrintStart() {
        try {
            // Without a stored printer name there is nothing to connect, so the device list opens
            // and no dialog is shown.
            if (BluetoohPrint.mac == null || BluetoohPrint.mac[0] == null) {
                Intent intent = new Intent(MainActivity2.this, DeviceListActivity.class);
                startActivity(intent);
                return;
            }
            // An existing helper is reused and marked isprinting on success; otherwise a new
            // BluetoohPrint is created first and stored in publicdata.
            if (publicdata.mypHelper != null) {
                // The progress dialog is shown before the connect call, so it covers both the
                // connect call and the poll thread that later dismisses it.
                saveProgressDialog = ProgressDialog.show(this, "连接打印机", "正在连接打印机，请稍侯...", true);
                saveProgressDialog.show();
                // 按打印机名称选择连接方式
                if (BluetoohPrint.mac[0].contains("EP68"))
                    publicdata.mypHelper.start(BluetoohPrint.mac[1]);
                else if (BluetoohPrint.mac[0].contains("DP") || BluetoohPrint.mac[0].contains("EP"))
                    publicdata.dpPrint.connectDp(BluetoohPrint.mac[0], BluetoohPrint.mac[1]);
                else
                    publicdata.mypHelper.start(BluetoohPrint.mac[1]);
                new Thread() {
                    public void run() {
                        super.run();
                        // k counts one-millisecond sleeps; after 10000 polls without isConnected,
                        // at least about ten seconds, the thread posts the warning message and
                        // ends. An interrupted sleep ends the thread without posting anything.
                        int k = 0;
                        while (!publicdata.mypHelper.isConnected) {
                            try {
                                Thread.sleep(1);
                                k++;
                            } catch (Exception ex) {
                                return;
                            }
                            if (k < 10000) continue;
                            Message msg = new Message();
                            msg.what = 4;
                            msg.arg1 = -65534;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        if (publicdata.mypHelper.isConnected) {
                            saveProgressDialog.dismiss();
                            // Only the reused-helper branch sets isprinting before the scanner
                            // opens through what=6.
                            publicdata.mypHelper.isprinting = true;
                            Message m = new Message();
                            m.what = 6;
                            mHandler.sendMessage(m);
                        } else {
                            saveProgressDialog.dismiss();
                            Message msg = new Message();
                            msg.what = 4;
                            msg.arg1 = -65534;
                            mHandler.sendMessage(msg);
                        }
                    }
                }.start();
            } else {
                saveProgressDialog = ProgressDialog.show(this, "连接打印机", "正在连接打印机，请稍侯...", true);
                saveProgressDialog.show();
                // The new helper is stored before connecting because the poll thread below reads
                // publicdata.mypHelper.isConnected.
                publicdata.mypHelper = new BluetoohPrint();
                // The "EP68" test comes first because such names also contain "EP"; a name
                // containing "EP68" uses mypHelper.start, other "DP" or "EP" names use
                // dpPrint.connectDp with name and address, and any remaining name uses
                // mypHelper.start.
                if (BluetoohPrint.mac[0].contains("EP68"))
                    publicdata.mypHelper.start(BluetoohPrint.mac[1]);
                else if (BluetoohPrint.mac[0].contains("DP") || BluetoohPrint.mac[0].contains("EP"))
                    publicdata.dpPrint.connectDp(BluetoohPrint.mac[0], BluetoohPrint.mac[1]);
                else
                    publicdata.mypHelper.start(BluetoohPrint.mac[1]);

                new Thread() {
                    public void run() {
                        super.run();
                        int k = 0;
                        while (!publicdata.mypHelper.isConnected) {
                            try {
                                Thread.sleep(1);
                                k++;
                            } catch (Exception ex) {
                                return;
                            }
                            if (k < 10000) continue;
                            Message msg = new Message();
                            msg.what = 4;
                            msg.arg1 = -65534;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        if (publicdata.mypHelper.isConnected) {
                            saveProgressDialog.dismiss();
                            Message m = new Message();
                            m.what = 6;
                            mHandler.sendMessage(m);
                        } else {
                            saveProgressDialog.dismiss();
                            Message msg = new Message();
                            msg.what = 4;
                            msg.arg1 = -65534;
                            mHandler.sendMessage(msg);
                        }
                    }
                }.start();
            }
        } catch (Exception ex) {
            // Any exception while connecting only dismisses the progress dialog; no message is
            // posted.
            saveProgressDialog.dismiss();
        }


    }

    /**
     * Returns true only when a printer is stored, an address is present, the adapter is on and at
     * least one device is bonded; each false path that can be decided now shows a toast.
     */
    private Boolean checkBluetooth() {
        if (BluetoohPrint.mac == null) {
            toast = Toast.makeText(this, "未找到打印机，请重新设置打印机", Toast.LENGTH_LONG);
            toast.show();
            return false;
        }
        if ("".equals(BluetoohPrint.mac[1])) {
            toast = Toast.makeText(this, "未找到打印机，请重新设置打印机", Toast.LENGTH_LONG);
            toast.show();
            return false;
        }
        // The enable request only starts the system dialog. The thread below waits about 10
        // seconds (10000 one-millisecond sleeps) for the adapter to report enabled and then checks
        // again through what=5, or reports failure through what=8 after that.
        if (!BluetoohPrint.adapter.isEnabled()) {
            // The result of the enable screen is not read here; the poll thread below decides by
            // checking adapter.isEnabled directly.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
            new Thread() {
                public void run() {
                    int k = 0;
                    while (!BluetoohPrint.adapter.isEnabled()) {
                        try {
                            Thread.sleep(1);
                            k++;
                        } catch (Exception ex) {
                            mHandler.sendEmptyMessage(8);
                            return;
                        }
                        if (k < 10000) continue;
                        mHandler.sendEmptyMessage(8);
                        return;
                    }
                    // Posting what=5 re-enters this method through InputHandler, so the
                    // stored-printer and bonded checks run again with the adapter now on.
                    mHandler.sendEmptyMessage(5);
                }
            }.start();
            // Returns false while the adapter is off, so case 5 also shows its "not found" toast
            // alongside the enable request.
            return false;
        }
        //判断打印机是否配对
        for (BluetoothDevice device : BluetoohPrint.adapter.getBondedDevices()) {
            return true;
        }
        toast = Toast.makeText(this, "未找到打印机，请重新设置打印机", Toast.LENGTH_LONG);
        toast.show();
        return false;
    }

    /**
     * Shown instead of the printer and scanner features while publicdata.EN is "0"; confirming
     * opens the phone dialer with a preset number.
     */
    private void EN() {
        new AlertDialog.Builder(this).setTitle("请输 入零售户许可证编号！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // ACTION_DIAL only fills the number into the dialer; the user still has to place
                // the call. FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                intent.setAction(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + "00000000000");
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Asks the system whether the device at this address has a live link; every false result also
     * clears publicdata.mypHelper.isConnected, so later polls start from a disconnected state.
     */
    private boolean isConnectClassicBT(String printerAddress) {
        if (TextUtils.isEmpty(printerAddress)) {
            publicdata.mypHelper.isConnected = false;
            return false;
        }
        BluetoothDevice bluetoothDevice;
        try {
            bluetoothDevice = BluetoohPrint.adapter.getRemoteDevice(printerAddress);
            // BluetoothDevice has no public isConnected method, so it is called through
            // reflection; if the method is missing or getRemoteDevice rejects the address, the
            // catch below returns false.
            boolean isConnected = (boolean) BluetoothDevice.class.getDeclaredMethod("isConnected").invoke(bluetoothDevice);
            if (isConnected) {
                return true;
            } else {
                publicdata.mypHelper.isConnected = false;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            publicdata.mypHelper.isConnected = false;
            return false;
        }
    }
}
