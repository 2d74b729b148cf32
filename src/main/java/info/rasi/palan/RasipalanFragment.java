/*
 * Shows one zodiac sign's reading for one period. TypeFragment passes a zero-based sign index and
 * a period type from 1 to 5 as arguments. onCreateView picks the feed from the type, fetches its
 * XML on a background thread, and posts parsing to the UI thread, where each rasipalan element
 * sets the sign image and the reading text. The view is returned before the fetch finishes, so the
 * image and text stay empty until the posted task runs. Alongside this it sends a screen view,
 * shows an interstitial once it loads, loads the banner after the activity is created, and reports
 * start and stop to analytics.
 */
package info.rasi.palan;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mayuonline.tamilandroidunicodeutil.TamilUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RasipalanFragment extends Fragment {
	ProgressDialog mProgressDialog;
	/**
	 * Tag names looked up in the fetched XML elements.
	 */
	static final String KEY_RASIPALAN = "rasipalan";
	static final String KEY_RASIID = "rasi_id";
	static final String KEY_RASI = "rasi";
	static final String KEY_TODAYDATE = "today_date";
	static final String KEY_DATE = "date";
	static final String KEY_PALAN = "palan";
	TextView palan;
	ImageView rasi;
	/**
	 * Set in onCreateView from the type argument, where each of the values 1 to 5 picks one
	 * period's feed.
	 */
	String URL;
	int id;
	ScrollView scroll;

	private InterstitialAd interstitial;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_rasipalan, null);
		
		// Above Gingerbread, the thread policy permits all operations, so StrictMode does not flag
		// disk or network work on this thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	 		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	 		StrictMode.setThreadPolicy(policy);
		}
		
	    // The application is cast to GoogleAnalyticsApp to get the shared app tracker, and one
	    // screen-view hit is sent each time the view is created.
	    GoogleAnalyticsApp application = (GoogleAnalyticsApp) getActivity().getApplication();
	    Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
	    t.setScreenName("Rasipalan Fragment");
	    t.send(new HitBuilders.AppViewBuilder().build());		
		
	    interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest2);
        // The listener shows the interstitial as soon as loading finishes, so it appears whenever
        // this view is built and an ad comes back.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }
        });	
	    
		scroll = (ScrollView) root.findViewById(R.id.scroll);//scroll view
		rasi = (ImageView) root.findViewById(R.id.rasi);//rasi image
		palan =  (TextView) root.findViewById(R.id.palan);//palan
		
		// Set by TypeFragment.updateUI, with id as the zero-based sign index and type as the
		// period; getInt returns 0 for a missing key.
		Bundle bundle = this.getArguments();
		Integer id = bundle.getInt("id");
		
		Integer type = bundle.getInt("type");
		
		if(type==1){
			URL = "http://203.0.113.1/astrology/xml/rasipalan_today.php";
		}else if(type==2){
			URL = "http://203.0.113.1/astrology/xml/rasipalan_week.php";
		}else if(type==3){
			URL = "http://203.0.113.1/astrology/xml/rasipalan_month.php";
		}else if(type==4){
			URL = "http://203.0.113.1/astrology/xml/rasipalan_year.php";
		}else if(type==5){
			URL = "http://203.0.113.1/astrology/xml/rasipalan_sani.php";
		}
		
		// Example: sign index 0 becomes pos 1, so the request ends in ?id=1.
		int pos = id + 1;//drawable id is starts with 0. so 1 is added
		
		String URLnew = URL+"?id="+pos;
		
		Log.e("Url ", ":"+URLnew);
		XMLParser parser = new XMLParser();
		// the feed is read off the UI thread and shown on it
		new Thread(() -> {
			String xml = parser.getXmlFromUrl(URLnew); // getting XML from URL
			// root.post queues the parsing on the UI thread, the only thread where the views may
			// be changed.
			root.post(() -> {
				try {
					Document doc = parser.getDomElement(xml); // getting DOM element
					NodeList nl = doc.getElementsByTagName(KEY_RASIPALAN);
					// Every matching element overwrites the same image and text, so when several
					// arrive the last one is shown.
					for (int i = 0; i < nl.getLength(); i++) {
						Element el = (Element) nl.item(i);

						Typeface tf= Typeface.createFromAsset(getActivity().getAssets(), "fonts/SaiVrishintscii.ttf");
				
						//see the image as per the rashi id posted from the database
						int rasiIndex = Integer.parseInt(parser.getValue(el, KEY_RASIID))-1;
						// The feed's rasi_id is one-based, so rasi_id 1 gives index 0 (mesham) and
						// 12 gives index 11 (meenam).
						int[] rasiImages = {R.drawable.mesham,R.drawable.rishabam,R.drawable.mithunam,
									R.drawable.kadagam,R.drawable.simmam,R.drawable.kanni,R.drawable.thulam,
									R.drawable.viruchigam,R.drawable.dhanusu,R.drawable.makaram,R.drawable.kumbam,
									R.drawable.meenam};
						rasi.setImageResource(rasiImages[rasiIndex]);
				
						//palan with html tags
					    String palantext = parser.getValue(el, KEY_PALAN);
					    parser.getValue(el, KEY_RASI);
						// TamilUtil mode 1 converts the text before Html.fromHtml renders its
						// tags, and the asset font is then applied.
						palan.setText(Html.fromHtml(TamilUtil.convertToTamil(1, palantext)));
						palan.setTypeface(tf);
				
						Log.e("palan ", ":"+parser.getValue(el, KEY_PALAN));
					}//end of for loop
			
				} catch (Exception e) {
					// Any parse or display failure is logged and leaves the views as they were.
					Log.e("Error", "Error :" + e.getMessage());
					e.printStackTrace();
				}
			});
		}).start();
		
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // getView() returns the root built in onCreateView, which holds the banner AdView.
        AdView mAdView = (AdView) getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);	    
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Start and stop reports pair up with this fragment's visible lifetime.
	    GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}	
}
