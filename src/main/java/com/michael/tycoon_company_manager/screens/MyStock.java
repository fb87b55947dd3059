/*
 * Shows the player's company stock screen and runs its stock actions: share price, shares held and
 * outstanding, ownership percentage, daily change, cash and coin balances, and a four-day price
 * graph. onCreate only binds views and sets the fixed navigation listeners. onResume then picks
 * one of three states from shared AppResources flags (not eligible, eligible but not yet entered,
 * active), and SetUI fills the data panel and graph. Entering the market, issuing new stock and
 * buying or selling shares all read and write static AppResources values and shared preferences,
 * then call SetUI again so the screen shows the new figures. Each popup is a Dialog built on
 * demand, with listeners that close over that dialog's own views.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.Help;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class MyStock extends Activity{

    /**
     * Set to this activity in onCreate and used as the Context for intents, dialogs, sounds and
     * toasts throughout the class.
     */
    Context context;

    RelativeLayout main_relative_layout;

    Button buy_btn;
    Button sell_btn;

    RelativeLayout market_requirements;
    LinearLayout data;
    LinearLayout graph1;
    TextView text;
    Button proceed_BT;
    TextView Stock_amount;
    TextView Stock_Price;
    TextView Stock_change;
    LinearLayout graph_layout;
    TextView Stock_value;
    Button issue_btn;
    TextView Stock_shares_outstanding_val;
    TextView Stock_shares_ownership_val;
    TextView gold_coins_balance;
    TextView cash_balance;
    ImageView add_gold_coins;
    ImageView add_cash;
    TextView Shares_outstanding;

    ImageView x_btn;
    ImageView flag_iconIV;

    public static final int LEVEL_FOR_STOCK_MARKET = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //custom top bar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // Android requires requestWindowFeature before setContentView, and setFeatureInt only
        // after it; keeping this order is what swaps the shared top bar layout into the custom
        // title.
        setContentView(R.layout.my_stock);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.new_top_bar);

        context = this;
        market_requirements
                = (RelativeLayout) findViewById(R.id.market_requirements);
        data = (LinearLayout) findViewById(R.id.data);
        graph1 = (LinearLayout) findViewById(R.id.graph1);
        Stock_amount = (TextView) findViewById(R.id.Stock_amount);
        Stock_Price = (TextView) findViewById(R.id.Stock_Price);
        Stock_change = (TextView) findViewById(R.id.Stock_change);
        // Bound to the same id as graph1, so both fields refer to one view: graph1 is used for
        // visibility changes and graph_layout as the container that addGraph fills.
        graph_layout = (LinearLayout) findViewById(R.id.graph1);
        Stock_value = (TextView) findViewById(R.id.Stock_value);
        text = (TextView) findViewById(R.id.text);
        proceed_BT = (Button) findViewById(R.id.proceed_BT);
        main_relative_layout
                = (RelativeLayout) findViewById(R.id.main_relative_layout);
        Stock_shares_outstanding_val = (TextView) findViewById(R.id.Stock_shares_outstanding_val);
        Stock_shares_ownership_val = (TextView) findViewById(R.id.Stock_shares_ownership_val);
        cash_balance = (TextView) findViewById(R.id.cash_balance);
        gold_coins_balance = (TextView) findViewById(R.id.gold_coins_balance);
        add_cash = (ImageView) findViewById(R.id.add_cash);
        add_gold_coins = (ImageView) findViewById(R.id.add_gold_coins);
        x_btn = (ImageView) findViewById(R.id.x_btn);

        add_cash.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both balance icons open the same ExtraMain screen and differ only in the "mode"
                // extra: the upgrades tab here, and the coins tab for the gold coins icon below.
                Intent store = new Intent(context, ExtraMain.class);
                store.putExtra("mode", ExtraMain.TAB_UPGRADES);
                startActivity(store);
            }
        });

        add_gold_coins.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent store = new Intent(context, ExtraMain.class);
                store.putExtra("mode", ExtraMain.TAB_COINS);
                startActivity(store);
            }
        });

        x_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        buy_btn = (Button) findViewById(R.id.buy_btn);
        buy_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes "type" 0 to BuySellStock for a buy; the sell button below opens the same
                // screen with 1.
                Bundle bun = new Bundle();
                bun.putInt("type", 0);

                Intent bs = new Intent(context, BuySellStock.class);
                bs.putExtras(bun);
                startActivity(bs);
            }
        });
        sell_btn = (Button) findViewById(R.id.sell_btn);
        sell_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bun = new Bundle();
                bun.putInt("type", 1);

                Intent bs = new Intent(context, BuySellStock.class);
                bs.putExtras(bun);
                startActivity(bs);
            }
        });
        // Only looked up here; whether it gets a click listener or is disabled with the max label
        // is decided in SetUI from the current issue level.
        issue_btn = (Button)findViewById(R.id.issue_btn);
    }

    /**
     * Shown right after the player pays to enter the market, summarising the starting price,
     * company name, shares outstanding, shares held and their value. Leaving through proceed or
     * the back key leads into the stock market help dialog; the share button only closes it.
     */
    private void showStockMarketSharePriceFirstTime()
    {
        final Dialog dialog = new Dialog(context);
        AppResources.playSound(context, "stock_issue_first_time");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.stock_market_first_time);
        dialog.setTitle(MyApplication.getAppContext().getResources().getString(R.string.stock_market));

        final TextView Stock_Price = (TextView) dialog.findViewById(R.id.Stock_Price);
        final TextView comapny_name = (TextView) dialog.findViewById(R.id.comapny_name);
        final TextView stocks_issued_val = (TextView) dialog
                .findViewById(R.id.stocks_issued_val);
        final TextView stocks_added_val = (TextView) dialog
                .findViewById(R.id.stocks_added_val);
        final TextView value_val = (TextView) dialog
                .findViewById(R.id.value_val);
        final Button share_btn = (Button) dialog.findViewById(R.id.share_btn);
        final Button proceed_BT = (Button) dialog.findViewById(R.id.proceed_BT);

        // Always uses the money formatter here, unlike SetUI and openBuyDialog, which switch to a
        // two-decimal format for prices of 100 or less.
        Stock_Price.setText(AppResources.formatAsMoney(AppResources
                .getSharePrice())+"$");
        comapny_name.setText(AppResources.company_name);
        //stocks_issued
        stocks_issued_val.setText(String.valueOf(AppResources
                .formatAsMoney(AppResources.shares_amount_outstanding)));
        stocks_added_val.setText(String.valueOf(AppResources.formatAsMoney(AppResources.shares_amount)));
        // Value is shares held times AppResources.stock_price; for example 40,000 shares at 18.5
        // gives 740,000 before formatting.
        value_val.setText(AppResources.formatAsMoney(AppResources.shares_amount
                * AppResources.stock_price)+"$");

        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a plain-text share of the store link, then looks through the apps that
                // can receive it for one whose package name starts with a fixed prefix and targets
                // that app directly.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.michael.business_tycoon_money_rush");

                boolean found = false;
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(share, 0);

                for(ResolveInfo info: activities){
                    if(info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")){
                        share.setPackage(info.activityInfo.packageName);
                        found = true;
                        break;
                    }
                }
                // When no matching app is installed, a web sharer page for the same link is opened
                // with a view intent instead.
                if(!found) {
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + "https://play.google.com/store/apps/details?id=com.michael.business_tycoon_money_rush";
                    share = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                }
                startActivity(share);
                dialog.dismiss();
            }
        });

        proceed_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppResources.showHelpDailog(context, "STOCK MARKET", Help.stock_market);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // 4 is Android's back key code: the screen is refreshed, the dialog closed and the
                // help shown. Returning false leaves the key event to the dialog's default
                // handling as well.
                if (keyCode == 4)
                {
                    SetUI();
                    dialog.dismiss();
                    AppResources.showHelpDailog(context, "STOCK MARKET", Help.stock_market);
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Lets the player buy one more issue level: it shows the current and next level and the range
     * of shares a new issue can add, then charges and runs performStockIssue on confirm.
     */
    private void showIssueStocks()
    {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.issue_stocks);
        dialog.setTitle(MyApplication.getAppContext().getResources().getString(R.string.issue_stocks));

        final TextView current_level_val = (TextView) dialog.findViewById(R.id.current_level_val);
        final TextView next_level_val = (TextView) dialog
                .findViewById(R.id.next_level_val);
        final TextView stocks_outstanding_val = (TextView) dialog
                .findViewById(R.id.stocks_outstanding_val);
        final Button issue = (Button) dialog
                .findViewById(R.id.issue);

        current_level_val.setText(MyApplication.getAppContext().getResources().getString(R.string.level) +": "+ AppResources.getStockMarketIssueLevel());
        next_level_val.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + ": "+(AppResources
                .getStockMarketIssueLevel()+1));
        // These bounds are the same 500,000 and 1,500,000 passed to randInt in performStockIssue;
        // keep both in step if either changes.
        stocks_outstanding_val.setText(AppResources.formatAsMoney(500000)+"-"+AppResources.formatAsMoney(1500000));

        issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valid = "";

                // validate coins 25 coins
                valid = AppResources.validateBuy(0L, 5, 25,false);
                // An empty result from validateBuy is treated as success; any other text is the
                // message shown in the toast, and the dialog stays open so the player can try
                // again.
                if(valid.isEmpty()){
                    performStockIssue();
                    dialog.dismiss();
                }
                else{
                    AppResources.ShowToast(context, valid,0);
                }
            }
        });

        // The help dialog is created after this one, so it opens above it. A preference named like
        // the flag is then saved, so the explanation is meant for the first visit only.
        dialog.show();
        if(!AppResources.is_issue_stocks_explenation_shown){
            AppResources.showHelpDailog(context, "ISSUE STOCKS", Help.issue_stocks);
            AppResources.setValueToShredPrefrences("is_issue_stocks_explenation_shown",true);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //should set current activity
        MyApplication.setCurrentActivity(this);

        // Runs before the two flags below are read. The branches are then tested in order: not
        // eligible, eligible but not yet entered, and active.
        AppResources.ChcekStockMarketElgible();

        if(!AppResources.is_eligible_to_stocks_market)
        {
            // If the text lookup throws, the exception is swallowed and the panels below are still
            // switched to the requirements view.
            try
            {
                text.setText(MyApplication.getAppContext().getResources().getString(R.string.stock_market_requirements));
            }
            catch (Exception e)
            {

            }

            // Not eligible: only the requirements panel is visible, and the proceed button is
            // hidden so entry cannot be bought.
            data.setVisibility(View.GONE);
            graph1.setVisibility(View.GONE);
            market_requirements.setVisibility(View.VISIBLE);
            proceed_BT.setVisibility(View.GONE);
        }
        else if(!AppResources.can_enter_stock_market)
        {
            // Eligible but not yet entered: the data and graph stay hidden, and proceed offers
            // entry for a coin cost.
            data.setVisibility(View.GONE);
            graph1.setVisibility(View.GONE);
            proceed_BT.setVisibility(View.VISIBLE);
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.eligibile_for_stock_market));
            proceed_BT.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    String valid = "";

                    // The cost is checked before anything changes. On success the "sto_iss"
                    // preference is stored, the cost deducted and the initial issue performed.
                    // Only then does the first-time dialog read the new share figures, and SetUI
                    // switches to the active view.
                    valid = AppResources.validateBuy(0L, 0, 10,false);
                    if(valid.isEmpty()){
                        AppResources.getSharedPrefs().edit().putBoolean("sto_iss", true).apply();
                        AppResources.substractUser(0L, 0, 10);
                        AppResources
                                .performStockIsuue();

                        showStockMarketSharePriceFirstTime();

                        SetUI();
                    }
                    else{
                        AppResources.ShowToast(context, valid,0);
                    }
                }
            });

        }
        else
        {
            // Active state: the background image is cleared and the data and graph are shown.
            // SetUI repeats these visibility changes and fills in the values.
            main_relative_layout.setBackgroundResource(0);
            data.setVisibility(View.VISIBLE);
            graph1.setVisibility(View.VISIBLE);
            market_requirements.setVisibility(View.GONE);

            SetUI();
        }

        // Consumed once: the flag is cleared before the tutorial is shown, so later resumes do not
        // show it again.
        if(MyApplication.showStockMarket){
            MyApplication.showStockMarket = false;
            showTutorialDialog("Stock Market","You can issue your company stocks in the stock market\n\nYour share price will rise or fall according to your company performance mainly company worth and action-income\n\nIPO is a great tool to raise funding for your company growth and business development",0);
        }
    }

    /**
     * Refreshes every figure on the data panel from AppResources. It is called on resume, after
     * entering the market, after an issue and from the first-time dialog's back key, and each call
     * replaces rather than adds: the graph is rebuilt and the issue listener set again.
     */
    private void SetUI()
    {
        addGraph();

        data.setVisibility(View.VISIBLE);
        graph1.setVisibility(View.VISIBLE);
        market_requirements.setVisibility(View.GONE);
        // Issue level 10 is the cap. At 10 or more the button is disabled with the max label;
        // below it, each call sets a listener that opens showIssueStocks.
        if(10 <= AppResources.getStockMarketIssueLevel()){
            issue_btn.setEnabled(false);
            issue_btn.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
        }
        else{
            issue_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIssueStocks();
                }
            });
        }

        double shareprice = AppResources
                .getSharePrice();
        // Prices above 100 use the money formatter. Lower prices keep at most two decimals, so
        // 17.456 shows as 17.46$ and 17.5 as 17.5$.
        if(shareprice>100) {
            Stock_Price.setText(AppResources.formatAsMoney(shareprice)+"$");
        }
        else{
            DecimalFormat df = new DecimalFormat("##.##");
            Stock_Price.setText(df.format(shareprice)+"$");
        }

        Stock_shares_ownership_val.setText(String.valueOf(AppResources.shares_amount_outstanding));

        Stock_amount.setText(String.valueOf(AppResources.formatAsMoney(AppResources.shares_amount)));
        Stock_value.setText(AppResources.formatAsMoney(AppResources
                .calcualteSharesvalue()));
        Stock_shares_outstanding_val.setText(AppResources
                .formatAsMoney(AppResources.shares_amount_outstanding));

        // Owning every outstanding share, with at least one outstanding, shows 100% directly.
        // Every other case, including zero outstanding, goes to Utills.calculatePrecentage with
        // outstanding and held.
        if(AppResources.shares_amount_outstanding == AppResources.shares_amount && AppResources.shares_amount_outstanding > 0L) {
            Stock_shares_ownership_val.setText("100%");
        }
        else{
            Stock_shares_ownership_val.setText(Utills.calculatePrecentage(AppResources.shares_amount_outstanding, AppResources.shares_amount)+"%");
        }

        Stock_change
                .setText(String.valueOf(AppResources.daily_change_in_percent)
                        + "%");
        // Locale.US fixes the format call whatever the device locale; the number text itself comes
        // from formatAsMoney.
        cash_balance
                .setText(String.format(Locale.US, "$%s",
                        String.valueOf(AppResources.formatAsMoney(AppResources
                                .getMoney()))));
        gold_coins_balance
                .setText(String.format(Locale.US, "%s",
                        String.valueOf(AppResources
                                .getGoldCoinsAmount())));
    }

    /**
     * Plots four stored prices at x = 1 to 4, from three days before up to today, under matching
     * labels. The container is emptied first, so repeated calls leave exactly one graph.
     */
    void addGraph()
    {
        GraphViewSeries graphvawseries = new GraphViewSeries(new GraphView.GraphViewData[] {
                new GraphView.GraphViewData(1, AppResources.three_days_before_share_price),
                new GraphView.GraphViewData(2, AppResources.two_days_before_share_price),
                new GraphView.GraphViewData(3, AppResources.one_days_before_share_price),
                new GraphView.GraphViewData(4, AppResources.today_share_price) });

        // Uses the activity registered in onResume as the view's Context.
        LineGraphView graphview = new LineGraphView(
                MyApplication.getCurrentActivity(), "Stock quote");

        graphview.setHorizontalLabels(new String[] { "-3 days", "-2 days ago","Yesterday", "today"});
        graphview.addSeries(graphvawseries);
        graphview.getGraphViewStyle().setTextSize(18);

        graph_layout.removeAllViews();
        graph_layout.addView(graphview);
    }

    /**
     * Static, so other screens can open the same buy or sell popup with their own Context; buy
     * picks both the title and which branch runs on confirm.
     */
    public static void openBuyDialog(final Context con, final boolean buy)
    {
        final Dialog dialog = new Dialog(con);
        dialog.setContentView(com.michael.tycoon_company_manager.R.layout.buy_sell_stock);
        if(buy){
            dialog.setTitle("BUY STOCK");
        }
        else{
            dialog.setTitle("SELL STOCK");
        }
        final TextView ShareValue = (TextView) dialog.findViewById(R.id.ShareValue);
        // Read once when the dialog opens. The shown price, the validation and the charge or
        // payout all use this value, even if the market price changes while the dialog is open.
        final double share_price
                = AppResources.getSharePrice();
        if(share_price>100)
        {
            ShareValue.setText(AppResources.formatAsMoney(share_price) + "$");
        }
        else{
            DecimalFormat df = new DecimalFormat("##.##");
            ShareValue.setText(df.format(share_price)+"$");
        }

        final EditText amount_et = (EditText) dialog.findViewById(R.id.amount);
        final Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        final Button buy_btn = (Button) dialog.findViewById(R.id.buy_btn);

        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valid = "";
                // An empty amount only shows a toast and keeps the dialog open. Any other input
                // goes on to parse, and text that is not a valid long also shows the toast.
                if(amount_et.getText().toString().isEmpty()){
                    valid = MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount);
                    AppResources.ShowToast(con,valid, 0);
                }
                else
                {
                    long amount;
                    try {
                        amount = Long.valueOf(amount_et.getText().toString());
                    } catch (NumberFormatException e) {
                        valid = MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount);
                        AppResources.ShowToast(con,valid, 0);
                        return;
                    }
                    // validate cash when buying, and the shares held when selling
                    if(buy){
                        // The cost is price times amount truncated to a long; for example 17.5 for
                        // each of 100 shares gives 1750.
                        valid = AppResources.validateBuy((long) (share_price * amount), 5, 0, true);
                    }
                    else{
                        // Asking to sell more than is held yields a message with the held amount;
                        // otherwise validateSell decides.
                        valid = amount > AppResources.shares_amount ? MyApplication.getAppContext().getResources().getString(R.string.can_sell_up_to) + " " + AppResources.formatAsMoney(AppResources.shares_amount) : AppResources.validateSell(5);
                    }
                    // A successful buy deducts the cost, then writes shares_amount raised by
                    // amount.
                    if(valid.isEmpty() && buy){
                        AppResources.substractUser((long) (share_price * amount), 5, 0);
                        AppResources.setValueToShredPrefrences("shares_amount", AppResources.shares_amount+amount);
                        valid = MyApplication.getAppContext().getResources().getString(R.string.bought_successfully);
                        AppResources.ShowToast(con,valid, 0);
                    }
                    else if(valid.isEmpty()){
                        // A successful sell lowers shares_amount, adds the proceeds, truncated the
                        // same way as the buy cost, and then calls substractUser with zero cash
                        // and the same 5 passed to validateSell.
                        AppResources.setValueToShredPrefrences("shares_amount", AppResources.shares_amount-amount);
                        AppResources.addToUser((long) (share_price * amount), false);
                        AppResources.substractUser(0L, 5, 0);
                        valid = MyApplication.getAppContext().getResources().getString(R.string.sold_succesfully);
                        AppResources.ShowToast(con,valid, 0);
                    }
                    else{
                        AppResources.ShowToast(con,valid, 2000);
                    }
                    // Reached after success and after every validation failure, so a failed
                    // attempt closes the dialog; only empty or unparsable input keeps it open.
                    dialog.dismiss();
                }
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Picks a share price from randInt(12, 25) and added stocks from randInt(500,000, 1,500,000).
     * All added stocks go to outstanding and added divided by price goes to the player's holding.
     * For example 1,000,000 at 20 gives 50,000 shares; integer division drops any remainder, so
     * 1,000,000 at 23 gives 43,478.
     */
    private void performStockIssue()
    {
        int shareprice = AppResources.randInt(12,25);
        int added_stocks = AppResources.randInt(500000,1500000);
        int profit = added_stocks/shareprice;
        AppResources.setValueToShredPrefrences("shares_amount_outstanding", AppResources.shares_amount_outstanding+added_stocks);
        AppResources.setValueToShredPrefrences("shares_amount", AppResources.shares_amount+profit);

        // currency spend
        AppResources.substractUser(0L, 5, 25);
        // Logs the 25 coins spent on this issue to analytics, the same amount validated in
        // showIssueStocks.
        VirtualCurrenySpend virtual = new VirtualCurrenySpend("coins", 25, "stocks_issue", "stock_market_issue", "stock_market");
        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(virtual);

        // The level is raised after the charge; once it reaches 10, SetUI disables the issue
        // button.
        AppResources.setValueToShredPrefrences("stock_market_issue_level",AppResources.getStockMarketIssueLevel()+1);

        showIssueStocksResult(AppResources.formatAsMoney(added_stocks), profit);
    }

    /**
     * Shows the issue outcome and calls SetUI before showing, so the screen behind already has the
     * new share counts when the dialog appears.
     */
    private void showIssueStocksResult(String stocks_issued, long stocks_added)
    {
        final Dialog dialog = new Dialog(context);

        AppResources.playSound(context, "level_up");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_issue_stocks_result);
        dialog.setTitle("ISSUE STOCKS RESULT");

        final TextView stocks_issued_val = (TextView) dialog.findViewById(R.id.stocks_issued_val);
        final TextView stocks_added_val = (TextView) dialog.findViewById(R.id.stocks_added_val);
        final TextView value_val = (TextView) dialog.findViewById(R.id.value_val);
        final Button ok_btn = (Button)dialog.findViewById(R.id.ok);

        stocks_issued_val.setText(stocks_issued);
        stocks_added_val.setText(AppResources.formatAsMoney(stocks_added));
        long value = 0;
        try
        {
            // Value is added shares times AppResources.stock_price, truncated to a long, so 50,000
            // at 18.2 gives 910,000. A negative result or any exception leaves 0.
            value = (long) (Long.valueOf(stocks_added)*AppResources.stock_price);
            if(value < 0)
                value = 0;
        }
        catch (Exception e)
        {
            value = 0;
        }

        value_val.setText(AppResources.formatAsMoney(value)+"$");

        ok_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        SetUI();
        dialog.show();
    }

    //	tut show tutorial dialog
    public void showTutorialDialog(String headline, String text, int index){
        // Builds the dialog on the activity that MyApplication reports as current, and shows
        // nothing if there is none.
        Activity cr = null;
        if(MyApplication.getCurrentActivity() != null)
            cr = MyApplication.getCurrentActivity();
        if(cr != null)
        {
            final Dialog tut_dialog = new Dialog(cr);
            tut_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tut_dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(tut_dialog);
            Utills.setDialogFullWidth(tut_dialog);

            AppResources.playSound(cr, "social");

            TextView title_tv = (TextView) tut_dialog.findViewById(R.id.title);
            TextView progress_tv = (TextView) tut_dialog.findViewById(R.id.tut_progress);
            TextView subtitle_tv = (TextView) tut_dialog.findViewById(R.id.subtitle);
            Button next_bt = (Button) tut_dialog.findViewById(R.id.next_bt);

            title_tv.setText(headline);
            progress_tv.setVisibility(View.GONE);
            subtitle_tv.setText(text);

            // Next is the only way out because the dialog cannot be cancelled by back or outside
            // touch. It records afterStocksTut and closes this screen as well as the dialog.
            next_bt.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MyApplication.afterStocksTut = true;
                    tut_dialog.dismiss();
                    finish();
                }
            });
            tut_dialog.setCanceledOnTouchOutside(false);
            tut_dialog.setCancelable(false);
            tut_dialog.getWindow().setGravity(Gravity.BOTTOM);

            tut_dialog.show();
        }
    }
}
