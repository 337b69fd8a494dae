/*
 * Boots the app the way a launcher would: asks the PackageManager for the package's launch intent,
 * builds that activity, then builds whichever activity it started and treats that as the main
 * screen. It prints the visible texts and writes a PNG of the screen, relying on AppTestBase for
 * the service binding, media stubs and empty preferences.
 */
package com.elrinor.cdn.b6g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start, not a test: taps the app's icon, follows the launcher to the main screen, prints and draws it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {
    /**
     * NATIVE graphics mode on the class makes draw() paint real pixels, and the qualifiers fix a
     * 360×640 dp screen at xhdpi, 2 pixels per dp.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume; the launcher is expected to
        // start the next screen itself, which getNextStartedActivity then takes from the shadow's
        // record.
        Activity launcher = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity main = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        // Runs main-looper tasks already due, so work posted during setup is done before the
        // screen is read.
        idle();
        View screen = main.getWindow().getDecorView();
        System.out.println(launcher.getClass().getSimpleName() + " -> " + main.getClass().getSimpleName());
        System.out.println(String.join("\n", texts(screen)));
        // The bitmap matches the decor view laid out for the configured screen, e.g. 360 dp at 2
        // px per dp is 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory; mkdirs creates target/screens
        // when missing.
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
