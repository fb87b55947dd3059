/*
 * Keeps the app-side state of wars between countries. A singleton polls the server for the war
 * list on a repeating Handler timer, reorders the list and forwards it to the registered
 * IWarListener objects. For wars that finished after the last acknowledged id, it settles a money
 * win or loss and shows a result dialog. It also fetches country data and per-war top
 * contributors, caching them and passing each to a single listener. Patriotism points, the
 * acknowledged war id, the win count and donation cool-downs are kept in shared preferences. init
 * must run before polling starts; stopFetch and resumeFetch pause and restart it.
 */
package com.michael.tycoon_company_manager.classes;

import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.interfaces.ICountryDataListener;
import com.michael.tycoon_company_manager.interfaces.IWarContributer;
import com.michael.tycoon_company_manager.interfaces.IWarListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;

public class WarsManager implements
        IWarListener, ICountryDataListener, IWarContributer
{
    /**
     * Receives each processed war list. Created on first registration, and add does not check for
     * duplicates.
     */
    private ArrayList<IWarListener> listeners;
    private final String WAR_KEY = "wars";
    /**
     * Ninety seconds between timer runs after the first one.
     */
    public static final long FETCH_INTEVAL = 1000 * 90;
    public static final long DELAY_FOR_WAR_CHECK = 1000 * 10;
    public static final int LEVEL_FOR_WARS = 10;
    /**
     * getcountryData asks the server again only once 60 seconds have passed since the last
     * successful receipt.
     */
    private final long COUNTRY_DATA_FETCH_TIME = 1000 * 60;
    public static final String PATRIOTISM_POINTS_KEY = "new_patr_points";
    public static final String FIRST_WARS_FETCH_KEY = "first_wars_fetch_key";
    public static final String MAX_ACK_WAR_KEY = "max_ack_war_key";
    public static final String WARS_DONATIONS_COOL_DOWN_KEY = "wars_donations_cool_down_key";
    public static String WARS_WINS_KEY = "wars_win_val";
    /**
     * Highest war id already acknowledged. It is reloaded from preferences before each poll and
     * only raised by AckWar, so finished wars with larger ids are the ones that get a result
     * dialog.
     */
    public static int max_ack_war;
    private static WarsManager warsManager;
    public boolean is_wars_fetched;
    /**
     * Ten minutes. A donation stamped at time T keeps the company on cool-down until T plus this
     * interval.
     */
    public static final long INTERVAL_FOR_DONATION_COOL_DOWN = 10 * 60 * 1000;
    private static long last_country_data_fetch_time;
    public static boolean is_init;
    /**
     * Default bounds for the money change when a war ends; init replaces them from remote config.
     * The max is exclusive in onWarFinished, so each max must be greater than its min.
     */
    private int WAR_LOSE_MIN_PERCENT = 2,
            WAR_LOSE_MAX_PERCENT = 4,
            WAR_WIN_MIN_PERCENT = 1,
            WAR_WIN_MAX_PERCENT = 4;
    private static final String DAILY_PATRIOTISAM_KEY = "daily_patriotisam";
    private static final String LAST_PATRIOTISAM_REPLENISH_TIME_KEY = "last_patriotisam_replenish_time_key";
    /**
     * Daily cap enforced by getPatriotisamPointsWithMaxRestriction and reported by
     * getAvailableDailyPatriotisamPoints.
     */
    private static final int MAX_DAILY_PATRIOTISAM = 1000;
    public static final String DAILY_PATRIOTISAM_POINTS = "DAILY_PATRIOTISAM_POINTS";
    private ICountryDataListener countryDataListener;
    IWarContributer listener;
    private static boolean fetchStarted;
    Handler fetchWarsHandler;
    /**
     * Checked on every timer run. Clearing it skips the request, but the runnable still reposts
     * itself until its callbacks are removed.
     */
    private static boolean shouldFetch;
    public static CountryData countryData;
    public static long last_fetched_time;

    /**
     * Polls when fetching is enabled and then reposts itself. Once posted, it repeats every
     * FETCH_INTEVAL until stopFetch removes it.
     */
    Runnable timerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(shouldFetch) getWarsByCountry();

            fetchWarsHandler.postDelayed(this, FETCH_INTEVAL);
        }
    };

    private ArrayList<CountryWar> wars = new ArrayList<>();

    /**
     * Only getInstance can create it. Resets the daily patriotism tally and stamps the reset time
     * when the difference AppResources reports since the last stamp reaches the remote-config
     * value. The stored stamp defaults to 0, and Integer.parseInt throws if the remote string is
     * not numeric.
     */
    private WarsManager()
    {
        countryData = new CountryData();
        if(AppResources.getTimesDiffrence(System.currentTimeMillis(),
                AppResources.getSharedPrefs().getLong(LAST_PATRIOTISAM_REPLENISH_TIME_KEY, 0), 2)>=
                Integer.parseInt(RemoteConfigManager.getInstance().getString("patrio_points_replanish_time")))
        {
            AppResources.getSharedPrefs().edit().putInt(DAILY_PATRIOTISAM_KEY, 0).apply();
            AppResources.getSharedPrefs().edit().putLong(LAST_PATRIOTISAM_REPLENISH_TIME_KEY, System.currentTimeMillis()).apply();
        }

        contributers = new HashMap<>();
    }

    public void setCountryDataListener(ICountryDataListener listener)
    {
        this.countryDataListener = listener;
    }

    public void removeCountryDataListener()
    {
        this.countryDataListener = null;
    }

    /**
     * Lazily created and unsynchronized. The first call runs the constructor, which reads
     * preferences and remote config.
     */
    public static WarsManager getInstance()
    {
        if(warsManager == null) warsManager = new WarsManager();

        return warsManager;
    }

    /**
     * Top-contributor lists keyed by war id. onTopContributersReceived fills it and
     * fetchWarsTopContributers serves from it without a new request.
     */
    HashMap<Integer, ArrayList<WarContributor>> contributers;

    /**
     * Clears the flag and drops any pending run. The Handler is kept so resumeFetch can reuse it.
     */
    public void stopFetch()
    {
        this.shouldFetch = false;
        if(fetchWarsHandler != null) fetchWarsHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Marks the manager initialised and posts the first poll after 10 seconds. The no-argument
     * Handler binds to the Looper of the calling thread, so the polling runs on that thread.
     */
    public void startFetch()
    {
        is_init = true;
        if(fetchWarsHandler == null) fetchWarsHandler = new Handler();

        fetchWarsHandler.postDelayed(timerRunnable, 1000 * 10);
        fetchStarted = true;
        shouldFetch = true;
    }

    /**
     * Restarts polling with a full interval before the first run. It does nothing below the war
     * level or before a Handler exists. Each call posts one more self-repeating run, so it pairs
     * with a preceding stopFetch.
     */
    public void resumeFetch()
    {
        if(AppResources.level >= LEVEL_FOR_WARS && fetchWarsHandler != null)
        {
            fetchWarsHandler.postDelayed(timerRunnable, FETCH_INTEVAL);
            fetchStarted = true;
            shouldFetch = true;
        }
    }

    /**
     * Runs once per process, once the player reaches LEVEL_FOR_WARS. It loads the four percent
     * bounds from remote config and starts polling, and is_init then blocks repeat calls.
     */
    public void init()
    {
        if(AppResources.level >= LEVEL_FOR_WARS && !is_init)
        {
            WAR_LOSE_MIN_PERCENT = Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.WAR_LOSE_MIN_PERCENT));
            WAR_LOSE_MAX_PERCENT = Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.WAR_LOSE_MAX_PERCENT));
            WAR_WIN_MIN_PERCENT = Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.WAR_WIN_MIN_PERCENT));
            WAR_WIN_MAX_PERCENT = Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.WAR_WIN_MAX_PERCENT));

            fetchWarsHandler = new Handler();
            startFetch();
        }
    }

    /**
     * Loads the acknowledged threshold before sending the request, so onWarsDataReceived compares
     * against the stored value. This manager is passed as the callback for the reply.
     */
    private void getWarsByCountry()
    {
        try
        {
            max_ack_war = AppResources.getSharedPrefs().getInt(MAX_ACK_WAR_KEY, 0);
            RestHttpClientUsage.GetWarsByCountry(this);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds to the stored daily tally without applying MAX_DAILY_PATRIOTISAM; only
     * getPatriotisamPointsWithMaxRestriction applies the cap.
     */
    public void incrementDailyPatriotisamPoints(int val)
    {
        int daily_patriotisam = AppResources.getSharedPrefs().getInt(DAILY_PATRIOTISAM_KEY, 0);
        AppResources.getSharedPrefs().edit().putInt(DAILY_PATRIOTISAM_KEY, daily_patriotisam + val).apply();
    }

    /**
     * Clamps a request to what remains of today's cap. With a tally of 900, a val of 300 returns
     * 100 and a val of 50 returns 50. If the tally already exceeds the cap, the result is
     * negative.
     */
    public int getPatriotisamPointsWithMaxRestriction(int val)
    {
        int daily_patriotisam_points = AppResources.getSharedPrefs().getInt(DAILY_PATRIOTISAM_KEY, 0);
        if(val+daily_patriotisam_points>MAX_DAILY_PATRIOTISAM)
        {
            return MAX_DAILY_PATRIOTISAM - daily_patriotisam_points;
        }

        return val;
    }

    /**
     * Negative when the tally has passed the cap, since the subtraction is not clamped.
     */
    public int getAvailableDailyPatriotisamPoints()
    {
        return MAX_DAILY_PATRIOTISAM - AppResources.getSharedPrefs().getInt(DAILY_PATRIOTISAM_KEY, 0);
    }

    /**
     * Refills the same list object, so references returned by getWars stay current. Each ongoing
     * war is inserted at index 0, so ongoing wars end up in reverse of their received order, and
     * their timers start. Finished wars keep their order at the back.
     */
    @Override
    public void onWarsDataReceived(ArrayList<CountryWar> wars)
    {
        if(this.wars == null) this.wars = new ArrayList<>();
        this.wars.clear();

        // ongoing wars (status 0) go to the front of the list
        for(CountryWar war : wars)
        {
            if(war.status == 0)
            {
                this.wars.add(0, war);
                war.startTimer();
            }
            else
            {
                this.wars.add(war);
            }
        }

        // On the very first fetch, finished wars are acknowledged without dialogs. The highest
        // finished id becomes the threshold, so only later endings produce results. For finished
        // ids 3, 7 and 5 this calls AckWar(7).
        boolean is_first_fetch = AppResources.getSharedPrefs().getBoolean(FIRST_WARS_FETCH_KEY, true);
        if(is_first_fetch)
        {
            int maxWarId = 0;
            for(CountryWar warTmp : this.wars)
            {
                if(warTmp.id > maxWarId && warTmp.status!=0) maxWarId = warTmp.id;
            }

            AckWar(maxWarId);

            AppResources.getSharedPrefs().edit().putBoolean(FIRST_WARS_FETCH_KEY, false).apply();
        }
        else
        {
            // Snapshot taken before the loop, because onWarFinished raises max_ack_war as it goes.
            // With a threshold of 7 and finished wars 8 and 9, both get dialogs.
            int ack_limit = max_ack_war;
            for(CountryWar warTmp : this.wars)
            {
                if(warTmp.id > ack_limit && warTmp.status != 0)
                {
                    onWarFinished(warTmp);
                }
            }
        }


        // Listeners get the reordered internal list, not the list that came from the server.
        if(listeners != null) for(IWarListener listener : listeners)
        {
            if(listener!=null) listener.onWarsDataReceived(this.wars);
        }
    }

    @Override
    public void NewWarsReceivedCompleted(ArrayList<CountryWar> newWars)
    {

    }

    @Override
    public void OnWarsChanged()
    {

    }

    /**
     * Listeners are kept until unRegisterListenerEvents removes them, and a null listener can be
     * added.
     */
    public void registerListenerEvents(IWarListener listener)
    {
        if(listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    public void unRegisterListenerEvents(IWarListener listener)
    {
        if(listeners!=null) if(listener!=null)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Returns the live list, which the next onWarsDataReceived clears and refills.
     */
    public ArrayList<CountryWar> getWars()
    {
        return this.wars;
    }

    /**
     * Builds a new list each call, so changing it does not affect the cached wars.
     */
    public ArrayList<CountryWar> getOngoingWars()
    {
        ArrayList<CountryWar> ongoing_wars = new ArrayList<>();
        if(wars != null) for(CountryWar war : wars)
        {
            if(war.status==0) ongoing_wars.add(war);
        }

        return ongoing_wars;
    }

    /**
     * Only raises the stored threshold. Passing an older or equal id has no effect.
     */
    public void AckWar(int war_id)
    {
        if(war_id>max_ack_war)
        {
            max_ack_war = war_id;
            AppResources.getSharedPrefs().edit().putInt(MAX_ACK_WAR_KEY, max_ack_war).apply();
        }
    }

    /**
     * Compares the scores and checks, ignoring case, whether the player's country is on the
     * winning side. A draw, a loss, or a player on neither side all leave is_win false. The
     * percent is drawn from [min, max): win bounds of 1 and 4 give 1, 2 or 3.
     */
    public void onWarFinished(CountryWar war)
    {
        Random random = new Random();
        boolean is_draw=false, is_win=false, attacking_country_won=true;
        if(war.attacking_cou_score == war.attacked_cou_score)
        {
            is_draw = true;
        }
        else if(war.attacking_cou_score > war.attacked_cou_score)
        {
            if(AppResources.player_country.toLowerCase().equals(war.attacking_cou.toLowerCase())) is_win = true;
            attacking_country_won = true;
        }
        else //attacking_cou_score < attacked_cou_score
        {
            if(AppResources.player_country.toLowerCase().equals(war.attacked_cou.toLowerCase())) is_win = true;
            attacking_country_won = false;
        }

        int percent;
        if(is_win) percent = random.nextInt(WAR_WIN_MAX_PERCENT-WAR_WIN_MIN_PERCENT) + WAR_WIN_MIN_PERCENT;
        else percent = random.nextInt(WAR_LOSE_MAX_PERCENT-WAR_LOSE_MIN_PERCENT) + WAR_LOSE_MIN_PERCENT;

        // Acknowledged before any UI, so a later poll does not report this war again.
        AckWar(war.id);

        if(is_win)
        {
            int wins = AppResources.getSharedPrefs().getInt(WARS_WINS_KEY, 0) + 1;
            AppResources.getSharedPrefs().edit().putInt(WARS_WINS_KEY, wins).apply();
        }

        showWarOverDialog(war, percent, is_win, attacking_country_won, is_draw);
    }

    /**
     * Builds a dialog on the current activity showing both sides' names, scores, company counts
     * and flags. It applies the money change to the player and acknowledges the war. Only its
     * confirm button closes it.
     */
    public void showWarOverDialog(final CountryWar warTemp, int win_or_lose_percent, boolean is_win, boolean attacking_country_won, boolean is_draw)
    {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.war_result_dialog);

        TextView company_name = (TextView) dialog.findViewById(R.id.company_name);

        TextView attacking_country_name = (TextView) dialog.findViewById(R.id.attacking_country_name);
        TextView attacking_country_points = (TextView) dialog.findViewById(R.id.attacking_country_points);
        ImageView attacking_country_flag_img = (ImageView) dialog.findViewById(R.id.attacking_country_flag);
        TextView attacking_companies_num = (TextView) dialog.findViewById(R.id.attacking_companies_num);

        TextView att_country_name = (TextView) dialog.findViewById(R.id.att_country_name);
        TextView att_country_points = (TextView) dialog.findViewById(R.id.att_country_points);
        ImageView att_country_flag_img = (ImageView) dialog.findViewById(R.id.att_country_flag);
        TextView att_companies_num = (TextView) dialog.findViewById(R.id.att_companies_num);

        TextView result_str = (TextView) dialog.findViewById(R.id.result_str);
        final TextView text = (TextView) dialog.findViewById(R.id.text);
        Button confirm = (Button) dialog.findViewById(R.id.confirm);

        attacking_country_name.setText(warTemp.attacking_cou);
        attacking_country_points.setText(warTemp.attacking_cou_score + " " + MyApplication.getAppContext().getResources().getString(R.string.points));
        attacking_companies_num.setText(warTemp.participating_companies_attacker + " " + MyApplication.getAppContext().getResources().getString(R.string.companies));

        att_country_name.setText(warTemp.attacked_cou);
        att_country_points.setText(warTemp.attacked_cou_score + " " + MyApplication.getAppContext().getResources().getString(R.string.points));
        att_companies_num.setText(warTemp.participating_companies_attacked + " " + MyApplication.getAppContext().getResources().getString(R.string.companies));

        setCountriesFlags(warTemp, attacking_country_flag_img, att_country_flag_img);

        String result = "";
        if(is_draw) result = MyApplication.getAppContext().getResources().getString(R.string.war_ends_with_a_draw) + "!";
        else if(attacking_country_won) result = warTemp.attacking_cou + " " + MyApplication.getAppContext().getResources().getString(R.string.won_the_war) + "!";
        else result = warTemp.attacked_cou + " " + MyApplication.getAppContext().getResources().getString(R.string.won_the_war) + "!";



        result_str.setText(result);
        flashAnimation(result_str);

        // Utills.calculatePercentInUnits derives money_change from the percent and the money
        // stored under "money". A loss charges one fifth of that, so 2,000 becomes 400, and the
        // dialog shows the charged amount.
        if(!is_draw)
        {
            long current_user_money = AppResources.getSharedPrefs().getLong("money", 0);
            long money_change = Utills.calculatePercentInUnits(win_or_lose_percent, current_user_money);
            if (is_win)
            {
                AppResources.addToUser(money_change, false);
            }  //when user looses you need to pay only 20%
            else
            {
                money_change /= 5;
                AppResources.substractUser(money_change, 0, 0);
            }

            if (is_win)
            {
                text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.green_apple));
                text.setText("$" + AppResources.formatAsMoney(money_change) + " " + MyApplication.getAppContext().getResources().getString(R.string.won) + "!");
            } else
            {
                text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                text.setText("$" + AppResources.formatAsMoney(money_change) + " " + MyApplication.getAppContext().getResources().getString(R.string.lost) + "!");
            }
        }
        else
        {
            text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.blue));
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.no_cash_change));
        }

        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // This method also acknowledges the war, so the war is marked seen even when the method is
        // called directly rather than through onWarFinished.
        AckWar(warTemp.id);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Fades the text between transparent and opaque every 500 ms and repeats forever while the
     * view is shown.
     */
    private void flashAnimation(TextView out_of_range_txt)
    {
        Animation mAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAnimation.setDuration(500);
        mAnimation.setStartOffset(20);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
        out_of_range_txt.startAnimation(mAnimation);
    }

    /**
     * Maps each country name to a code and looks up a drawable whose name is that code in
     * lowercase. getIdentifier returns 0 when no such drawable exists, which selects the generic
     * flag.
     */
    private void setCountriesFlags(CountryWar warTemp, ImageView attacking_country_flag_img, ImageView att_country_flag_img)
    {
        CountryCodes countryCodes = new CountryCodes();

        String attc_str = countryCodes.getCode(warTemp.attacking_cou);
        int flag_img_id = MyApplication.getAppContext().getResources().getIdentifier(attc_str.toLowerCase(),
                "drawable", MyApplication.getAppContext().getPackageName());
        if (flag_img_id == 0) attacking_country_flag_img.setImageResource(R.drawable.general_flag);
        else attacking_country_flag_img.setImageResource(flag_img_id);

        attc_str = countryCodes.getCode(warTemp.attacked_cou);
        flag_img_id = MyApplication.getAppContext().getResources().getIdentifier(attc_str.toLowerCase(),
                "drawable", MyApplication.getAppContext().getPackageName());
        if (flag_img_id == 0) att_country_flag_img.setImageResource(R.drawable.general_flag);
        else att_country_flag_img.setImageResource(flag_img_id);
    }

    /**
     * Linear search by id. Returns null when the list is missing or no war matches.
     */
    public CountryWar getWarById(int warId)
    {
        if(wars==null) return null;

        for(CountryWar new_war : wars)
        {
            if(new_war.id==warId) return new_war;
        }

        return null;
    }

    /**
     * Entries are put in front as "id||timestamp," and are never removed, so the newest entry of
     * an id comes first, where getDonationCoolDown finds it.
     */
    public void addDonationCoolDown(int companyId, long value)
    {
        String current_cool_downs = AppResources.getSharedPrefs().getString(WARS_DONATIONS_COOL_DOWN_KEY, "");
        current_cool_downs = companyId + "||" + value + "," + current_cool_downs;
        AppResources.getSharedPrefs().edit().putString(WARS_DONATIONS_COOL_DOWN_KEY, current_cool_downs).apply();
    }

    /**
     * Returns the milliseconds left on the company's cool-down: negative once it has passed, and 0
     * when the company has no entry. With a stamp at T and the time now T + 4 min, it returns
     * 360,000 (6 min). Scanning from the front finds the newest entry first.
     */
    public long getDonationCoolDown(int companyId)
    {
        String current_cool_downs = AppResources.getSharedPrefs().getString(WARS_DONATIONS_COOL_DOWN_KEY, "");
        // Drops the trailing comma before splitting. An empty stored string splits to one empty
        // element, which the isEmpty check turns into 0.
        if(current_cool_downs.endsWith(",")) current_cool_downs = current_cool_downs.substring(0, current_cool_downs.length()-1);
        String[] data_arr = current_cool_downs.split(",");
        if(data_arr.length>0) for(String data : data_arr)
        {
            if(data.isEmpty()) return 0;
            int id = Integer.parseInt(data.substring(0, data.indexOf("||")));
            if(id==companyId)
            {
                return Long.parseLong(data.substring(data.indexOf("||") + 2, data.length())) + INTERVAL_FOR_DONATION_COOL_DOWN - System.currentTimeMillis();
            }
        }

        return 0;
    }

    /**
     * Requests data for the player's country only after the fetch interval. The timestamp is set
     * only when data arrives, so repeated calls before a response each send a request.
     */
    public void getcountryData()
    {
        if(System.currentTimeMillis()>last_country_data_fetch_time+COUNTRY_DATA_FETCH_TIME)
        {
            try
            {
                RestHttpClientUsage.getCountryData(MyApplication.getCurrentActivity(), AppResources.getCountry(), this);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null result keeps the previous data and timestamp.
     */
    @Override
    public void onCountryDataReceived(CountryData countryData)
    {
        if(countryData!=null)
        {
            WarsManager.countryData = countryData;
            last_country_data_fetch_time = System.currentTimeMillis();
            if(this.countryDataListener!=null) this.countryDataListener.onCountryDataReceived(countryData);
        }
    }

    /**
     * A cached list is delivered at once through the contributor listener, which must already be
     * set on that path. Otherwise a request goes out, and onTopContributersReceived relays and
     * caches the reply. The cache is keyed by war id alone, so country does not separate cached
     * entries.
     */
    public void fetchWarsTopContributers(int war_id, String country)
    {
        if(contributers==null) contributers = new HashMap<>();
        if(contributers.get(war_id)!=null) listener.onTopContributersReceived(war_id, country, contributers.get(war_id));
        else
        {
            try
            {
                RestHttpClientUsage.GetTopContributers(country, war_id, this);
            } catch (Exception e)
            {
                Log.d(AppResources.TAG, "fetchWarsTopContributers error: " + e.getMessage());
            }
        }
    }

    public void setContributersListener(IWarContributer listener)
    {
        this.listener = listener;
    }

    /**
     * Relays the list to the listener first, then caches it under the war id.
     */
    @Override
    public void onTopContributersReceived(int war_id, String country, ArrayList<WarContributor> contributers)
    {
        if(listener!=null) listener.onTopContributersReceived(war_id, country, contributers);

        if(this.contributers==null) this.contributers = new HashMap<>();
        this.contributers.put(war_id, contributers);
    }

    /**
     * -1 means nothing has been stored yet; addToPatriotsmPoints treats that value as 0.
     */
    public int getPatriotisamPoints()
    {
        return AppResources.getSharedPrefs().getInt(PATRIOTISM_POINTS_KEY, -1);
    }

    public void addToPatriotsmPoints(int points)
    {
        int cur_val = AppResources.getSharedPrefs().getInt(PATRIOTISM_POINTS_KEY, -1);
        if(cur_val == -1) cur_val = 0;
        AppResources.getSharedPrefs().edit().putInt(PATRIOTISM_POINTS_KEY, cur_val + points).apply();
    }

    public void setPatriotsmPoints(int patriotsmPoints)
    {
        AppResources.getSharedPrefs().edit().putInt(PATRIOTISM_POINTS_KEY, patriotsmPoints).apply();
    }

    private void setNoWars()
    {

    }
}
