/*
 * Started service that carries out an SPP connect: each start command reads a FoundDevice from the
 * "SPP_DEVICE" extra and passes it to BluetoothInstance.connectToSpp. Stopping the service
 * disconnects the stored task when BluetoothConnectTask.isDiscoveryPaused() reports true. Binding
 * is not supported.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.xj.gamesir.sdk.FoundDevice;

public class GamesirService extends Service {
    private Context serviceContext;

    @Override
    public void onCreate() {
        super.onCreate();
        this.serviceContext = this;
        Log.d("GamesirListener", "GamesirService -->onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("GamesirListener", "dis--> 2 --> GamesirService -->onDestroy()");
        try {
            if (BluetoothConnectTask.isDiscoveryPaused()) {
                BluetoothInstance.getInstance().getBTConnector().disconnect();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("GamesirListener", "GamesirService -->onStartCommand() id = " + Thread.currentThread().getId());
        // A restart by the system can deliver a null intent, which is skipped here.
        if (intent != null) {
            BluetoothInstance.getInstance().connectToSpp(this.serviceContext, (FoundDevice) intent.getParcelableExtra("SPP_DEVICE"));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
