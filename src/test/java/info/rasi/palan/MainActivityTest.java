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

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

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

    static final int[] HOME = {R.id.weekday, R.id.date, R.id.fulldate, R.id.raghu, R.id.emakandam, R.id.goodtime,
            R.id.tamilday, R.id.thithi, R.id.kulikai, R.id.soolam, R.id.parikaram, R.id.general};
    /** "இன்றைய ராசிபலன்" in TSCII. */
    static final String TODAY_LABEL = "\u00fe\u00fd\u00a8\u00c8\u00c2 \u00c3\u00a1\u00ba\u00a2\u00c0\u00c4\u00fd";
    static HttpServer feed;
    MainActivity activity;

    @BeforeClass
    public static void startFeed() throws Exception {
        feed = FeedServer.start(0);
        proxyTo(feed.getAddress().getPort());
    }

    @AfterClass
    public static void stopFeed() {
        feed.stop(0);
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void back() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void chooseRasi(int position) {
        ((ListView) activity.findViewById(R.id.rasi_list)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsTodaysFeedInTscii() {
        activity = Robolectric.setupActivity(MainActivity.class);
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
    public void homeWithoutTodayKeepsLayoutText() throws Exception {
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "<feed></feed>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        proxyTo(empty.getAddress().getPort());
        try {
            activity = Robolectric.setupActivity(MainActivity.class);
        } finally {
            proxyTo(feed.getAddress().getPort());
            empty.stop(0);
        }
        for (int id : HOME) {
            assertEquals("-", text(id));
        }
    }

    @Test
    public void choosingRasiShowsItsImageIntervalAndButtons() {
        activity = Robolectric.setupActivity(MainActivity.class);
        chooseRasi(2);
        assertEquals(R.drawable.mithunam, image(R.id.rasi_image));
        assertEquals("14 Jun - 13 Jul", text(R.id.interval));
        assertEquals(TODAY_LABEL, text(R.id.button_today));
        TextView button = activity.findViewById(R.id.button_today);
        assertEquals("fonts/SaiVrishintscii.ttf", shadowOf(button.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void eachButtonReadsItsPeriodsPalanAndBackReturns() {
        activity = Robolectric.setupActivity(MainActivity.class);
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
        assertEquals("14 Mar - 13 Apr", text(R.id.interval));
    }

    @Test
    public void rasiScreenOpensWhenFeedIsDown() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        try {
            chooseRasi(0);
        } finally {
            proxyTo(feed.getAddress().getPort());
        }
        assertEquals(R.drawable.mesham, image(R.id.rasi_image));
        assertEquals("-", text(R.id.interval));
        assertEquals(TODAY_LABEL, text(R.id.button_today));
    }
}
