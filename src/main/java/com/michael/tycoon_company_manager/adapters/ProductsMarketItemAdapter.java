/*
 * Each row reads the unit price for the adapter's site and the owned amount from ProductionManager
 * at bind time. The sell button opens a dialog that works with those captured numbers. A confirmed
 * sale removes the units through ProductionManager and credits the money through AppResources.
 * When the context is a ProductsMarket, it then asks that screen to rebuild its UI, so the rows
 * are bound again with fresh amounts.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.ProductionUnit;
import com.michael.tycoon_company_manager.screens.ProductsMarket;

import java.util.ArrayList;
import java.util.List;

/**
 * The products the player manufactured, sold at the marketplace (site id 99) or at a world product
 * site (site ids 0 to 5) at that site's price. A product with no price at the site is not sold
 * there.
 */
public class ProductsMarketItemAdapter implements ListAdapter {

    Context context;
    List<ProductionUnit> products;
    /**
     * This is the site whose price is shown and paid; -99 makes every price 0, which disables
     * selling.
     */
    int site_id_for_price;

    public ProductsMarketItemAdapter(Context context, ArrayList<ProductionUnit> products, int site_id_for_price) {
        this.context = context;
        this.products = products;
        this.site_id_for_price = site_id_for_price;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The site's price of one unit; an unknown site (-99) pays nothing.
     */
    private int getPrice(ProductionUnit product) {
        // With a price of 0, getView leaves the sell button disabled, so nothing can be sold at an
        // unknown site.
        if (site_id_for_price == -99) {
            return 0;
        }
        return ProductionManager.getInstance().getMarketPriceById(product.id, site_id_for_price);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.products_market_row, parent, false);
        }
        final ProductionUnit product = products.get(position);

        ImageView image = (ImageView) row.findViewById(R.id.product_image);
        TextView name = (TextView) row.findViewById(R.id.product_name);
        TextView price = (TextView) row.findViewById(R.id.product_price);
        TextView owned = (TextView) row.findViewById(R.id.product_owned);
        Button sell = (Button) row.findViewById(R.id.product_sell_bt);

        final int unit_price = getPrice(product);
        // The amount is read once per bind, and the sell dialog keeps this value as its upper
        // limit until the row is bound again.
        final long amount = ProductionManager.getInstance().getAmountById(product.id);
        image.setImageResource(product.image_resource_id);
        name.setText(product.name);
        // The price is shown even when it is 0; in that case selling is turned off below.
        price.setText("$" + AppResources.formatAsMoney(unit_price));
        owned.setText(String.valueOf(amount));

        // Both branches set the button state, because rows are recycled.
        if (unit_price > 0 && amount > 0) {
            sell.setEnabled(true);
            sell.setAlpha(1f);
            sell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.playSound(context, "buy_sell_panel");
                    // The bind-time price and amount are passed in, so the dialog does not read
                    // them again.
                    sellDialog(product, unit_price, amount);
                }
            });
        } else {
            sell.setEnabled(false);
            sell.setAlpha(0.5f);
            // Clearing the listener stops a recycled row from selling the product it showed
            // before.
            sell.setOnClickListener(null);
        }
        return row;
    }

    /**
     * Sells part of one product at a fixed unit price. The typed amount is checked for length,
     * range and validateSell before any state changes, and each refusal shows a toast and leaves
     * the dialog open.
     */
    private void sellDialog(final ProductionUnit product, final int unit_price, final long owned) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.products_sell_dialog);

        TextView title = (TextView) dialog.findViewById(R.id.products_sell_title);
        TextView price = (TextView) dialog.findViewById(R.id.products_sell_price);
        TextView owned_tv = (TextView) dialog.findViewById(R.id.products_sell_owned);
        final EditText amount = (EditText) dialog.findViewById(R.id.products_sell_amount);
        Button max = (Button) dialog.findViewById(R.id.products_sell_max);
        Button sell = (Button) dialog.findViewById(R.id.products_sell_bt);
        ImageView close = (ImageView) dialog.findViewById(R.id.products_sell_close);

        title.setText(product.name);
        price.setText("$" + AppResources.formatAsMoney(unit_price));
        owned_tv.setText(String.valueOf(owned));
        max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Max fills in the whole owned amount captured when the row was bound.
                amount.setText(String.valueOf(owned));
            }
        });
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = amount.getText().toString();
                // Allowing at most 9 characters keeps parseInt within int range: 999999999 fits,
                // while 10 digits could exceed 2147483647.
                if (text.isEmpty() || text.length() > 9) {
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount), Toast.LENGTH_SHORT);
                    return;
                }
                int units = Integer.parseInt(text);
                // Example: when 40 are owned, entering 50 or 0 is refused with the can-sell-up-to
                // message naming 40.
                if (units <= 0 || units > owned) {
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.can_sell_up_to) + " " + owned, Toast.LENGTH_SHORT);
                    return;
                }
                // Any non-empty message from validateSell stops the sale before anything changes.
                String message = AppResources.validateSell(5);
                if (!message.equals("")) {
                    AppResources.ShowToast(context, message, Toast.LENGTH_LONG);
                    return;
                }
                // The price is widened to long before multiplying, so large sales do not overflow
                // int: 50,000 times 100,000 is 5,000,000,000, which is above the int maximum.
                long earned = (long) unit_price * units;
                // The stock is lowered by the sold units, then the money is credited, then
                // substractUser is called with the same 5 that validateSell was given.
                ProductionManager.getInstance().updateResourceAmountByID(product.id, -units);
                AppResources.addToUser(earned, false);
                AppResources.substractUser(0L, 5, 0);
                AppResources.playSound(context, "sell");
                AppResources.ShowToast(context, String.format("%s\n$%s earned!", MyApplication.getAppContext().getResources().getString(R.string.sold_succesfully), AppResources.formatAsMoney(earned)), Toast.LENGTH_SHORT);
                dialog.dismiss();
                // Only a ProductsMarket context is refreshed; anywhere else the rows keep the old
                // owned amount until they are bound again.
                if (context instanceof ProductsMarket) {
                    ((ProductsMarket) context).setUI();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A new dialog is built for each click and is not reused.
        dialog.show();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
