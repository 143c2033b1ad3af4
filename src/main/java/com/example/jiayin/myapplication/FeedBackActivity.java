/*
 * Takes the trimmed feedback text, refuses it when empty, and posts it to the server's "/feedback"
 * path on a background thread through LoadData.request. The thread reports back through a Handler
 * on the main thread: what 0 means a reply came, and 1 means an exception was thrown. Only success
 * clears the text box. A separate link opens ProtocalDetailActivity.
 */
package com.example.jiayin.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** 意见反馈: sends the text typed to the data server; also the way to the privacy agreement. */
public class FeedBackActivity extends AppCompatActivity {
    private EditText content;

    /**
     * The Handler is created on the main thread, so handleMessage runs there and may touch views.
     * The worker thread only sends it codes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(FeedBackActivity.this, msg.what == 0 ? "反馈成功，谢谢!" : "反馈发送失败!", Toast.LENGTH_LONG).show();
            if (msg.what == 0) content.setText("");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        content = findViewById(R.id.feedback_editText);
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read on the main thread and captured as final, so the thread sends
                // what was typed at the moment of the tap.
                final String text = content.getText().toString().trim();
                if (text.equals("")) {
                    Toast.makeText(FeedBackActivity.this, "请输入反馈内容", Toast.LENGTH_LONG).show();
                    return;
                }
                new Thread() {
                    public void run() {
                        try {
                            // The reply body is ignored: any request that completes without an
                            // exception counts as success.
                            LoadData.request(FeedBackActivity.this, "/feedback", text);
                            handler.sendEmptyMessage(0);
                        } catch (Exception ex) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        });
        findViewById(R.id.protocol_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedBackActivity.this, ProtocalDetailActivity.class));
            }
        });
    }
}
