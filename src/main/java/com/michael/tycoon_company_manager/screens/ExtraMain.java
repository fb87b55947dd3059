/*
 * Runs the store as three action-bar tabs that show or hide three views in one layout: the
 * Upgrades fragment container, the coin pack list and the offers list. onCreate builds the bar
 * first, because its tab selection touches all three views, then fills the lists and selects the
 * tab given by the "mode" extra. Rewarded offers work in three steps: the offers adapter calls
 * offerSelected, onRewardedWatched marks the video as finished, and onRewardedVideoAdClosed pays
 * the reward. Progress toward the coins offer and the time it was last given are kept in shared
 * preferences, so they outlast the screen.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.BuyTcoinsAdapter;
import com.michael.tycoon_company_manager.adapters.SpecialOffersAdapter;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.IAPPurchaseData;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Package;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.SpecialItemSale;
import com.michael.tycoon_company_manager.classes.SpecialOffer;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.interfaces.ISpecialOffersListener;
import com.michael.tycoon_company_manager.managers.SpecialItmesManager;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The store, on the tab given by extra "mode": upgrades bought with gold coins (the Upgrades
 * fragment), gold coin packs bought through the purchase flow, and the free offers earned with
 * rewarded videos. The action bar shows the cash and gold coin balances.
 */
public class ExtraMain extends FragmentActivity implements ActionBar.TabListener, ISpecialOffersListener, IRewardedListener {

    /**
     * These values are the tab positions, in the order of the tabs array, and are also the values
     * the "mode" extra takes.
     */
    public static int TAB_UPGRADES = 0;
    public static int TAB_COINS = 1;
    public static int TAB_PREMIUM_OFFERS = 2;

    /**
     * The purchase source the store's coin packs are reported with.
     */
    public static final int PURCHASE_SOURCE_STORE = 2;

    /**
     * Package types of the gold coin packs, which MyApplication maps to their SKUs.
     */
    public static final int COINS_PACK_TYPE_FIRST = 30;

    /**
     * The aggregated coins offer: videos watched toward it, and the time it was last given.
     */
    private static final String AGGREGATED_RV_WATCHED_KEY = "agg_rv_wat";
    /**
     * Holds System.currentTimeMillis() of the last coins payout; the default 0 counts as never
     * given, so the offer starts enabled.
     */
    private static final String AGGREGATED_GIVEN_KEY = "agg_giv_key";
    /**
     * Used both in the offer's text and as the number of actions paid.
     */
    private static final int FREE_ACTIONS_REWARD = 50;

    private String[] tabs = {"Upgrades", "Coins", "Offers"};
    View upgrades_container;
    ListView coins_lv, offers_lv;
    TextView cash_balance, gold_coins_balance;
    SpecialOffer selected_offer;
    /**
     * Set only by onRewardedWatched and cleared before any payout, so a video closed early pays
     * nothing.
     */
    boolean is_rv_watched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.extra_main);

        // The three views are looked up before initActionBar, because adding the first tab selects
        // it and calls onTabSelected, which changes their visibility.
        upgrades_container = findViewById(R.id.store_upgrades_container);
        coins_lv = (ListView) findViewById(R.id.store_coins_lv);
        offers_lv = (ListView) findViewById(R.id.store_offers_lv);

        // The balances live in the action bar, where the Upgrades fragment looks for them, so the
        // bar is set up before the fragment is added.
        initActionBar();
        // After a recreation the fragment manager restores Upgrades itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.store_upgrades_container, new Upgrades()).commit();
        }
        // The footer and the sale headers are added before the adapters are set, since ListView
        // below API 19 accepts header and footer views only before setAdapter.
        addReferralButton();
        coins_lv.setAdapter(new BuyTcoinsAdapter(this, getCoinsPackages(), PURCHASE_SOURCE_STORE, null));
        addPremiumSales();
        setOffersList();

        int mode = getIntent().getIntExtra("mode", TAB_UPGRADES);
        // An out-of-range mode falls back to the upgrades tab; for example mode 5 opens tab 0.
        if (mode < 0 || mode >= tabs.length) {
            mode = TAB_UPGRADES;
        }
        getActionBar().setSelectedNavigationItem(mode);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View custom_view = LayoutInflater.from(this).inflate(R.layout.store_top_bar, null);
        actionBar.setCustomView(custom_view);
        cash_balance = (TextView) custom_view.findViewById(R.id.cash_balance);
        gold_coins_balance = (TextView) custom_view.findViewById(R.id.gold_coins_balance);
        for (String tab_name : tabs) {
            // Tabs are added in the order of the TAB_ constants, so a tab's position is its mode.
            actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
        }
    }

    private void setBalances() {
        cash_balance.setText("$" + AppResources.formatAsMoney(AppResources.getMoney()));
        gold_coins_balance.setText(String.valueOf(AppResources.getGoldCoinsAmount()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        // Balances are read again on every resume, so a purchase made outside this screen shows on
        // return.
        setBalances();
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        int position = tab.getPosition();
        upgrades_container.setVisibility(position == TAB_UPGRADES ? View.VISIBLE : View.GONE);
        coins_lv.setVisibility(position == TAB_COINS ? View.VISIBLE : View.GONE);
        offers_lv.setVisibility(position == TAB_PREMIUM_OFFERS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
    }

    private Package newCoinsPack(int index, int price_tier, int coins, int title) {
        // The pack type is 30 plus its index, for example index 2 gives type 32; the displayed
        // price comes from the SKU mapped to that type.
        int type = COINS_PACK_TYPE_FIRST + index;
        return new Package(coins + " gold coins", price_tier, coins + " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins).toUpperCase(),
                type, MyApplication.getAppContext().getResources().getString(title), "",
                MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(type)));
    }

    private ArrayList<Package> getCoinsPackages() {
        ArrayList<Package> packages = new ArrayList<>();
        // The four packs are listed in order of size; their indices 0 to 3 give types 30 to 33.
        packages.add(newCoinsPack(0, 1, 50, R.string.coins_pack_small));
        packages.add(newCoinsPack(1, 3, 150, R.string.coins_pack_medium));
        packages.add(newCoinsPack(2, 7, 400, R.string.coins_pack_large));
        packages.add(newCoinsPack(3, 15, 1000, R.string.coins_pack_huge));
        return packages;
    }

    /**
     * The coins tab ends with "enter a referral": the referring company's id and referral code, as
     * its "My company details" shows them, are sent with UpdateRefferal; an empty field is refused.
     */
    private void addReferralButton() {
        Button referral = new Button(this);
        referral.setText(R.string.enter_a_referral);
        referral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ExtraMain.this);
                dialog.setContentView(R.layout.dialog_referral);
                dialog.setTitle(R.string.enter_a_referral);
                final EditText company_id = (EditText) dialog.findViewById(R.id.referring_company_id);
                final EditText code = (EditText) dialog.findViewById(R.id.referral_code);
                dialog.findViewById(R.id.submit_referral).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fields are required after trimming; if either is blank, a toast is
                        // shown and the dialog stays open.
                        if (company_id.getText().toString().trim().isEmpty() || code.getText().toString().trim().isEmpty()) {
                            AppResources.ShowToast(ExtraMain.this, MyApplication.getAppContext().getResources().getString(R.string.please_fill_all_fields), Toast.LENGTH_LONG);
                            return;
                        }
                        try {
                            // The trimmed values are sent. A JSONException is only printed, and
                            // the dialog closes either way.
                            RestHttpClientUsage.UpdateRefferal(ExtraMain.this, company_id.getText().toString().trim(), code.getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        coins_lv.addFooterView(referral);
    }

    /**
     * A video for free actions, and, when the remote config offers it, gold coins for a number of
     * videos, given again only after its cooldown (in hours).
     */
    private ArrayList<SpecialOffer> getSpecialOffers() {
        ArrayList<SpecialOffer> offers = new ArrayList<>();

        SpecialOffer actions = new SpecialOffer();
        actions.name = MyApplication.getAppContext().getResources().getString(R.string.free_actions_offer);
        actions.desc = "+" + FREE_ACTIONS_REWARD + " " + MyApplication.getAppContext().getResources().getString(R.string.actions_lc);
        actions.type = SpecialOffer.OFFER_TYPE_ACTIONS;
        actions.userActionType = SpecialOffer.USER_ACTION_RV;
        actions.reward_amount = FREE_ACTIONS_REWARD;
        actions.isEnabled = true;
        offers.add(actions);

        // The coins offer is added only when the remote config value is exactly "1".
        if (RemoteConfigManager.getInstance().getString(RemoteConfigManager.ENABLE_COINS_SPECIAL_OFFER).equals("1")) {
            SpecialOffer coins = new SpecialOffer();
            // The remote config values are parsed as numbers here; a non-numeric value throws out
            // of this method.
            coins.reward_amount = Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.COINS_SPECIAL_OFF_COINS_NUM));
            coins.rv_required = Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.COINS_SPECIAL_OFF_VIDEO_FOR_COIN));
            coins.rv_watced = AppResources.getSharedPrefs().getInt(AGGREGATED_RV_WATCHED_KEY, 0);
            coins.name = coins.reward_amount + " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins);
            coins.desc = MyApplication.getAppContext().getResources().getString(R.string.coins_for_videos);
            coins.type = SpecialOffer.OFFER_TYPE_COINS_AGGREGATED;
            coins.image_resource_id = R.drawable.free_coins;
            coins.userActionType = SpecialOffer.USER_ACTION_RV_aggregated;
            // The cooldown comes in hours and is turned into milliseconds; for example 24 gives
            // 86,400,000 ms.
            long cool_down = Long.parseLong(RemoteConfigManager.getInstance().getString(RemoteConfigManager.COINS_SPECIAL_OFF_COOL)) * 3600000L;
            // The offer is enabled only when the current time is past the last payout plus the
            // cooldown; with no payout recorded it is enabled at once.
            coins.isEnabled = System.currentTimeMillis() > AppResources.getSharedPrefs().getLong(AGGREGATED_GIVEN_KEY, 0L) + cool_down;
            offers.add(coins);
        }
        return offers;
    }

    /**
     * The premium sales the player may buy now head the offers tab; each is bought through the
     * purchase flow, which grants it through SpecialItmesManager once the store answers paid. A
     * sale shown here is no longer new for the home's badge.
     */
    private void addPremiumSales() {
        // Each sale becomes a header row that cannot be selected; only its buy button reacts to a
        // tap.
        for (final SpecialItemSale sale : SpecialItmesManager.getInstance().getAvailableSales()) {
            View row = LayoutInflater.from(this).inflate(R.layout.premium_sale_row, offers_lv, false);
            ((TextView) row.findViewById(R.id.sale_header)).setText(sale.header_display_str);
            ((ImageView) row.findViewById(R.id.sale_image)).setImageResource(SpecialItmesManager.getInstance().getOfferImage(sale));
            ((TextView) row.findViewById(R.id.sale_name)).setText(sale.name);
            ((TextView) row.findViewById(R.id.sale_desc)).setText(sale.desc);
            Button buy = (Button) row.findViewById(R.id.sale_buy);
            buy.setText(MyApplication.getLocalizedPriceBySKU(sale.sku));
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.startInAppPurchaseFlow(sale.sku, IAPPurchaseData.SOURCE_PREMIUM_OFFERS);
                }
            });
            offers_lv.addHeaderView(row, null, false);
            // Storing false under the sale's first-display key marks it as seen.
            AppResources.getSharedPrefs().edit().putBoolean(sale.first_display_key, false).apply();
        }
    }

    private void setOffersList() {
        offers_lv.setAdapter(new SpecialOffersAdapter(this, getSpecialOffers(), this));
    }

    /**
     * The adapter shows the offer's video itself; this screen takes its reward.
     */
    @Override
    public void offerSelected(SpecialOffer specialOffer) {
        selected_offer = specialOffer;
        // Clearing the flag keeps a video finished earlier from paying for the newly chosen offer.
        is_rv_watched = false;
        AdsManager.getInstance().setRewardedVideoListener(this);
    }

    @Override
    public void onRewardedWatched() {
        is_rv_watched = true;
    }

    /**
     * A video watched to its end pays the actions at once; for the coins offer it counts toward the
     * videos required, and the last one pays the coins and starts the cooldown.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        // Pays only when the video finished and an offer is selected; the flag is cleared first,
        // so a second close event pays nothing.
        if (!is_rv_watched || selected_offer == null) {
            return;
        }
        is_rv_watched = false;
        // Every paid video, of either offer type, adds one to the daily ad counter.
        AppResources.setValueToShredPrefrences("number_of_ads_seen_daily", AppResources.number_of_ads_seen_daily + 1);
        if (selected_offer.type == SpecialOffer.OFFER_TYPE_ACTIONS) {
            AppResources.setValueToShredPrefrences("actions", AppResources.actions + selected_offer.reward_amount);
            AppResources.ShowToast(this, "+" + selected_offer.reward_amount + " " + MyApplication.getAppContext().getResources().getString(R.string.actions_lc), Toast.LENGTH_SHORT);
        } else if (selected_offer.type == SpecialOffer.OFFER_TYPE_COINS_AGGREGATED) {
            // For example, with rv_required 5 and 3 stored, 4 is stored; when the stored 4 becomes
            // 5, the coins are paid, the payout time is saved and the count goes back to 0.
            int watched = AppResources.getSharedPrefs().getInt(AGGREGATED_RV_WATCHED_KEY, 0) + 1;
            if (watched >= selected_offer.rv_required) {
                AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + selected_offer.reward_amount);
                AppResources.getSharedPrefs().edit().putLong(AGGREGATED_GIVEN_KEY, System.currentTimeMillis()).apply();
                watched = 0;
                AppResources.ShowToast(this, selected_offer.reward_amount + " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins) + " " + MyApplication.getAppContext().getResources().getString(R.string.earned), Toast.LENGTH_SHORT);
            }
            AppResources.getSharedPrefs().edit().putInt(AGGREGATED_RV_WATCHED_KEY, watched).apply();
        }
        // The balances are refreshed and the offers list is rebuilt, so the new progress count and
        // the cooldown state show at once.
        setBalances();
        setOffersList();
    }
}
