/*
 * Shows one day's almanac details downloaded as XML. onCreateView inflates the layout, sends a
 * screen-view hit, binds twelve text views, then starts a background thread that fetches the XML
 * through XMLParser. It hands the XML back with rootView.post, so parsing and all view updates
 * happen on the UI thread. Each "today" element fills the views with TamilUtil-converted text and
 * a font from the app assets; if there are several such elements, the last one's values stay.
 * onActivityCreated loads a banner ad into the inflated view, and onStart and onStop report the
 * host activity to Google Analytics.
 */
package info.rasi.palan;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mayuonline.tamilandroidunicodeutil.TamilUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HomeFragment extends Fragment {

    // All static variables
    static final String URL = "http://203.0.113.10/astrology/xml/rasipalan_index.php";

    /**
     * Tag names looked up in the downloaded XML. KEY_TODAY selects each record, and the other keys
     * name the child fields that parser.getValue reads from it.
     */
    static final String KEY_DATE = "date";
    static final String KEY_WEEKDAY = "weekday";
    static final String KEY_FULLDATE = "fulldate";
    static final String KEY_RAGHU = "raghu";
    static final String KEY_EMAKANDAM = "emakandam";
    static final String KEY_GOODTIME = "goodtime";
    static final String KEY_TAMILDAY = "tamilday";
    static final String KEY_THITHI = "thithi";
    static final String KEY_KULIKAI = "kulikai";
    static final String KEY_SOOLAM = "soolam";
    static final String KEY_PARIKARAM = "parikaram";
    static final String KEY_GENERAL = "general";
    static final String KEY_TODAY = "today";
    static final String KEY_PALAN = "palan";

    /**
     * These are bound in onCreateView before the thread starts, and the posted callback reads them
     * later.
     */
    TextView weekday, date, fulldate, raghu, emakandam, goodtime, tamilday, thithi, kulikai, soolam, parikaram, general;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // StrictMode exists from API 9 on; permitAll lifts the default thread policy.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Google Analytics
        Tracker t = ((GoogleAnalyticsApp) getActivity().getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        // The screen name stays set on this tracker, so later hits from the same tracker also
        // carry it unless it is changed.
        t.setScreenName("Home Fragment");
        t.send(new HitBuilders.AppViewBuilder().build());

        // Getting all elements by id
        weekday = (TextView) rootView.findViewById(R.id.weekday);
        date = (TextView) rootView.findViewById(R.id.date);
        fulldate = (TextView) rootView.findViewById(R.id.fulldate);
        raghu = (TextView) rootView.findViewById(R.id.raghu);
        emakandam = (TextView) rootView.findViewById(R.id.emakandam);
        goodtime = (TextView) rootView.findViewById(R.id.goodtime);
        tamilday = (TextView) rootView.findViewById(R.id.tamilday);
        thithi = (TextView) rootView.findViewById(R.id.thithi);
        kulikai = (TextView) rootView.findViewById(R.id.kulikai);
        soolam = (TextView) rootView.findViewById(R.id.soolam);
        parikaram = (TextView) rootView.findViewById(R.id.parikaram);
        general = (TextView) rootView.findViewById(R.id.general);

        // Creating new XMLParser object to parse XML
        XMLParser parser = new XMLParser();

        // Getting XML from the URL off the UI thread, then showing it on the UI thread
        new Thread(() -> {
            // The network read happens here, off the UI thread. What comes back on failure depends
            // on XMLParser.getXmlFromUrl.
            String xml = parser.getXmlFromUrl(URL);
            // View.post runs the runnable on the UI thread, so parsing and setText never touch
            // views from the worker thread.
            rootView.post(() -> {
                // Getting DOM element
                Document doc = parser.getDomElement(xml);
                // With no document, the callback stops and the views keep the text from the
                // layout.
                if (doc == null) {
                    return;
                }
                // Each matching element is one record. If no element matches, the loop body never
                // runs and nothing changes.
                NodeList nl = doc.getElementsByTagName(KEY_TODAY);

                /* Showing all informations of today */
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    // getActivity() is read when the callback runs, not when the thread started,
                    // and the typeface is loaded from assets on each pass.
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SaiVrishintscii.ttf");
                    // Every field follows the same three steps: read the child text by its tag,
                    // convert it with TamilUtil, then apply the shared typeface.
                    weekday.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_WEEKDAY)));
                    weekday.setTypeface(tf);
                    date.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_DATE)));
                    date.setTypeface(tf);
                    fulldate.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_FULLDATE)));
                    fulldate.setTypeface(tf);
                    raghu.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_RAGHU)));
                    raghu.setTypeface(tf);
                    emakandam.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_EMAKANDAM)));
                    emakandam.setTypeface(tf);
                    goodtime.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_GOODTIME)));
                    goodtime.setTypeface(tf);
                    tamilday.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_TAMILDAY)));
                    tamilday.setTypeface(tf);
                    thithi.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_THITHI)));
                    thithi.setTypeface(tf);
                    kulikai.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_KULIKAI)));
                    kulikai.setTypeface(tf);
                    soolam.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_SOOLAM)));
                    soolam.setTypeface(tf);
                    parikaram.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_PARIKARAM)));
                    parikaram.setTypeface(tf);
                    general.setText(TamilUtil.convertToTamil(1, parser.getValue(e, KEY_GENERAL)));
                    general.setTypeface(tf);
                }
            });
        }).start();
        // Returned right away; the text views fill in later, when the posted callback runs.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the layout that
        // holds the adView.
        AdView mAdView = (AdView) getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * This reports the host activity rather than the fragment, so each start report is paired with
     * the stop report in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Report the activity stop to Analytics
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }
}
