/*
 * Drives MainActivity under Robolectric through list taps, button clicks and back presses, and
 * checks what the home, rasi and palan screens show. A FeedServer is started once for the class on
 * a free port, and the JVM's HTTP proxy properties are pointed at it so the app's feed requests
 * land there. Tests that point the proxy elsewhere restore it in finally. Every step goes through
 * settle(), so background feed work has finished and reached the views before anything is
 * asserted.
 */
package info.rasi.palan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import feed.FeedServer;

/** The app as MainActivity joins it, reading the feed stand-in through the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The tests read "-" as untouched: with a full feed none of these may still read "-", and with
     * an empty feed all must.
     */
    static final int[] HOME = {R.id.weekday, R.id.date, R.id.fulldate, R.id.raghu, R.id.emakandam, R.id.goodtime,
            R.id.tamilday, R.id.thithi, R.id.kulikai, R.id.soolam, R.id.parikaram, R.id.general};
    /** "இன்றைய ராசிபலன்" in TSCII. */
    static final String TODAY_LABEL = "\u00fe\u00fd\u00a8\u00c8\u00c2 \u00c3\u00a1\u00ba\u00a2\u00c0\u00c4\u00fd";
    static HttpServer feed;
    MainActivity activity;

    @BeforeClass
    public static void startFeed() throws Exception {
        // Port 0 has the system pick a free port; the real one is read back from the server's
        // address.
        feed = FeedServer.start(0);
        proxyTo(feed.getAddress().getPort());
    }

    @AfterClass
    public static void stopFeed() {
        feed.stop(0);
    }

    /**
     * The proxy settings are JVM-wide system properties, so they hold for every later request in
     * any test until set again.
     */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int image(int id) {
        // Compares drawables by the resource id Robolectric's shadow recorded them as created
        // from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Lets the screens' feed threads end, then runs what they posted to the UI thread. */
    static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Unnamed Java threads get default names starting with "Thread-", so this waits on those.
        // The idle before may be what starts them, and the idle after runs what they posted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void open() throws InterruptedException {
        activity = Robolectric.setupActivity(MainActivity.class);
        settle();
    }

    void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    void back() throws InterruptedException {
        activity.onBackPressed();
        settle();
    }

    void chooseRasi(int position) throws InterruptedException {
        ((ListView) activity.findViewById(R.id.rasi_list)).performItemClick(null, position, position);
        settle();
    }

    @Test
    public void homeShowsTodaysFeedInTscii() throws Exception {
        open();
        LocalDate today = LocalDate.now();
        assertEquals("" + today.getDayOfMonth(), text(R.id.date));
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(R.id.fulldate));
        // "திசை பயணம் தவிர்க்கவும்"
        assertTrue(text(R.id.general).endsWith("\u00be\u00a2\u00a8\u00ba \u00c0\u00c2\u00bd\u00f5 \u00be\u00c5\u00a2\u00f7\u00ec\u00b8\u00d7\u00f5"));
        for (int id : HOME) {
            assertNotEquals("-", text(id));
        }
    }

    @Test
    public void screensOpenBeforeASlowFeedAnswersAndKeepLayoutTextWithoutItsElements() throws Exception {
        // The handler waits on opened (up to five seconds) before answering, then counts down
        // answered. So answered still at 1 after both screens are up shows they opened before any
        // reply.
        CountDownLatch opened = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            try {
                opened.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            answered.countDown();
            // A feed with no elements, so every field should keep its "-".
            byte[] body = "<feed></feed>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        proxyTo(empty.getAddress().getPort());
        try {
            activity = Robolectric.setupActivity(MainActivity.class);
            ((ListView) activity.findViewById(R.id.rasi_list)).performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.button_today).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, answered.getCount());
            // Releases the handler; settle then waits for the feed threads to end.
            opened.countDown();
            settle();
            assertEquals("-", text(R.id.palan));
            // Back goes from the palan screen to the rasi screen, and the next back returns home.
            back();
            assertEquals("-", text(R.id.interval));
            back();
            for (int id : HOME) {
                assertEquals("-", text(id));
            }
        } finally {
            // Points the proxy back at the shared server for the other tests.
            proxyTo(feed.getAddress().getPort());
            empty.stop(0);
        }
    }

    @Test
    public void choosingRasiShowsItsImageIntervalAndButtons() throws Exception {
        open();
        chooseRasi(2);
        assertEquals(R.drawable.mithunam, image(R.id.rasi_image));
        // Matches the details feed for id 3: 14 Apr plus 2 months gives 14 Jun, and a month later
        // less one day gives 13 Jul.
        assertEquals("14 Jun - 13 Jul", text(R.id.interval));
        assertEquals(TODAY_LABEL, text(R.id.button_today));
        TextView button = activity.findViewById(R.id.button_today);
        assertEquals("fonts/SaiVrishintscii.ttf", shadowOf(button.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void eachButtonReadsItsPeriodsPalanAndBackReturns() throws Exception {
        open();
        chooseRasi(11);
        click(R.id.button_today);
        assertEquals(R.drawable.meenam, image(R.id.rasi));
        // "மீனம்" in bold, then "இன்று ("
        assertTrue(text(R.id.palan).startsWith("\u00c1\u00a3\u00c9\u00f5\n\u00fe\u00fd\u00da ("));
        back();
        click(R.id.button_week);
        // "இந்த வாரம் ("
        assertTrue(text(R.id.palan).contains("\u00fe\u00f3\u00be \u00c5\u00a1\u00c3\u00f5 ("));
        back();
        // For meenam the details feed adds 11 months to 14 Apr, giving 14 Mar to 13 Apr.
        assertEquals("14 Mar - 13 Apr", text(R.id.interval));
    }

    @Test
    public void screensOpenWhenFeedIsDown() throws Exception {
        int closed;
        // Binding port 0 and closing the socket leaves a port most likely with nothing listening,
        // so feed requests through the proxy fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        try {
            open();
            assertEquals("-", text(R.id.general));
            chooseRasi(0);
        } finally {
            proxyTo(feed.getAddress().getPort());
        }
        // The image and button label don't depend on the feed, while the interval stays at "-".
        assertEquals(R.drawable.mesham, image(R.id.rasi_image));
        assertEquals("-", text(R.id.interval));
        assertEquals(TODAY_LABEL, text(R.id.button_today));
    }
}
