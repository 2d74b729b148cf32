/*
 * Walks MainActivity from home to a rasi to its sani palan against a feed server whose port comes
 * from the feed.port system property. Each screen is saved as a PNG under target/screens. Native
 * graphics mode makes the views actually render into the bitmap.
 */
package info.rasi.palan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: MainActivity against the feed stand-in at -Dfeed.port, each screen drawn to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Integer.parseInt throws when feed.port is unset or not a number, so the run stops before
        // any request is made.
        System.setProperty("http.proxyPort", "" + Integer.parseInt(System.getProperty("feed.port")));
        System.setProperty("http.proxyHost", "127.0.0.1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        draw(activity, "home");
        ((ListView) activity.findViewById(R.id.rasi_list)).performItemClick(null, 4, 4);
        draw(activity, "rasi");
        activity.findViewById(R.id.button_sani).performClick();
        draw(activity, "palan");
    }

    static void draw(MainActivity activity, String name) throws Exception {
        MainActivityTest.settle();
        // After settle, one more second of main-looper time lets delayed posts run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
