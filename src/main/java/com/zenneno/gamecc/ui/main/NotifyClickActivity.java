/*
 * Entry point when a push notification is tapped. After the UmengNotifyClickActivity setup, it
 * starts MainActivity in a new task placed above the home screen. When the push library delivers a
 * message, its body extra is logged.
 */
package com.zenneno.gamecc.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;

public class NotifyClickActivity extends UmengNotifyClickActivity {
    private static String TAG = NotifyClickActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intent);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.i(TAG, body);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
