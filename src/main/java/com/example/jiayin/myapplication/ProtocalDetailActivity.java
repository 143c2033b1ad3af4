/*
 * Shows the privacy agreement page in a WebView, with a spinner dialog that stays up until the
 * page reports full progress, and a back button that closes the screen.
 */
package com.example.jiayin.myapplication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class ProtocalDetailActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocal_detail);
        progressDialog = new ProgressDialog(ProtocalDetailActivity.this);
        progressDialog.setMessage("正在加载数据");
        progressDialog.setTitle("隐私协议");
        // The user can close the spinner early with back or a touch outside it, without stopping
        // the page load.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Button btback = findViewById(R.id.btBack);
        WebView webView = findViewById(R.id.webViewProtocol);


        webView.loadUrl("https://printer.example/protocol.html");
        //加载ProgressDialog
        progressDialog.show();
        //设置WebView属性
        webView.getSettings().setSupportZoom(true);//可以缩放
        // Zoom support plus the built-in controls lets the user pinch or use buttons to resize the
        // page.
        webView.getSettings().setBuiltInZoomControls(true);//设置缩放按钮
        //设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // 当加载到100%的时候 进度条自动消失
                if (progress == 100) {
                    progressDialog.dismiss();
                }
                super.onProgressChanged(view, progress);
            }
        });

        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocalDetailActivity.this.finish();
            }
        });
    }
}
