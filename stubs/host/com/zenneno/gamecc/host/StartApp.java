// Stand-in for the device that starts the app: runs the backend replacement on loopback, then the
// real App and the activity a tap (or the intent named by -Dintent=URI) opens, in Robolectric, and
// those the app then starts itself; prints the top one's visible texts (and an open dialog's) and
// writes target/screen.png. With -Duser=PHONE the device holds the account of a user who signed up
// earlier and created a host.
// Run: see README "Start".
package com.zenneno.gamecc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.model.Account;

import io.swagger.client.model.NewAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Backend.start();

        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            signUp(user);
        }

        String uri = System.getProperty("intent", "");
        Intent intent = uri.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : Intent.parseUri(uri, 0).setPackage(context.getPackageName());
        ActivityController<? extends Activity> top = launch(context, intent);

        // The app settles: activities it starts on its own come on top, as the device would show them.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            // Unlike a device, an intent that no activity here resolves, such as one for another
            // app, is passed over. The wait also ends three seconds after the last start, so an
            // activity the app starts later is never shown.
            if (next != null && context.getPackageManager().resolveActivity(next, 0) != null) {
                top.pause();
                ActivityController<? extends Activity> below = top;
                top = launch(context, next);
                below.stop();
                end = System.currentTimeMillis() + 3000;
            }
        }
        Activity activity = top.get();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the top activity's dialog is on screen.
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity))
            owner = ((ContextWrapper) owner).getBaseContext();
        if (dialog != null && dialog.isShowing() && owner == activity) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The picture holds only the activity's own window: an open dialog, which a device draws
        // over it, appears in the printed texts but not in target/screen.png.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Backend.server.stop();
    }

    private static ActivityController<? extends Activity> launch(Context context, Intent intent) throws Exception {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** What an earlier session on this device left: a registered user with a host, signed in. */
    private static void signUp(String phone) throws Exception {
        Account account = Backend.signUp(phone);
        NewAppHost host = new NewAppHost();
        host.setName("PC-" + phone);
        host.setTitle("Living room PC");
        host.setSharingEnabled(true);
        Backend.await(Backend.apiFor(account).createApphost(host));
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
