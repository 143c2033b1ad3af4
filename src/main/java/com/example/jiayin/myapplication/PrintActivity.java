/*
 * Shows a label preview and sends the label to a Bluetooth printer. The preview is two stacked
 * layers: a background image from the assets, and an overlay bitmap drawn by LablePrinter from the
 * edited fields and the shared publicdata.print_common record. The template is chosen by
 * publicdata.userName and the static publicdata.htselect, and the two tab views switch between
 * them. Each text edit rebuilds only the overlay. Printing either uses a live link at once, or
 * starts a connection and polls it on a background thread, which posts a message to mhandler when
 * the link is up.
 */
package com.example.jiayin.myapplication;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.jiayin.broadcast.BluetoohPrint;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class PrintActivity extends AppCompatActivity {
    /**
     * Shows the preview as a LayerDrawable. The image is replaced whenever the template tab
     * changes or any of the four fields is edited.
     */
    private ImageView yulan;
    private EditText hejia;
    private EditText tiaojia;
    private EditText name;
    private EditText chandi;
    private Button yulan_back;
    /**
     * print, phe and ptiao are TextViews used as buttons. print starts printing, while phe and
     * ptiao pick the template. The selected one is shown by its background colour.
     */
    private TextView print;
    private TextView phe;
    private TextView ptiao;
    /**
     * Created in onCreate on the main thread, so it runs on the main looper. The polling threads
     * and LablePrinter, through LP.handler, post message codes to it, and it turns them into
     * toasts or a print job.
     */
    public Handler mhandler;
    /**
     * Shared between the UI thread that shows the dialog and the polling thread that dismisses it.
     * Each connection attempt replaces it.
     */
    private ProgressDialog saveProgressDialog;
    private  Context context;

    /**
     * Builds the overlay bitmaps and runs the print job. The activity hands it mhandler so it can
     * post back.
     */
    private LablePrinter LP=new LablePrinter();
    /**
     * Index 0 holds the decoded background asset and index 1 the overlay bitmap. LayerDrawable
     * draws index 0 first, so the overlay sits on top. The text watchers replace only index 1 and
     * rely on index 0 already being set.
     */
    Drawable[] layers=new Drawable[2];
    /**
     * Set in onCreate and reused by the tab click handlers, which open a fresh asset stream on
     * each click.
     */
    AssetManager assetManager=null;
    /**
     * Wires up the views and fills the fields from print_common. It then draws the first preview
     * and installs the click handlers and the message handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printdetail);
        yulan=findViewById(R.id.yulan_imageView);
        hejia=findViewById(R.id.yhejia_editText);
        tiaojia=findViewById(R.id.ytjia_editText);
        name=findViewById(R.id.ynamew_editText);
        chandi=findViewById(R.id.ychandi_editText);
        yulan_back=findViewById(R.id.yulan_btBack);
        yulan_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fields are filled before the watchers are added, so filling them does not trigger
        // four extra preview rebuilds.
        chandi.setText(publicdata.print_common.getMadeaddress());
        hejia.setText(publicdata.print_common.getPrice());
        name.setText(publicdata.print_common.getName());
        tiaojia.setText(publicdata.print_common.gettiaoprice());
        // The watchers are instance fields, initialized before onCreate runs, so they already
        // exist when they are registered here.
        tiaojia.addTextChangedListener(tiaojiaWatcher);
        hejia.addTextChangedListener(hejiaWatcher);
        name.addTextChangedListener(nameWatcher);
        chandi.addTextChangedListener(chandiWatcher);
        context=this;
        assetManager = this.getAssets();
        // Holds the overlay from whichever branch runs. The matching asset stream istr is decoded
        // only after the branch.
        Bitmap bitmap;
        try {
            InputStream istr;
            // Each branch (the user, then the stored tab) pairs one background asset with the
            // overlay builder meant for it. Changing one without the other misaligns the preview.
            if(publicdata.userName.equals("zn0000014")){
                istr = assetManager.open("ansun.jpg");
                bitmap =  LP.ansunGreatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                        publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                        publicdata.print_common.getjiaoyou(),"zn0000010",this,publicdata.print_common.getCode(),publicdata.print_common.gettiaoprice(),
                        publicdata.print_common.gettiaounit());
            }
            else if(publicdata.htselect==1){
                istr = assetManager.open("guyuantiao.png");
                bitmap =  LP.Greatyulantiao(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                        publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                        publicdata.print_common.getjiaoyou(),"zn0000010",this,publicdata.print_common.getCode(),publicdata.print_common.gettiaoprice(),
                        publicdata.print_common.gettiaounit());
            }
            else{
                istr = assetManager.open("guyuan.png");
                bitmap =  LP.Greatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                        publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                        publicdata.print_common.getjiaoyou(),"zn0000010",this,publicdata.print_common.getCode(),publicdata.print_common.gettiaoprice(),
                        publicdata.print_common.gettiaounit());
            }

            // Decodes the stream opened by the chosen branch, then closes it. An exception
            // anywhere in this block skips to the empty catch, and the preview is then left unset.
            Bitmap mbitmap = BitmapFactory.decodeStream(istr);
            istr.close();
            // Both drawables are wrapped with this activity's Resources, so they scale for the
            // screen density.
            layers[0]=new BitmapDrawable(getResources(), mbitmap);
            layers[1]=new BitmapDrawable(getResources(), bitmap);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            yulan.setImageDrawable(layerDrawable);
        }
        catch (Exception e)
        { }

        // The print button has three paths. With no stored device it opens device selection. With
        // a live link it prints at once. Otherwise it connects first and prints when mhandler gets
        // the success code.
        print=findViewById(R.id.print_textView);
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // BluetoohPrint.mac stays null, or its first entry stays null, until a device has
                // been chosen. Both cases send the user to DeviceListActivity instead of printing.
                if (BluetoohPrint.mac == null || null == BluetoohPrint.mac[0]) {
                    Intent intent = new Intent(PrintActivity.this, DeviceListActivity.class);
                    startActivity(intent);
                } else {
                    // Makes sure the helper exists, because isConnectClassicBT writes to its
                    // isConnected flag on every false result.
                    if (publicdata.mypHelper == null) {
                        publicdata.mypHelper = new BluetoohPrint();
                    }
                    // Asks the system whether the device whose address is in mac[1] is connected
                    // right now. A false result also clears the helper's isConnected flag, so the
                    // poll in PrintStart waits for a new connection.
                    boolean isConnect = isConnectClassicBT(BluetoohPrint.mac[1]);
                    if(!isConnect) {
                       // Starts the connection. Printing goes on later, in the 2222 case of
                       // mhandler.
                       PrintStart();
                    }
                    else
                    {
                        // print_smoke_info reads print_common rather than the EditTexts, so the
                        // user's edits must be written into it first. The 2222 handler case does
                        // the same copy.
                        publicdata.print_common.setPrice(hejia.getText().toString());
                        publicdata.print_common.setName(name.getText().toString());
                        publicdata.print_common.setMadeaddress(chandi.getText().toString());
                        publicdata.print_common.settiaoprice(tiaojia.getText().toString());
                        LP.print_smoke_info(PrintActivity.this, publicdata.print_common, 1,publicdata.userName);
                    }
                }

            }
        });
        // Switches to the template that uses guyuan.png and the Greatyulan overlay. It also
        // records the choice in the static htselect so it survives into later previews and later
        // visits.
        phe=findViewById(R.id.yhprint_textView);
        phe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The zn0000014 user has a fixed template, so both tab buttons do nothing for
                 // that user and htselect is left as it is.
                 if(publicdata.userName.equals("zn0000014")){
                     return;
                 }
                 publicdata.htselect=0;
                 // Resets the other tab's background and highlights this one. The same pair of
                 // colours is used for the initial state at the end of onCreate.
                 ptiao.setBackgroundColor(0x00ff);
                 phe.setBackgroundColor(Color.parseColor("#ff0066FF"));
                 try {
                     Bitmap mbitmap;
                     // Both layers are rebuilt here, unlike in the watchers, because the
                     // background asset changes with the tab.
                     InputStream istr = assetManager.open("guyuan.png");
                     mbitmap = BitmapFactory.decodeStream(istr);
                     istr.close();
                     Bitmap bitmap;
                     layers[0] = new BitmapDrawable(getResources(), mbitmap);
                     // Passes the live text of tiaojia instead of the stored value, so unsaved
                     // edits show up after a tab switch.
                     bitmap =  LP.Greatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                             publicdata.print_common.getSpecification(), publicdata.print_common.getUnit(), publicdata.print_common.gettype(),
                             publicdata.print_common.getjiaoyou(), "zn0000010", PrintActivity.this, publicdata.print_common.getCode(), tiaojia.getText().toString(), publicdata.print_common.gettiaounit());
                     layers[1] = new BitmapDrawable(getResources(), bitmap);
                     LayerDrawable layerDrawable = new LayerDrawable(layers);
                     yulan.setImageDrawable(layerDrawable);

                 } catch (IOException e) {
                     e.printStackTrace();
                 }


            }
        });
        // Mirror of the phe handler. It sets htselect to 1 and uses guyuantiao.png with the
        // Greatyulantiao overlay.
        ptiao=findViewById(R.id.tiao_textView);
        ptiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(publicdata.userName.equals("zn0000014")){
                    return;
                  }
                publicdata.htselect=1;
                try {
                    ptiao.setBackgroundColor(Color.parseColor("#ff0066FF"));
                    phe.setBackgroundColor(0x00ff);
                    Bitmap mbitmap;
                    InputStream istr = assetManager.open("guyuantiao.png");
                    mbitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    Bitmap bitmap;
                    layers[0] = new BitmapDrawable(getResources(), mbitmap);
                    bitmap = LP.Greatyulantiao(hejia.getText().toString(), name.getText().toString(), chandi.getText().toString(),
                            publicdata.print_common.getSpecification(), publicdata.print_common.getUnit(), publicdata.print_common.gettype(),
                            publicdata.print_common.getjiaoyou(), "zn0000010", PrintActivity.this, publicdata.print_common.getCode(),
                            tiaojia.getText().toString(), publicdata.print_common.gettiaounit());
                    layers[1] = new BitmapDrawable(getResources(), bitmap);
                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    yulan.setImageDrawable(layerDrawable);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        // Maps message codes to actions. 3333 and 1111 only show a toast. 2222 shows a toast, then
        // copies the fields and prints. Because it runs on the main thread, reading the EditTexts
        // here is allowed even though the message comes from a background thread.
        mhandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    case 3333:
                        Toast.makeText(PrintActivity.this, "打印机连接失败！", Toast.LENGTH_LONG).show();
                        break;
                    // Sent by PrintStart's polling thread once publicdata.mypHelper.isConnected
                    // turns true. It finishes the print request that was waiting for the
                    // connection.
                    case 2222:
                        Toast.makeText(PrintActivity.this, "连接成功！", Toast.LENGTH_LONG).show();

                        publicdata.print_common.setPrice(hejia.getText().toString());
                        publicdata.print_common.setName(name.getText().toString());
                        publicdata.print_common.setMadeaddress(chandi.getText().toString());
                        publicdata.print_common.settiaoprice(tiaojia.getText().toString());
                        LP.print_smoke_info(PrintActivity.this, publicdata.print_common, 1,publicdata.userName);
                        break;
                    // This code is not sent anywhere in this activity. It is handled for the
                    // LablePrinter, which gets this handler through LP.handler.
                    case 1111:
                        Toast.makeText(PrintActivity.this, "打印完成！", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        // Must be assigned before any print can run, so that LablePrinter can post 1111 back.
        // Clicks cannot arrive until onCreate returns, so assigning it at the end is enough.
        LP.handler= mhandler;
        // The highlight follows the stored htselect, which may still be set from an earlier visit.
        // htselect 0 marks phe and any other value marks ptiao, matching the preview branches
        // above.
        if(publicdata.htselect==0){
            ptiao.setBackgroundColor(0x00ff);
            phe.setBackgroundColor(Color.parseColor("#ff0066FF"));
        }
        else{
            phe.setBackgroundColor(0x00ff);
            ptiao.setBackgroundColor(Color.parseColor("#ff0066FF"));
        }

    }


    private void PrintStart(int t)
    {
        try {
           saveProgressDialog = ProgressDialog.show(PrintActivity.this, "连接打印机",
                    "正在连接打印机，请稍侯...", true);
            saveProgressDialog.show();
            if (BluetoohPrint.mac[0].contains("EP68")) {
                publicdata.mypHelper.start(BluetoohPrint.mac[1]);
            } else if (BluetoohPrint.mac[0].contains("DP") || BluetoohPrint.mac[0].contains("EP")) {
                publicdata.dpPrint.connectDp(BluetoohPrint.mac[0], BluetoohPrint.mac[1]);
            } else {
                publicdata.mypHelper.start(BluetoohPrint.mac[1]);
            }
            new Thread() {
                public void run() {
                    super.run();
                    int ci = 0;
                    // Poll the connection state for up to 10000 one-millisecond waits
                    while (!publicdata.mypHelper.isConnected) {
                        try {
                            sleep(1);
                        } catch (Exception e) {
                            return;
                        }
                        ci++;
                        if (ci >= 10000) {
                            mhandler.obtainMessage(3333).sendToTarget();
                            saveProgressDialog.dismiss();
                            return;
                        }
                    }
                    if (publicdata.mypHelper.isConnected) {
                        saveProgressDialog.dismiss();
                        mhandler.obtainMessage(2222).sendToTarget();


                    } else {
                        mhandler.obtainMessage(3333).sendToTarget();

                    }
                }
            }.start();
        }
        catch (Exception e) {
            saveProgressDialog.dismiss();
            mhandler.obtainMessage(3333).sendToTarget();
        }
    }

    /**
     * Shows a modal progress dialog and starts a connection through one of two helpers. It then
     * polls on a new thread until publicdata.mypHelper reports a connection or the limit is
     * reached. The result goes back to mhandler as 2222 or 3333.
     */
    private void PrintStart()
    {
        try {
           // Both branches run the same connect-and-poll steps. The second one first creates the
           // helper, so the poll below always has an object to read.
           if (publicdata.mypHelper != null) {
                saveProgressDialog = ProgressDialog.show(PrintActivity.this, "连接打印机",
                        "正在连接打印机，请稍侯...", true);
                saveProgressDialog.show();
                // The order of checks matters. A first entry containing "EP68" would also match
                // the later "EP" test, so it must be caught first to reach mypHelper.start instead
                // of connectDp. Entries with neither substring also use mypHelper.start.
                if (BluetoohPrint.mac[0].contains("EP68")) {
                    publicdata.mypHelper.start(BluetoohPrint.mac[1]);
                } else if (BluetoohPrint.mac[0].contains("DP") || BluetoohPrint.mac[0].contains("EP")) {
                    publicdata.dpPrint.connectDp(BluetoohPrint.mac[0], BluetoohPrint.mac[1]);
                } else {
                    publicdata.mypHelper.start(BluetoohPrint.mac[1]);
                }
                // The wait runs off the UI thread so the dialog stays responsive. All results
                // travel back through mhandler.
                new Thread() {
                    public void run() {
                        super.run();
                        int ci = 0;
                        // The poll watches publicdata.mypHelper.isConnected in every branch,
                        // including the one that connected through publicdata.dpPrint.
                        while (!publicdata.mypHelper.isConnected) {
                            try {
                                sleep(1);
                            } catch (Exception e) {
                                return;
                            }
                            ci++;
                            // The counter goes up once per sleep(1). It reaches 10000 only after
                            // 10000 sleeps, so the timeout is at least ten seconds, and longer
                            // when sleeps overrun. After that it reports 3333 and ends the thread.
                            if (ci >= 10000) {
                                mhandler.obtainMessage(3333).sendToTarget();
                                saveProgressDialog.dismiss();
                                return;
                            }
                        }
                        // Reached only when the loop ends because the flag became true, so the
                        // else branch here does not run in practice.
                        if (publicdata.mypHelper.isConnected) {
                            saveProgressDialog.dismiss();
                            mhandler.obtainMessage(2222).sendToTarget();
                        } else {
                            saveProgressDialog.dismiss();
                            mhandler.obtainMessage(3333).sendToTarget();

                        }
                    }
                }.start();
            } else {
                // Same sequence as above. The only difference is that a new BluetoohPrint is
                // created first, because publicdata.mypHelper was null.
                saveProgressDialog = ProgressDialog.show(PrintActivity.this, "连接打印机",
                        "正在连接打印机，请稍侯...", true);
                saveProgressDialog.show();
                // Created before the device-type test, so the poll reads a fresh helper even when
                // the connection goes through dpPrint.
                publicdata.mypHelper = new BluetoohPrint();
                if (BluetoohPrint.mac[0].contains("EP68")) {
                    publicdata.mypHelper.start(BluetoohPrint.mac[1]);
                } else if (BluetoohPrint.mac[0].contains("DP") || BluetoohPrint.mac[0].contains("EP")) {
                    publicdata.dpPrint.connectDp(BluetoohPrint.mac[0], BluetoohPrint.mac[1]);
                } else {
                    publicdata.mypHelper.start(BluetoohPrint.mac[1]);
                }
                new Thread() {
                    public void run() {
                        super.run();
                        int ci = 0;
                        while (!publicdata.mypHelper.isConnected) {
                            try {
                                sleep(1);
                            } catch (Exception e) {
                                return;
                            }
                            ci++;
                            if (ci >= 10000) {
                                mhandler.obtainMessage(3333).sendToTarget();
                                saveProgressDialog.dismiss();
                                return;
                            }
                        }
                        if (publicdata.mypHelper.isConnected) {

                            saveProgressDialog.dismiss();
                            mhandler.obtainMessage(2222).sendToTarget();

                        } else {
                            saveProgressDialog.dismiss();
                            mhandler.obtainMessage(3333).sendToTarget();

                        }
                    }
                }.start();
            }
        }
        catch (Exception e) {
            // A failure while showing the dialog or starting the connection reports 3333, the same
            // as a timeout.
            saveProgressDialog.dismiss();
            mhandler.obtainMessage(3333).sendToTarget();
        }
    }

    /**
     * Returns the system's own connection state for the device at the given address. It treats an
     * empty address and any lookup or reflection error as not connected. Each false result also
     * clears publicdata.mypHelper.isConnected, so this call needs a non-null helper.
     */
    private boolean isConnectClassicBT(String address) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches getRemoteDevice.
        if (TextUtils.isEmpty(address)) {
            publicdata.mypHelper.isConnected = false;
            return false;
        }
        try {
            BluetoothDevice device = BluetoohPrint.adapter.getRemoteDevice(address);
            // BluetoothDevice.isConnected() is hidden, so it is called through reflection
            Method m = BluetoothDevice.class.getDeclaredMethod("isConnected");
            // invoke returns a boxed Boolean, and the cast unboxes it. A null or non-boolean
            // result throws, which is handled as not connected.
            boolean connected = (boolean) m.invoke(device);
            if (connected) {
                return true;
            } else {
                // Clearing the flag makes PrintStart's poll wait for the new connection to set it
                // again, instead of ending at once on an old true.
                publicdata.mypHelper.isConnected = false;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure counts as disconnected, so the caller goes on to start a fresh
            // connection.
            publicdata.mypHelper.isConnected = false;
            return false;
        }
    }
    /**
     * Runs on every change to the hejia field and redraws only the overlay, using all four fields'
     * current text. The three watchers below repeat the same body for the other fields.
     */
    TextWatcher hejiaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Bitmap bitmap;

            // The overlay depends on both selectors. Template 0 uses ansunGreatyulan for zn0000014
            // and Greatyulan for other users, and any other htselect uses Greatyulantiao. For
            // example, htselect 1 with any user gives the Greatyulantiao overlay.
            if(publicdata.htselect==0){
                if(publicdata.userName.equals("zn0000014")){
                    bitmap =  LP.ansunGreatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                            publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                            publicdata.print_common.getjiaoyou(),"zn0000014",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                            publicdata.print_common.gettiaounit());
                }
                else{
                    bitmap =  LP.Greatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                            publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                            publicdata.print_common.getjiaoyou(),"zn0000010",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                            publicdata.print_common.gettiaounit());
                }
            }
            else{
                bitmap =  LP.Greatyulantiao(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                        publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                        publicdata.print_common.getjiaoyou(),"zn0000010",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                        publicdata.print_common.gettiaounit());
            }

            // Only the overlay is replaced. layers[0] keeps the background set by onCreate or the
            // last tab click, so a template change has to go through the tab handlers.
            layers[1]=new BitmapDrawable(getResources(), bitmap);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            yulan.setImageDrawable(layerDrawable);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Redraws the overlay when the name field changes, with the same template choice as
     * hejiaWatcher.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Bitmap bitmap;
            if(publicdata.htselect==0){
                if(publicdata.userName.equals("zn0000014")){
                    bitmap =  LP.ansunGreatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                            publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                            publicdata.print_common.getjiaoyou(),"zn0000014",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                            publicdata.print_common.gettiaounit());
                }
                else{
                    bitmap =  LP.Greatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                            publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                            publicdata.print_common.getjiaoyou(),"zn0000010",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                            publicdata.print_common.gettiaounit());
                }
            }
            else{
                bitmap =  LP.Greatyulantiao(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                        publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                        publicdata.print_common.getjiaoyou(),"zn0000010",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                        publicdata.print_common.gettiaounit());
            }

            layers[1]=new BitmapDrawable(getResources(), bitmap);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            yulan.setImageDrawable(layerDrawable);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Redraws the overlay when the chandi field changes, with the same template choice as
     * hejiaWatcher.
     */
    TextWatcher chandiWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Bitmap bitmap;
            if(publicdata.htselect==0){
                if(publicdata.userName.equals("zn0000014")){
                    bitmap =  LP.ansunGreatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                            publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                            publicdata.print_common.getjiaoyou(),"zn0000014",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                            publicdata.print_common.gettiaounit());
                }
                else{
                    bitmap =  LP.Greatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                            publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                            publicdata.print_common.getjiaoyou(),"zn0000010",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                            publicdata.print_common.gettiaounit());
                }
            }
            else{
                bitmap =  LP.Greatyulantiao(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                        publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                        publicdata.print_common.getjiaoyou(),"zn0000010",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                        publicdata.print_common.gettiaounit());
            }
            layers[1]=new BitmapDrawable(getResources(), bitmap);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            yulan.setImageDrawable(layerDrawable);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Redraws the overlay when tiaojia changes. The overlay reads the text from the field, not
     * from print_common, which is updated only when printing.
     */
    TextWatcher tiaojiaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Bitmap bitmap;
            if(publicdata.htselect==0){
                if(publicdata.userName.equals("zn0000014")){
                    bitmap =  LP.ansunGreatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                            publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                            publicdata.print_common.getjiaoyou(),"zn0000014",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                            publicdata.print_common.gettiaounit());
                }
                else{
                    bitmap =  LP.Greatyulan(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                            publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                            publicdata.print_common.getjiaoyou(),"zn0000010",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                            publicdata.print_common.gettiaounit());
                }
            }
            else{
                bitmap =  LP.Greatyulantiao(hejia.getText().toString(),  name.getText().toString(),  chandi.getText().toString(),
                        publicdata.print_common.getSpecification(),publicdata.print_common.getUnit(),publicdata.print_common.gettype(),
                        publicdata.print_common.getjiaoyou(),"zn0000010",PrintActivity.this,publicdata.print_common.getCode(),tiaojia.getText().toString(),
                        publicdata.print_common.gettiaounit());
            }
            // A new LayerDrawable is built on each edit, because the layers array is only read
            // when the drawable is created.
            layers[1]=new BitmapDrawable(getResources(), bitmap);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            yulan.setImageDrawable(layerDrawable);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
