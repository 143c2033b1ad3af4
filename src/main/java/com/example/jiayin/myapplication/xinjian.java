package com.example.jiayin.myapplication;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** 新建: a blank product, opened in PrintActivity where its fields are typed. */
public class xinjian extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new object, so PrintActivity never edits the product shown before.
        publicdata.print_common = new shangpin();
        startActivity(new Intent(this, PrintActivity.class));
        // Finished at once, so going back skips this blank screen.
        finish();
    }
}
