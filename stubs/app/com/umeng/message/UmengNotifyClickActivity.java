// Stand-in for Umeng push's notification-click activity: the tapped message is the launch intent.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A push message carries its text in the "body" extra. A launch without one is no message.
        if (getIntent().hasExtra("body"))
            onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
