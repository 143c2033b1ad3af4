package com.example.jiayin.myapplication;

/** 商品价签: the same product list as MainActivity, under its own title. */
public class goodlistActivity extends MainActivity {
}
