// Stand-in for the astrology feed server, which can't be had here. It answers the app's XML feeds
// (rasipalan_index, rasipalan_details and the five palan feeds, each ?id=1..12) by path and query,
// computed from the request and today's date. The app reaches it through the JVM's HTTP proxy
// (http.proxyHost=127.0.0.1, http.proxyPort=PORT). Run: java stubs/feed/FeedServer.java PORT
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

public class FeedServer {

    static final String[] RASI = "மேஷம் ரிஷபம் மிதுனம் கடகம் சிம்மம் கன்னி துலாம் விருச்சிகம் தனுசு மகரம் கும்பம் மீனம்".split(" ");
    static final String[] WEEKDAY = "ஞாயிறு திங்கள் செவ்வாய் புதன் வியாழன் வெள்ளி சனி".split(" ");
    static final String[] MONTH = "சித்திரை வைகாசி ஆனி ஆடி ஆவணி புரட்டாசி ஐப்பசி கார்த்திகை மார்கழி தை மாசி பங்குனி".split(" ");
    static final String[] THITHI = "பிரதமை துவிதியை திருதியை சதுர்த்தி பஞ்சமி சஷ்டி சப்தமி அஷ்டமி நவமி தசமி ஏகாதசி துவாதசி திரயோதசி சதுர்த்தசி பௌர்ணமி".split(" ");
    /** Soolam's direction and its parikaram, chosen per weekday (Sunday first) by SOOLAM. */
    static final String[][] DIRECTION = {{"மேற்கு", "வெல்லம்"}, {"கிழக்கு", "தயிர்"}, {"வடக்கு", "பால்"}, {"தெற்கு", "தைலம்"}};
    static final String SOOLAM = "0122301";
    /** Per weekday, Sunday first: the 90-minute slot from 6:00 of raghu and of emakandam; kulikai's is 6 - weekday. */
    static final String RAGHU = "7164532", EMAKANDAM = "4321065";
    static final List<String> FEEDS = Arrays.asList("today", "week", "month", "year", "sani");
    static final String[] PERIOD = {"இன்று", "இந்த வாரம்", "இந்த மாதம்", "இந்த ஆண்டு", "சனிப்பெயர்ச்சி"};
    static final String[] VERDICT = {"நல்ல பலன்", "சம பலன்", "கவனம் தேவை"};

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", FeedServer::answer);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
        int id = query != null && query.matches("id=\\d{1,2}") ? Integer.parseInt(query.substring(3)) : 0;
        String entries = path.matches(".*/rasipalan_\\w+\\.php") ? feed(path.replaceAll(".*_|\\.php", ""), id, LocalDate.now()) : null;
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed>" + (entries == null ? "" : entries) + "</feed>\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(entries == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The entries of feed name for rasi id on day; "" for an id outside 1..12, null for no such feed. */
    static String feed(String name, int id, LocalDate day) {
        String date = day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        if (name.equals("index")) {
            int w = day.getDayOfWeek().getValue() % 7, raghu = RAGHU.charAt(w) - '0', emakandam = EMAKANDAM.charAt(w) - '0', good = 0;
            while (good == raghu || good == emakandam || good == 6 - w) {
                good++;
            }
            String[] soolam = DIRECTION[SOOLAM.charAt(w) - '0'];
            LocalDate solar = day.minusDays(13);
            // Lunar day: the moon's age since the new moon of 6 January 2000, in thirtieths of a month.
            int thithi = (int) (ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 6), day) % 29.530589 / 29.530589 * 30);
            return "<today>" + tag("date", "" + day.getDayOfMonth()) + tag("weekday", WEEKDAY[w]) + tag("fulldate", date)
                    + tag("raghu", slot(raghu)) + tag("emakandam", slot(emakandam)) + tag("goodtime", slot(good))
                    + tag("tamilday", MONTH[(solar.getMonthValue() + 8) % 12] + " " + solar.getDayOfMonth())
                    + tag("thithi", thithi == 29 ? "அமாவாசை" : THITHI[thithi % 15]) + tag("kulikai", slot(6 - w))
                    + tag("soolam", soolam[0]) + tag("parikaram", soolam[1])
                    + tag("general", soolam[0] + " திசை பயணம் தவிர்க்கவும்") + "</today>";
        }
        int period = FEEDS.indexOf(name);
        if (period < 0 && !name.equals("details")) {
            return null;
        }
        if (id < 1 || id > 12) {
            return "";
        }
        String rasi = RASI[id - 1], head = tag("rasi_id", "" + id) + tag("rasi", rasi);
        if (period < 0) {
            LocalDate from = LocalDate.of(2000, 4, 14).plusMonths(id - 1);
            DateTimeFormatter format = DateTimeFormatter.ofPattern("d MMM");
            return "<rasi_details>" + head + tag("details", rasi + " ராசி")
                    + tag("zodiac_interval", from.format(format) + " - " + from.plusMonths(1).minusDays(1).format(format)) + "</rasi_details>";
        }
        String palan = "<b>" + rasi + "</b><br/>" + PERIOD[period] + " (" + date + "): " + VERDICT[(id + period + day.getDayOfYear()) % 3];
        return "<rasipalan>" + head + tag("today_date", date) + tag("date", date) + tag("palan", "<![CDATA[" + palan + "]]>") + "</rasipalan>";
    }

    static String tag(String name, String value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    static String slot(int i) {
        int from = 360 + 90 * i, to = from + 90;
        return String.format("%d:%02d - %d:%02d", from / 60, from % 60, to / 60, to % 60);
    }
}
