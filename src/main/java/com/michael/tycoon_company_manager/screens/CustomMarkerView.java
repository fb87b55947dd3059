package com.michael.tycoon_company_manager.screens;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The daily trade chart's marker at the last order: the buy label given, or "S" when the trade's
 * last order was a sale.
 */
public class CustomMarkerView extends MarkerView {

    TextView label;
    String buy_label;
    TestGraphActivity trade;

    public CustomMarkerView(Context context, int layoutResource, int text_size, int text_color, String buy_label, TestGraphActivity trade) {
        super(context, layoutResource);
        this.buy_label = buy_label;
        this.trade = trade;
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        label.setTextColor(text_color);
        label.setText(buy_label);
        addView(label);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        label.setText(trade.is_last_action_buy ? buy_label : "S");
        super.refreshContent(e, highlight);
    }
}
