/*
 * Reads every product from the store in rowid order and shows each one as a two-line row: the
 * name, then the price, unit and bar code. A tap puts that product in publicdata.print_common and
 * opens PrintActivity. The list is read once, in onCreate.
 */
package com.example.jiayin.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 卷烟价签: the products in the store; the one tapped opens in PrintActivity. */
public class MainActivity extends AppCompatActivity {
    /**
     * Kept so that a tapped row's position maps back to its product. The rows are built in the
     * same order.
     */
    private List<shangpin> products;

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
        products = shangpinku.read_data(this);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (shangpin sp : products) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", sp.getName());
            // For example, price "23", unit "盒" and code "6901028" show as "23元/盒  6901028".
            row.put("price", sp.getPrice() + "元/" + sp.getUnit() + "  " + sp.getCode());
            rows.add(row);
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "price"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product reaches PrintActivity through this shared field, since the Intent
                // carries no extras.
                publicdata.print_common = products.get(position);
                startActivity(new Intent(MainActivity.this, PrintActivity.class));
            }
        });
    }
}
