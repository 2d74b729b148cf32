/*
 * Shows one zodiac sign with five buttons, each opening that sign's reading for a different
 * period. onCreateView takes the zero-based sign index from the arguments and sets the sign image.
 * It labels the buttons with Tamil text converted by TamilUtil in an asset font, then fetches the
 * details XML on a background thread and posts parsing to the UI thread, which fills in the zodiac
 * interval text. onClick maps each button to a type from 1 to 5. updateUI then replaces the
 * root_frame container with a RasipalanFragment carrying that type and the same index, and adds
 * the change to the back stack. Analytics and ad loading work as in RasipalanFragment.
 */
package info.rasi.palan;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class TypeFragment extends Fragment implements View.OnClickListener{
	/**
	 * Tag names looked up in the details XML.
	 */
	static final String KEY_RASIDETAILS = "rasi_details";
	static final String KEY_RASIID = "rasi_id";
	static final String KEY_RASI = "rasi";
	static final String KEY_DETAILS = "details";
	static final String KEY_INTERVAL = "zodiac_interval";
	Button today,week,month,year,sani;
	ImageView rasi_image;
	TextView detail,interval;
	
	/**
	 * Details feed, which takes the sign as a one-based id query parameter.
	 */
	static final String URL = "http://203.0.113.1/astrology/xml/rasipalan_details.php";
	/**
	 * Zero-based sign index from the arguments, kept so updateUI can pass it on.
	 */
	Integer id;
	int type;
	
	
	private InterstitialAd interstitial;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_type, null);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	 		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	 		StrictMode.setThreadPolicy(policy);
		}
		
	    GoogleAnalyticsApp application = (GoogleAnalyticsApp) getActivity().getApplication();
	    Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
	    t.setScreenName("Type Fragment");
	    t.send(new HitBuilders.AppViewBuilder().build());	
	    
	    
	    interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest2);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }
        });	    
		
		
		//Get Bundle data
		Bundle bundle = this.getArguments();
		// getInt yields 0 when the key is missing, which selects the first sign.
		id = bundle.getInt("id");
		
		rasi_image = (ImageView) root.findViewById(R.id.rasi_image);//rasi_image
		
		int[] rasiImages = {R.drawable.mesham,R.drawable.rishabam,R.drawable.mithunam,
				R.drawable.kadagam,R.drawable.simmam,R.drawable.kanni,R.drawable.thulam,
				R.drawable.viruchigam,R.drawable.dhanusu,R.drawable.makaram,R.drawable.kumbam,
				R.drawable.meenam};
		// The index is used directly because it comes from the arguments, not the feed: id 0 gives
		// mesham and id 11 gives meenam.
		rasi_image.setImageResource(rasiImages[id]);
		
		interval = (TextView) root.findViewById(R.id.interval);
		
		today = (Button) root.findViewById(R.id.button_today);//today_button
		week = (Button) root.findViewById(R.id.button_week);//week_button
		month = (Button) root.findViewById(R.id.button_month);//month_button
		year = (Button) root.findViewById(R.id.button_year);//year_button
		sani = (Button) root.findViewById(R.id.button_sani);//Sani_button
		
		
		// One typeface loaded from assets is shared by all five buttons.
		Typeface tf= Typeface.createFromAsset(getActivity().getAssets(), "fonts/SaiVrishintscii.ttf");
		
		// Each label is converted by TamilUtil mode 1 before being shown in the asset font.
		today.setText(TamilUtil.convertToTamil(1, "இன்றைய ராசிபலன்"));
		today.setTypeface(tf);
		
		week.setText(TamilUtil.convertToTamil(1, "இந்த வார ராசிபலன்"));
		week.setTypeface(tf);
		
		month.setText(TamilUtil.convertToTamil(1, "இந்த மாத ராசிபலன்"));
		month.setTypeface(tf);
		
		year.setText(TamilUtil.convertToTamil(1, "இந்த ஆண்டு ராசிபலன்"));
		year.setTypeface(tf);
		
		sani.setText(TamilUtil.convertToTamil(1, "சனிப்பெயர்ச்சி பலன்கள்"));
		sani.setTypeface(tf);
		
		
		// All five buttons share this fragment as listener, and onClick tells them apart by view
		// id.
		today.setOnClickListener(this);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		year.setOnClickListener(this);
		sani.setOnClickListener(this);
		
		
		// Example: index 3 becomes pos 4, so the request ends in ?id=4.
		int pos = id + 1;//drawable id is starts with 0. so 1 is added
		
		String URLnew = URL+"?id="+pos;
		
		Log.e("Url ", ":"+URLnew);
		XMLParser parser = new XMLParser();
		// the feed is read off the UI thread and shown on it
		new Thread(() -> {
			String xml = parser.getXmlFromUrl(URLnew); // getting XML from URL
			// Parsing is posted back to the UI thread because it writes to the interval view.
			root.post(() -> {
				try {
					Document doc = parser.getDomElement(xml); // getting DOM element
					NodeList nl = doc.getElementsByTagName(KEY_RASIDETAILS);

					// If several rasi_details elements arrive, the last interval wins; if there
					// are none, the text view is left unchanged.
					for (int i = 0; i < nl.getLength(); i++) {
						Element el = (Element) nl.item(i);
				
						String zodiac = parser.getValue(el, KEY_INTERVAL);
						interval.setText(zodiac);
					}//end of for loop
			
				} catch (Exception e) {
					// A parse or display failure is logged and the interval stays as laid out.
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

        // The banner is loaded here, where getView() already returns the root from onCreateView.
        AdView mAdView = (AdView) getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics start and stop reports bracket the time this fragment is visible.
	    GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}

	@Override
	public void onClick(View v) {
		// These type codes must match the ones RasipalanFragment checks: 1 today, 2 week, 3 month,
		// 4 year, 5 sani.
		switch(v.getId()){
		case R.id.button_today:
			updateUI(1);
			break;
		case R.id.button_week:
			updateUI(2);
			break;
        case R.id.button_month:
        	updateUI(3);
            break;
        case R.id.button_year:
        	updateUI(4);
            break;
        case R.id.button_sani:
        	updateUI(5);
            break;		
		}
	}
	
	public void updateUI(int type){
		// The toast gives feedback straight away, because the replacement shows no reading until
		// its own fetch returns.
		Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();
		
	    Bundle args = new Bundle();
	    // Both keys are read in RasipalanFragment.onCreateView, which receives id unchanged and
	    // makes it one-based there.
	    args.putInt("type",type);
	    args.putInt("id",id);
	    Fragment newFragment = new RasipalanFragment();
	    newFragment.setArguments(args);
	    FragmentTransaction transaction = getFragmentManager().beginTransaction();
	    // replace swaps out whatever is in root_frame, and addToBackStack(null) lets Back return
	    // here; this fragment then rebuilds its view and fetches again.
	    transaction.replace(R.id.root_frame, newFragment);
	    transaction.addToBackStack(null);
	    transaction.commit();		
	}
}
