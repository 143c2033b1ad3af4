/*
 * Shows four label templates as a checkable list and saves the user's pick. onCreate builds the
 * adapter over the shared templateItemList and prepares a spinner dialog. It then fills that list
 * from bundled asset images. The click callback rewrites the ischeck flags in the same list and
 * stores the pick under the templateSelect setting, which initTemplateItemListData reads back to
 * pre-check an item the next time the screen opens.
 */
package com.example.jiayin.myapplication;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.jiayin.tools.ModuleListAdapter;
import com.example.jiayin.tools.TemplateItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ModuleListActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private ListView listView;
    private ArrayList<TemplateItem> templateItemList;
    private ModuleListAdapter moduleListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_list);
        listView = findViewById(R.id.listView);

        Button btBack = findViewById(R.id.btBack);

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleListActivity.this.finish();
            }
        });

        //注册事件
        try {
            // The list is created empty and handed to the adapter before it is filled, so the
            // adapter and initTemplateItemListData share one list object; later additions only
            // need notifyDataSetChanged to appear.
            templateItemList = new ArrayList<TemplateItem>();
            moduleListAdapter = new ModuleListAdapter(ModuleListActivity.this, templateItemList, new ModuleListAdapter.FontListClick() {
                @Override
                public void click(int pos) {
                    // After this loop only the clicked item is checked. The setting stores the
                    // 1-based number, e.g. tapping position 2 stores 3, which matches the loop
                    // counter i == 3 used when the list is rebuilt.
                    for(int i = 0; i < templateItemList.size(); i++)
                    {
                        if(pos == i)
                        {
                            templateItemList.get(i).ischeck = true;
                            publicdata.setSettingInt(ModuleListActivity.this, "templateSelect", i + 1);
                        }else{
                            templateItemList.get(i).ischeck = false;
                        }
                    }

                    moduleListAdapter.notifyDataSetChanged();

                }
            });
            listView.setAdapter(moduleListAdapter);
            progressDialog = new ProgressDialog(ModuleListActivity.this);
            progressDialog.setMessage("正在加载数据");
            progressDialog.setTitle("模板选择");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Must run after the adapter and progressDialog exist, because it calls show() on the
            // dialog and notifyDataSetChanged() on the adapter.
            initTemplateItemListData(templateItemList);

        }catch(Exception ex)
        {

        }

    }


    /**
     * Loads the images synchronously, appends one item per template to the given list, then
     * refreshes the adapter and hides the dialog.
     */
    public void initTemplateItemListData(ArrayList<TemplateItem> templateItemList)
    {
        progressDialog.show();
        AssetManager assetManager = getAssets();
        try {
            //加载图片
            int templateSelect = publicdata.getSettingInt(ModuleListActivity.this, "templateSelect");
            // i runs 1 to 4, one per asset image named with that number; the same i is compared
            // with the stored templateSelect, so a stored value outside 1–4 leaves every item
            // unchecked.
            for (int i = 1; i < 5; i++) {
                TemplateItem templateItem = new TemplateItem();
                InputStream istr = assetManager.open("商超" + i + ".jpg");
                templateItem.bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                if(templateSelect == i)
                    templateItem.ischeck = true;
                else
                    templateItem.ischeck = false;
                // The size text and display name are fixed per template number rather than read
                // from the asset.
                if(i == 1) {
                    templateItem.desc = "宽高(54*34)";
                    templateItem.name = "商超1";
                }else if(i == 2)
                {
                    templateItem.desc = "宽高(70*38)";
                    templateItem.name = "商超2";
                }
                else if(i == 3)
                {
                    templateItem.desc = "宽高(54*34)";
                    templateItem.name = "商超3";
                }
                else if(i == 4)
                {
                    templateItem.desc = "宽高(53*30)";
                    templateItem.name = "辽叶E家";
                }
                templateItemList.add(templateItem);
            }
        } catch (IOException e) {
            // A missing or unreadable image ends the loop at that index; items already added stay,
            // and the adapter refresh and dismiss below still run.
            e.printStackTrace();
        }
        moduleListAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }
}
