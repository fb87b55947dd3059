/*
 * Shows and changes the player's standing with one country. onCreate reads the extras, looks up
 * the CountryData and wires every control. onResume calls setUI, starts the optional ranking
 * request and may show one tutorial. Each action (donate, claimGift, invest) first writes through
 * CountriesManager or AppResources and then calls setUI, which redraws the relation, donations,
 * gift, investments, revenues and startup total from that stored state. The ranking listener is
 * set in onResume and cancelled in onPause, and onCountryTopCompaniesReceived ignores replies for
 * any other country.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountriesManager;
import com.michael.tycoon_company_manager.classes.CountryData;
import com.michael.tycoon_company_manager.classes.CountryInvestement;
import com.michael.tycoon_company_manager.classes.CountryRelation;
import com.michael.tycoon_company_manager.classes.CountryRelationData;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.interfaces.ICountryTopCompanies;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * One country (extras "countryName", a CountriesManager country name, and "population"), opened
 * from the map's country dialog and the map's startups and country-relations tutorials. It shows
 * what CountriesManager offers for the country: its economy and orientation, the player's relation
 * level and progress, money and coin donations (which raise the relation, one of each per
 * country_donation_interval hours), the gift of each newly reached relation level, the industry
 * investments with their returns, the investments' revenues, the top companies by relation
 * (remote config enable_country_rankings) and the player's startups there.
 */
public class NewCountryMain extends Activity implements ICountryTopCompanies {

    /**
     * The country name used as the key for every CountriesManager call on this screen.
     */
    String country;
    String population;
    /**
     * Null when CountriesManager has no data for the name. The economy text, the gift and the
     * investments are skipped in that case.
     */
    CountryData countryData;

    TextView country_name, country_population, economy_state, orientation, relation_level, relation_points;
    TextView money_donation_val, coins_donation_val, donation_cooldown, gift_text, revenues_cycle, revenues_total, spend_total;
    TextView top_companies, startups_invested;
    ImageView country_flag, exit_iv;
    ProgressBar relation_progress;
    SeekBar money_donation_sb, coins_donation_sb;
    Button donate_money_bt, donate_coins_bt, claim_gift_bt, startups_bt;
    LinearLayout investments_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_country_main);

        country = getIntent().getStringExtra("countryName");
        population = getIntent().getStringExtra("population");
        // When the extra is missing, the screen falls back to AppResources' country.
        if (country == null)
            country = AppResources.getCountry();
        countryData = CountriesManager.getInstance().getCountryDataByName(country);

        country_flag = (ImageView) findViewById(R.id.country_flag);
        exit_iv = (ImageView) findViewById(R.id.exit_iv);
        country_name = (TextView) findViewById(R.id.country_name);
        country_population = (TextView) findViewById(R.id.country_population);
        economy_state = (TextView) findViewById(R.id.economy_state);
        orientation = (TextView) findViewById(R.id.country_orientation);
        relation_level = (TextView) findViewById(R.id.relation_level);
        relation_points = (TextView) findViewById(R.id.relation_points);
        relation_progress = (ProgressBar) findViewById(R.id.relation_progress);
        money_donation_sb = (SeekBar) findViewById(R.id.money_donation_sb);
        money_donation_val = (TextView) findViewById(R.id.money_donation_val);
        donate_money_bt = (Button) findViewById(R.id.donate_money_bt);
        coins_donation_sb = (SeekBar) findViewById(R.id.coins_donation_sb);
        coins_donation_val = (TextView) findViewById(R.id.coins_donation_val);
        donate_coins_bt = (Button) findViewById(R.id.donate_coins_bt);
        donation_cooldown = (TextView) findViewById(R.id.donation_cooldown);
        gift_text = (TextView) findViewById(R.id.gift_text);
        claim_gift_bt = (Button) findViewById(R.id.claim_gift_bt);
        investments_ll = (LinearLayout) findViewById(R.id.investments_ll);
        revenues_cycle = (TextView) findViewById(R.id.revenues_cycle);
        revenues_total = (TextView) findViewById(R.id.revenues_total);
        spend_total = (TextView) findViewById(R.id.spend_total);
        top_companies = (TextView) findViewById(R.id.top_companies);
        startups_invested = (TextView) findViewById(R.id.startups_invested);
        startups_bt = (Button) findViewById(R.id.startups_bt);

        country_name.setText(country);
        country_flag.setImageResource(AppResources.getCountryIconByName(country));
        // The manager's population is the default. A missing extra makes parseLong(null) throw
        // NumberFormatException, and a bad number throws the same, so in both cases the catch
        // keeps the default.
        long pop = CountriesManager.getInstance().getPopByCo(country);
        try {
            pop = Long.parseLong(population);
        } catch (Exception e) {
        }
        country_population.setText(getResources().getString(R.string.population) + " " + AppResources.formatAsMoney(pop));
        if (countryData != null) {
            economy_state.setText(CountriesManager.getInstance().getDescByEconomyState(countryData.economyStatus));
            orientation.setText(CountriesManager.getInstance().getDescByOrientation(countryData.orientation));
        }

        exit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One listener is shared by both seek bars, and any movement recalculates both labels.
        SeekBar.OnSeekBarChangeListener donationSeekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setDonationValues();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        money_donation_sb.setOnSeekBarChangeListener(donationSeekListener);
        coins_donation_sb.setOnSeekBarChangeListener(donationSeekListener);

        donate_money_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donate(CountriesManager.DON_TYPE_MONEY);
            }
        });
        donate_coins_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donate(CountriesManager.DON_TYPE_COINS);
            }
        });
        claim_gift_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimGift();
            }
        });
        // Opens the startups screen with the same country name.
        startups_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewCountryMain.this, StartUpActivity.class);
                intent.putExtra("countryName", country);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        setUI();

        // Rankings are requested only when the remote config value is exactly "1"; otherwise the
        // section stays blank.
        if (RemoteConfigManager.getInstance().getString(RemoteConfigManager.ENABLE_COUNTRY_RANKINGS).equals("1")) {
            top_companies.setText(getResources().getString(R.string.loading_ranks));
            CountriesManager.getInstance().setRankingListener(this);
            CountriesManager.getInstance().getCountryRankings(country);
        } else {
            top_companies.setText("");
        }

        // Each flag is cleared before its dialog is shown, so a tutorial appears once. When both
        // flags are set, only the country tutorial is shown on this resume.
        if (MyApplication.showCountryTut) {
            MyApplication.showCountryTut = false;
            showTutorialDialog(new String[]{getResources().getString(R.string.country_screen), getResources().getString(R.string.start_ups)},
                    new String[]{getResources().getString(R.string.country_tut_intro), getResources().getString(R.string.country_tut_startups)});
        } else if (MyApplication.showCountryRelationsTut) {
            MyApplication.showCountryRelationsTut = false;
            showTutorialDialog(new String[]{getResources().getString(R.string.country_relations), getResources().getString(R.string.donations), getResources().getString(R.string.country_investments)},
                    new String[]{getResources().getString(R.string.country_tut_relations), getResources().getString(R.string.country_tut_donations), getResources().getString(R.string.country_tut_investments)});
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CountriesManager.getInstance().cancelRankingListener();
    }

    private void setUI() {
        // The relation is read first because setGift needs its level. The progress bar is fixed at
        // 0 to 100.
        CountryRelation relation = CountriesManager.getInstance().getRelationProgress(country);
        relation_level.setText(CountriesManager.getInstance().getDescByCountryRelationCode(relation.relation_level));
        relation_points.setText(relation.relation_progress + "/100");
        relation_progress.setMax(100);
        relation_progress.setProgress(relation.relation_progress);

        setDonations();
        setGift(relation);
        setInvestments();
        setRevenues();
        startups_invested.setText(getResources().getString(R.string.invested) + " $" + AppResources.formatAsMoney(CountriesManager.getInstance().getStartUpsInvestementByCountry(country)));
    }

    // ---- donations ----

    private long getDonationInterval() {
        // The config value is a whole number of hours, converted to milliseconds; for example,
        // "24" gives 86,400,000. A value that is not a number makes parseLong throw.
        return Long.parseLong(RemoteConfigManager.getInstance().getString(RemoteConfigManager.COUNNTRY_DONATION_INTERVAL)) * 3600000L;
    }

    private long getDonationCoolDown(int contributionType) {
        // Time still to wait, in milliseconds: the last donation plus the interval, minus now. For
        // example, with a donation at T, a 24 h interval and now at T+20 h, the result is 4 h;
        // zero or less means the player can donate again.
        return CountriesManager.getInstance().getLastDonationByCountry(country, contributionType) + getDonationInterval() - System.currentTimeMillis();
    }

    private void setDonations() {
        int money_step = CountriesManager.getInstance().getStepSizeByCountry(country, CountriesManager.DON_TYPE_MONEY);
        int coins_step = CountriesManager.getInstance().getStepSizeByCountry(country, CountriesManager.DON_TYPE_COINS);
        int money_steps = CountriesManager.getInstance().getNormalizedMaxDonationSteps(CountriesManager.DON_TYPE_MONEY, coins_step, country);
        int coins_steps = CountriesManager.getInstance().getNormalizedMaxDonationSteps(CountriesManager.DON_TYPE_COINS, coins_step, country);
        // A seek bar position p stands for p + 1 steps.
        money_donation_sb.setMax(Math.max(0, money_steps - 1));
        coins_donation_sb.setMax(Math.max(0, coins_steps - 1));
        setDonationValues();

        long money_cool_down = getDonationCoolDown(CountriesManager.CONT_TYPE_MONEY_DONATION);
        long coins_cool_down = getDonationCoolDown(CountriesManager.CONT_TYPE_COINS_DONATION);
        // Each button follows its own cooldown.
        donate_money_bt.setEnabled(money_cool_down <= 0);
        donate_coins_bt.setEnabled(coins_cool_down <= 0);
        // The single label shows the longer of the two waits. For example, 5,400,000 ms gives 1
        // hour and 90 − 60 = 30 min, which shows as "1 h, 30 min".
        long cool_down = Math.max(money_cool_down, coins_cool_down);
        if (cool_down > 0) {
            donation_cooldown.setVisibility(View.VISIBLE);
            donation_cooldown.setText(getResources().getString(R.string.donate_enabled_in) + " " + String.format("%d h, %d min",
                    TimeUnit.MILLISECONDS.toHours(cool_down), TimeUnit.MILLISECONDS.toMinutes(cool_down) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(cool_down))));
        } else {
            donation_cooldown.setVisibility(View.GONE);
        }
    }

    private long getMoneyDonation() {
        // The cast to long happens before the multiplication, so a large step count times the step
        // size cannot overflow int. For example, progress 4 with a step of 1000 gives 5000.
        return (long) (money_donation_sb.getProgress() + 1) * CountriesManager.getInstance().getStepSizeByCountry(country, CountriesManager.DON_TYPE_MONEY);
    }

    private int getCoinsDonationSteps() {
        return coins_donation_sb.getProgress() + 1;
    }

    private int getCoinsDonation() {
        return getCoinsDonationSteps() * CountriesManager.getInstance().getStepSizeByCountry(country, CountriesManager.DON_TYPE_COINS);
    }

    /**
     * Money earns relation points by CountriesManager's tier rule; each coin step earns one point.
     */
    private int getMoneyDonationPoints() {
        long amount = getMoneyDonation();
        return CountriesManager.getInstance().getRelationPointsByContributionType(country, CountriesManager.CONT_TYPE_MONEY_DONATION,
                amount > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) amount);
    }

    private void setDonationValues() {
        String points = getResources().getString(R.string.relation_points_lc);
        money_donation_val.setText("$" + AppResources.formatAsMoney(getMoneyDonation()) + " (+" + getMoneyDonationPoints() + " " + points + ")");
        coins_donation_val.setText(getCoinsDonation() + " " + getResources().getString(R.string.coins_lc) + " (+" + getCoinsDonationSteps() + " " + points + ")");
    }

    private void donate(int type) {
        if (type == CountriesManager.DON_TYPE_MONEY) {
            // The cooldown is checked again here so that a tap arriving before the button is
            // redrawn as disabled changes nothing.
            if (getDonationCoolDown(CountriesManager.CONT_TYPE_MONEY_DONATION) > 0)
                return;
            long amount = getMoneyDonation();
            // An empty string means the player can afford the donation; anything else is the
            // message shown.
            String error = AppResources.validateBuy(amount, 0, 0, false);
            if (!error.isEmpty()) {
                AppResources.ShowToast(MyApplication.getCurrentActivity(), error, Toast.LENGTH_SHORT);
                return;
            }
            // Points are worked out from the same amount that is charged. The donation time is
            // recorded last, which starts the cooldown that setUI then shows.
            int points = getMoneyDonationPoints();
            AppResources.substractUser(amount, 0, 0);
            CountriesManager.getInstance().updateRelationProgress(country, points);
            CountriesManager.getInstance().setDonationByCountry(country, CountriesManager.CONT_TYPE_MONEY_DONATION);
            AppResources.ShowToast(MyApplication.getCurrentActivity(), "+" + points + " " + getResources().getString(R.string.relation_points_lc), Toast.LENGTH_SHORT);
        } else {
            if (getDonationCoolDown(CountriesManager.CONT_TYPE_COINS_DONATION) > 0)
                return;
            int coins = getCoinsDonation();
            // Coins are the third value in validateBuy and substractUser; money is passed as zero.
            String error = AppResources.validateBuy(0, 0, coins, false);
            if (!error.isEmpty()) {
                AppResources.ShowToast(MyApplication.getCurrentActivity(), error, Toast.LENGTH_SHORT);
                return;
            }
            // Each coin step earns one point, so the points equal the step count.
            int points = getCoinsDonationSteps();
            AppResources.substractUser(0, 0, coins);
            // Only coin donations are logged as a virtual currency spend.
            FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(new VirtualCurrenySpend("coins", coins, country, "country_donation", "countries"));
            CountriesManager.getInstance().updateRelationProgress(country, points);
            CountriesManager.getInstance().setDonationByCountry(country, CountriesManager.CONT_TYPE_COINS_DONATION);
            AppResources.ShowToast(MyApplication.getCurrentActivity(), "+" + points + " " + getResources().getString(R.string.relation_points_lc), Toast.LENGTH_SHORT);
        }
        AppResources.playSound(MyApplication.getCurrentActivity(), "buy");
        // Redrawing disables the button that was used and shows the new cooldown and relation.
        setUI();
    }

    // ---- gift ----

    /**
     * A cultural country gives gold coins, the others money; the value grows with the level.
     */
    private void setGift(CountryRelation relation) {
        if (CountriesManager.getInstance().checkCountryGift(country)) {
            gift_text.setText(getResources().getString(R.string.gift_available) + " " + CountriesManager.getInstance().getDescByCountryRelationCode(relation.relation_level));
            claim_gift_bt.setVisibility(View.VISIBLE);
        } else {
            gift_text.setText(getResources().getString(R.string.gift_next_level));
            claim_gift_bt.setVisibility(View.GONE);
        }
    }

    private void claimGift() {
        // Both the gift and the data it depends on are checked again, so a stale button or an
        // unknown country gives nothing.
        if (!CountriesManager.getInstance().checkCountryGift(country) || countryData == null)
            return;
        // The gift is valued at the current relation level, and that same level is what
        // setGiftClaim records.
        int level = CountriesManager.getInstance().getRelationProgress(country).relation_level;
        long value = CountriesManager.getInstance().getGiftValueByOrientationAndRelationLevel(countryData.orientation, level);
        String gift;
        if (countryData.orientation == CountryData.COUNTRY_ORIENTATION_CULTURAL) {
            // Coins are written straight into shared preferences as the current gold amount plus
            // the value, cast to int.
            AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + (int) value);
            gift = value + " " + getResources().getString(R.string.coins_lc);
        } else {
            AppResources.addToUser(value, false);
            gift = "$" + AppResources.formatAsMoney(value);
        }
        CountriesManager.getInstance().setGiftClaim(country, level);
        AppResources.playSound(MyApplication.getCurrentActivity(), "buy");
        AppResources.ShowToast(MyApplication.getCurrentActivity(), getResources().getString(R.string.gift_received) + " " + gift, Toast.LENGTH_LONG);
        setUI();
    }

    // ---- investments ----

    private void setInvestments() {
        // Old rows are cleared first because setUI rebuilds this list after every action; without
        // this the rows would repeat.
        investments_ll.removeAllViews();
        // Investments exist only for CountriesManager's countries.
        if (countryData == null)
            return;
        ArrayList<CountryInvestement> investements = CountriesManager.getInstance().getInvestements(country);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each listener captures the CountryInvestement from this pass, which is replaced on the
        // next redraw.
        for (final CountryInvestement investement : investements) {
            View row = inflater.inflate(R.layout.country_investment_row, investments_ll, false);
            ((ImageView) row.findViewById(R.id.investment_image)).setImageResource(investement.image_id);
            ((TextView) row.findViewById(R.id.investment_name)).setText(investement.name);
            ((TextView) row.findViewById(R.id.investment_value)).setText("$" + AppResources.formatAsMoney(investement.invested));
            ((TextView) row.findViewById(R.id.investment_return)).setText(investement.percent_return + "% " + getResources().getString(R.string.return_per_cycle));
            Button invest_bt = (Button) row.findViewById(R.id.invest_bt);
            Button withdraw_bt = (Button) row.findViewById(R.id.withdraw_bt);
            invest_bt.setText("+$" + AppResources.formatAsMoney(investement.step));
            withdraw_bt.setText("-$" + AppResources.formatAsMoney(investement.step));
            // Withdrawing is offered only when something is invested.
            withdraw_bt.setEnabled(investement.invested > 0);
            invest_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invest(investement, true);
                }
            });
            withdraw_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invest(investement, false);
                }
            });
            investments_ll.addView(row);
        }
    }

    /**
     * The invested amount is paid every earning cycle and returns its percent each cycle, so
     * investing changes the amount only, within CountriesManager's cap.
     */
    private void invest(CountryInvestement investement, boolean add) {
        // The current amount is read from CountriesManager, not from the row's object, so it
        // reflects any change made since the rows were drawn.
        long current = CountriesManager.getInstance().getInvestementsByCountryAndIndustry(country, investement.key);
        long value;
        if (add) {
            value = current + investement.step;
            // Investing is refused when one more step would go over the cap that CountriesManager
            // gives for the current amount.
            if (value > CountriesManager.getInstance().getMaxIndustryInvestement((int) current)) {
                AppResources.ShowToast(MyApplication.getCurrentActivity(), getResources().getString(R.string.max_investment_reached), Toast.LENGTH_SHORT);
                return;
            }
        } else {
            // Withdrawing never goes below zero. For example, 300 invested with a step of 500
            // becomes 0.
            value = Math.max(0, current - investement.step);
        }
        // The stored value is cast to int.
        CountriesManager.getInstance().updateInvestement(country, investement.key, (int) value);
        AppResources.playSound(MyApplication.getCurrentActivity(), add ? "buy" : "sell");
        if (add)
            AppResources.ShowToast(MyApplication.getCurrentActivity(), getResources().getString(R.string.invested_successfully), Toast.LENGTH_SHORT);
        setUI();
    }

    private void setRevenues() {
        // The earnings per cycle, the total earned and the total spent all come from
        // CountriesManager for this country.
        revenues_cycle.setText("$" + AppResources.formatAsMoney(CountriesManager.getInstance().getCountryInvestementCycleEarnings(country)));
        revenues_total.setText("$" + AppResources.formatAsMoney(CountriesManager.getInstance().getCountryTotalAccumulatedRevs(country)));
        spend_total.setText("$" + AppResources.formatAsMoney(CountriesManager.getInstance().getCountryTotalAccumulatedSpend(country)));
    }

    // ---- top companies ----

    @Override
    public void onCountryTopCompaniesReceived(String country, ArrayList<CountryRelationData> companies) {
        // The parameter hides the field, so this.country is the screen's country. Replies for any
        // other country are dropped.
        if (!this.country.equals(country))
            return;
        if (companies == null || companies.isEmpty()) {
            top_companies.setText(getResources().getString(R.string.no_top_companies));
            return;
        }
        String text = "";
        for (CountryRelationData company : companies) {
            // Each company becomes one line in the form "rank. name #id (country)  score". trim
            // removes the newline after the last line.
            text += company.rank + ". " + company.company_name + " #" + company.company_id + " (" + company.company_country + ")  "
                    + AppResources.formatAsMoney(company.score) + "\n";
        }
        top_companies.setText(text.trim());
    }

    // ---- tutorials ----

    /**
     * Shows the steps one after another; the last Next ends the country tutorial, which the home
     * screen continues.
     */
    private void showTutorialDialog(final String[] titles, final String[] texts) {
        final Dialog dialog = Utills.newTutorialDialog(this);

        final TextView title = (TextView) dialog.findViewById(R.id.title);
        final TextView text = (TextView) dialog.findViewById(R.id.subtitle);
        final TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);
        Button next_bt = (Button) dialog.findViewById(R.id.next_bt);

        // The step count is kept in a one-element array so the anonymous listener can change it.
        final int[] step = {0};
        // texts is indexed by the same step as titles, so the two arrays must be the same length.
        // The counter starts at "1/n".
        title.setText(titles[0]);
        text.setText(texts[0]);
        tut_progress.setText("1/" + titles.length);
        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(NewCountryMain.this, "general_button_click");
                step[0]++;
                if (step[0] < titles.length) {
                    title.setText(titles[step[0]]);
                    text.setText(texts[step[0]]);
                    tut_progress.setText((step[0] + 1) + "/" + titles.length);
                } else {
                    // The last Next sets the flag and dismisses the dialog; no further step is
                    // shown.
                    MyApplication.afterCountryTutorial = true;
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }
}
