/*
 * Lets the player trade shares of his own company at AppResources.getSharePrice(). onCreate reads
 * the "type" extra and sets the labels, setUI shows price, holdings and shares outstanding, and
 * trade checks the typed amount against the holdings or the outstanding limit before AppResources'
 * validators run. A successful trade stores the new shares_amount in shared preferences, moves the
 * money through addToUser or substractUser and closes the screen, while every rejection shows a
 * toast and keeps it open.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;

import java.text.DecimalFormat;

/**
 * Buys (extra "type" 0) or sells (1) shares of the player's own company at the current share
 * price. The player can hold at most the shares outstanding and sell at most those he holds.
 */
public class BuySellStock extends Activity {

    /**
     * Values of the "type" extra; any value other than TYPE_SELL takes the buy branches below.
     */
    public static final int TYPE_BUY = 0;
    public static final int TYPE_SELL = 1;

    int type = TYPE_BUY;
    TextView title, share_price_tv, holdings_tv, outstanding_tv;
    EditText amount_et;
    Button trade_bt;
    ImageView close_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy_sell_own_stock);

        if (getIntent().getExtras() != null) {
            // A missing extra or key leaves the screen in buy mode.
            type = getIntent().getExtras().getInt("type", TYPE_BUY);
        }

        title = (TextView) findViewById(R.id.own_stock_title);
        share_price_tv = (TextView) findViewById(R.id.own_stock_price);
        holdings_tv = (TextView) findViewById(R.id.own_stock_holdings);
        outstanding_tv = (TextView) findViewById(R.id.own_stock_outstanding);
        amount_et = (EditText) findViewById(R.id.own_stock_amount);
        trade_bt = (Button) findViewById(R.id.own_stock_trade_bt);
        close_bt = (ImageView) findViewById(R.id.own_stock_close);

        if (type == TYPE_SELL) {
            title.setText(MyApplication.getAppContext().getResources().getString(R.string.sell_stocks));
            trade_bt.setText(MyApplication.getAppContext().getResources().getString(R.string.sell));
        } else {
            title.setText(MyApplication.getAppContext().getResources().getString(R.string.buy_stocks));
            trade_bt.setText(MyApplication.getAppContext().getResources().getString(R.string.buy));
        }
        trade_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trade();
            }
        });
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppResources and other screens reach this activity through MyApplication while it is in
        // front.
        MyApplication.setCurrentActivity(this);
    }

    /**
     * Prices above 100 use money formatting, lower ones up to two decimals, as MyStock shows them.
     */
    private void setUI() {
        // Under the "##.##" pattern trailing zeros are dropped, so 12.5 shows as "12.5$" and 3.0
        // as "3$".
        double share_price = AppResources.getSharePrice();
        if (share_price > 100) {
            share_price_tv.setText(AppResources.formatAsMoney(share_price) + "$");
        } else {
            share_price_tv.setText(new DecimalFormat("##.##").format(share_price) + "$");
        }
        holdings_tv.setText(AppResources.formatAsMoney(AppResources.shares_amount));
        outstanding_tv.setText(AppResources.formatAsMoney(AppResources.shares_amount_outstanding));
    }

    private void trade() {
        String text = amount_et.getText().toString();
        // The 15-character cap keeps a digits-only entry well inside the range of long.
        if (text.isEmpty() || text.length() > 15) {
            AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount), Toast.LENGTH_SHORT);
            return;
        }
        long amount = Long.parseLong(text);
        if (amount <= 0) {
            AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount), Toast.LENGTH_SHORT);
            return;
        }
        // Truncated toward zero: price 12.5 times 3 shares gives 37.5, stored as 37.
        long value = (long) (AppResources.getSharePrice() * amount);

        if (type == TYPE_SELL) {
            // Selling is capped by the player's holdings: holding 100, a request for 150 is
            // refused with "up to 100".
            if (amount > AppResources.shares_amount) {
                AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.can_sell_up_to) + " " + AppResources.formatAsMoney(AppResources.shares_amount), Toast.LENGTH_SHORT);
                return;
            }
            // A non-empty message from validateSell cancels the sale and is shown as a long toast.
            String message = AppResources.validateSell(5);
            if (!message.isEmpty()) {
                AppResources.ShowToast(this, message, Toast.LENGTH_LONG);
                return;
            }
            // The reduced share count is stored first, then the sale value is credited, then
            // substractUser runs with zero money and the same 5 that validateSell was given.
            AppResources.setValueToShredPrefrences("shares_amount", AppResources.shares_amount - amount);
            AppResources.addToUser(value, false);
            AppResources.substractUser(0L, 5, 0);
            AppResources.playSound(this, "sell");
            AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.sold_succesfully), Toast.LENGTH_SHORT);
        } else {
            // For example, with 1000 outstanding and 800 held, buying 300 gives 1100 > 1000, so
            // the toast offers up to 200.
            if (AppResources.shares_amount + amount > AppResources.shares_amount_outstanding) {
                AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.can_buy_up_to) + " " + AppResources.formatAsMoney(AppResources.shares_amount_outstanding - AppResources.shares_amount), Toast.LENGTH_SHORT);
                return;
            }
            // The same value and 5 are passed to validateBuy and then to substractUser, so the
            // check and the charge agree.
            String message = AppResources.validateBuy(value, 5, 0, true);
            if (!message.isEmpty()) {
                AppResources.ShowToast(this, message, Toast.LENGTH_LONG);
                return;
            }
            AppResources.substractUser(value, 5, 0);
            AppResources.setValueToShredPrefrences("shares_amount", AppResources.shares_amount + amount);
            AppResources.playSound(this, "buy");
            AppResources.ShowToast(this, MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), Toast.LENGTH_SHORT);
        }
        // Reached only after a completed trade; every rejection above returns first and leaves the
        // screen open.
        finish();
    }
}
