package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.MainStockMarketStocksAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.TradedStockItem;
import com.michael.tycoon_company_manager.managers.SpecialItmesManager;

import java.util.ArrayList;

/**
 * The Wall Street daily trade: the stocks to trade, each opening TestGraphActivity. The daily trades
 * allowed are the remote number plus the store's extra trades; once they are played every stock is
 * locked until the trades refill. Opened for the first time from the map's tutorial, it starts the
 * tutorial trade first.
 */
public class StockMarketMain extends Activity {

    public static int LEVEL_FOR_STOCKS_MARKET_TRADE = 4;
    /**
     * Set by TestGraphActivity when a trade ends, so the list is redrawn with the trade counted.
     */
    public static boolean is_after_daily_trade = false;

    ListView stocks_lv;
    TextView trades_left_tv;
    ImageView close_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stock_market_main);

        stocks_lv = (ListView) findViewById(R.id.stocks_lv);
        trades_left_tv = (TextView) findViewById(R.id.stocks_trades_left);
        close_bt = (ImageView) findViewById(R.id.stocks_close);
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);

        // The tutorial trade has ended: the home screen goes on with the tutorial.
        if (MyApplication.after_nyse_tut) {
            finish();
            return;
        }
        is_after_daily_trade = false;
        setUI();

        if (MyApplication.nyse_first_time) {
            MyApplication.nyse_first_time = false;
            Intent intent = new Intent(this, TestGraphActivity.class);
            intent.putExtra("tutorial", true);
            startActivity(intent);
        }
    }

    private int getDailyTradesAllowed() {
        return Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.NUM_OF_DAILY_TRADE_ALLOWED))
                + AppResources.getSharedPrefs().getInt("pre_ext_dai_tra", 0);
    }

    public void setUI() {
        int trades_left = getDailyTradesAllowed() - AppResources.getSharedPrefs().getInt("num_of_daily_trade_key", 0);
        if (trades_left < 0) {
            trades_left = 0;
        }
        trades_left_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.daily_trades_left) + " " + trades_left);
        MainStockMarketStocksAdapter adapter = new MainStockMarketStocksAdapter(this, getStocks(), trades_left == 0);
        stocks_lv.setAdapter(adapter);
    }

    /**
     * Riskier stocks move further and allow larger trades, and need more brokerage levels and a
     * higher company level. Bitcoin is listed once bought in the store.
     */
    private ArrayList<TradedStockItem> getStocks() {
        ArrayList<TradedStockItem> stocks = new ArrayList<>();
        stocks.add(new TradedStockItem("Wheat", 0, TradedStockItem.RISK_MODE_LOW, 250000, R.drawable.wall_street_wheat, 0, LEVEL_FOR_STOCKS_MARKET_TRADE));
        stocks.add(new TradedStockItem(MyApplication.getAppContext().getResources().getString(R.string.brent_crude_oil), 0, TradedStockItem.RISK_MODE_MEDIUM, 500000, R.drawable.wall_street_crude_oil, 1, LEVEL_FOR_STOCKS_MARKET_TRADE));
        stocks.add(new TradedStockItem("Silver", 0, TradedStockItem.RISK_MODE_HIGH, 1000000, AppResources.getResourceImage("Silver"), 2, LEVEL_FOR_STOCKS_MARKET_TRADE + 1));
        stocks.add(new TradedStockItem("Gold", 0, TradedStockItem.RISK_MODE_VERY_HIGH, 2500000, AppResources.getResourceImage("Gold"), 4, LEVEL_FOR_STOCKS_MARKET_TRADE + 2));
        stocks.add(new TradedStockItem("Diamonds", 0, TradedStockItem.RISK_MODE_CRAZY, 5000000, AppResources.getResourceImage("Diamonds"), 5, LEVEL_FOR_STOCKS_MARKET_TRADE + 4));
        if (AppResources.getSharedPrefs().getBoolean(SpecialItmesManager.STOCK_MARKET_BITCOIN, false)) {
            stocks.add(new TradedStockItem("Bitcoin", 0, TradedStockItem.RISK_MODE_SUPER_CRAZY, 10000000, R.drawable.bitcoin_trade, 0, LEVEL_FOR_STOCKS_MARKET_TRADE + 1));
        }
        return stocks;
    }
}
