/*
 * Runs the game's main screen: a five-page ViewPager whose selected page drives the bottom-bar
 * highlight, with page 2, the company page, treated as home. onCreate binds the views, wires the
 * pager and handles the launch Intent's extras once: it sends a moved head-office location to the
 * server or grants a notification reward. The options menu and the dialogs lead to server calls
 * through RestHttpClientUsage, to other screens, or to writes in the AppResources shared
 * preferences. onResume refreshes the news marquee, settles a pending rate-us reward and runs
 * one-time manager setup per process. It also registers this screen for earning-calculation ticks,
 * which onPause removes, so the progress bar and cash animation update only while the screen is in
 * the foreground.
 */
package com.michael.tycoon_company_manager.classes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ViewPagerAdapter;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.managers.LevelsBonusManager;
import com.michael.tycoon_company_manager.screens.ChatRoom;
import com.michael.tycoon_company_manager.screens.GoogleMaps;
import com.michael.tycoon_company_manager.screens.SendOnBoardMessage;
import com.michael.tycoon_company_manager.screens.Settings;

import org.json.JSONException;

/**
 * Pages are indexed 0 army, 1 alliances, 2 my company, 3 contracts, 4 rankings; setBottomBar,
 * bottomBarItemClick and the back-press logic all rely on this order.
 */
public class NewHomeActivity extends FragmentActivity implements IEarningCalculationListener {

    /**
     * Static, so it is shared by every instance in the process; the first onResume clears it and
     * it stays false until the process restarts.
     */
    public static boolean first_launch = true;
    private ViewPager viewPager;
    LinearLayout army_ll;
    ImageView army_iv;
    TextView army_tv;
    LinearLayout alliances_ll;
    ImageView alliances_iv;
    TextView alliances_tv;
    LinearLayout my_company_ll;
    ImageView my_company_iv;
    TextView my_company_tv;
    LinearLayout rankings_ll;
    ImageView rankings_iv;
    TextView rankings_tv;
    LinearLayout contracts_ll;
    ImageView contracts_iv;
    TextView contracts_tv;
    int selectedTab = -1;
    /**
     * Holds the last page index passed to onPageSelected.
     */
    int prev_pos = 0;
    /**
     * Static hint for which tab to show; each onResume resets it to -1.
     */
    public static int tabToShow = -1;
    SlidingDrawer sliding_news;
    TextView marqueeTV;


    /**
     * Set to this activity in onCreate so anonymous listeners can use it as a Context.
     */
    Context m_context;
    public IMissionIncementer incementer;
    TextView gold_coins_balance;
    TextView cash_balance;
    /**
     * Static guard for the one-time setup in onResume; because it is static, recreating the
     * activity does not repeat that setup within the same process.
     */
    private static boolean first_init;
    public static boolean choCom;
    /**
     * Filled by onCalculationTick with a 0 to 100 progress value.
     */
    ProgressBar earning_pb;

    private FirebaseAnalytics mFirebaseAnalytics;
    private int current_tab;
    private static final int REQUEST_CODE_MEGA_PROJ_TUT = 101;

    /**
     * Preference key where true means personalized ads are allowed; an absent key counts as true,
     * that is, opted in.
     */
    public static final String PREFS_PERSONALIZED_ADS = "prefs_per_ads";
    /** Extra of the map's Intent after a move of the head office, which this screen sends to the server. */
    public static final String EXTRA_HEAD_OFFICE_MOVED = "head_office_moved";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.new_home_activity);

        m_context = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Binds every view field; the pager and bottom-bar views are used right after this, so the
        // call must come before the adapter is set.
        initViews();

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The adapter gets the support FragmentManager because this is a FragmentActivity hosting
        // fragment pages.
        viewPager.setAdapter(pagerAdapter);

        // Initializing the ZoomOutPageTransformer
        ZoomOutPageTransformer zoomOutPageTransformer = new ZoomOutPageTransformer();
        // Passing true draws pages in reverse order, which lets the transformer's zoomed pages
        // overlap properly while scrolling.
        viewPager.setPageTransformer(true, zoomOutPageTransformer);

        // Bound here rather than in initViews; tick callbacks that arrive before this line would
        // hit a null bar, and onCalculationTick swallows that exception.
        earning_pb = (ProgressBar) findViewById(R.id.earning_pb);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // Fires on every page change, including those made by setCurrentItem from code, so
                // programmatic tab switches also play the sound.
                AppResources.playSound(m_context,"screen_slide");

                // Keeps the bottom bar in step with the page, whether the change came from swiping
                // or from a tab click.
                setBottomBar(position);

                prev_pos = position;

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The map screen sets this extra after the head office moves; a JSONException while
        // building the request is only printed and the screen still opens.
        if (getIntent().getBooleanExtra(EXTRA_HEAD_OFFICE_MOVED, false)) {
            try {
                RestHttpClientUsage.updateUserLocation(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only the first matching extra is handled; the order of these branches decides which
        // reward applies when several flags are set. Coin rewards are 5, 15, 20 and 25 gold coins
        // for onboarding and re-engagement days 3, 7 and 14. They apply only on the first
        // creation, not when the activity is recreated with the same Intent.
        if (savedInstanceState == null) {
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("onboard_coins")){
            AppResources.setValueToShredPrefrences("gold_coins",AppResources.getGoldCoinsAmount() + 5);
            AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.rewarded) + " "  +
                    "5"  +
                    " "+ MyApplication.getAppContext().getResources().getString(R.string.gold_coins) +"!", Toast.LENGTH_LONG);
            mFirebaseAnalytics.logEvent("not_clickonboard_coins",new Bundle());
        }
        else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("onboard_money")){
            // Money is added through addToUser with the ON_BOARD_MONEY amount defined by the
            // onboarding sender, so both sides use the same value.
            AppResources.addToUser(SendOnBoardMessage.ON_BOARD_MONEY,false);
            AppResources.ShowToast(this, "$" + AppResources.formatAsMoney(SendOnBoardMessage.ON_BOARD_MONEY) + " dollars received!", Toast.LENGTH_LONG);
            mFirebaseAnalytics.logEvent("not_clickonboard_money",new Bundle());
        }
        else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("re_engagement_day_3")){
            AppResources.setValueToShredPrefrences("gold_coins",AppResources.getGoldCoinsAmount() + 15);
            AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.rewarded) + " "  +
                    "15"  +
                    " "+ MyApplication.getAppContext().getResources().getString(R.string.gold_coins) +"!", Toast.LENGTH_LONG);
            mFirebaseAnalytics.logEvent("not_click_re_engage_3",new Bundle());
        }
        else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("re_engagement_day_7")){
            AppResources.setValueToShredPrefrences("gold_coins",AppResources.getGoldCoinsAmount() + 20);
            AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.rewarded) + " "  +
                    "20"  +
                    " "+ MyApplication.getAppContext().getResources().getString(R.string.gold_coins) +"!", Toast.LENGTH_LONG);
            mFirebaseAnalytics.logEvent("not_click_re_engage_7",new Bundle());
        }
        else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("re_engagement_day_14")){
            AppResources.setValueToShredPrefrences("gold_coins",AppResources.getGoldCoinsAmount() + 25);
            AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.rewarded) + " "  +
                    "25"  +
                    " "+ MyApplication.getAppContext().getResources().getString(R.string.gold_coins) +"!", Toast.LENGTH_LONG);
            mFirebaseAnalytics.logEvent("not_click_re_engage_14",new Bundle());
        }
        else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("attackNot")){
            // Stores the current time in milliseconds under "lsnt" when the player opens the
            // screen from an attack notification.
            AppResources.setValueToShredPrefrences("lsnt",System.currentTimeMillis());
            Bundle bundle = new Bundle();
            bundle.putString("not_type","attack");
            mFirebaseAnalytics.logEvent("notification_click",bundle);
        }
        else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("actionsNot")){
            Bundle bundle = new Bundle();
            bundle.putString("not_type","actions");
            mFirebaseAnalytics.logEvent("notification_click",bundle);
        }
        }

        // The screen always opens on the company page, and back presses on other pages return
        // here.
        viewPager.setCurrentItem(2);
    }


    /**
     * Does nothing when the pager or its adapter is missing or when the index is above the
     * adapter's page count.
     */
    public void setPagerPosition(int tabIndex){
        if(viewPager != null && viewPager.getAdapter()!= null && viewPager.getAdapter().getCount() >= tabIndex)
            viewPager.setCurrentItem(tabIndex);
    }

    /**
     * Resets all five tabs to the inactive icon and gray text, then lights one; an index outside 0
     * to 4 leaves every tab inactive.
     */
    private void setBottomBar(int item) {

        army_iv.setImageResource(R.drawable.bottom_bar_army_icon_inactive);
        army_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.light_gray));
        alliances_iv.setImageResource(R.drawable.bottom_bar_alliances_icon_inactive);
        alliances_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.light_gray));
        my_company_iv.setImageResource(R.drawable.bottom_bar_my_company_icon_inactive);
        my_company_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.light_gray));
        contracts_iv.setImageResource(R.drawable.bottom_bar_contracts_icon_inactive);
        contracts_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.light_gray));
        rankings_iv.setImageResource(R.drawable.bottom_bar_rankings_icon_inactive);
        rankings_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.light_gray));


        if(item == 0){
            army_iv.setImageResource(R.drawable.bottom_bar_army_icon);
            army_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.white));
        }
        else if(item == 1){
            alliances_iv.setImageResource(R.drawable.bottom_bar_alliances_icon);
            alliances_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.white));
        }
        else if(item == 2){
            my_company_iv.setImageResource(R.drawable.bottom_bar_my_company_icon);
            my_company_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.white));
        }
        else if(item == 3){
            contracts_iv.setImageResource(R.drawable.bottom_bar_contracts_icon);
            contracts_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.white));
        }
        else if(item == 4){
            rankings_iv.setImageResource(R.drawable.bottom_bar_rankings_icon);
            rankings_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.white));
        }
    }


    /**
     * Every field bound here is used without a null check later, so each id must exist in
     * new_home_activity; findViewById returns null for an id that is not in the layout.
     */
    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.pager);

        army_ll = (LinearLayout) findViewById(R.id.army_ll);
        army_iv = (ImageView) findViewById(R.id.army_iv);
        army_tv = (TextView) findViewById(R.id.army_tv);

        alliances_ll = (LinearLayout) findViewById(R.id.alliances_ll);
        alliances_iv = (ImageView) findViewById(R.id.alliances_iv);
        alliances_tv = (TextView) findViewById(R.id.alliances_tv);

        my_company_ll = (LinearLayout) findViewById(R.id.my_company_ll);
        my_company_iv = (ImageView) findViewById(R.id.my_company_iv);
        my_company_tv = (TextView) findViewById(R.id.my_company_tv);

        contracts_ll = (LinearLayout) findViewById(R.id.contracts_ll);
        contracts_iv = (ImageView) findViewById(R.id.contracts_iv);
        contracts_tv = (TextView) findViewById(R.id.contracts_tv);

        rankings_ll = (LinearLayout) findViewById(R.id.rankings_ll);
        rankings_iv = (ImageView) findViewById(R.id.rankings_iv);
        rankings_tv = (TextView) findViewById(R.id.rankings_tv);

        cash_balance = (TextView) findViewById(R.id.cash_balance);
        gold_coins_balance = (TextView) findViewById(R.id.gold_coins_balance);

        sliding_news = (SlidingDrawer) findViewById(R.id.sliding_news);
        marqueeTV = (TextView) findViewById(R.id.marqueeTV);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    private void setHomeEnab(boolean enab){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        }
    }


    @Override
    public void onBackPressed() {

        // Only the home page asks to quit; on any other page Back scrolls to page 2 instead of
        // leaving, so quitting always takes two steps from another tab.
        if(viewPager.getCurrentItem() == 2){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // Signals the exit through the ExitNotifier singleton before finishing
                            // this activity, so anything listening there learns of the quit.
                            ExitNotifier.getInstance().doExit(true);
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };


            AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
            builder.setMessage("Quit? are you sure?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
        else{
            viewPager.setCurrentItem(2,true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true to consume the click; unknown ids fall through to the
        // framework default.
        switch (item.getItemId()) {

            case R.id.check_updates:

                try {
                    // Server errors here and in the other menu actions are only printed; the menu
                    // action still counts as handled.
                    RestHttpClientUsage.getCompanyUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;

            case R.id.company_detailes:

                showMyCompanyDialog();

                return true;
            case R.id.check_gold_reward:

                try {
                    RestHttpClientUsage.ChcekGoldCoinsReward(this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return true;

            case R.id.privacy:

                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("https://game-privacy.example/home"));
                // Hands the page to whatever app handles ACTION_VIEW for that URI.
                startActivity(viewIntent);

                return true;

            case R.id.start_over:

                new AlertDialog.Builder(this)
                        .setTitle("Start over")
                        .setMessage("Are you sure you want to start over (all progress will be lost!) ?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // company_id and referral_code are captured before the reset wipes
                                // the preferences, then written back so the player keeps the same
                                // server identity after starting over.
                                final int company_id = AppResources.company_id;
                                final String referral_code = AppResources.referral_code;
                                AppResources.resetSharedPrefrences();

                                AppResources.setValueToShredPrefrences("is_registered", true);
                                AppResources.setValueToShredPrefrences("company_id", company_id);
                                AppResources.setValueToShredPrefrences("referral_code", referral_code);
                                // Resetting the entrance counter and the onboard flag makes the
                                // next launch behave like a first launch.
                                AppResources.setValueToShredPrefrences("app_entrance_counter", 0);
                                // commit writes synchronously, so the flag is on disk before the
                                // map screen starts and reads the preferences.
                                AppResources.getSharedPrefs().edit().putBoolean("onboard",false).commit();

                                // A new AppResources is built from this context after the
                                // preferences are rewritten, before the map screen opens.
                                new AppResources(m_context);

                                Intent i = new Intent(m_context, GoogleMaps.class);
                                startActivity(i);
                                // Finishes this screen so Back from the map does not return to the
                                // old progress.
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


                return true;

            case R.id.settings:
                startActivity(new Intent(m_context, Settings.class));

                return true;

            case R.id.contact_me:

                String email = "support@game-studio.example";
                // Stays 0 when the package lookup fails, so the subject then reads VERSION: 0.
                int versionNumber = 0;

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                String aEmailList[] = {email};

                // The message/rfc822 type narrows the chooser to apps that send email.
                emailIntent.setType("message/rfc822");

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);

                Context mContext = getApplicationContext();

                PackageInfo pInfo = null;
                try {
                    pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                    versionNumber = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                // The subject carries the company id and the version code, so a support mail can
                // be matched to a player and a build.
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tycoon Business Game ID: " + AppResources.company_id + " VERSION: " + versionNumber);

                String body = "";

                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

                try {
                    // When no app can take the intent, ActivityNotFoundException is caught and a
                    // short toast is shown instead.
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(NewHomeActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.next_level_requirements:
                showNextLevelDialog();

                return true;

            case R.id.Choose_company_location:

                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.tap_on_a_location_on_the_map), Toast.LENGTH_LONG);
                // The flag is set before the map starts, so the map screen can treat the next tap
                // as choosing the company location.
                AppResources.is_in_choose_location_process = true;

                Intent intent = new Intent(this, GoogleMaps.class);
                startActivity(intent);

                return true;

            case R.id.chat:

                startActivity(new Intent(this, ChatRoom.class));

                return true;

            case R.id.ads_opt_out:

                try {
                    showAdsOptDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            case R.id.update_army:

                try {
                    // The true argument is passed to the Army singleton's server load; any
                    // exception is printed and the menu still closes.
                    Army.getInstance().loadArmyFromServer(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;

            case R.id.world_map:

                // go to GoogleMaps Activity
                Intent mapIntent = new Intent(m_context, GoogleMaps.class);
                Bundle bundle = new Bundle();
                // mode 1 asks the map screen for its world-map view, unlike the location-choosing
                // path above, which sends no mode.
                bundle.putInt("mode",1);
                mapIntent.putExtras(bundle);
                startActivity(mapIntent);

                return true;

            case R.id.coupon:

                // Coupon dialog: an empty entry keeps the dialog open with a toast, one built-in
                // code is checked locally, and any other code is sent to the server.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_coupon);
                dialog.setTitle("Coupon");

                final EditText code = (EditText) dialog.findViewById(R.id.code);

                Button dialogButton = (Button) dialog.findViewById(R.id.btnLogin);
                // Shadows the m_context field with the same activity, for use inside the click
                // listener.
                final Context m_context = this;
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(!code.getText().toString().equals("")){

                                if(code.getText().toString().equals("LootBoy")){
                                    // The built-in code pays out only when the install referral
                                    // source stored in preferences equals that code, the level is
                                    // above 1 and the gift flag is unset; for example, a matching
                                    // source at level 1 with the flag unset gets the level-2
                                    // toast.
                                    if(AppResources.getSharedPrefs().getString("ref_install_utm_source","").equals("LootBoy") && AppResources.level > 1
                                    && !AppResources.getSharedPrefs().getBoolean("loot_cou_received",false)){
                                        GrantLootBoyGift();
                                    }
                                    else{
                                        // Refusals are checked in a fixed order: a wrong install
                                        // source, then a coupon already used, then a level that is
                                        // too low.
                                        if(!AppResources.getSharedPrefs().getString("ref_install_utm_source","").equals("LootBoy")){
                                            AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.not_eligible_for_coupon),Toast.LENGTH_SHORT);
                                        }
                                        else if(AppResources.getSharedPrefs().getBoolean("loot_cou_received",false)){
                                            AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.coupon_already_used),Toast.LENGTH_SHORT);
                                        }
                                        else{
                                            AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.you_need_to_reach_level_2_before_using),Toast.LENGTH_SHORT);
                                        }
                                    }
                                }
                                else
                                    RestHttpClientUsage.checkCoupn(m_context,code.getText().toString());


                                // The dialog closes after both the local path and the server path,
                                // including a local refusal.
                                dialog.dismiss();
                            }
                            else{
                                AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.please_fill_all_fields), Toast.LENGTH_LONG);
                            }


                        }
                        catch (Exception e){
                            // Any exception closes the dialog and shows a generic failure toast.
                            dialog.dismiss();
                            e.printStackTrace();
                            AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.sorry_there_was_a_problem_submitting), Toast.LENGTH_LONG);
                        }
                    }
                });

                dialog.show();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Shows a switch where ON means opted out, the inverse of the stored flag; for example, an
     * absent key reads as true, so the switch starts OFF.
     */
    private void showAdsOptDialog(){
        final SharedPreferences prefs = AppResources.getSharedPrefs();

        // loading the xml layout we have created
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.ads_toggle_dialog, null);

        //getting the views from custom layout
        final Switch switchOptOut = dialogView.findViewById(R.id.switch_opt_out);

        // the switch is ON when the user has opted out of personalized ads
        boolean userOptedOut = !prefs.getBoolean(PREFS_PERSONALIZED_ADS, true);
        switchOptOut.setChecked(userOptedOut);

        // finally using AlertDialog to create a dialog of our custom view
        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("Privacy Settings")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // "ON" setting is opt out state
                        // "OFF" setting is opt in state
                        boolean optOut = switchOptOut.isChecked();
                        // Stores the inverse of the switch; apply writes asynchronously, and
                        // Cancel leaves the stored value untouched.
                        AppResources.getSharedPrefs().edit().putBoolean(PREFS_PERSONALIZED_ADS, !optOut).apply();

                        String statusMsg;

                        if(optOut)
                            statusMsg = "You have opted out of personalized ads";
                        else
                            statusMsg = "You have opted in to personalized ads";

                        AppResources.ShowToast(MyApplication.getCurrentActivity(),statusMsg,Toast.LENGTH_SHORT);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    /**
     * Adds 100 gold coins and 50000 money, then sets loot_cou_received so the coupon path refuses
     * the same code afterwards.
     */
    private void GrantLootBoyGift() {
        AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + 100);
        AppResources.setValueToShredPrefrences("money", AppResources.getMoney() + 50000L);
        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.congratulation_50000_100_coins_gold_coins), Toast.LENGTH_LONG);
        AppResources.getSharedPrefs().edit().putBoolean("loot_cou_received",true).apply();
        FireBaseAnalyticsManager.getInstance().logEvent("loot_boy_coupon");
    }

    //Dialogs
    public void showChooseCompanyDialog() {
            // Builds the company-naming dialog; Submit is the only path that closes it, and it
            // refuses an empty name.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.choose_company);
            dialog.setTitle(MyApplication.getAppContext().getResources().getString(R.string.choose_company_name));
            ((TextView) dialog.findViewById(R.id.company_name)).setText(MyApplication.getAppContext().getResources().getString(R.string.please_choose_a_name_for_your_company));
            final EditText choose_company = ((EditText) dialog.findViewById(R.id.choose_company_name));

            final Context m_context = this;

            Button submit = ((Button) dialog.findViewById(R.id.proceed));
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty name shows a toast and returns, so the dialog stays open and
                    // nothing is saved.
                    if(choose_company.getText().toString().isEmpty()){

                        AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_company_name), 3000);

                        return;
                    }

                    try {
                        // A failed server update is only printed; the name is still saved locally
                        // below.
                        RestHttpClientUsage.UpdateUserName(m_context, choose_company.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Marks the company as chosen and stores the name in preferences whatever the
                    // server result.
                    AppResources.setValueToShredPrefrences("is_company_chosen",true);
                    System.out.println(choose_company.getText().toString());
                    AppResources.setValueToShredPrefrences("company_name",choose_company.getText().toString());
                    AppResources.setValueToShredPrefrences("is_company_name_chosen", true);
                    // The mission counter advances only while a listener is registered through
                    // setincementerLisener.
                    if(incementer != null){
                        incementer.incrementMissionCountr();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
    }


    /**
     * Shows the sale layout with no title and no listeners attached here.
     */
    public void showNewSaleDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.new_sale_dialog);

        d.show();
    }

    /**
     * Fills the details dialog from the AppResources static fields: company id, referral code and
     * player country.
     */
    public void showMyCompanyDialog() {
        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.dialog_my_company_detailes);
        d.setTitle("Company details");

        ((TextView)d.findViewById(R.id.company_id_value)).setText(String.valueOf(AppResources.company_id));
        ((TextView)d.findViewById(R.id.referral_code_value)).setText(AppResources.referral_code);
        ((TextView)d.findViewById(R.id.Address_value)).setText(AppResources.player_country);

        Button back = (Button) d.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Reuses the news dialog layout with a transparent background to show the next-level
     * requirements text.
     */
    public void showNextLevelDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_news);

        Utills.setTransperentDialog(d);

        ((TextView)d.findViewById(R.id.assistant_text)).setText(MyApplication.getAppContext().getResources().getString(R.string.here_are_the_next_level_requiremeents_colon));
        ((TextView)d.findViewById(R.id.effect)).setText(AppResources.getNextLevelRequirementsString());

        Button confirm = (Button) d.findViewById(R.id.confirm_BT);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(AppResources.TAG,"NewHomeActivity onResume");

        // Registered first, so toasts aimed at MyApplication.getCurrentActivity during the rest of
        // this method and in later callbacks land on this screen.
        MyApplication.setCurrentActivity(this);

        setUI();

        try {
            // An empty marqueeText falls back to a generated line with the current level and the
            // next-level requirements.
            if(AppResources.marqueeText.isEmpty())
                marqueeTV.setText("\t" + MyApplication.getAppContext().getResources().getString(R.string.current_level_is) +" "+
                        MyApplication.getAppContext().getResources().getString(R.string.is) + " " +
                        AppResources.getLevelDesc() + " "+
                        MyApplication.getAppContext().getResources().getString(R.string.next_level_requirements_are) + " " +
                        AppResources.getNextLevelRequirementsString());
            else
                marqueeTV.setText(AppResources.marqueeText);

            // A TextView marquee scrolls only while the view is selected, and the focus request
            // keeps it running.
            marqueeTV.setSelected(true);
            marqueeTV.requestFocus();

        }catch (Exception e){
            // Any failure while building the marquee is only logged, so the rest of onResume still
            // runs.
            Log.e("NBT",e.getMessage());
        }


        if(first_launch){
            first_launch = false;
        }

        tabToShow = -1;

        // The flag is cleared first, so each return from the rate-us flow is judged once.
        if(AppResources.is_in_rate_us){
            AppResources.is_in_rate_us = false;
            // the rating counts only if the user stayed away long enough to rate
            if((System.currentTimeMillis() - AppResources.rate_us_started_time) > 3500) {
                AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + Integer.valueOf(RemoteConfigManager.getInstance().getString("reward_for_rate_us")));
                AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.rewarded) + " " +
                        RemoteConfigManager.getInstance().getString("reward_for_rate_us") +
                        " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins) + "!", Toast.LENGTH_LONG);
                Bundle bundle = new Bundle();
                bundle.putString("action","received_gift");
                mFirebaseAnalytics.logEvent("rate_us", bundle);

            }
            else {
                AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.rating_not_commited), Toast.LENGTH_LONG);
                Bundle bundle = new Bundle();
                bundle.putString("action", "rate_not_commited");
                mFirebaseAnalytics.logEvent("rate_not_commited", bundle);

            }
        }


        // Runs once per process; the level-gated managers start only if the level is at least 10
        // at this first resume, and reaching level 10 later in the same process does not start
        // them here.
        if(!first_init) {
            RemoteConfigManager.getInstance();

            if (AppResources.level >= 10) {
                WarsManager.getInstance().init();
                ResolutionsManager.getInstance().init();
                CountryRewardsManager.getInstance().init();
            }


            first_init = true;
        }

        // Starts a remote-config fetch on every resume, unlike the one-time setup above.
        RemoteConfigManager.getInstance().startFetch();

        // The pending level-up prize is shown once, and the flag is then cleared so the dialog is
        // not shown again on the next resume.
        if(AppResources.getSharedPrefs().getBoolean("show_level_prize", false)){
            LevelsBonusManager.getInstance().showLevelUpBonusDialog(AppResources.level,null);

            AppResources.getSharedPrefs().edit().putBoolean("show_level_prize", false).apply();
        }

        // Registers this screen for calculation callbacks; onPause removes it, so ticks reach only
        // the foreground screen.
        EarningCalculationManager.getInstance().setSecondListener(this);

    }


    /**
     * Scrolls smoothly to the given page, which also fires onPageSelected and updates the bottom
     * bar.
     */
    public void setSelectedTab(int tab){
        viewPager.setCurrentItem(tab,true);
    }



    @Override
    public void onOfflineEarningsReceived() {

    }

    @Override
    public long onCalculationTick(long milis) {

        try {
            // Both values are cast to int, so longs above Integer.MAX_VALUE wrap; the bar shows
            // 100 minus the percentage, so a percentage of 25 gives 75.
            int offSet = 100 - Utills.getPercentage((int) milis, (int) EarningCalculationManager.getInstance().getEarningCalculationLength());
            // Any exception, such as a tick arriving before the bar is bound, is swallowed,
            // leaving the bar unchanged.
            earning_pb.setProgress(offSet);
        }catch (Exception e){
        }

        return 0;
    }

    @Override
    public void onCalculationFinish() {

        // calculateCycleRevenues returns the amount earned this cycle.
        long priceDiff = AppResources.calculateCycleRevenues();

        // Counts the cash label up from getMoney() minus that amount to getMoney(); with money
        // 1200 and a cycle amount of 200 it counts from 1000 to 1200.
        Utills.startNumerAnimation(AppResources.getMoney() - priceDiff,
                AppResources.getMoney(), cash_balance,true,"","");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with setSecondListener in onResume.
        EarningCalculationManager.getInstance().removeSecondListener();


    }

    public void onPrizeGranted() {


            // Reads the stored balances directly, money as a long and gold coins as an int, each
            // defaulting to 0 when the key is absent.
            cash_balance.setText("$" + AppResources.formatAsMoney(AppResources.getSharedPrefs().getLong("money",0)));
            gold_coins_balance.setText("" + AppResources.formatAsMoney(AppResources.getSharedPrefs().getInt("gold_coins",0)));


    }

    /**
     * Holds a single listener; a later call replaces it, and removeIncrementListener clears it so
     * the naming dialog skips the mission increment.
     */
    public void setincementerLisener(IMissionIncementer incementer) {
        this.incementer = incementer;
    }

    public void removeIncrementListener(){incementer = null;}

    public void setDefualtHelp() {

    }

    private void setUI(){

    }

    @Override
    public void onCalculatioStartinish() {

    }

    /**
     * Called from the layout's click handlers; the view's tag names the page, and a tag not in the
     * list leaves the pager unchanged.
     */
    public void bottomBarItemClick(View view) {
        if(viewPager != null){
            if(view.getTag().toString().equals("army")){
                viewPager.setCurrentItem(0);
            }
            else if(view.getTag().toString().equals("alliances")){
                viewPager.setCurrentItem(1);
            }
            else if(view.getTag().toString().equals("my_company")){
                viewPager.setCurrentItem(2);
            }
            else if(view.getTag().toString().equals("contracts")){
                viewPager.setCurrentItem(3);
            }
            else if(view.getTag().toString().equals("rankings")){
                viewPager.setCurrentItem(4);
            }
        }
    }

    /**
     * Lets a layout button open the same options menu as the menu key.
     */
    public void showOptions(View view){
        openOptionsMenu();
    }


}
