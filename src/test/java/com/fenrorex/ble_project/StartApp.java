package com.fenrorex.ble_project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, its host here: the launcher activity of the manifest, with the
 * manifest's Application, on a Bluetooth adapter that is switched on, and saves the screen to
 * target/screen.png. Run it with the README's start command; `mvn test` alone leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(
            Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
