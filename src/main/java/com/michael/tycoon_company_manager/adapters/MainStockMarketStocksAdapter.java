/*
 * Supplies a list widget with rows for tradable stocks, one per TradedStockItem, inflating the row
 * layout or reusing a recycled one. Each row shows the item's icon, name, risk label and a price
 * or requirement line. A row unlocks only when the highest investment level for type 11 meets the
 * item's brokerage requirement, lock_all is off, and the company level meets the item's level
 * requirement. Unlocked rows show a full-colour icon and open TestGraphActivity with the item's
 * details when tapped. Locked rows are greyed out and say which requirement blocks them.
 */
package com.michael.tycoon_company_manager.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TradedStockItem;
import com.michael.tycoon_company_manager.screens.TestGraphActivity;

import java.util.ArrayList;
import java.util.List;

public class MainStockMarketStocksAdapter implements ListAdapter, View.OnClickListener {
    Context context;
    /**
     * When true, every row is locked and shows the no-tickets text, whatever the levels are.
     */
    boolean lock_all = false;
    /**
     * Reassigned to the current row's label on every getView call, so it only ever refers to the
     * most recently bound row.
     */
    TextView own_label;

    public MainStockMarketStocksAdapter(Context context, ArrayList<TradedStockItem> tradedStockItems, boolean lock_all) {
        super();
        this.context = context;
        this.tradedStockItems = tradedStockItems;
        this.lock_all = lock_all;
    }

    List<TradedStockItem> tradedStockItems;

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (tradedStockItems != null) {
            return tradedStockItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return tradedStockItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and hasStableIds returns false, so ids carry no meaning.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and the view is returned as far as it got, so a
        // bad item leaves a partly filled row.
        try {
            // check if the view already exists if so, no need to inflate again
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflate the custom row layout from XML.
                convertView = inflater.inflate(R.layout.new_business_item_row,
                        parent, false);
            }
            // Declared final so the click listener below can capture it.
            final TradedStockItem temp_item = tradedStockItems.get(position);
            int highest_level = AppResources.getInvestmentLevelByType(11);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.mainLayoutRL);
            ImageView image = convertView.findViewById(R.id.businessImage);
            TextView bName = convertView.findViewById(R.id.business_nameTV);
            TextView bPrice = convertView.findViewById(R.id.businessePrice_TV);
            TextView riskLv = convertView.findViewById(R.id.concession_type);
            ImageButton tradeBtn = convertView.findViewById(R.id.trade_btn);
            Button finnishNow = convertView.findViewById(R.id.finish_now_bt);
            TextView iHave = convertView.findViewById(R.id.i_have);
            own_label = (TextView) convertView.findViewById(R.id.own_label);

            // Visibility is reset on every bind because a recycled view keeps whatever state its
            // previous row left.
            own_label.setVisibility(View.GONE);
            image.setImageResource(temp_item.image_id);
            bName.setText(temp_item.name);
            bName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            bPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            setRiskLevel(temp_item.risk_mode, riskLv);
            finnishNow.setVisibility(View.GONE);
            iHave.setVisibility(View.GONE);
            // For example, an item needing brokerage level 3 stays locked when the highest level
            // is 2, even if the company level is high enough.
            if (highest_level >= temp_item.brockrage_company_req && !lock_all && AppResources.level >= temp_item.level_req) {
                setUnlocked(image);
                bPrice.setText(MyApplication.getAppContext().getResources().getString(R.string.max_trade) + ": $" + AppResources.formatAsMoney(temp_item.max_trade));
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity is started from the application's current activity, not the
                        // adapter's context, with the item's name, max trade, image and risk as
                        // extras.
                        Intent intent = new Intent(MyApplication.getCurrentActivity(), TestGraphActivity.class);
                        intent.putExtra("name", temp_item.name);
                        intent.putExtra("max_trade", temp_item.max_trade);
                        intent.putExtra("image_id", temp_item.image_id);
                        intent.putExtra("risk_mode", temp_item.risk_mode);
                        MyApplication.getCurrentActivity().startActivity(intent);
                    }
                });
            } else {
                // a recycled row may still carry the listener of an unlocked item
                layout.setOnClickListener(null);
                // The order of checks picks the message. lock_all comes before the company level,
                // which comes before brokerage. With level_req 5, company level 4 and brokerage
                // also short, the company-level message is shown.
                if (lock_all) {
                    bPrice.setText("NO TICKETS LEFT");
                    setLocked(image);
                } else if (AppResources.level < temp_item.level_req) {
                    bPrice.setText("REQUIRE COMPANY LEVEL " + temp_item.level_req);
                    setLocked(image);
                } else {
                    bPrice.setText("REQUIRE BROKERAGE LEVEL " + temp_item.brockrage_company_req);
                    setLocked(image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Saturation 0 makes the icon greyscale and alpha 128 makes it about half opaque. setUnlocked
     * undoes both, which recycled rows need.
     */
    private void setLocked(ImageView image) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        image.setColorFilter(filter);
        image.setImageAlpha(128);
    }

    private void setUnlocked(ImageView image) {
        image.setColorFilter(null);
        image.setImageAlpha(255);
    }

    /**
     * Values 0 to 5 map to rising risk labels. Any other value leaves the text as the view last
     * held it.
     */
    private void setRiskLevel(int rl, TextView riskLv) {
        switch (rl) {
            case 0:
                riskLv.setText(MyApplication.getAppContext().getResources().getString(R.string.low_risk));
                break;
            case 1:
                riskLv.setText(MyApplication.getAppContext().getResources().getString(R.string.medium_risk));
                break;
            case 2:
                riskLv.setText(MyApplication.getAppContext().getResources().getString(R.string.high_risk));
                break;
            case 3:
                riskLv.setText(MyApplication.getAppContext().getResources().getString(R.string.very_high_risk));
                break;
            case 4:
                riskLv.setText(MyApplication.getAppContext().getResources().getString(R.string.crazy_risk));
                break;
            case 5:
                riskLv.setText("SUPER CRAZY RISK");
                break;
            default:
                break;
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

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
    public void onClick(View view) {
    }

    @Override
    public boolean isEmpty() {
        // Returns false even when getCount is 0.
        return false;
    }
}
