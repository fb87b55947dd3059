/*
 * Shows the game's world map and handles everything the player can do on it: world sites, other
 * players' companies, product markets, owned properties, and red lines between countries at war.
 * onCreate reads the views and the intent extras into focus flags. onResume asks for the map, and
 * onMapReady chooses one of three setups: attack selection, normal browsing, or placing a
 * headquarters by tapping. The fill and remove methods keep one marker list and one "shown" flag
 * per layer, and the switch buttons toggle them. A marker's title tells what kind of marker it is,
 * and a company marker's title and snippet also carry its data, which is parsed back out when it
 * is tapped. Tutorials move through numbered steps and are driven by intent extras and global
 * flags on MyApplication.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ChatMessage;
import com.michael.tycoon_company_manager.classes.ChatMessagesManager;
import com.michael.tycoon_company_manager.classes.CountriesManager;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.CountryData;
import com.michael.tycoon_company_manager.classes.CountryWar;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.GetCountryAsync;
import com.michael.tycoon_company_manager.classes.LatLan;
import com.michael.tycoon_company_manager.classes.MediaSitesManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.Property;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.SimpleAddress;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.classes.WorldSiteItem;
import com.michael.tycoon_company_manager.interfaces.IChatMessageListener;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;
import com.michael.tycoon_company_manager.managers.SubsidiariesUsageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the chat listener so that new chat messages can refresh the scrolling marquee.
 * onStart registers the listener and onStop removes it, both only while a company is chosen and is
 * not being relocated.
 */
public class GoogleMaps extends Activity implements IChatMessageListener {
	/**
	 * Modes come in through the "mode" extra. In this class, current_mode is only compared with
	 * MODE_SELECT_COMPANY_TO_ATTACK. ON_BOARD_REWARD is the number of gold coins that onCreate
	 * adds when the intent carries "onboard" set to true.
	 */
	public static final int MODE_SHOW_SITES = 0, MODE_SHOW_COMPANIES = 1,
			MODE_SELECT_COMPANY_TO_ATTACK = 2,ON_BOARD_REWARD = 5;
	Button back;
	private LocationManager mgr;

	private String best;
	private GoogleMap MyGoogleMap;
	ImageButton sitesBT, companiesBT, marketsBT,myCompanyIB;
	RelativeLayout sitesRL, companiesRL, marketsRL;
	/**
	 * Each list holds the markers this screen added for one layer. Fill methods append to it and
	 * remove methods take its markers off the map. A list stays null until its first fill.
	 */
	List<Marker> propertiesMarkers, sitesMarkers, companiesMarkers,
			productsMarkers;
	TextView rankingTV,rankingChangeTV, moneyTV,
			congress_text,chooseComapnyTV;
	private TextView choose_location, marquuTV;
	ImageView propertiesBT, rankingIV, moneyIV,congressIV,chat_imageView;
	private Context m_context;
	/**
	 * Taken from the "mode" extra. Bundle.getInt gives 0 when the key is absent, so a bundle
	 * without "mode" acts like MODE_SHOW_SITES.
	 */
	private int current_mode;
	/**
	 * The layer flags tell the switch methods whether to fill or remove a layer. Each flag must
	 * stay in step with its marker list, or a toggle press will add a duplicate layer or remove
	 * nothing.
	 */
	private boolean isCompaniesShow = false, isSitesShow = false;
	private boolean isProductsShow = false, isPropertiesShow = false;
	LinearLayout dataLL;
	RelativeLayout propertiesRL;
	Button choose_by_company_id;
	RelativeLayout congressBT;
	RelativeLayout main_rl,my_company_rl;
	LinearLayout marqueeLL;
	Marker current_marker = null;
	/**
	 * Focus flags set from the intent extras. onCreate checks them in an else-if chain, so at most
	 * one is set. onMapReady then moves the camera or opens a dialog for it. show_ori_belt is set
	 * by the first-time tutorial instead, and it changes how the next site dialog behaves.
	 */
	private boolean show_casino = false, show_nyse = false, show_wbc = false,show_ori_belt = false,  countries_relation_tut = false,
			media_tut = false,  from_prop = false;
	/**
	 * Used only when from_prop is set. They are parsed from the "lat" and "lon" string extras and
	 * used as the camera target at zoom 5.
	 */
	private double  prop_lat = 0, prop_lon = 0;
	/**
	 * True while the products-sites tutorial runs. onMapReady then fills only the markets layer
	 * and skips drawing war lines.
	 */
	private boolean is_in_products_tut = false;
	/**
	 * Kept as fields so that each new blink cancels the one before it, and so onDestroy can stop
	 * the loop.
	 */
	private Handler handler = null;
	private Runnable blinkingRunnable = null;
	private boolean from_explore=false;
	/**
	 * Stays -1 when the explore extra has no site_type. setMarkersVisibilityBySiteType matches no
	 * branch for -1, so every site marker is hidden.
	 */
	private int site_type=-1;
	private boolean from_mine = false;
	/**
	 * The resource name from the "resource" extra. animateCameraToResourceSite maps it to a mining
	 * site.
	 */
	private String resource = "";
	// --------------------------------------------------------------------
	// Activity life-cycle management functions.
	// --------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The try covers the view lookups and the parsing of the extras. On any exception it logs,
		// stores is_logeed_in as true, shows a toast, and then carries on with the listener setup
		// below it.
		try {
			super.onCreate(savedInstanceState);
			// A window feature has to be requested before setContentView. The setFeatureInt call
			// after it supplies the header layout for the custom title.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.google_maps);
			m_context = this;
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.google_maps_header);
			dataLL = (LinearLayout) findViewById(R.id.dataLL);
			main_rl = (RelativeLayout) findViewById(R.id.main_rl);
			sitesBT = (ImageButton) findViewById(R.id.sitesBT);
			companiesBT = (ImageButton) findViewById(R.id.companiesBT);
			marketsBT = (ImageButton) findViewById(R.id.marketsBT);
			marqueeLL = (LinearLayout) findViewById(R.id.marqueeLL);
			chat_imageView = (ImageView) findViewById(R.id.chat_imageView);
			my_company_rl = (RelativeLayout) findViewById(R.id.my_company_rl);
			sitesRL = (RelativeLayout) findViewById(R.id.sitesRL);
			companiesRL = (RelativeLayout) findViewById(R.id.companiesRL);
			marketsRL = (RelativeLayout) findViewById(R.id.marketsRL);
			propertiesBT = (ImageButton) findViewById(R.id.propertiesBT);
			propertiesRL = (RelativeLayout) findViewById(R.id.propertiesRL);
			rankingChangeTV = (TextView) findViewById(R.id.rankingChangeTV);
			rankingTV = (TextView) findViewById(R.id.rankingTV);
			rankingTV.setText(AppResources.ranking + "");
			rankingChangeTV.setText(AppResources.ranking_change+"");
			choose_by_company_id = (Button) findViewById(R.id.choose_by_company_id);
			congressBT = (RelativeLayout) findViewById(R.id.congressBT);
			back = (Button) findViewById(R.id.back);
			congress_text = (TextView) findViewById(R.id.congress_text);
			congressIV = (ImageView) findViewById(R.id.congressIV);
			// Zero counts as good: a change of 0 or 5 is shown in green, and -3 is shown in red.
			if (AppResources.ranking_change >= 0)
				rankingChangeTV.setTextColor(Color.GREEN);
			else
				rankingChangeTV.setTextColor(Color.RED);
			rankingIV = (ImageView) findViewById(R.id.rankingIV);
			// Tapping the ranking icon closes the map and returns to whatever screen is below it
			// in the back stack.
			rankingIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			moneyIV = (ImageView) findViewById(R.id.moneyIV);
			moneyTV = (TextView) findViewById(R.id.moneyTV);
			moneyTV.setText("$" + AppResources.formatAsMoney(AppResources.getMoney()));

			// "mode" is always read. After that, only the first matching flag is honoured, in the
			// order casino, NYSE, WBC, explore, relations, mine, media, property. For example, an
			// intent with both show_nyse and media_tut set to "yes" sets only show_nyse.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				current_mode = bundle.getInt("mode");
				if ((bundle.containsKey("show_casino")) && (bundle.getString("show_casino").equals("yes")))
					show_casino = true;
				else if ((bundle.containsKey("show_nyse")) && (bundle.getString("show_nyse").equals("yes")))
					show_nyse = true;
				else if ((bundle.containsKey("show_wbc")) && (bundle.getString("show_wbc").equals("yes")))
					show_wbc = true;
				else if (bundle.getBoolean("explore"))
				{
					from_explore = true;
					site_type = getIntent().getIntExtra("site_type",-1);
				}
				else if ((bundle.containsKey("countries_relations_tut"))  && (bundle.getString("countries_relations_tut").equals("yes")))
					countries_relation_tut = true;
				else if (bundle.getBoolean("from_mine")) {
					from_mine = true;
					resource = getIntent().getStringExtra("resource");
				}
				else if ((bundle.containsKey("media_tut")) && (bundle.getString("media_tut").equals("yes")))
					media_tut = true;
				else if ((bundle.containsKey("from_prop")) && (bundle.getString("from_prop").equals("yes"))) {
					from_prop = true;
					// The coordinates arrive as strings. A missing or non-numeric value makes
					// parseDouble throw, and the catch at the end of the try handles it.
					prop_lat = Double.parseDouble(bundle.getString("lat"));
					prop_lon = Double.parseDouble(bundle.getString("lon"));
				}
			}
			marquuTV = (TextView) findViewById(R.id.marquuTV);
			marquuTV.setSelected(true); //so marquee will start

			myCompanyIB = (ImageButton) findViewById(R.id.myCompanyIB);
			chooseComapnyTV = (TextView) findViewById(R.id.chooseComapnyTV);

			// Hides the own-company controls when company_id is 0 or is_first_time is false.
			// onResume recalculates the same views from company_id and is_company_chosen, so its
			// check decides what stays visible.
			if (AppResources.company_id == 0 || !AppResources.is_first_time) {
				//entering google map first time!
				FireBaseAnalyticsManager.getInstance().logEvent("google_maps_first_open");
				myCompanyIB.setVisibility(View.GONE);
				my_company_rl.setVisibility(View.GONE);
				dataLL.setVisibility(View.GONE);
				chooseComapnyTV.setVisibility(View.VISIBLE);
			}

			choose_location = (TextView) findViewById(R.id.choose_company_TV);
			// Adds 5 coins to the stored gold-coin count every time the activity is created with
			// an intent whose "onboard" extra is true.
			if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("onboard")){
				AppResources.setValueToShredPrefrences("gold_coins",AppResources.getGoldCoinsAmount() + ON_BOARD_REWARD);
				AppResources.ShowToast(GoogleMaps.this,MyApplication.getAppContext().getResources().getString(R.string.rewarded) + " " + ON_BOARD_REWARD +" "+ MyApplication.getAppContext().getResources().getString(R.string.gold_coins),Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(AppResources.TAG, "exception: " + e.getMessage());
			AppResources.setValueToShredPrefrences("is_logeed_in", true);
			AppResources.ShowToast(m_context,MyApplication.getAppContext().getResources().getString(R.string.error_opening_map_please_try_while_gps_is_on),Toast.LENGTH_LONG);
		}
		// Tapping the marquee strip opens the chat room screen.
		marqueeLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent go_chat = new Intent(m_context, ChatRoom.class);
				startActivity(go_chat);

			}
		});

		// The products tutorial uses showWorldMapTutorial mode 10. In that mode either dialog
		// button closes the map after dismissing the dialog.
		if ((getIntent().getStringExtra("show_products_sites_tutorial") != null))
		{
			if (getIntent().getStringExtra("show_products_sites_tutorial").equals("yes"))
			{
				is_in_products_tut = true;
				showWorldMapTutorial("Products Sites", "You can sell your products at various world sites\n\n" +
								"Each site offer different products that is willing to buy from you\n\n" +
								"Notice that the prices on these sites change all the time so make sure to sell when the price is high!",
						10);
			}
		}
		// The congress button needs level 10 or higher and the remote config value ENABLE_CONGRESS
		// equal to exactly "1". Otherwise the label shows the level requirement and a tap only
		// shows a toast.
		if ((AppResources.level >= 10) && (RemoteConfigManager.getInstance().getString(RemoteConfigManager.ENABLE_CONGRESS).equals("1"))) {
			congressBT.setVisibility(View.VISIBLE);
			congress_text.setText("CONGRESS");
			congressIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AppResources.stopallSounds(MyApplication.getAppContext());
					Intent go_capital = new Intent(m_context, CountryCongress.class);
					startActivity(go_capital);
				}
			});
		}
		else {
			congress_text.setVisibility(View.VISIBLE);
			congress_text.setText(MyApplication.getAppContext().getResources().getString(R.string.lvl) + " 10");
			congressIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.available_from_level) + " 10",Toast.LENGTH_SHORT);
				}
			});
		}
	}

	// grey, half transparent look for locked items
	private void setLocked(ImageView v) {
		// A saturation of 0 removes all colour. An image alpha of 128 out of 255 is roughly half
		// opacity.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		v.setColorFilter(new ColorMatrixColorFilter(matrix));
		v.setImageAlpha(128);
	}

	/**
	 * A four-step tutorial. The step number is kept in a one-element array so the click listener
	 * can change it. Step 0 blinks the company markers, step 1 blinks the site markers, step 2
	 * stops the blinking, and step 3 flies to the oil site and opens its dialog, then closes the
	 * tutorial.
	 */
	public void showWorldMapFirstTimeTutorial(String title, String text, int mode) {
		String subtitle = text;
		// The dialog is attached to the activity that MyApplication currently holds. If none is
		// registered, nothing is shown and the "shown" preference is not stored.
		Context c = MyApplication.getCurrentActivity();
		if (c == null)
			return;
		Dialog d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.new_assistant_help);
		Utills.setTransperentDialog(d);
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		AppResources.playSound(m_context, "social");
		TextView titleTV = (TextView) d.findViewById(R.id.title);
		TextView subtitleTV = (TextView) d.findViewById(R.id.subtitle);
		Button proceedBTN = (Button) d.findViewById(R.id.next_bt);
		TextView progress_tv = (TextView) d.findViewById(R.id.tut_progress);
		titleTV.setText(title);
		subtitleTV.setText(subtitle);
		progress_tv.setVisibility(View.GONE);

		final int[] current_tutorial_mode = {mode};
		proceedBTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				AppResources.playSound(m_context, "general_button_click");
				if (current_tutorial_mode[0] == 0) {
					current_tutorial_mode[0] = 1;
					FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_18","tut_"));
					subtitleTV.setText("Other players companies are spread on the map");
					// Company markers now toggle every 500 ms, until a later step replaces this
					// blink with another one.
					startBlinkEffect(0);
				} else if (current_tutorial_mode[0] == 1) {
					FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_19","tut_"));
					// Makes the companies visible before the sites start blinking, because the
					// previous blink may have stopped while they were hidden.
					setVisibility(0, true);
					subtitleTV.setText("There are many world sites spread in which you can perform different operations");
					startBlinkEffect(1);
					current_tutorial_mode[0] = 2;
				} else if (current_tutorial_mode[0] == 2) {
					FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_20","tut_"));
					setVisibility(1, true);
					subtitleTV.setText("Back to our mining company! Lets visit the \"Orinoco belt\" mining site and try to mine some oil");
					current_tutorial_mode[0] = 3;
					// Type 2 matches neither branch of setVisibility, so this blink changes
					// nothing on the map. Its only effect is cancelling the site blink, and the
					// sites were already made visible just above.
					startBlinkEffect(2);
				} else if (current_tutorial_mode[0] == 3) {
					FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_21","tut_"));
					// With show_ori_belt set, the site dialog cannot be cancelled, its enter
					// button blinks, and entering the site passes "tut" and closes the map.
					show_ori_belt = true;
					// The camera move and the site dialog run 500 ms later, after the dismiss
					// below has closed this tutorial dialog.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							MyGoogleMap.animateCamera(CameraUpdateFactory
									.newLatLngZoom(new LatLng(5.101485, -67.63177), 4));
							showSiteMarkerDialog(MyApplication.getCurrentActivity(), null, "Orinoco Belt");
						}
					}, 500);
					d.dismiss();
				}
			}
		});

		d.setCanceledOnTouchOutside(false);
		d.setCancelable(false);
		d.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = d.getWindow().getAttributes();
		params.y = 50;
		d.getWindow().setAttributes(params);
		d.show();

		// Stored as soon as the dialog is shown. onResume checks this preference, so the tutorial
		// is skipped on later visits even if the player never finished it.
		AppResources.getSharedPrefs().edit().putBoolean("world_map_tut_showed", true).apply();
	}
	/**
	 * Modes 0 to 2 step through companies, sites and then the Eiffel Tower, with the build button
	 * advancing the step. Mode 10, used by the products tutorial, makes the build button close the
	 * map and makes confirm set the army-tutorial flag before closing. A mode of 3 or any other
	 * value leaves the build button doing nothing.
	 */
	public void showWorldMapTutorial(String title, String text, int mode) {

		String subtitle = text;

		Dialog d = new Dialog(m_context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.world_map_sites_tutorial);
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		AppResources.playSound(m_context, "social");
		TextView titleTv = (TextView) d.findViewById(R.id.address);
		RelativeLayout rl_mid = (RelativeLayout) d
				.findViewById(R.id.rl_contracts_first);
		RelativeLayout rl_bot = (RelativeLayout) d.findViewById(R.id.rl_second);
		Button buildB = (Button) d.findViewById(R.id.build_BT);
		Button confirmBn = (Button) d.findViewById(R.id.confirmBTN);
		LinearLayout line = (LinearLayout) d.findViewById(R.id.bulletins);

		TextView subtitle_tv = (TextView) d.findViewById(R.id.assistant_text);
		subtitle_tv.setText(subtitle);

		rl_bot.setVisibility(View.GONE);
		rl_mid.setVisibility(View.VISIBLE);

		final int[] temp_mode = {mode};
		buildB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {

				if (temp_mode[0] == 0) {
					subtitle_tv.setText("Other players companies are spread on the map");
					startBlinkEffect(0);
					temp_mode[0] = 1;
				} else if (temp_mode[0] == 1) {
					setVisibility(0, true);
					subtitle_tv
							.setText("There are many world sites spread in which you can perform different operations");
					startBlinkEffect(1);
					temp_mode[0] = 2;
				} else if (temp_mode[0] == 2) {
					setVisibility(1, true);
					subtitle_tv
							.setText("Lets try to to arrange a tourists guide at the Eiffel Tower");
					temp_mode[0] = 3;
					startBlinkEffect(2);
					// Cleared so that onMapReady does not jump to the tower again the next time
					// the map opens.
					MyApplication.showEiffelTower = false;

					MyGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(48.858370, 2.294481), 6));
				} else if (temp_mode[0] == 10) {
					d.dismiss();
					MyApplication.afterMarketPlacesTut = true;
					finish();
				}
			}
		});
		titleTv.setText(title);
		confirmBn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				d.dismiss();

				MyApplication.showGoodLuck = true;

				// In mode 10, confirm also sets showArmyTutorial and closes the map. In every mode
				// it dismisses the dialog and sets showGoodLuck.
				if (temp_mode[0] == 10) {
					MyApplication.showArmyTutorial=true;
					finish();
				}
			}
		});

		// Clears the company and site layers for the products tutorial. When this is called from
		// onCreate, the map is not ready yet and the lists are still null, so the remove calls do
		// nothing.
		if (mode == 10) {
			removeCompaniesMarkers();
			//for the sites
			removeWorldSitesMarkers();
		}

		d.setCanceledOnTouchOutside(false);
		d.setCancelable(false);
		d.getWindow().setGravity(Gravity.BOTTOM);
		d.show();
	}

	/**
	 * Only one blink loop runs at a time: any pending runnable is removed and a new one replaces
	 * the field. The runnable hides and shows the chosen layer in turn, re-posting itself every
	 * 500 ms. For example, markers are hidden at 500 ms, shown at 1000 ms, hidden again at 1500
	 * ms, and so on.
	 */
	private void startBlinkEffect(final int type) {
		if (this.handler == null) {
			this.handler = new Handler();
		}
		this.handler.removeCallbacks(this.blinkingRunnable);

		final int[] visibile = {0};

		final Runnable blinkTask = this.blinkingRunnable = new Runnable() {
			@Override
			public void run() {
				if (visibile[0] == 0) {
					setVisibility(type, false);
					visibile[0] = 1;
				} else {
					setVisibility(type, true);
					visibile[0] = 0;
				}

				GoogleMaps.this.handler.postDelayed(this, 500);
			}
		};

		if (type == 2) {
			this.handler.removeCallbacks(blinkTask);
		}

		this.handler.postDelayed(this.blinkingRunnable, 500);
	}

	// type 0 - companies markers, type 1 - sites markers
	private void setVisibility(int type, boolean isShow) {
		// Type 0 is companies and type 1 is sites. Any other type, or a list that is still null,
		// leaves the map unchanged.
		if ((type == 0) && (companiesMarkers != null)) {
			for (Marker m : companiesMarkers) {
				m.setVisible(isShow);
			}
		}
		if ((type == 1) && (sitesMarkers != null)) {
			for (Marker m : sitesMarkers) {
				m.setVisible(isShow);
			}
		}
	}

	/**
	 * For the explore view. It builds the list of site names for siteType, moves the camera for
	 * most types, and then shows only the site markers whose title is in that list. Type 1 has no
	 * camera move. Types without a branch, such as 6 or -1, leave the list empty and hide every
	 * site marker.
	 */
	private void setMarkersVisibilityBySiteType(int siteType,boolean visible) {
		ArrayList<String> siteNames = new ArrayList<String>();

		if (siteType == 1)
		{
			siteNames.add("Dead Sea");
			siteNames.add("Escondida Mine");
			siteNames.add("Grasberg mine");
			siteNames.add("Orinoco Belt");
			siteNames.add("Orapa");
		}
		else
			if (siteType == 0) {
				siteNames.add("London Eye");
				siteNames.add("Taj Mahal");
				siteNames.add("Eiffel tower");
				siteNames.add("Pyramids");
				siteNames.add("Chinese great wall");
				siteNames.add("Machu picchu");
				siteNames.add("Burj al arab");
				MyGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.063994, 31.338295), 1));
			}
			else
		if (siteType == 2) {
			siteNames.add("Camp Nou");
			siteNames.add("Maracana");
			MyGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.3804851,2.1215902), 1));
		}
		else
			if (siteType == 3) {
				siteNames.add("Kapustin yar");
				MyGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.567222,45.777778), 4));
			}
			else
				if (siteType == 4) {
					siteNames.add("Robotics center");
					MyGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.2048, 137.2529), 4));
				}
				else
					if (siteType == 5) {
						siteNames.add("Area 51");
						MyGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.245265,-115.803418), 4));
					}
					else
					if (siteType == 7) {
						siteNames.add("Shouldice hospital");
						MyGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.820920, -79.404623), 4));
					}
					else
					if (siteType == 8) {
							siteNames.add("Kennedy space center");
						MyGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.590303,-80.659333), 4));
					}
					else
					if (siteType == 11) {
							siteNames.add("Wall Street Stock Exchange");
						MyGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.706005, -74.008827), 4));
					}
		// A title is matched after removing "(Site)" and trimming. For example, "Area 51 (Site)"
		// becomes "Area 51", which type 5 shows. The match is exact and case-sensitive.
		for (Marker m : sitesMarkers) {
			if (siteNames.contains(m.getTitle().replace("(Site)", "").trim())) {
				m.setVisible(true);
			}
			else
				m.setVisible(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Uses the same condition as onStart, so the chat listener and fetching are added and
		// removed in pairs.
		if (AppResources.is_company_chosen && !AppResources.is_in_choose_location_process) {
			ChatMessagesManager.getInstance().removeMessagesListener(this);
			ChatMessagesManager.getInstance().stopFetch();
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the blink loop so the handler does not keep posting to a destroyed activity.
		if (this.handler != null) {
			this.handler.removeCallbacks(this.blinkingRunnable);
		}
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (AppResources.is_company_chosen && !AppResources.is_in_choose_location_process) {
			ChatMessagesManager.getInstance().addMessagesListener(this);
			ChatMessagesManager.getInstance().startMessagesFetch();
		}
	}

	/**
	 * Called from every onResume. The map request is only made while no map is stored, so the
	 * setup in onMapReady normally runs once for each activity instance.
	 */
	private void initilizeMap() {
		try {
			if (MyGoogleMap == null) {
				((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {

					@Override
					public void onMapReady(GoogleMap googleMap) {
						MyGoogleMap = googleMap;
						// Turns off rotation and the my-location button. The camera starts at
						// fixed coordinates with the default zoom, and the branches below move it
						// as needed.
						MyGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
						MyGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
						CameraUpdate center = CameraUpdateFactory
								.newLatLng(new LatLng(40.706005, -74.008827));
						MyGoogleMap.moveCamera(center);
						if (AppResources.is_company_chosen && !AppResources.is_in_choose_location_process) {
							// Attack selection shows only the companies layer, with the attack
							// flag set, which also hides the message button in company dialogs.
							// All other layer controls are hidden. The id button opens the attack
							// screen directly.
							if (GoogleMaps.this.current_mode == GoogleMaps.MODE_SELECT_COMPANY_TO_ATTACK) {
								myCompanyIB.setVisibility(View.GONE);
								my_company_rl.setVisibility(View.GONE);

								setUpCompaniesAndSites(false, true, true, false, false);
								companiesBT.setVisibility(View.GONE);
								congressBT.setVisibility(View.GONE);
								marketsBT.setVisibility(View.GONE);
								sitesBT.setVisibility(View.GONE);
								sitesRL.setVisibility(View.GONE);
								companiesRL.setVisibility(View.GONE);
								marketsRL.setVisibility(View.GONE);
								propertiesBT.setVisibility(View.GONE);
								propertiesRL.setVisibility(View.GONE);
								startScaleAnimation(choose_location);

								marqueeLL.setVisibility(View.VISIBLE);
								marquuTV.setText(MyApplication.getAppContext().getResources().getString(R.string.choose_company_to_attack));

								choose_by_company_id.setVisibility(View.VISIBLE);
								choose_by_company_id.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent attack_intent = new Intent(m_context, attack.class);
										startActivity(attack_intent);
									}
								});
								back.setVisibility(View.VISIBLE);
								back.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								});
							} else {
								// Normal browsing asks for every layer, and setUpCompaniesAndSites
								// applies the level gates. Explore then removes properties and
								// products, so only sites and companies are left for the filtering
								// further below.
								if (!is_in_products_tut)
								{
									setUpCompaniesAndSites(true, true, false, true, true);
									if (from_explore)
									{
										removePropertiesMarkers();
										removeProductsMarkers();
									}
								}
								else
								{
									// During the products tutorial, only the markets layer is
									// filled and the markets button is set blinking.
									sitesBT.setVisibility(View.GONE);
									sitesRL.setVisibility(View.GONE);
									companiesBT.setVisibility(View.GONE);
									congressBT.setVisibility(View.GONE);
									sitesRL.setVisibility(View.GONE);
									companiesRL.setVisibility(View.GONE);
									marketsRL.setVisibility(View.GONE);
									propertiesRL.setVisibility(View.GONE);
									setUpCompaniesAndSites(false, false, false, true, false);
									MyApplication.startBlinkAnimation(marketsBT,200);
								}

								// The first condition that is true wins. The two MyApplication
								// flags are cleared when used, so they take effect once. The
								// intent-based flags last for the life of this activity.
								if ((MyGoogleMap != null)  && (MyApplication.show_world_banks)) {
									MyApplication.show_world_banks = false;
									MyGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.7558, -73.9754), 6));
									// The site dialog is attached to MyApplication's current
									// activity, which onResume has already set to this screen.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											showSiteMarkerDialog(MyApplication.getCurrentActivity(), null, "JPMorgan Chase");
										}
									}, 500);
								}
								else
									if ((MyGoogleMap != null) && (MyApplication.showEiffelTower))
									{
										MyApplication.showEiffelTower = false;
										MyGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
												new LatLng(48.858370, 2.294481), 6));

									}
									else
										if (show_casino)
										{
											if (MyGoogleMap != null) {
												MyGoogleMap.animateCamera(CameraUpdateFactory
														.newLatLngZoom(new LatLng(36.114647, -115.172813), 4));
												showSiteMarkerDialog(MyApplication.getCurrentActivity(), null, "Las Vegas");
											}
										}
										else
										if (show_nyse)
										{
											if (MyGoogleMap != null) {
												MyApplication.nyse_first_time = true;
												MyGoogleMap.animateCamera(CameraUpdateFactory
														.newLatLngZoom(new LatLng(40.706005, -74.008827), 6));
												showSiteMarkerDialog(MyApplication.getCurrentActivity(), null, "Wall Street Stock Exchange");
											}
										}
									else
											if (show_wbc)
											{
												if (MyGoogleMap != null) {
													MyApplication.wbc_first_time = true;
													MyGoogleMap.animateCamera(CameraUpdateFactory
															.newLatLngZoom(new LatLng(35.165700, 129.131400), 4));
													showSiteMarkerDialog(MyApplication.getCurrentActivity(), null, "World Business Center");
													AppResources.getSharedPrefs().edit().putBoolean("wbc_tut_showed", true).apply();
												}
											}
										else
												if (from_explore)
												{
													// Explore hides the company markers and keeps only
													// the sites of the requested type.
													setVisibility(0, false);
													setMarkersVisibilityBySiteType(site_type,false);

												}
												else
													if (countries_relation_tut)
													{
														// MyGoogleMap was assigned at the top of this
														// callback, so these branches use it without
														// checking for null.
														MyGoogleMap.animateCamera(CameraUpdateFactory
																.newLatLngZoom(new LatLng(WorldSiteItem.USA_CORD.latitude, WorldSiteItem.USA_CORD.longitude), 4));
														new Handler().postDelayed(new Runnable() {
															@Override
															public void run() {
																showTutorialDialog("Countries relations","Let's checkout your relations with United States",1);
															}
														}, 500);

													}
													else
														if (media_tut)
														{
															MyGoogleMap.animateCamera(CameraUpdateFactory
																	.newLatLngZoom(new LatLng(42.990210, -73.616840), 6));
															new Handler().postDelayed(new Runnable() {
																@Override
																public void run() {
																	showTutorialDialog("Media sites","Let's checkout the ABC and Omnicorp world sites",2);
																}
															}, 500);
														}
														else
															if (from_mine)
																animateCameraToResourceSite(resource);
														else
														if (from_prop)
														{
															MyGoogleMap.animateCamera(CameraUpdateFactory
																	.newLatLngZoom(new LatLng(prop_lat, prop_lon), 5));
														}
							}
						} else {
							// Shown when there is no company yet or the company is being
							// relocated. Every layer control is hidden. The introduction dialog
							// appears only for a first placement, not for a relocation.
							startScaleAnimation(choose_location);
							if (!AppResources.is_company_chosen || AppResources.is_in_choose_location_process) {
								congressBT.setVisibility(View.GONE);
								sitesBT.setVisibility(View.GONE);
								companiesBT.setVisibility(View.GONE);
								marketsBT.setVisibility(View.GONE);
								sitesRL.setVisibility(View.GONE);
								companiesRL.setVisibility(View.GONE);
								marketsRL.setVisibility(View.GONE);
								propertiesBT.setVisibility(View.GONE);
								propertiesRL.setVisibility(View.GONE);
								if (!AppResources.is_in_choose_location_process)
									showInteroduction();
								MyGoogleMap.moveCamera(CameraUpdateFactory
										.newLatLngZoom(new LatLng(40.730610, -73.935242), 3));
							}

							// Each tap removes the previous preview marker and adds a level-1
							// headquarters marker, so only one preview is ever on the map. While
							// placing, the tap also opens the build dialog with the tapped
							// latitude and longitude.
							GoogleMap.OnMapClickListener onMapClickListener = new GoogleMap.OnMapClickListener() {
								@Override
								public void onMapClick(LatLng latLng) {
									//used when the user needs to choose a place for the company
									MyGoogleMap.animateCamera(CameraUpdateFactory
											.newLatLng(latLng));
									double latitude = latLng.latitude;
									double longtitude = latLng.longitude;
									Log.d(AppResources.TAG, "point: " + latLng.toString());
									if (current_marker != null) {
										current_marker.remove();
									}
									MarkerOptions mo = new MarkerOptions().position(latLng).title("");
									mo.icon(BitmapDescriptorFactory
											.fromResource(AppResources.getCompanyMapIconByLevel(1)));
									mo.snippet("");
									current_marker = MyGoogleMap.addMarker(mo);
									if (!AppResources.is_company_chosen || AppResources.is_in_choose_location_process)
										showBuildDialog(latitude, longtitude);
									if (AppResources.is_company_chosen && !AppResources.is_in_choose_location_process) {
										setUpCompaniesAndSites(true, true, false, true, true);
									}
								}
							};
							MyGoogleMap.setOnMapClickListener(onMapClickListener);
						}
						// Draws up to 10 war lines, for players at level 10 or higher. The counter
						// only goes up when a line is actually drawn, so a war with an unknown
						// code ("Not found") or missing coordinates does not use one of the 10
						// slots.
						if (!is_in_products_tut) {
							if ((AppResources.level >= 10) && (WarsManager.getInstance().getOngoingWars() != null) && (WarsManager.getInstance().getOngoingWars().size() > 0)) {
								CountryCodes codes = new CountryCodes();
								String code_1 = "";
								String code_2 = "";
								LatLan cords_1 = null;
								LatLan cords_2 = null;
								int counter = 0;

								for (CountryWar war : WarsManager.getInstance().getOngoingWars()) {
									if (counter < 10) { //at most 10 war lines
										code_1 = codes.getCode(war.attacking_cou);
										code_2 = codes.getCode(war.attacked_cou);
										Log.d(AppResources.TAG, "code_1: " + code_1 + " code_2: " + code_2);
										if ((!code_1.equals("Not found")) && (!code_2.equals("Not found"))) {
											cords_1 = codes.getCountryLatLat(code_1.toLowerCase());
											cords_2 = codes.getCountryLatLat(code_2.toLowerCase());
											if ((cords_1 != null) && (cords_2 != null)) {
												PolylineOptions polyOptions = new PolylineOptions()
														.add(new LatLng(cords_1.latitude, cords_1.longtitude))
														.add(new LatLng(cords_2.latitude, cords_2.longtitude))
														.clickable(true)
														.color(Color.RED);
												Log.d(AppResources.TAG, "addPolyline called");
												Polyline polyLine = MyGoogleMap.addPolyline(polyOptions);
												// The tag carries both codes and both names. For
												// example, codes AA and BB with names Alpha and Beta
												// give "AA&&BB||Alpha&&Beta". The click listener
												// splits it apart again.
												polyLine.setTag(code_1 + "&&" + code_2 + "||" + war.attacking_cou + "&&" + war.attacked_cou);
												polyLine.setClickable(true);

												// The map holds a single polyline listener, so each
												// drawn line replaces it with an identical one.
												// Whichever is left reads the tag of the line that
												// was actually clicked.
												googleMap.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
													@Override
													public void onPolylineClick(Polyline polyline) {
														String tag = (String) polyline.getTag();
														// Tracing "AA&&BB||Alpha&&Beta": the attacking code
														// is "AA", the attacked code is "BB", rest is
														// "Alpha&&Beta", and the names are "Alpha" and
														// "Beta". This relies on codes and names not
														// containing "&&" or "||".
														String attacking_code = tag.substring(0, tag.indexOf("&&"));
														String attacked_code = tag.substring(tag.indexOf("&&") + 2, tag.indexOf("||"));
														String rest = tag.substring(tag.indexOf("||") + 2);
														String attacking_name = rest.substring(0, rest.indexOf("&&"));
														String attacked_name = rest.substring(rest.indexOf("&&") + 2, rest.length());
														showWarDialog(attacking_code, attacked_code, attacking_name, attacked_name);
													}
												});
												counter++;
											}
										}
									}
								}
							}
						}
					}
				});
			}
		} catch (Exception e) {
			// Only catches errors thrown while requesting the map. The code inside onMapReady runs
			// later, outside this try. On an error it marks the player logged in, clears the
			// relocation flag, opens the home screen and closes the map.
			e.printStackTrace();
			AppResources.setValueToShredPrefrences("is_logeed_in", true);
			Intent intent = new Intent(m_context, NewHomeActivity.class);
			AppResources.ShowToast(m_context,MyApplication.getAppContext().getResources().getString(R.string.error_opening_map_please_try_while_gps_is_on),Toast.LENGTH_LONG);
			AppResources.is_in_choose_location_process = false;
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Several resources share one site: Iron, Aluminum and Copper map to Escondida Mine, Silver
	 * and Gold to Grasberg mine, and Diamonds and Gems to Orapa. An unknown resource leaves the
	 * target at 0,0 and the name empty. The site dialog opens 1000 ms later, after the camera has
	 * started moving.
	 */
	private void animateCameraToResourceSite(String resource) {
		LatLan site = new LatLan(0, 0);
		String site_name = "";
		if (resource.equals("Salt"))
		{
			site.latitude = 31.494456;
			site.longtitude = 35.395733;
			site_name = "Dead Sea";
		}
		else
			if (resource.equals("Iron"))
			{
				site.latitude = -23.7054236;
				site.longtitude = -70.41778959;
				site_name = "Escondida Mine";
			}
			else
				if (resource.equals("Aluminum"))
				{
					site.latitude = -23.7054236;
					site.longtitude = -70.41778959;
					site_name = "Escondida Mine";
				}
				else
					if (resource.equals("Copper"))
					{
						site.latitude = -23.7054236;
						site.longtitude = -70.41778959;
						site_name = "Escondida Mine";
					}
					else
						if (resource.equals("Silver")) {
							site.latitude = -4.052778;
							site.longtitude = 137.115833;
							site_name = "Grasberg mine";
						}
						else
							if (resource.equals("Oil")) {
								site.latitude = 5.101485;
								site.longtitude = -67.63177;
								site_name = "Orinoco Belt";
							}
							else
								if (resource.equals("Gold")) {
									site.latitude = -4.052778;
									site.longtitude = 137.115833;
									site_name = "Grasberg mine";
								}
								else
									if (resource.equals("Diamonds")) {
										site.latitude = -21.308333;
										site.longtitude = 25.369444;
										site_name = "Orapa";
									}
									else
										if (resource.equals("Gems")) {
											site.latitude = -21.308333;
											site.longtitude = 25.369444;
											site_name = "Orapa";
										}
		MyGoogleMap.animateCamera(CameraUpdateFactory
				.newLatLngZoom(new LatLng(site.latitude, site.longtitude), 4));
		final String final_site_name = site_name;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showSiteMarkerDialog(MyApplication.getCurrentActivity(), null, final_site_name);
			}
		},1000);
	}

	private void showWarDialog(String attacking_code, String attacked_code, String attacking_name, String attacked_name) {
		AppResources.playSound(m_context, "social");
		Dialog d = new Dialog(m_context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.map_war_dialog);

		TextView attacking_name_tv = (TextView) d.findViewById(R.id.attacking_country_name);
		ImageView attacking_country_img_iv = (ImageView) d.findViewById(R.id.attacking_country_flag);
		TextView attacked_name_iv = (TextView) d.findViewById(R.id.att_country_name);
		ImageView att_country_flag_iv = (ImageView) d.findViewById(R.id.att_country_flag);
		// The flag images are found by the lowercased country codes that were parsed out of the
		// polyline tag.
		fillFlags(attacking_code,attacked_code,attacking_country_img_iv,att_country_flag_iv);
		attacking_name_tv.setText(attacking_name);
		attacked_name_iv.setText(attacked_name);
		Button confirmBN = (Button) d.findViewById(R.id.confirm_button);
		confirmBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm opens the congress screen. The war dialog itself is not dismissed here.
				Intent go_capital = new Intent(m_context, CountryCongress.class);
				startActivity(go_capital);
			}
		});
		d.show();
	}

	/**
	 * Looks up a drawable named after the lowercased code; for example, "DE" becomes "de".
	 * getIdentifier returns 0 when no drawable has that name, and the generic flag is used
	 * instead.
	 */
	private void fillFlags(String code_1,String code_2,ImageView en_iv,ImageView some_iv) {
		new CountryCodes();
		int en_ide = getApplicationContext().getResources().getIdentifier(code_1.toLowerCase(),
				"drawable", getApplicationContext().getPackageName());
		if (en_ide == 0)
			en_iv.setImageResource(R.drawable.general_flag);
		else
			en_iv.setImageResource(en_ide);

		new CountryCodes();
		int some_iv_ide = getApplicationContext().getResources().getIdentifier(code_2.toLowerCase(),
				"drawable", getApplicationContext().getPackageName());
		if (some_iv_ide == 0)
			some_iv.setImageResource(R.drawable.general_flag);
		else
			some_iv.setImageResource(some_iv_ide);
	}

	/**
	 * Fills the requested layers behind level gates. Sites need no level, companies need 2,
	 * products need 6 and properties need 7. Below its level a layer's buttons are hidden. The
	 * call then replaces the map's marker listener, capturing choose_company_attack for company
	 * dialogs.
	 */
	private void setUpCompaniesAndSites(boolean show_sites,
			boolean show_companies, final boolean choose_company_attack,
			boolean show_products,boolean show_properties) {

		choose_location.setVisibility(View.GONE);
		if (show_sites) {
			// AppResources.FillWorldSites prepares the site list before fillWorldSites reads it
			// with getWorldSites.
			AppResources.FillWorldSites();
			fillWorldSites();

			sitesBT.setVisibility(View.VISIBLE);
			sitesRL.setVisibility(View.VISIBLE);
		}

		if (show_companies && AppResources.level >= 2) {
			fillWorldCompanies();
			companiesBT.setVisibility(View.VISIBLE);
			companiesRL.setVisibility(View.VISIBLE);
		} else {
			companiesBT.setVisibility(View.GONE);
			companiesRL.setVisibility(View.GONE);
		}
		if (show_products && AppResources.level >= 6) {
			Log.d(AppResources.TAG,"filling products");
			fillProducts();
			marketsBT.setVisibility(View.VISIBLE);
			marketsRL.setVisibility(View.VISIBLE);
		} else {
			marketsBT.setVisibility(View.GONE);
			marketsRL.setVisibility(View.GONE);
		}

		if (show_properties && AppResources.level >= 7) {
			Log.d(AppResources.TAG,"filling properties");
			fillProperties();
			propertiesBT.setVisibility(View.VISIBLE);
			propertiesRL.setVisibility(View.VISIBLE);
		} else {
			propertiesBT.setVisibility(View.GONE);
			propertiesRL.setVisibility(View.GONE);
		}

		MyGoogleMap
				.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						if (marker == null) {
							return false;
						}
						CameraUpdate center;
						center = CameraUpdateFactory.newLatLng(marker
								.getPosition());
						MyGoogleMap.animateCamera(center);

						if (marker != null) {
							if (marker.getTitle().contains("(Site")) {
								showSiteMarkerDialog(m_context,marker, null);
							}
							else if (marker.getTitle().contains("cou")) {
								showCountryDialog(m_context,marker);
							}
							else if (marker.getTitle().contains("pro")) {
								 showSiteMarkerDialog(m_context,marker, null);
							}
							else if (
									(marker.getTitle().contains("American Broadcasting Company")) ||
											(marker.getTitle().contains("Omnicom Group United States"))
							)
							{
								MediaSitesManager.showMarkerDialog(m_context,marker);
							}
							//properties
							else if (marker.getTitle().startsWith("(prp)"))
							{
								PropertiesManager.getInstance().showPropertyDialogWorldSite(marker);
							}
							//world company
							else
								showCompanyDialog(m_context,marker, false, choose_company_attack);
						}
						return true;
					}
				});
	}

	/**
	 * A two-step introduction. The step starts at 1: the first press shows the headquarters
	 * instructions, and the second press centres on the USA coordinates at zoom 4 and dismisses
	 * the dialog. The proceed button starts blinking after 5 seconds. The marquee is laid out 40
	 * dp tall with weight 1 and shows the tap hint.
	 */
	public void showInteroduction() {
		final int[] step = {1};
		AppResources.playSound(m_context, "social");
		final Dialog d = new Dialog(m_context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utills.setTransperentDialog(d);
		Utills.setDialogLocationAndSize(d, 1f, 0.0f);
		d.setContentView(R.layout.dialog_image_title_and_text);
		marquuTV.getLayoutParams();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)Utills.dpToPx(MyApplication.getAppContext(),40),1);
		marquuTV.setLayoutParams(lp);
		marquuTV.setText(MyApplication.getAppContext().getResources().getString(R.string.tap_on_a_location_on_the_map));

		final TextView delivery_status_tv = (TextView) d
				.findViewById(R.id.dailyStatusTextView);
		final TextView greeting_tv = (TextView) d
				.findViewById(R.id.greetingTextView);
		SoundUtills.playSoundWithDelay(R.raw.welcome_our_ceo, 500);
		greeting_tv.setText("Welcome CEO!");
		delivery_status_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.my_name_is_jane_and_i_will_help));

		final Button proceed = (Button) d.findViewById(R.id.proceed_BT);
		proceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (step[0] == 1) {
					proceed.clearAnimation();
					greeting_tv.setText("Company Headquarters");
					delivery_status_tv
							.setText("Tap on a location on the map to place your company headquarters");
					SoundUtills.playSound(R.raw.choose_our_company_headquarters);
				} else {
					proceed.clearAnimation();
					AppResources.playSound(m_context, "general_button_click");
					CameraUpdate center = CameraUpdateFactory
							.newLatLng(new LatLng(
									WorldSiteItem.USA_CORD.latitude,
									WorldSiteItem.USA_CORD.longitude));
					CameraUpdate zoom = CameraUpdateFactory.zoomTo(4);
					MyGoogleMap.moveCamera(center);
					MyGoogleMap.animateCamera(zoom);
					d.dismiss();
				}
				step[0] = step[0] + 1;
			}
		});
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MyApplication.startBlinkAnimation(proceed, 0);
			}
		}, 5000);
		d.setCancelable(false);
		d.setCanceledOnTouchOutside(false);
		d.show();
	}

	public void showSiteMarkerDialog(Context con, Marker m,String site_name) {
		final Dialog dialog = new Dialog(con);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final String name;
		// A non-null site_name wins over the marker, so callers that pass a name can pass a null
		// marker. A name taken from a title has "(Site)" and "(products)" stripped and is then
		// trimmed.
		if (site_name == null)
			name = m.getTitle().replace("(Site)", "")
					.replace("(products)", "").trim();
		else
			name = site_name;

		// The investment type chooses the layout and the gates that follow. The same name also
		// picks the site image.
		int investment_type = AppResources.getInvestmentNameBySiteName(name);
		// 9 - bank, 10 - products market, 11 - stock exchange, 12 - business center
		if ((investment_type == 10)
				|| (investment_type == 9)
				|| (investment_type == 11)
				|| (investment_type == 12)) {
			dialog.setContentView(R.layout.dialog_enter_site_bank_site);
			Button enter = (Button) dialog.findViewById(R.id.enter_BT);

			TextView name_TV = (TextView) dialog
					.findViewById(R.id.name_TV);
			ImageView imageView = (ImageView) dialog
					.findViewById(R.id.imageView1);

			TextView desc_TV = (TextView) dialog
					.findViewById(R.id.desc_TV);

			name_TV.setText(name);
			imageView.setImageResource(AppResources.getSiteImageByType(name));
			if (investment_type == 11) {
				desc_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.trade_stocks_in_stock_exchange));
			}
			else if (investment_type == 12) {
				desc_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.compete_in_business_challenges));
			}
			else if (investment_type == 9) {
				desc_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.loan_money_and_make_investements));
			}
			else {
				desc_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.sell_manufactured_products));
			}
			// Each type has its own level gate: bank 2, products market 6, stock exchange
			// StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE, business center 4. Below the gate the
			// enter button is disabled, shows the requirement, and gets no listener.
			if (investment_type == 9) {
				if (AppResources.level < 2) {
					enter.setEnabled(false);
					enter.setText(MyApplication.getAppContext().getResources().getString(R.string.require_level_2));
				}
				else {
					enter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppResources.playSound(m_context, "general_button_click");
							Bundle extras = new Bundle();
							extras.putString("site_name", name);
							Intent enter = new Intent(m_context, WorldSiteBank.class);
							enter.putExtras(extras);
							startActivity(enter);
							dialog.dismiss();
						}
					});
				}
			}
			else
				if (investment_type == 10) {
				if (AppResources.level < 6) {
					enter.setEnabled(false);
					enter.setText(MyApplication.getAppContext().getResources().getString(R.string.require_level) + " 6");
				}
				else {
					enter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppResources.playSound(m_context, "general_button_click");
							Intent enter = new Intent(m_context, ProductsMarket.class);
							enter.putExtra("type",1);
							enter.putExtra("name",name);
							startActivity(enter);
							dialog.dismiss();
						}
					});
				}
			}
			else
				if (investment_type == 11) {
					if (AppResources.level < StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE) {
					enter.setEnabled(false);
					enter.setText(MyApplication.getAppContext().getResources().getString(R.string.require_level) +" "+ StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE);
				}
				else {
					// The stock exchange and business center stop all sounds and close the map.
					// The bank and the market leave the map in the back stack.
					enter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppResources.playSound(m_context, "general_button_click");
							AppResources.stopallSounds(MyApplication.getAppContext());
							Intent enter = new Intent(m_context, StockMarketMain.class);
							startActivity(enter);
							dialog.dismiss();
							finish();
						}
					});
				}
			}
			else
					if (investment_type == 12) {
					if (AppResources.level < 4) {
					enter.setEnabled(false);
					enter.setText(MyApplication.getAppContext().getResources().getString(R.string.require_level) + " 4");
				}
				else {
					enter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppResources.playSound(m_context, "general_button_click");
							AppResources.stopallSounds(MyApplication.getAppContext());
							Intent enter = new Intent(m_context, BusinessCenter.class);
							startActivity(enter);
							dialog.dismiss();
							finish();
						}
					});
				}
			}
		}
		else {
			// Every other site uses the generic layout, which shows the site's level and the
			// success rate for its investment type.
			dialog.setContentView(R.layout.dialog_enter_site);
			Button enter = (Button) dialog.findViewById(R.id.enter_BT);
			TextView name_TV = (TextView) dialog
					.findViewById(R.id.name_TV);

			ImageView imageView = (ImageView) dialog
					.findViewById(R.id.imageView1);
			TextView level = (TextView) dialog.findViewById(R.id.level);
			TextView success_rate = (TextView) dialog.findViewById(R.id.success_rate);

			 dialog.setTitle(name);
			name_TV.setText(name); //same as title
			imageView.setImageResource(AppResources.getSiteImageByType(name));
			level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + String.valueOf(AppResources.getSiteLevel(name)));
			success_rate.setText(SubsidiariesUsageManager.getInstance().getSucRateByType(investment_type) +
					"% " + MyApplication.getAppContext().getResources().getString(R.string.success_rate));

			if ((name.equals("Las Vegas")) || (name.equals("se macau casino"))) {
				success_rate.setText("");
				level.setText("");
				int max_site_bet = Integer.parseInt(RemoteConfigManager.getInstance().getString("casino_site_max_coins"));
				// The maximum bet is one twentieth of the money, capped at one twentieth of the
				// remote limit. For example, with a limit of 100,000 and money of 50,000 it is
				// 2,500. With money of 400,000 it is 100,000 / 20 = 5,000.
				int max_ballence_bet_20P = (int)AppResources.getMoney() / 20;

				if (AppResources.getMoney()>= max_site_bet) {
					max_ballence_bet_20P = max_site_bet / 20;
				}
				name_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.max_bettings_with_dollar) + AppResources.formatAsMoney(max_ballence_bet_20P));
			}

			// Type 6 skips every requirement. Any other type checks the site level first, then
			// ownership of the matching investment, except for type 99. A disabled button ignores
			// clicks even though the listener below is always attached.
			if (investment_type != 6) {
				if (AppResources.getSiteLevel(name) > AppResources.level) {
					enter.setEnabled(false);
					enter.setText(MyApplication.getAppContext().getResources().getString(R.string.require_level) + " "
							+ AppResources.getSiteLevel(name));
				} else {
					if (!AppResources.isHaveInvestmentByType(investment_type) && (investment_type != 99))
					{
						enter.setEnabled(false);
						enter.setText(MyApplication.getAppContext().getResources().getString(R.string.requires) + " "
								+ AppResources.getInvestmentNameByName(investment_type) + "!");
					}
				}
			}
			final String temp_title = name;
			enter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppResources.playSound(m_context, "general_button_click");
					Bundle extras = new Bundle();
					extras.putString("site_name", temp_title);
					AppResources.stopallSounds(MyApplication.getAppContext());
					if ((temp_title.equals("Las Vegas")) || (temp_title.equals("se macau casino"))
							) {
						Intent go_roulette = new Intent(m_context, RouletteActivity.class);
						go_roulette.putExtras(extras);
						startActivity(go_roulette);
						dialog.dismiss();
					} else {
						Intent go_site = new Intent(m_context, NewWorldSite.class);
						go_site.putExtras(extras);
						// Tutorial entry: adds "tut", clears the flag and finishes the map before
						// starting the site. finish does not cancel the startActivity that
						// follows, so the site still opens with the map already out of the back
						// stack.
						if (show_ori_belt)
						{
							FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_23","tut_"));
							enter.clearAnimation();
							go_site.putExtra("tut","yes");
							show_ori_belt = false;
							finish();
						}
						startActivity(go_site);
						dialog.dismiss();
					}
				}
			});

			if (show_ori_belt)
			{
				// During the tutorial the dialog cannot be dismissed, and its enter button starts
				// blinking after 2 seconds.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						MyApplication.startBlinkAnimation(enter,0);
					}
				},2000);
			}
		}
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Shows the company layout on the current activity without filling in any data.
	 */
	public void showCompanyDialogTest(){
		Activity c  = MyApplication.getCurrentActivity();
		Dialog d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_world_company);
		Utills.setTransperentDialog(d);
		d.show();
	}
	/**
	 * For your own company (isMy_company), the data comes from AppResources and the marker can be
	 * null. For any other company it is parsed from the marker's title and snippet. Any exception
	 * while building the dialog dismisses it before it has been shown.
	 */
	public void showCompanyDialog(Context con, Marker company,
			boolean isMy_company,final boolean hide_message_button) {
		Dialog dialog = new Dialog(con);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Full width, docked at the bottom, with the DialogAnimation style. The Utills calls below
		// then adjust the size and position again.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		params.windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setAttributes(params);

		Rect displayRectangle = new Rect();
		Utills.setTransperentDialog(dialog);
		Utills.setDialogLocationAndSize(dialog,1,0);

		try {
			dialog.setContentView(R.layout.dialog_world_company);
			 if (isMy_company)
			 dialog.setTitle(AppResources.company_name + "");
			else
			dialog.setTitle(company.getTitle());

			ImageView company_iv = (ImageView) dialog
					.findViewById(R.id.company_IV);
			TextView country_tv = (TextView) dialog
					.findViewById(R.id.country_TV);
			TextView ranking_tv = (TextView) dialog
					.findViewById(R.id.ranking_TV);
			TextView networth_tv = (TextView) dialog
					.findViewById(R.id.net_Worth_TV);
			TextView level_tv = (TextView) dialog.findViewById(R.id.level_TV);
			TextView company_name = (TextView) dialog.findViewById(R.id.company_name);
			TextView company_id_tv = (TextView) dialog.findViewById(R.id.company_id);

			String temp_name = "";
			String company_id = "";
			int company_level = 0;
			int temp_ranking = 0;
			String player_country = "";
			long temp_networth = 0;
			if (isMy_company) {
				temp_name = "";
				company_id = String.valueOf(AppResources.company_id);
				company_level = AppResources.level;
				temp_ranking = AppResources.ranking;
				player_country = AppResources.player_country;
				temp_networth = AppResources.calculateNetWorth();
			} else {
				// Titles have the form name#id, and the id is the text after the first '#',
				// trimmed. Your own marker uses "# ", and the trim removes that space: for "Acme#
				// 42" the id is "42" and the name is "Acme".
				company_id = company.getTitle().substring(
						(company.getTitle().indexOf("#") + 1),
						company.getTitle().length()).trim();
				// Snippet fields are read between markers: level between "@@" and "Rank", ranking
				// between "##" and "net_", country between "!!" and "level", and net worth from
				// "$$" to the end. A non-numeric value makes valueOf throw, and the catch then
				// dismisses the dialog.
				company_level = Integer.valueOf(company.getSnippet().substring((company.getSnippet().indexOf("@@")+2),company.getSnippet().indexOf("Rank")).trim());
				temp_ranking = Integer.valueOf(company.getSnippet().substring((company.getSnippet().indexOf("##")+2),company.getSnippet().indexOf("net_")).trim());
				player_country = company.getSnippet().substring((company.getSnippet().indexOf("!!")+2),company.getSnippet().indexOf("level")).trim();
				temp_networth = Long.valueOf(company.getSnippet().substring((company.getSnippet().indexOf("$$")+2),company.getSnippet().length()).trim());
				temp_name = company.getTitle().substring(
						0,
						company.getTitle().indexOf("#")).toString();
			}

			country_tv.setText(player_country);

			String trimmedName = temp_name.trim();
			int length = trimmedName.length();
			// Names longer than 10 characters are cut off; for example, "Global Industries" is
			// shown as "Global Ind".
			if(length > 10) {
				trimmedName = trimmedName.substring(0, 10);
			}

			company_name.setText(trimmedName);

			company_id_tv.setText("#" + company_id);
			networth_tv
					.setText("" + AppResources.formatAsMoney(temp_networth));
			level_tv.setText("" + company_level);
			ranking_tv.setText("" + temp_ranking);
			company_iv.setImageResource(AppResources.getLevelImage(company_level));

			Button message_Marker_BTN, attack_Marker_BTN = null;
			message_Marker_BTN = (Button) dialog.findViewById(R.id.message_BT);
			attack_Marker_BTN = (Button) dialog.findViewById(R.id.attack_BT);

			// button listeners
			if (!company_id.equals(
					String.valueOf(AppResources.company_id))
					&& !isMy_company) {
				final String name = temp_name;
				final String id = company_id;
				message_Marker_BTN.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!id.isEmpty()) {
							AppResources.playSound(con, "general_button_click");
							Intent go_comm = new Intent(m_context,Communication.class);
							go_comm.putExtra("company_id_str", id);
							startActivity(go_comm);
							dialog.dismiss();
						}
						else
							AppResources.ShowToast(m_context,MyApplication.getAppContext().getResources().getString(R.string.selected_company_id_is_empty),Toast.LENGTH_SHORT);

					}
				});
				attack_Marker_BTN.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!id.isEmpty()) {
							AppResources.playSound(con, "general_button_click");
							Intent go_attack = new Intent(m_context,attack.class);
							go_attack.putExtra("company_id_str", id);
							go_attack.putExtra("name", name);
							startActivity(go_attack);
							dialog.dismiss();
						}
						else
							AppResources.ShowToast(m_context,MyApplication.getAppContext().getResources().getString(R.string.selected_company_id_is_empty),Toast.LENGTH_SHORT);

					}
				});
			} else {
				message_Marker_BTN.setVisibility(View.GONE);
				attack_Marker_BTN.setText(MyApplication.getAppContext().getResources().getString(R.string.enter));
				attack_Marker_BTN.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
			}

			// In attack selection the message button is hidden for every company.
			if (hide_message_button) {
				message_Marker_BTN.setVisibility(View.GONE);
			}
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		} catch (Exception e) {
			dialog.dismiss();
		}
	}
	/**
	 * Confirms the headquarters at the tapped coordinates and saves them to the shared
	 * preferences. GetCountryAsync is started with the same coordinates as soon as the dialog
	 * opens.
	 */
	public void showBuildDialog(double latitude, double longtitude) {
		Dialog dialog = new Dialog(m_context);
		AppResources.playSound(m_context, "social");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_build_company);
		Utills.setTransperentDialog(dialog);
		Utills.setDialogLocationAndSize(dialog, 1f, 0.0f);

		TextView address = (TextView) dialog.findViewById(R.id.address);
		final TextView cost_tv = (TextView) dialog.findViewById(R.id.address);
		ImageView dismiss_iv = (ImageView) dialog.findViewById(R.id.dismiss_iv);
		address.setText("");

		dismiss_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (AppResources.level >= 10) {
			cost_tv.setVisibility(View.VISIBLE);
			cost_tv.setText("Cost 10 coins");
		}
		//register build btn pressed
		Button build_BT = (Button) dialog.findViewById(R.id.build_BT);
		build_BT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppResources.level >= 10) {
					// At level 10 or higher, placing the headquarters costs 10 coins. An empty
					// result from validateBuy is treated as allowed, and the same amounts are then
					// deducted. Otherwise the return leaves the dialog open and saves nothing.
					if (AppResources.validateBuy(0, 0, 10,false).isEmpty()) {
						AppResources.substractUser(0, 0, 10);
						VirtualCurrenySpend virt_spend = new VirtualCurrenySpend("coins", 10, "company_relocation", "company_relocation", "company_relocation");
						FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(virt_spend);
					} else //not enough resources
					{
						return;
					}
				}
				AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.headquarters_selected_successfully), Toast.LENGTH_SHORT);
				AppResources.playSound(m_context, "general_button_click");
				AppResources.setValueToShredPrefrences("is_logeed_in", true);
				AppResources.setValueToShredPrefrences("is_company_chosen", true);
				AppResources.setValueToShredPrefrences("company_latitude", latitude);
				AppResources.setValueToShredPrefrences("company_longtitude", longtitude);
				setUpCompaniesAndSites(true, true, false, true, false);
				Intent intent = new Intent(GoogleMaps.this, NewHomeActivity.class);
				// A moved head office reaches the server, so that the other players' maps show it. The
				// home sends it, as this screen closes before the reply.
				intent.putExtra(NewHomeActivity.EXTRA_HEAD_OFFICE_MOVED, AppResources.is_in_choose_location_process && AppResources.is_registered);
				startActivity(intent);
				// This flag is cleared only after the extra above has read it. Clearing it earlier
				// would make the extra false on every relocation.
				AppResources.is_in_choose_location_process = false;
				FireBaseAnalyticsManager.getInstance().logEvent("company_location_chosen");
				AppResources.stopallSounds(MyApplication.getAppContext());
				dialog.dismiss();
				finish();
			}
		});
		GetCountryAsync x = new GetCountryAsync(latitude,longtitude);
		x.execute();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();

	}

	/**
	 * Reverse-geocodes to English names and asks for at most 1 result. It returns a SimpleAddress
	 * with only the country filled in, when one is present. It returns null when there is no match
	 * or the geocoder throws.
	 */
	private SimpleAddress getCityCountry(double latitude, double longitude) {
		Geocoder geocoder;
		List<Address> addresses;
		geocoder = new Geocoder(this, Locale.ENGLISH);
		SimpleAddress s = new SimpleAddress();
		try {
			addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 is the max number of results
			if (addresses != null && addresses.size() > 0) {
				Address add = addresses.get(0);
				if (add.getCountryName() != null) {
					s.country = add.getCountryName();
				}
				Log.d(AppResources.TAG, "getCityCountry returning address: " + s.toString() + " street: " + s.street + " country: " + s.country);
				return s;

			} else {
				Log.d(AppResources.TAG, "getCityCountry address is null");
			}
		} catch (Exception e) {
			Log.d(AppResources.TAG, "exception getCityCountry: " + e.getMessage());
			return null;
		}
		return null;
	}

	private void removeWorldSitesMarkers() {

		// The shown flag is cleared only when the list has markers. An empty or null list leaves
		// the flag unchanged.
		if ((sitesMarkers != null) && (sitesMarkers.size() > 0)) {
			for (Marker sitel : sitesMarkers) {
				sitel.remove();
			}
			isSitesShow = false;
		}
	}

	private void removeProductsMarkers() {

		if ((productsMarkers != null) && (productsMarkers.size() > 0)) {
			for (Marker productm : productsMarkers) {
				productm.remove();
			}
			isProductsShow = false;
		}
	}

	private void removeCompaniesMarkers() {

		if ((companiesMarkers != null) && (companiesMarkers.size() > 0)) {
			for (Marker companym : companiesMarkers) {
				companym.remove();
			}
			isCompaniesShow = false;
		}
	}

	private void removePropertiesMarkers() {

		if ((propertiesMarkers != null) && (propertiesMarkers.size() > 0)) {
			for (Marker propertyM : propertiesMarkers) {
				propertyM.remove();
			}
			isPropertiesShow = false;
		}
	}

	/**
	 * Adds one marker per world site, with an icon chosen by its type and its snippet attached. An
	 * empty or null site list adds nothing and leaves isSitesShow unchanged. An exception is
	 * swallowed, and any markers already added stay in place.
	 */
	private void fillWorldSites() {
		Marker sitem;
		try {
			if (AppResources.getWorldSites() != null
					&& (AppResources.getWorldSites().size() != 0)) {
				if (sitesMarkers == null)
					sitesMarkers = new ArrayList<Marker>();
				for (int index = 0; index < AppResources.getWorldSites().size(); index++) {
					MarkerOptions mo = new MarkerOptions()
							.position(
									new LatLng(AppResources.getWorldSites()
											.get(index).latitude,
											AppResources.getWorldSites()
													.get(index).longtitude))
							.title(AppResources.getWorldSites().get(index).name);
					mo.icon(BitmapDescriptorFactory
							.fromResource(AppResources
									.getSiteIconImageByType(AppResources
											.getWorldSites().get(index).type)));
					mo.snippet(AppResources.getWorldSites().get(index).snippet);
					sitem = MyGoogleMap.addMarker(mo);
					sitesMarkers.add(sitem);
				}
				isSitesShow = true;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same shape as fillWorldSites, but reads the product market items from ProductionManager. On
	 * an error it logs instead of staying silent.
	 */
	private void fillProducts() {
		Marker product_m;
		try {
			ArrayList<WorldSiteItem> products = ProductionManager.getInstance().getWorldProductsItems();

			if (products == null || (products.size() == 0)) {
				return;
			}
			if (productsMarkers == null) {
				productsMarkers = new ArrayList<Marker>();
			}
			for (int i = 0; i < products.size(); i++) {
				MarkerOptions mo = new MarkerOptions()
						.position(
								new LatLng(products.get(i).latitude,
										products.get(i).longtitude))
						.title(products.get(i).name);
				mo.icon(BitmapDescriptorFactory
						.fromResource(AppResources
								.getSiteIconImageByType(products.get(i).type)));
				mo.snippet(products.get(i).snippet);
				product_m = MyGoogleMap.addMarker(mo);
				productsMarkers.add(product_m);
			}
			isProductsShow = true;
		} catch (Exception e) {
			Log.e(AppResources.TAG, "Error fillProducts: " + e.getMessage());
		}
	}

	/**
	 * One marker per owned property, with an icon chosen by its type. The snippet holds the type
	 * string itself.
	 */
	private void fillProperties() {
		Marker propM;
		try {
			ArrayList<Property> properties = PropertiesManager.getInstance().getProperties();

			if (properties == null || (properties.size() == 0)) {
				return;
			}
			if (propertiesMarkers == null) {
				propertiesMarkers = new ArrayList<Marker>();
			}
			for (int i = 0; i < properties.size(); i++) {
				MarkerOptions mo = new MarkerOptions()
						.position(
								new LatLng(properties.get(i).getLatLan().latitude,
										properties.get(i).getLatLan().longtitude))
						.title(properties.get(i).getName());
				mo.icon(BitmapDescriptorFactory
						.fromResource(PropertiesManager.getInstance().getMapIconByType(properties.get(i).getType())));
				mo.snippet(properties.get(i).getType());
				propM = MyGoogleMap.addMarker(mo);
				propertiesMarkers.add(propM);
			}
			isPropertiesShow = true;
		} catch (Exception e) {
			Log.e(AppResources.TAG, "Error fillProperties: " + e.getMessage());
		}
	}

	/**
	 * Adds your own headquarters first, when a company is chosen, using your level icon scaled to
	 * 22 dp. isCompaniesShow ends up true even when no marker was added.
	 */
	public void fillWorldCompanies() {
		int company_level, company_ranking;
		Marker company;
		if (companiesMarkers == null)
			companiesMarkers = new ArrayList<Marker>();
		if (AppResources.is_company_chosen) {
			Bitmap b = BitmapFactory.decodeResource(getResources(), AppResources.getLevelImage(AppResources.level));
			Bitmap bitmapmarker = Bitmap.createScaledBitmap(
					b, dpToPx(22,MyApplication.getAppContext()), dpToPx(22,MyApplication.getAppContext()),
					false);
			BitmapDescriptor bitmapmarkerDescri = BitmapDescriptorFactory
					.fromBitmap(bitmapmarker);
			company = MyGoogleMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(AppResources.company_latitude,
									AppResources.company_longtitude))
					.title(AppResources.company_name + "# "
							+ String.valueOf(AppResources.company_id))
					.snippet(AppResources.getCompanyLevelAndRankWtr(AppResources.level,AppResources.ranking,AppResources.player_country,AppResources.calculateNetWorth())).icon(
							bitmapmarkerDescri));
			companiesMarkers.add(company);
		}
		if (AppResources.world_companies != null) {
			int company_size_dp = 22;
			int company_size_px = dpToPx(company_size_dp,MyApplication.getAppContext());
			for (int index = 0; index < AppResources.world_companies.size(); index++) {
				company_level = AppResources.world_companies.get(index).level;
				// A company with latitude or longitude exactly 0 is treated as unplaced and
				// skipped. For example, (0, 12.5) is skipped, but (0.1, 12.5) is drawn.
				if ((AppResources.world_companies.get(index).latitude != 0)
						&& (AppResources.world_companies.get(index).longtitude != 0)) {
					String name_of_comp = AppResources.world_companies.get(index).name;
					int id_of_comp = AppResources.world_companies.get(index).id;
					company_ranking = AppResources.world_companies.get(index).ranking;
					String country_str = AppResources.world_companies.get(index).country;
					long company_networth = AppResources.world_companies.get(index).net_worth;

					Bitmap b_2 = BitmapFactory.decodeResource(getResources(),
							AppResources.getLevelImage(company_level));
					Bitmap bitmapmarker = Bitmap.createScaledBitmap(b_2,
							company_size_px, company_size_px, false);
					BitmapDescriptor bitmapmarkerDescri = BitmapDescriptorFactory
							.fromBitmap(bitmapmarker);
					company = MyGoogleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(AppResources.world_companies
											.get(index).latitude,
											AppResources.world_companies
													.get(index).longtitude))
							.title(name_of_comp + "#" + String.valueOf(id_of_comp))
							.snippet(AppResources.getCompanyLevelAndRankWtr(company_level,company_ranking,country_str,company_networth)).icon(bitmapmarkerDescri));
					companiesMarkers.add(company);
				}
			}
		}
		isCompaniesShow = true;
	}
	/**
	 * Scales by the screen density and rounds. For example, 22 dp is 44 px at density 2.0 and 33
	 * px at density 1.5.
	 */
	private int dpToPx(int dp,Context c) {
		return Math.round(dp * c.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the current activity before any dialog asks MyApplication for
		// one. It then asks for the map and refreshes the money shown, which may have changed on
		// another screen.
		MyApplication.setCurrentActivity(GoogleMaps.this);
		initilizeMap();
		moneyTV.setText("$" + AppResources.formatAsMoney(AppResources.getMoney()));

		// The own-company controls need both a nonzero company_id and a chosen company. Only in
		// that case is the marquee set up.
		if ((AppResources.company_id != 0) && AppResources.is_company_chosen) { //if chosen!
			myCompanyIB.setVisibility(View.VISIBLE);
			my_company_rl.setVisibility(View.VISIBLE);
			dataLL.setVisibility(View.VISIBLE);
			chooseComapnyTV.setVisibility(View.GONE);
			setUpMarqueText();
		} else {
			myCompanyIB.setVisibility(View.GONE);
			my_company_rl.setVisibility(View.GONE);
			dataLL.setVisibility(View.GONE);
			chooseComapnyTV.setVisibility(View.VISIBLE);
			chat_imageView.setVisibility(View.GONE);
		}
		// The startups tutorial comes first. Otherwise afterCountryTutorial sets showGoodLuck and
		// closes the map. Both flags are cleared, so each fires once.
		if (MyApplication.showStartUpsTut) {
			showTutorialDialog("Start-ups","You can invest in startups companies based on different countries on the world\n\nLet's checkout startups in United States",0);
			MyApplication.showStartUpsTut=false;
		}
		else
		if (MyApplication.afterCountryTutorial)
		{
			MyApplication.showGoodLuck=true;
			MyApplication.afterCountryTutorial = false;
			finish();
		}

		// Requires the "show_tutorial" extra set to "yes" and the "world_map_tut_showed"
		// preference not yet stored. The tutorial method stores that preference.
		if (getIntent().getStringExtra("show_tutorial") != null && (getIntent().getStringExtra("show_tutorial").equals("yes")) && !AppResources.getSharedPrefs().getBoolean("world_map_tut_showed", false)) {
			FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_17","tut_"));

			SoundUtills.playSoundWithDelay(R.raw.welcome_to_the_world_map,500);
			showWorldMapFirstTimeTutorial("World Map", "Welcome to the Tycoon Business Game world map!\n\nLet's make a fast introduction", 0);
		}
	}
	/**
	 * Mode 0 (startups) centres on the USA at zoom 4 and sets showCountryTut. Mode 1 (relations)
	 * sets showCountryRelationsTut. Both open the country screen for "USA" 1 second later and
	 * close the map. Mode 2 opens the media sites screen with "tut".
	 */
	public void showTutorialDialog(String title,String subtitle,final int mode)
	{
		Context c = m_context;
		if (c == null)
		{
			if (MyApplication.getCurrentActivity() != null)
				c = MyApplication.getCurrentActivity();
			else {
				c = null;
			}
		}
		Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.new_assistant_help);
		Utills.setTransperentDialog(dialog);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Utills.setDialogFullWidth(dialog);
		AppResources.playSound(m_context, "social");
		Button proceedBTN = (Button)dialog.findViewById(R.id.next_bt);
		TextView dialogTitle = (TextView)dialog.findViewById(R.id.title);
		TextView subtitle_tv = (TextView)dialog.findViewById(R.id.subtitle);
		TextView mission_progress_tv = (TextView)dialog.findViewById(R.id.tut_progress);
		dialogTitle.setText(title);
		mission_progress_tv.setVisibility(View.GONE);
		subtitle_tv.setText(subtitle);

		proceedBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

            	if (mode == 0) {
					CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(WorldSiteItem.USA_CORD.latitude,
							WorldSiteItem.USA_CORD.longitude));
					CameraUpdate zoom = CameraUpdateFactory.zoomTo(4);
					MyGoogleMap.moveCamera(center);
					MyGoogleMap.animateCamera(zoom);
					MyApplication.showCountryTut =true;
				}
				if (mode == 1) {
					MyApplication.showCountryRelationsTut = true;
				}

					if ((mode == 0) || (mode == 1)) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AppResources.stopallSounds(MyApplication.getCurrentActivity());
						Intent intent = new Intent(GoogleMaps.this, NewCountryMain.class);
						intent.putExtra("countryName", "USA");
						// getPopByCo("USA") gives 321000000, which is passed as a string.
						intent.putExtra("population", String.valueOf(getPopByCo("USA")));
						startActivity(intent);
								finish();
							}
						}, 1000);
				}
				if (mode == 2) {
					Intent non_amb_intent = new Intent(GoogleMaps.this,MediaSitesMain.class);
					non_amb_intent.putExtra("tut","yes");
					startActivity(non_amb_intent);
					finish();
				}
				dialog.dismiss();

			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Attack mode shows the attack prompt. Otherwise the fixed marqueeText is shown, unless type-1
	 * chat messages exist and app_entrance_counter is above 5. For example, a counter of 5 keeps
	 * the fixed text, and 6 with messages shows the chats.
	 */
	private void setUpMarqueText() {
		if (current_mode == MODE_SELECT_COMPANY_TO_ATTACK) {
			marquuTV.setText(MyApplication.getAppContext().getResources().getString(R.string.choose_company_to_attack));
		} else {
			if ((ChatMessagesManager.getInstance().getChatMessagesByType(1) == null)
					|| ChatMessagesManager.getInstance().getChatMessagesByType(1).size() == 0 || AppResources.app_entrance_counter <= 5) {
				marquuTV.setText(AppResources.marqueeText);
			} else {
				setMarqueeTextFromChats();
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Clearing the flag makes the next map opening start in normal mode instead of relocation.
		AppResources.is_in_choose_location_process = false;
		finish();
	}

	/**
	 * Shown for markers whose title contains "cou". The name is the title with every "cou"
	 * removed, so "couFRANCE" becomes "FRANCE". The economy and orientation lookups are in a try,
	 * so a country without data keeps the layout's default text.
	 */
	private void showCountryDialog(Context c, Marker m) {
		Dialog d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.map_country_site_dialog);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		String name = m.getTitle().replace("cou", "");
		AppResources.getCountryByNume(m.getTitle());
		ImageView iv = (ImageView) d.findViewById(R.id.countryImageIV);
		iv.setImageResource(AppResources.getCountryIconByName(name));
		TextView populationTV = (TextView) d.findViewById(R.id.populationTV);
		TextView ecoStateTV = (TextView) d.findViewById(R.id.eco_state_tv);
		TextView orientationTV = (TextView) d.findViewById(R.id.orientation_tv);
		populationTV.setText(AppResources.formatAsMoney(getPopByCo(name)));
		try {
			CountryData countryData = CountriesManager.getInstance().getCountryDataByName(name);
			ecoStateTV.setText(CountriesManager.getInstance().getDescByEconomyState(countryData.economyStatus));
			orientationTV.setText(CountriesManager.getInstance().getDescByOrientation(countryData.orientation));
		}
		catch (Exception e) {

		}
		TextView title = (TextView) d.findViewById(R.id.stateNameTV);
		title.setText(name);
		Button enter_BT = (Button) d.findViewById(R.id.enterBT);
		enter_BT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				AppResources.stopallSounds(MyApplication.getAppContext());
				Intent country_intent = new Intent(GoogleMaps.this,NewCountryMain.class);
				country_intent.putExtra("countryName",name);
				country_intent.putExtra("population",String.valueOf(getPopByCo(name)));
				startActivity(country_intent);
				d.dismiss();
				}
		});
		d.getWindow().setGravity(Gravity.BOTTOM);
		d.show();
	}

	/**
	 * Works only with a chosen company and a ready map. It centres on the headquarters at zoom 4,
	 * stores "clicked_my_company", stops the button's animation, and opens your company dialog
	 * with a null marker.
	 */
	public void openMyCompany(View v) {
		if (AppResources.is_company_chosen) {
			if (MyGoogleMap != null) {
				CameraUpdate center = CameraUpdateFactory
						.newLatLng(new LatLng(AppResources.company_latitude,
								AppResources.company_longtitude));
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(4);
				MyGoogleMap.moveCamera(center);
				MyGoogleMap.animateCamera(zoom);
				AppResources.getSharedPrefs().edit().putBoolean("clicked_my_company", true).apply();
				myCompanyIB.clearAnimation();
				showCompanyDialog(m_context, null, true, false);
			}
		}
	}

	/**
	 * Toggles the sites layer and swaps the icon on the pressed view, which must be an ImageView,
	 * as ImageButton is.
	 */
	public void switchWorldSites(View v) {
		if (MyGoogleMap != null) {
			if (!isSitesShow) {
				((ImageView) v).setImageResource(R.drawable.map_sites_btn_active);
				fillWorldSites();
			} else {
				((ImageView) v).setImageResource(R.drawable.map_sites_btn_inactive);
				removeWorldSitesMarkers();
			}
		}
	}

	public void switchWorldCompanies(View v) {
		if (MyGoogleMap != null) {
			if (!isCompaniesShow) {
				((ImageView) v).setImageResource(R.drawable.map_companies_btn_active);
				fillWorldCompanies();
			} else {
				((ImageView) v).setImageResource(R.drawable.map_companies_btn_inactive);
				removeCompaniesMarkers();
			}
		}
	}

	/**
	 * Shares isProductsShow with switchWorldMarkets, so both toggle the same layer. This one
	 * leaves the button icon unchanged.
	 */
	public void switchWorldProducts(View v) {
		if (MyGoogleMap != null) {
			if (!isProductsShow) {
				fillProducts();
			} else {
				removeProductsMarkers();
			}
		}
	}

	public void switchProperties(View v) {
		if (MyGoogleMap != null) {
			if (!isPropertiesShow) {
				fillProperties();
			} else {
				removePropertiesMarkers();
			}
		}
	}
	//clear companies from the map
	public void removeCompanies(View v) {
		removeCompaniesMarkers();
	}
	//clear Sites from the map
	public void removeSites(View v) {
		removeWorldSitesMarkers();
	}

	/**
	 * The match is exact and case-sensitive, so "usa" gets the default of 10,000,000. Each listed
	 * name returns its fixed figure, for example "INDIA" gives 1311000000, which still fits in an
	 * int.
	 */
	public long getPopByCo(String countryNAme) {
		long population = 10000000;
		if (countryNAme.equals("USA"))
			population = 321000000;
		else
		if (countryNAme.equals("ARGENTINA"))
			population = 43420000;
		else
			if (countryNAme.equals("AUSTRALIA"))
				population = 23780000;
			else
				if (countryNAme.equals("BRAZIL"))
					population = 207800000;
				else
					if (countryNAme.equals("CHINA"))
						population = 1370000000;
					else
						if (countryNAme.equals("CANADA"))
							population = 35380000;
						else
							if (countryNAme.equals("FRANCE"))
								population = 66810000;
							else
								if (countryNAme.equals("GERMANY"))
									population = 81410000;
								else
									if (countryNAme.equals("INDIA"))
										population = 1311000000;
									else
										if (countryNAme.equals("INDONESIA"))
											population = 257600000;
										else
											if (countryNAme.equals("ITALY"))
												population = 60010000;
											else
												if (countryNAme.equals("JAPAN"))
													population = 127000000;
												else
													if (countryNAme.equals("KOREA"))
														population = 50620000;
													else
														if (countryNAme.equals("MEXICO"))
															population = 127000000;
														else
															if (countryNAme.equals("RUSSIA"))
																population = 144000000;
															else
																if (countryNAme.equals("SAUDI ARABIA"))
																	population = 141540000;
																else
																	if (countryNAme.equals("SOUTH AFRICA"))
																		population = 55000000;
																	else
																		if (countryNAme.equals("TURKEY"))
																			population = 78670000;
																		else
																			if (countryNAme.equals("UNITED KINGDOM"))
																				population = 66000000;
		return population;
	}

	private void startScaleAnimation(View v) {
		// Grows the view from 1.0 to 1.3 times its size around a point at 70% of its width and
		// height. Each cycle lasts 1.8 seconds and repeats forever.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF,
				0.7f);
		anim.setDuration(1800);
		anim.setRepeatCount(Animation.INFINITE);

		v.setAnimation(anim);
	}

	@Override
	public void onMessagesPosted(int messageid,ChatMessage message) {
	}

	@Override
	public void onNewMessagesArrive() {
		// New chat messages rebuild the marquee text from the stored messages.
		setMarqueeTextFromChats();
	}

	@Override
	public void onNewMessagesArrive(boolean arrived) {
	}

	/**
	 * Joins each message as "name (id): text" followed by two spaces. For example, two messages
	 * give "Acme (42): hi  Beta (7): yo  ". Type 0 is used when app_entrance_counter is below 5
	 * and type 1 otherwise. An empty result keeps the current text.
	 */
	private void setMarqueeTextFromChats() {
		String marqueeChat = "";
		List<ChatMessage> temp_messages = new ArrayList<ChatMessage>();

		if (AppResources.app_entrance_counter < 5) {
			temp_messages = ChatMessagesManager.getInstance().getChatMessagesByType(0);
		} else {
			temp_messages = ChatMessagesManager.getInstance().getChatMessagesByType(1);
		}
		for (ChatMessage chatMessage : temp_messages)
			marqueeChat += chatMessage.sending_company_name + " (" + chatMessage.sending_company_id + "): " + chatMessage.text + "  ";
		if (!marqueeChat.isEmpty())
			marquuTV.setText(marqueeChat);
	}

	/**
	 * The same toggle as switchWorldProducts, but it also swaps the markets icon on the pressed
	 * view.
	 */
	public void switchWorldMarkets(View v) {
		if (MyGoogleMap != null) {
			if (!isProductsShow) {
				((ImageView) v).setImageResource(R.drawable.map_markets_btn_active);
				fillProducts();
			} else {
				((ImageView) v).setImageResource(R.drawable.map_markets_btn_inactive);
				removeProductsMarkers();
			}
		}
	}

	/**
	 * The same toggle as switchProperties, on the shared isPropertiesShow flag.
	 */
	public void switchWorldProperties(View v) {
		if (MyGoogleMap != null) {
			if (!isPropertiesShow) {
				fillProperties();
			} else {
				removePropertiesMarkers();
			}
		}
	}
}
