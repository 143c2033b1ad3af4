/*
 * Settings screen that lists five rows (printer, label layout, price printing, contact, feedback)
 * and opens another screen or a choice dialog when a row is tapped. list_init builds the rows from
 * parallel icon and label arrays plus settings read through publicdata, and MyAdapter draws each
 * row from its map. When an option is picked in a dialog, the code saves it and calls list_init
 * again so the value column shows the new choice. The row order built in list_init is the position
 * order that onItemClick branches on. up configures and starts an update check through
 * AllenChecker.
 */
package com.example.jiayin.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.allenliu.versionchecklib.core.VersionParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class setlistview  extends AppCompatActivity {

    private static final String TAG = "settingActivity";
    private Button btback;
    private ListView listView;
    private MyAdapter adapter;

    private List<Map<String,Object>> list = null;
    //自己定义显示内容
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<Map<String,Object>> list = null;
        MyAdapter(Context context, List<Map<String,Object>> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return position; // 这里返回需要定位的项的位置
        }
        @Override
        public long getItemId(int position) {
            return position;// 这里返回需要定位的项的位置
        }
        private ViewHolder holder;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row arrives as a non-null convertView whose tag already holds its
            // ViewHolder, so findViewById runs only once per inflated row.
            if (convertView == null) {
                // 获得ViewHolder对象
                holder = new ViewHolder();
                // 导入布局并赋值给convertview
                convertView = mInflater.inflate(R.layout.setting_listitem, null);
                // 从view中取得控件对象
                holder.img_icon = convertView.findViewById(R.id.img_icon);
                holder.keys = convertView.findViewById(R.id.tvkey);
                holder.values = convertView.findViewById(R.id.tvvalue);
                // 将holder存储到convertview中
                convertView.setTag(holder);
            } else {
               holder =(ViewHolder) convertView.getTag();
            }

            // Each map needs an Integer drawable id under imageItem and non-null keyItem and
            // valueItem, or the cast or toString call throws here.
            holder.img_icon.setImageResource((Integer) list.get(position).get("imageItem"));
            holder.keys.setText(list.get(position).get("keyItem").toString());
            holder.values.setText(list.get(position).get("valueItem").toString());

            return convertView;

        }
        /**
         * Caches the icon, key and value views of one inflated row so they are found once and
         * reused.
         */
        public final class ViewHolder {
            public ImageView img_icon;
            public TextView keys;
            public TextView values;
        }

    }
    //返回按钮点击事件
    private View.OnClickListener btclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button uses this listener, so only its id is handled.
            switch (v.getId()) {
                case R.id.btBack:
                    setlistview.this.finish();
                    break;
            }
        }
    };
    // listview单击下去后
    private AdapterView.OnItemClickListener onItemClickListener = new  AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            try {
                // Positions follow the row order in list_init: 0 printer, 1 layout, 2 price
                // printing, 3 contact, 4 feedback.
                if (position == 0) {
                    Intent intent = new Intent(setlistview.this, DeviceListActivity.class);
                    startActivity(intent);
                } else if (position == 1) {
                    int jiagexiugai = publicdata.getSettingInt(setlistview.this, "jiagexiugai");
                    // A negative stored value is reset to 0 both in storage and locally, so the
                    // dialog opens with the first option checked.
                    if(jiagexiugai<0) {
                        publicdata.setSettingInt(setlistview.this, "jiagexiugai", 0);
                        jiagexiugai = 0;
                    }
                    new AlertDialog.Builder(setlistview.this).setTitle("请选择")
                            .setIcon(R.drawable.dialog_info)
                            .setSingleChoiceItems(
                                    new String[]{"单击选择商品版式", "卷烟价签"},
                                    jiagexiugai,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Index 0, the product layout option, also opens
                                            // ModuleListActivity to choose a template; index 1
                                            // only saves. Both branches save the choice and
                                            // rebuild the rows with list_init before closing the
                                            // dialog.
                                            if(which == 0){
                                                publicdata.setSettingInt(setlistview.this,"jiagexiugai",which);
                                                list_init();
                                                dialog.dismiss();
                                                Intent intent = new Intent(setlistview.this, ModuleListActivity.class);
                                                startActivity(intent);
                                            }
                                            else
                                            {
                                                publicdata.setSettingInt(setlistview.this,"jiagexiugai",which);
                                                list_init();
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                            ).setNegativeButton("取消", null).show();

                } else if (position == 2) {

                    int jiagedayin = publicdata.getSettingInt(setlistview.this, "jiagedayin");
                    // Same reset as the layout setting: a negative value becomes 0, so "not
                    // printing prices" is checked by default.
                    if(jiagedayin<0) {
                        publicdata.setSettingInt(setlistview.this, "jiagedayin", 0);
                        jiagedayin = 0;
                    }
                    new AlertDialog.Builder(setlistview.this).setTitle("请选择")
                            .setIcon(R.drawable.dialog_info)
                            .setSingleChoiceItems(
                                    new String[]{"不打印价格", "打印价格"},
                                    jiagedayin,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            publicdata.setSettingInt(setlistview.this,"jiagedayin",which);
                                            // The choice is saved and also copied into
                                            // publicdata.printprice, so the in-memory value
                                            // matches the stored one right away.
                                            publicdata.printprice=which;
                                            list_init();
                                            dialog.dismiss();
                                        }
                                    }
                            ).setNegativeButton("取消", null).show();
                } else if (position == 3) {
                }
                else if (position == 4) {
                    Intent intent =new Intent(setlistview.this,FeedBackActivity.class);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set);
        // Registers this activity with the application-wide SysApplication instance.
        SysApplication.getInstance().addActivity(this);
        btback = findViewById(R.id.btBack);
        btback.setOnClickListener(btclick);
        listView=findViewById(R.id.listView1);

        // listView must be found first, because list_init attaches the adapter and item listener
        // to it.
        list_init();
    }


    private void list_init() {
        try {
            // Each call builds a fresh list and a fresh adapter and attaches them, replacing the
            // previous ones rather than updating them in place.
            list = new ArrayList<Map<String, Object>>();
            Map<String, Object> map;

            // icon and kv are parallel arrays indexed by row; their order fixes the positions
            // handled in onItemClick.
            int[] icon = {R.drawable.print, R.drawable.file,R.drawable.file, R.drawable.icon_person, R.drawable.liebiao};
            String[] kv = {"打印机设置", "版式选择","是否打印价格",  "联系我们","意见反馈"};


            String printername = publicdata.getSettingString(this, "printername");
            map = new HashMap<String, Object>();
            map.put("imageItem", icon[0]);
            map.put("keyItem", kv[0]);
            map.put("valueItem", printername);
            list.add(map); //向列表加入该项内容
            int jiagexiugai = publicdata.getSettingInt(setlistview.this, "jiagexiugai");
            String bshangchaobanshi="普通商品价签";
            // Only the value 1 shows the cigarette label text; 0, a negative or any other value
            // shows the ordinary product label text.
            if(jiagexiugai==1) {
                bshangchaobanshi = "卷烟价签";
            }
            else
            {
                bshangchaobanshi = "普通商品价签";
            }

            map = new HashMap<String, Object>();
            map.put("imageItem", icon[1]);
            map.put("keyItem", kv[1]);
            map.put("valueItem", bshangchaobanshi);
            list.add(map); //向列表加入该项内容
            int printprice = publicdata.getSettingInt(setlistview.this, "jiagedayin");
            String printpriceStr="";
            // Likewise only 1 shows the text for printing prices; any other value shows the text
            // for not printing them.
            if(printprice==1) {
                printpriceStr = "打印价格";
            }
            else
            {
                printpriceStr = "不打印价格";
            }
            map = new HashMap<String, Object>();
            map.put("imageItem", icon[2]);
            map.put("keyItem", kv[2]);
            map.put("valueItem", printpriceStr);
            list.add(map); //向列表加入该项内容

            map = new HashMap<String, Object>();
            map.put("imageItem", icon[3]);
            map.put("keyItem", kv[3]);
            map.put("valueItem", "13000000000");
            list.add(map); //向列表加入该项内容

            map = new HashMap<String, Object>();
            map.put("imageItem", icon[4]);
            map.put("keyItem", kv[4]);
            map.put("valueItem", " ");
            list.add(map); //向列表加入该项内容

            // The item click listener is re-attached on every rebuild, together with the new
            // adapter.
            adapter = new MyAdapter(this, list);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(onItemClickListener);

        }catch (Exception ex)
        {

        }

    }


    /**
     * Any running DemoService is stopped first, then the builder carries the request URL, service
     * class and dialog and notification flags. setCustomDownloadActivityClass is called three
     * times, and the final call passes CustomVersionDialogActivity. The static fields on
     * CustomVersionDialogActivity are set before AllenChecker.startVersionCheck runs with the
     * built params.
     */
    public void up() {
        VersionParams.Builder builder = new VersionParams.Builder()
                .setRequestUrl("http://www.baidu.com")
                .setService(DemoService.class);
        stopService(new Intent(this, DemoService.class));
        CustomVersionDialogActivity.customVersionDialogIndex = 3;
        builder.setCustomDownloadActivityClass(VersionDialogActivity.class);
        CustomVersionDialogActivity.isCustomDownloading = false;
        builder.setCustomDownloadActivityClass(VersionDialogActivity.class);
        CustomVersionDialogActivity.isForceUpdate = false;
        builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
        builder.setSilentDownload(false);
        builder.setForceRedownload(false);
        builder.setOnlyDownload(false);
        builder.setShowNotification(true);
        builder.setShowDownloadingDialog(true);
        builder.setShowDownLoadFailDialog(false);
        AllenChecker.startVersionCheck(this, builder.build());

    }

}
