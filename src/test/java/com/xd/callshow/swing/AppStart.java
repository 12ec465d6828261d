/*
 * Starts the app as a launcher tap would: resolves the launcher activity, brings it to resumed,
 * runs one simulated second of main-thread work, then prints the visible texts and draws the
 * window, with any showing dialog on top, into a PNG. The qualifiers make a 720×1280-pixel xhdpi
 * screen.
 */
package com.xd.callshow.swing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import callshow.stub.StandInServer;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README: {@code mvn -q test -Dtest=AppStart}). Robolectric is the app's Android host here; this class
 * does the host's part and no more: it starts the stand-in server, points the app at it ({@code callshow.server}, and
 * the Volcano key pair {@code callshow.volc.ak/sk}),
 * launches the manifest's launcher activity as Android would, lets the main looper run, prints the texts on screen
 * and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @After
    public void tearDown() {
        // Stops the Koin context the application started, so a later test's application can start
        // it again.
        GlobalContext.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start());
        // Set before the launcher activity is built, so anything read while it starts sees these
        // values.
        System.setProperty("callshow.volc.ak", StandInServer.accessKey()); // the key service's configuration
        System.setProperty("callshow.volc.sk", StandInServer.secretKey());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest providers, so Picasso's is set up by hand under its
        // manifest authority before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start, post-create and resume and makes the window visible, so
        // views are laid out with sizes.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        // Robolectric's main looper is paused; idleFor advances its clock by one second and runs
        // all tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        System.out.println("on screen: " + info.activityInfo.name);
        printTexts(screen);
        if (top != null) printTexts(top);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top != null) {
            // Alpha 0x80 is 128 of 255, a half-dark veil drawn over the activity before the
            // dialog.
            canvas.drawARGB(0x80, 0, 0, 0);
            // Centers the dialog: e.g. a 600px-wide dialog in a 720px window shifts (720 − 600) /
            // 2 = 60px right.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // callshow.buildDir overrides the output directory; the directory must exist, or
        // FileOutputStream throws.
        File out = new File(System.getProperty("callshow.buildDir", "target"), "start.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("picture: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
