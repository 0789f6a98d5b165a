/*
 * Boots the app as a launcher would, inside Robolectric, while a local TrackingServer listens. The
 * server starts before the activity is built, and the finally block stops it even if launching or
 * drawing throws. The first activity's view tree is then read twice: printTexts walks it
 * depth-first for its texts, and a software draw fills the PNG.
 */
package com.evverix.ecar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evverix.ecar.server.TrackingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README, "Start"): `mvn test -Dtest=Start`. Starts the replacement server, boots
 * the app in Robolectric through the manifest's Application and launcher activity, prints the texts
 * of the first screen and draws it to target/start.png. Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own server_url resource, so the server listens where the
        // app connects; Uri.getPort gives -1 for a URL without an explicit port.
        TrackingServer server = TrackingServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
        try {
            System.out.println("Application " + app.getClass().getName() + ", server " + app.getString(R.string.server_url));
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() runs create, start, postCreate, resume and visible, so the window is
            // attached and laid out, which gives the decor view a real size for the bitmap below.
            Activity first = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // Runs the tasks already posted to the main looper, so work the activity queued during
            // startup has finished before the texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("First screen: " + first.getClass().getName());
            View screen = first.getWindow().getDecorView();
            printTexts(screen);
            // The decor view's laid-out size sets the picture size; createBitmap throws if either
            // the width or the height is 0.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("user.dir"), "target/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getPath());
        } finally {
            server.stop();
        }
    }

    /** Every shown text, in layout order; an empty text box shows its hint in brackets. */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text wins; empty text prints nothing unless the view is an EditText with a
            // hint, so an empty box hinted Name prints [Name].
            if (text.length() > 0) {
                System.out.println("  " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
