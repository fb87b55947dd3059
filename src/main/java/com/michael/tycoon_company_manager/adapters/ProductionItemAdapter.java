/*
 * Builds one list row per ProductionUnit and shows it in one of three states. A row is locked when
 * the item's tech requirement is above the current tech power, or when its premium key is set but
 * not granted in shared preferences. A row is idle and tappable when no timed production runs
 * under the item's name. Otherwise the row shows the running production, its time left and a
 * finish-now button. Tapping an idle row opens a bottom dialog whose seek bar picks an amount;
 * starting deducts resources, registers a TimedCompletion and tells the screen. The finish-now
 * dialog checks the coin cost, completes the task, charges coins and updates counters in shared
 * preferences.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.ProductionReq;
import com.michael.tycoon_company_manager.classes.ProductionUnit;
import com.michael.tycoon_company_manager.classes.ResourcesManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.ProductionScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProductionItemAdapter implements ListAdapter , View.OnClickListener {

    Context context;
    /**
     * May be null: getCount then reports zero rows, but getItem and getView index it directly.
     */
    List<ProductionUnit> products;

    /**
     * The screen argument may be null; itemDialog checks it before calling onAssetPurchase.
     */
    public ProductionItemAdapter(Context current_context,ArrayList<ProductionUnit> _products,ProductionScreen _screen){
        context = current_context;
        products = _products;
        screen = _screen;
    }

    @Override
    public int getCount() {
        if(products!= null )
            return products.size();

        return 0;
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0 and hasStableIds is false, so the list cannot tell rows apart by
        // id.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses the recycled row when one is given. Otherwise it inflates production_row with
        // attach false, since the list adds the row to the parent itself.
        View giv = convertView;
        try {
            if (giv == null)
                giv = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.production_row, parent, false);

            final ProductionUnit temp_item = products.get(position);


            ImageView resourceImage = (ImageView) giv.findViewById(R.id.resourceImage);
            resourceImage.setImageResource(temp_item.image_resource_id);
            TextView building_name = (TextView) giv.findViewById(R.id.resource_nameTV);


            RelativeLayout main_rl = (RelativeLayout) giv.findViewById(R.id.main_rl);
            TextView cost_TV = (TextView)giv.findViewById(R.id.ResourcePrice_TV);
            TextView tm_tv = (TextView)giv.findViewById(R.id.change);
            ImageView trade_btn = (ImageView) giv.findViewById(R.id.trade_btn);
            TextView i_hv_tv = (TextView)giv.findViewById(R.id.i_have);
            LinearLayout main_ll = (LinearLayout) giv.findViewById(R.id.mainll);

            RelativeLayout prod_rl = (RelativeLayout) giv.findViewById(R.id.producing_rl);
            TextView prod_tv = (TextView) giv.findViewById(R.id.prod_text);
            TextView prod_time = (TextView) giv.findViewById(R.id.prod_time_left);
            Button finish_now_bt = (Button) giv.findViewById(R.id.finish_now_bt);
            LottieAnimationView prod_anim = (LottieAnimationView) giv.findViewById(R.id.prod_anim);


            building_name.setText(temp_item.name);
            // Shows the market price for the item's id with a second argument of 99. The dialog's
            // price label and the production-time calculation make the same call.
            cost_TV.setText("$" + AppResources.formatAsMoney(ProductionManager.getInstance().getMarketPriceById(temp_item.id,99)));
            tm_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.require_tech_level) + " " + temp_item.tech_req);

            // Built again on each bind and captures this row's item and position, so a tap opens
            // the dialog for the item now shown.
            final View.OnClickListener openDia = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppResources.playSound(context, "buy_sell_panel");
                    itemDialog(context,temp_item,position);
                }
            };

            i_hv_tv.setText("" + temp_item.amount);

            // Finds a running production by the item's name; null means nothing of this item is in
            // progress.
            TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction(temp_item.name);

            // The locked test runs first, so a locked item hides its production panel even while a
            // task for it exists. The row is locked if the tech requirement is too high or the
            // premium key is missing. Example: tech_req 5 with tech power 3 locks the row. An
            // empty prem_key skips the premium part.
            if(temp_item.tech_req > ProductionManager.getInstance().getTechPower() ||
                    (!temp_item.prem_key.isEmpty() && !AppResources.getSharedPrefs().getBoolean(temp_item.prem_key,false))){
                final float locked_alpha = 0.5f;
                main_rl.setAlpha(locked_alpha);
                // Each branch sets alpha, panel visibility, button visibility and all listeners.
                // Recycled rows would otherwise keep the state and click handlers of the item they
                // showed before.
                prod_rl.setVisibility(View.GONE);
                setLocked(resourceImage);
                trade_btn.setVisibility(View.INVISIBLE);
                trade_btn.setOnClickListener(null);
                resourceImage.setOnClickListener(null);
                main_ll.setOnClickListener(null);

                // When the premium key is missing, this text replaces the tech-level line. If both
                // tests fail, the premium message is the one shown.
                if(!temp_item.prem_key.isEmpty() && !AppResources.getSharedPrefs().getBoolean(temp_item.prem_key,false)){
                    tm_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.require_premium_technology));
                }
            }
            else if (tc == null ) {
                final float unlocked_alpha = 1.0f;

                main_rl.setAlpha(unlocked_alpha);
                prod_rl.setVisibility(View.GONE);
                trade_btn.setVisibility(View.VISIBLE);
                i_hv_tv.setTextSize(7);

                // Clears any grey filter and half alpha that a recycled row may still carry from a
                // locked or producing item.
                setUnlocked(resourceImage);

                trade_btn.setOnClickListener(openDia);
                resourceImage.setOnClickListener(openDia);
                main_ll.setOnClickListener(openDia);
            }
            else {
                // While producing, the row is dimmed and greyed, and every tap target is cleared
                // except the finish-now button.
                final float locked_alpha = 0.5f;
                main_rl.setAlpha(locked_alpha);
                prod_rl.setVisibility(View.VISIBLE);
                resourceImage.setOnClickListener(null);
                trade_btn.setVisibility(View.INVISIBLE);
                trade_btn.setOnClickListener(null);
                main_ll.setOnClickListener(null);

                setLocked(resourceImage);

                final View.OnClickListener finish_now_cl = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppResources.playSound(context, "buy_sell_panel");

                        // The coin cost is asked of the manager when the button is tapped, not
                        // when the row is bound.
                        finishNowdialog(temp_item.name, tc,TimedCompletionManager.getInstance().getFinishNowCoinsCost(tc));
                    }
                };

                prod_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.producing) + " " +tc.buildingAmount + " " + MyApplication.getAppContext().getResources().getString(R.string.units));
                finish_now_bt.setOnClickListener(finish_now_cl);
                // Time left is clamped at zero, so an overdue task reads "0 min, 0 sec" instead of
                // a negative value. Example: 125000 ms gives toMinutes 2, then 125 - 120 = 5
                // seconds, shown as "2 min, 5 sec". The text changes only when the row is bound
                // again.
                long left = Math.max(0L, tc.endTime - ServerTimeManager.getInstance().getTime());
                prod_time.setText("" + String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(left)
                        , TimeUnit.MILLISECONDS.toSeconds(left) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(left))));
            }






        }
        catch (Exception e){
            // Any failure while binding is logged, and the row is returned as far as it was
            // filled. A single bad item therefore does not stop the rest of the list from drawing.
            Log.e(AppResources.TAG,"Error ProductionItem adapter error : " + e.getMessage());
            e.printStackTrace();
        }
        return giv;
    }


    /**
     * The dialog is built on the current activity, not on the adapter's context. The cost is
     * either a coin amount or -1 for a free finish. The dialog stays open when the purchase is
     * refused.
     */
    private void finishNowdialog(final String product_name,final TimedCompletion tc,final int gold_coins_cost)
    {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);

        ImageView close = (ImageView)dialog.findViewById(R.id.closeBT);
        final TextView text = (TextView) dialog.findViewById(R.id.text);
        final Button yesBt = (Button) dialog.findViewById(R.id.yes);



        // a cost of -1 marks a free finish
        if(gold_coins_cost == -1){
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_producing) + " "+ tc.buildingAmount +
                    " " + tc.buildingType + " " +  MyApplication.getAppContext().getResources().getString(R.string.for_free) + "?");
            // Removes any drawables placed around the button text, because the free case involves
            // no coins.
            yesBt.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            yesBt.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now_for_free));
        }
        else {
            text.setText( MyApplication.getAppContext().getResources().getString(R.string.finish_producing) + " "+ tc.buildingAmount +
                    " " + tc.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_str) + " " + gold_coins_cost + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc) + "?");
            yesBt.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " + gold_coins_cost);
        }

        yesBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateBuy returns an empty string when the purchase may go ahead; any other
                // string is the reason shown in the toast below.
                final String reason = AppResources.validateBuy(0,0,gold_coins_cost,false);
                if(reason.equals("")) {
                    // Sets the end time to server now and marks the task finished before the
                    // manager's onProductionFinish sees it.
                    tc.endTime = ServerTimeManager.getInstance().getTime();
                    tc.isFinished = true;
                    if(gold_coins_cost != -1)
                        AppResources.getSharedPrefs().edit().putInt("gold_coins",AppResources.getSharedPrefs().getInt("gold_coins",0) -gold_coins_cost).apply();
                    TimedCompletionManager.getInstance().onProductionFinish(tc);

                    if(gold_coins_cost == -1)
                    {
                        // A free finish adds one to its own counter, while a paid finish is logged
                        // as a virtual-currency spend. fin_now_num below counts both kinds.
                        int free_finish_now_used = AppResources.getSharedPrefs().getInt("free_finish_now_used",0);

                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used",free_finish_now_used+1).apply();
                    }
                    else
                    {

                        VirtualCurrenySpend vcs = new VirtualCurrenySpend("coins",gold_coins_cost, product_name, "hurry_finish", "production");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(vcs);
                    }

                    int fin_now_num = AppResources.getSharedPrefs().getInt("fin_now_num",0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num",fin_now_num+1).apply();

                    dialog.dismiss();
                }
                else {

                    AppResources.ShowToast(MyApplication.getCurrentActivity(),reason, Toast.LENGTH_LONG);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }




    public void itemDialog(Context con,final ProductionUnit item,final int position)
    {
        // Each tap builds a new dialog. It sits at the bottom of the window and leaves the content
        // behind it undimmed.
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.production_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ImageView selected_image = dialog.findViewById(R.id.selected_image);
        LinearLayout res_ll_one = dialog.findViewById(R.id.res_ll_one);
        LinearLayout res_ll_two = dialog.findViewById(R.id.res_ll_two);
        LinearLayout resources_cost_ll = dialog.findViewById(R.id.resources_cost_ll);
        ImageView res_i_one = dialog.findViewById(R.id.res_i_one);
        ImageView res_i_two = dialog.findViewById(R.id.res_i_two);
        ImageView res_i_three = dialog.findViewById(R.id.res_i_three);
        ImageView res_i_four = dialog.findViewById(R.id.res_i_four);
        TextView res_one_own = dialog.findViewById(R.id.res_one_own);
        TextView res_two_own = dialog.findViewById(R.id.res_two_own);
        TextView res_three_own = dialog.findViewById(R.id.res_three_own);
        TextView res_four_own = dialog.findViewById(R.id.res_four_own);
        TextView resources_cost_tv = dialog.findViewById(R.id.resources_cost_tv);
        TextView res_name_1 = dialog.findViewById(R.id.res_name_1);
        TextView res_name_2 = dialog.findViewById(R.id.res_name_2);
        TextView res_name_3 = dialog.findViewById(R.id.res_name_3);
        TextView res_name_4 = dialog.findViewById(R.id.res_name_4);
        LinearLayout res_4_ll = dialog.findViewById(R.id.res_4_ll);
        final TextView prod_units = dialog.findViewById(R.id.prod_units);
        SeekBar amountBar = dialog.findViewById(R.id.amountSK);
        TextView prod_time = dialog.findViewById(R.id.prod_time);
        Button startButton = dialog.findViewById(R.id.start_bt);
        ImageButton closeButton = dialog.findViewById(R.id.close);
        TextView title_tv = dialog.findViewById(R.id.title);
        TextView price_tv = dialog.findViewById(R.id.price);


        title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.produce_cl) + " " +item.name);
        selected_image.setImageResource(item.image_resource_id);

        // -1 means no requirement has been checked yet. The loop lowers it to the smallest
        // per-resource limit.
        int max_can_produce = -1;
        // The second row of resource slots is hidden when the item needs two or fewer resources.
        if(item.requirements != null && item.requirements.size() <= 2)
            res_ll_two.setVisibility(View.GONE);

        price_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.market_price) + ": $" + AppResources.formatAsMoney(ProductionManager.getInstance().getMarketPriceById(item.id,99)));

        int counter = 1;
        for (ProductionReq rr: item.requirements) {
            // Integer division gives how many units this resource alone can cover. Example: owning
            // 250 of a resource needed at 100 per unit gives 2.
            int max_posible = ResourcesManager.getInstance().getAmountByResourceName(rr.name)/rr.amount;

            // Keeps the minimum across requirements. Example: limits of 2 and 1 leave 1, so the
            // scarcest resource decides.
            if(max_can_produce == -1 || max_posible < max_can_produce)
                max_can_produce = max_posible;

            // Slots are filled by position for up to four requirements. A fifth requirement still
            // lowers the maximum but gets no slot.
            if(counter == 1){
                res_i_one.setImageResource(rr.image);
                res_one_own.setText("(" + AppResources.formatAsMoney(ResourcesManager.getInstance().getAmountByResourceName(rr.name)) + ")");
                res_name_1.setText(rr.amount + " " + rr.name );
            }

            if(counter == 2){
                res_i_two.setImageResource(rr.image);
                res_two_own.setText("("+ AppResources.formatAsMoney(ResourcesManager.getInstance().getAmountByResourceName(rr.name)) + ")");
                res_name_2.setText( rr.amount + " " + rr.name);
            }

            if(counter == 3){
                res_i_three.setImageResource(rr.image);
                res_three_own.setText("("+ AppResources.formatAsMoney(ResourcesManager.getInstance().getAmountByResourceName(rr.name)) + ")");
                res_name_3.setText( rr.amount + " " + rr.name);
            }

            if(counter == 4){
                res_i_four.setImageResource(rr.image);
                res_four_own.setText("("+ AppResources.formatAsMoney(ResourcesManager.getInstance().getAmountByResourceName(rr.name)) + ")");
                res_name_4.setText( rr.amount + " " + rr.name);
            }


            counter++;
        }

        // With exactly three requirements the fourth slot is hidden; with four it stays visible.
        if(item.requirements != null && item.requirements.size() == 3) {
            res_4_ll.setVisibility(View.GONE);
            res_four_own.setVisibility(View.GONE);
        }

        // Caps the amount at the manager's limit on production units.
        if(max_can_produce > ProductionManager.getInstance().getMaxProductionUnits())
            max_can_produce = ProductionManager.getInstance().getMaxProductionUnits();

        // Zero or less hides the seek bar, start button and cost row. With no requirements the
        // maximum stays -1, so this branch is taken too.
        if(max_can_produce <= 0){
            amountBar.setVisibility(View.GONE);
            prod_units.setText(MyApplication.getAppContext().getResources().getString(R.string.insufficient_resources_amount));
            startButton.setVisibility(View.GONE);
            resources_cost_ll.setVisibility(View.GONE);
        }
        else{
            // Sums resource price times amount per unit, which is the resource cost of one unit,
            // not of the chosen amount. Example: 100 units at 4 plus 30 units at 10 gives $700.
            int amount = 0;
            if(item.requirements.size() > 0) {
                amount = 0;
                for (ProductionReq pr:item.requirements) {
                    amount += ResourcesManager.getInstance().getPriceByResourceName(pr.name) * pr.amount;
                }
            }

            resources_cost_tv.setText("$" +AppResources.formatAsMoney(amount));
        }


        // Reset on each opening so an earlier dialog's choice cannot reach this start button.
        // Setting progress before the listener is attached means the reset fires no callback.
        amount_selected = 0;
        amountBar.setProgress(0);
        amountBar.setMax(max_can_produce);
        amountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;

            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser){
                // The bar's value goes straight into the adapter field that the start button
                // reads.
                amount_selected = progress;
                progressChanged = progress;
                prod_units.setText(progress + " " + MyApplication.getAppContext().getResources().getString(R.string.units));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero amount is refused with a toast, and the dialog stays open.
                if(amount_selected == 0)
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.please_select_amount), Toast.LENGTH_SHORT);

                else {
                    // Resources are deducted before the task is created. The per-unit requirements
                    // and the unit count are passed together.
                    ResourcesManager.getInstance().deductResources(item.requirements,amount_selected);
                    // 7 is the completion type used for production tasks
                    TimedCompletion grand_complition = new TimedCompletion(item.name, amount_selected, ServerTimeManager.getInstance().getTime(),ServerTimeManager.getInstance().getTime()+ ProductionManager.getInstance().getProdcutionTime(ProductionManager.getInstance().getMarketPriceById(item.id,99) * amount_selected), 7,"p_" + item.name.replace(" ",""));
                    grand_complition.ui_index = position;
                    grand_complition.production_id = item.id;
                    // The task is added to the manager first and started afterwards.
                    TimedCompletionManager.getInstance().addTimedTask(grand_complition);
                    grand_complition.start();
                    // Lets the owning screen react to the new production when a screen was given.
                    if(screen != null) {
                        screen.onAssetPurchase();
                    }

                    // 1500 is passed as the toast duration.
                    AppResources.ShowToast(con,MyApplication.getAppContext().getResources().getString(R.string.production_started_succesfully),1500);
                    dialog.dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Observers are not kept, so no change notice ever reaches a list through this adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    /**
     * Every row reports itself disabled, so the list does not handle row clicks itself. Taps work
     * only through listeners that getView sets on child views.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Returns false even when getCount is zero.
        return false;
    }





    private void deleteItem(int i){
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Saturation 0 turns the image grey. Together with the alpha this marks an item that is locked
     * or busy producing.
     */
    private void setLocked(ImageView im) {

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        im.setColorFilter(filter);
        im.setImageAlpha(128); // 128 = 0.5
    }

    /**
     * Reverses setLocked by removing the filter and restoring full image alpha.
     */
    private void setUnlocked(ImageView im) {

        im.setColorFilter(null);
        im.setImageAlpha(255);
    }



    /**
     * Written by the dialog's seek bar and read by its start button; itemDialog resets it to 0
     * each time it opens.
     */
    int amount_selected = 0;
    /**
     * Set by the constructor; may be null.
     */
    ProductionScreen screen = null;
}
