/*
 * A single test that asks the package manager for the app's launch intent and starts the activity
 * it names, just as a launcher would. It runs pending main-thread work, then prints the screen's
 * class name, the count text and the title of each laid-out row. Finally it draws the window's
 * decor view into a bitmap, which native graphics mode renders for real, and writes that bitmap as
 * a PNG.
 */
package ej.easyfone.easynote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ej.easyjoy.easynote.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (README: the start command), prints what the first screen
 * lists and saves the screen to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is read from the launch intent rather than named in the test, so the
        // test follows whichever launcher activity the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs posted main-thread work so the list is filled before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.note_list);
        System.out.println("Screen: " + launcher.getSimpleName());
        System.out.println("Count: " + ((TextView) activity.findViewById(R.id.number_text)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Note: " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is why the view must have been
        // laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target folder makes the
        // stream constructor throw.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/first-screen.png");
    }
}
