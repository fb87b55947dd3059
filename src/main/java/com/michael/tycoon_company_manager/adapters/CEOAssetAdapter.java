/*
 * Backs a list of CEO assets, binding each row to one of four states: under construction, owned,
 * level-locked or purchasable. Each state shows a different action button. FINISH opens the
 * finish-now dialog from CEOManager, while BUY and SELL open a shared confirmation dialog that
 * leads to BuyAsset or sellAsset. A purchase registers a TimedCompletion keyed by the asset name,
 * which getView later finds through TimedCompletionManager to show the build progress. After
 * buying or selling, the adapter records the row index in the static item_changed and calls the
 * IListViewUpdated listener so the list can refresh.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CEOAsset;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.interfaces.IListViewUpdated;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

import java.util.List;

public class CEOAssetAdapter implements ListAdapter , View.OnClickListener {


    /**
     * Called after every completed buy or sell so the owning screen can redraw the list.
     */
    IListViewUpdated listener;

    /**
     * Row index of the last row acted on (finish, buy or sell). It is static, so it is shared by
     * all adapter instances and can be read through the class without a reference.
     */
    public static int item_changed;
    Context context;

    List<CEOAsset> assets;

    public CEOAssetAdapter(Context context, List<CEOAsset> assets, IListViewUpdated listener){

        this.context = context;
        this.assets = assets;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than throwing.
        return assets != null ? assets.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return assets.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Stays null if inflation throws, in which case the catch below returns null for this row.
        View v = null ;

        try {

            // Rows are recycled, so every branch below must set the visibility, text and listener
            // of each shared view; otherwise a reused row keeps the state of whichever asset it
            // showed before.
            if (convertView == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.ceo_asset_row, parent, false);
            }

            else{
                v = convertView ;
            }

            final CEOAsset asset = assets.get(position);

            ImageView image = (ImageView) v.findViewById(R.id.image) ;
            TextView asset_name =  (TextView)v. findViewById(R.id.asset_name);
            TextView price =  (TextView) v.findViewById(R.id.price);
            TextView prestige_text =  (TextView)v. findViewById(R.id.prestige);
            Button trade_btn =  (Button)v. findViewById(R.id.trade_btn);
            RelativeLayout price_rl =v.findViewById(R.id.price_rl) ;
            final RelativeLayout building_rl = v.findViewById(R.id.building_rl) ;
            TextView lvl_req =v.findViewById(R.id.lvl_req) ;
            ImageView premium_icon = v.findViewById(R.id.premium_icon) ;
            RelativeLayout screen_rl = (RelativeLayout) v.findViewById(R.id.screen_rl) ;
            ProgressBar building_progress = v.findViewById(R.id.building_progress) ;
            TextView time_left = v.findViewById(R.id.time_left) ;
            ImageView bought_indicator = v.findViewById(R.id.bought_indicator) ;
            ImageView cash_iv = v.findViewById(R.id.cash_iv) ;
            TextView upkeep_cost = (TextView) v.findViewById(R.id.upkeep_cost) ;

            //Set data
            image.setImageResource(asset.getImage_id());
            asset_name.setText(asset.getName());

            String upkeep_text = "$"+ AppResources.formatAsMoney(asset.getUpkeep_cost()) + " UK/cyc" ;
            upkeep_cost.setText(upkeep_text);

            prestige_text.setText(String.format("%d P/Cyc", asset.getPrestige_cycle_income()));

            // Premium assets are priced in t-coins and shown without a "$" prefix; regular assets
            // show the cash cost with "$".
            if(asset.is_premium_t_coin) {
                premium_icon.setVisibility(View.VISIBLE);
                screen_rl.setBackgroundColor( MyApplication.getAppContext().getResources().getColor(R.color.ceo_premium_item_background) );
                cash_iv.setImageResource(R.drawable.t_coin_icon);

                price.setText("" + AppResources.formatAsMoney(asset.getT_coins_cost()));
            }
            else{
                premium_icon.setVisibility(View.GONE);
                screen_rl.setBackgroundColor( MyApplication.getAppContext().getResources().getColor(R.color.ceo_regular_item_background_color) );
                cash_iv.setImageResource(R.drawable.ceo_wallet_icon);

                price.setText("$" +AppResources.formatAsMoney(asset.getCash_cost()));
            }

            // Computed before the branch chain but only consulted after the construction and
            // ownership checks, so an owned or building asset still shows its action even when its
            // minimum level is above the player's level.
            boolean is_locked = asset.getMin_level() > AppResources.level;
            // Looked up by asset name, which matches the name BuyAsset gives the TimedCompletion
            // it creates, so a freshly bought asset lands in this branch on the next refresh.
            final TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction(asset.getName()) ;


            if(tc != null){
                building_rl.setVisibility(View.VISIBLE);
                price_rl.setVisibility(View.GONE);
                trade_btn.setVisibility(View.VISIBLE);

                trade_btn.setText("FINISH");
                trade_btn.setBackgroundResource(R.drawable.blue_button_half_screen_selector);
                bought_indicator.setVisibility(View.GONE);
                setLocked(image);
                lvl_req.setVisibility(View.GONE);

                setProgressBar(building_progress , asset, tc);

                trade_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored before the dialog opens so the refresh that follows knows which
                        // row changed.
                        item_changed = position ;
                        CEOManager.getInstance().finishNowdialog( asset, tc ,  TimedCompletionManager.getInstance().getFinishNowCoinsCost(tc) ) ;
                    }
                });

            }


            else if(AppResources.getSharedPrefs().getBoolean(asset.getOwnStr(), false)){
                building_rl.setVisibility(View.GONE);
                price_rl.setVisibility(View.VISIBLE);
                trade_btn.setVisibility(View.VISIBLE);

                trade_btn.setBackgroundResource(R.drawable.red_button_selector);
                trade_btn.setText("SELL");
                setSellButton(trade_btn, asset, position);
                bought_indicator.setVisibility(View.GONE);

                lvl_req.setVisibility(View.GONE);
                setLocked(image);
            }

            else if ( is_locked) {

                lvl_req.setVisibility(View.VISIBLE);
                // lvl_req is only given text here; the other branches hide it, so recycled rows
                // never show a stale requirement.
                lvl_req.setText("Require LVL " +asset.getMin_level());

                building_rl.setVisibility(View.GONE);
                price_rl.setVisibility(View.VISIBLE);
                bought_indicator.setVisibility(View.GONE);
                // No listener is set in this branch because the button is hidden.
                trade_btn.setVisibility(View.GONE);
                setLocked(image);
            }

            else{
                lvl_req.setVisibility(View.GONE);
                building_rl.setVisibility(View.GONE);
                price_rl.setVisibility(View.VISIBLE);

                trade_btn.setVisibility(View.VISIBLE);
                trade_btn.setText("BUY");
                trade_btn.setBackgroundResource(R.drawable.green_button_half_screen_selector);
                bought_indicator.setVisibility(View.GONE);
                // The only branch that clears the grey filter, undoing setLocked on a recycled
                // row.
                setUnlocked(image);
                setBuyButton( trade_btn, asset, position);
            }

        }

        catch (Exception ex){
            ex.printStackTrace();
        }

        return v;
    }

    /**
     * Sets progress to the elapsed build time. For example, with total 100 and endTime minus
     * server now equal to 30, remaining becomes 100 - 30 = 70, so the bar shows 70 of 100. Both
     * values are cast to int, so times beyond the int range would wrap.
     */
    private void setProgressBar( ProgressBar pb, CEOAsset asset, TimedCompletion tc ){

        long total_build_time = tc.total_build_time ;
        long remaining = total_build_time - (tc.endTime - ServerTimeManager.getInstance().getTime())  ;

        pb.setMax((int) total_build_time );
        pb.setProgress((int) remaining);
    }

    /**
     * Binds this row's asset and position into the click handler, so each recycled button acts on
     * the asset it currently shows.
     */
    private void setBuyButton( Button trade_btn , final CEOAsset asset, final int index){
        trade_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBuyAssetDialog( asset, index, false );
                    }
                }
        );
    }

    /**
     * Uses the same dialog as buying, with the sell flag set.
     */
    private void setSellButton( Button trade_btn , final CEOAsset asset, final int index){
        trade_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBuyAssetDialog( asset, index, true );
                    }
                }
        );
    }

    /**
     * Builds the confirmation dialog on the current activity from a layout that also serves the
     * achievement screen. It hides the sparks, share button and learned section and shows only the
     * asset block. The sell flag chooses the title, the message and the action that confirm runs.
     */
    public void showBuyAssetDialog(final CEOAsset asset_item, final int index, final boolean sell ){

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.ceo_asset_achived);
        ImageView close_bt = (ImageView) dialog.findViewById(R.id.close_bt);
        Button confirm = (Button) dialog.findViewById(R.id.confirm);
        Button share = (Button) dialog.findViewById(R.id.share);
        LinearLayout asset_learned_ll = (LinearLayout) dialog.findViewById(R.id.asset_learned_ll);
        TextView degree_level = (TextView) dialog.findViewById(R.id.degree_level);
        TextView degree_name = (TextView) dialog.findViewById(R.id.degree_name);
        ImageView asset = (ImageView) dialog.findViewById(R.id.asset);
        TextView prestige_val = (TextView) dialog.findViewById(R.id.prestige_val);
        TextView upgrade_text = (TextView) dialog.findViewById(R.id.upgrade_text);
        TextView asset_name = (TextView) dialog.findViewById(R.id.asset_name);
        ImageView asset_image = (ImageView) dialog.findViewById(R.id.asset_image);
        RelativeLayout asset_achived_rl = (RelativeLayout) dialog.findViewById(R.id.asset_achived_rl);

        TextView top_titleTV = (TextView) dialog.findViewById(R.id.top_titleTV);
        TextView congratulations_tv = (TextView) dialog.findViewById(R.id.congratulations_tv);

        ImageView sparks_one = (ImageView) dialog.findViewById(R.id.sparks_one);
        ImageView sparks_two = (ImageView) dialog.findViewById(R.id.sparks_two);

        sparks_one.setVisibility(View.GONE);
        sparks_two.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        asset_achived_rl.setVisibility(View.VISIBLE);
        asset_learned_ll.setVisibility(View.GONE);


        asset_name.setText(asset_item.getName());
        asset_image.setImageResource( asset_item.getImage_id() );


        if(sell){
            top_titleTV.setText("SELL, ARE YOU SURE?");
            // The sale pays 70% of the cash cost, truncated to int. For example, a cost of 1001
            // gives 700.7, which shows as $700. The confirm handler computes the same amount, so
            // the shown and paid values match.
            congratulations_tv.setText("You will receive $"+ AppResources.formatAsMoney( (int)(asset_item.getCash_cost() * 0.7)) );
        }

        else{
            top_titleTV.setText("BUY, ARE YOU SURE?");
            // Projected net income per cycle after the purchase is salary minus tax minus current
            // upkeep minus the new asset's upkeep. For example, 500 - 100 - 350 - 80 = -30 shows a
            // warning that you will lose $30 each cycle.
            long newCycleIncome = CEOManager.getInstance().getSalary() - CEOManager.getInstance().getSalaryTaxAmount() - CEOManager.getInstance().calculateAssetsUpkeepCost() - asset_item.getUpkeep_cost();
            if(newCycleIncome < 0){
                congratulations_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                congratulations_tv.setTextSize(13);
                // The negative income is negated so the amount reads as a positive loss.
                congratulations_tv.setText("Warning: After buying this asset you will lose $"+ AppResources.formatAsMoney( -newCycleIncome ) +" on each cycle income. You need to increase your salary");
            }
            else{
                // With non-negative income no message is shown at all.
                congratulations_tv.setVisibility( View.GONE );
            }
        }


        // A width of 0 with weight 1 lets the confirm button take the remaining width of its
        // LinearLayout parent.
        confirm.setLayoutParams(new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sell) {
                    sellAsset(asset_item, index, (int) (asset_item.getCash_cost() * 0.7) );
                }

                else {
                    BuyAsset(asset_item, index);
                }

                // Dismisses after the action runs, whether or not the purchase passed validation;
                // a failed purchase only shows its error toast.
                dialog.dismiss();
            }
        });
        // Closing dismisses without buying or selling.
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Validates with CEOManager first. On failure the returned text is shown as a toast and
     * nothing changes. On success it records the purchase, starts a timed build for the asset and
     * triggers a list refresh. Returns whether the purchase went through.
     */
    private boolean BuyAsset( final CEOAsset asset , final int ui_index ) {

        String validationError = CEOManager.getInstance().validateAssetPurchase(asset);

        if(validationError.equals("")) {

            CEOManager.getInstance().onAssetPurchased(asset);

            AppResources.playSound(MyApplication.getCurrentActivity(), "buy");
            AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), 1500);

            String name = asset.getName();
            long startTime = ServerTimeManager.getInstance().getTime();
            // The build duration comes from getTimeForFinish with the same arguments as
            // total_build_time below, so end minus start matches the total that setProgressBar
            // uses. Server time is read twice, so start and the base of end_time can differ by a
            // few ticks.
            long end_time = ServerTimeManager.getInstance().getTime() + TimedCompletionManager.getInstance().getTimeForFinish(10, asset.getCash_cost());
            String type = asset.getOwnStr();
            // Uses the asset name as the TimedCompletion name, the key that getView's
            // getActiveConstruction lookup relies on, and the ownership key as its type.
            TimedCompletion tc = new TimedCompletion(name, 1, startTime, end_time, 10, type);
            tc.total_build_time = TimedCompletionManager.getInstance().getTimeForFinish(10, asset.getCash_cost());
            tc.ui_index = ui_index;

            // Registered with the manager before start so it is already findable while it runs.
            TimedCompletionManager.getInstance().addTimedTask(tc);
            tc.start();

            // Set before notifying the listener so the refresh sees the purchased row.
            item_changed = ui_index;
            listener.ListViewUpdated();
            return true;
        }

        else {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), validationError, Toast.LENGTH_SHORT);
            return false;
        }

    }

    /**
     * Runs without validation. It clears the ownership flag, credits sold_price as cash through
     * addCEOResource, reports the sale, then refreshes. The parameter named item_changed shadows
     * the static field, which is why the assignment below names the class.
     */
    private boolean sellAsset( final CEOAsset asset , final int item_changed , final int sold_price  ) {

            AppResources.playSound(MyApplication.getCurrentActivity(), "sell");
            AppResources.ShowToast(MyApplication.getCurrentActivity(), "Sold Successfully", 1500);
            // apply() writes asynchronously, but the in-memory preferences change at once, so the
            // refresh below already sees the asset as not owned.
            AppResources.getSharedPrefs().edit().putBoolean( asset.getOwnStr() , false).apply();
            CEOManager.getInstance().addCEOResource( sold_price, 0);

            CEOManager.getInstance().onAssetSold(asset, sold_price);
            CEOAssetAdapter.item_changed = item_changed ;
            listener.ListViewUpdated();
            return true;
    }

    /**
     * Saturation 0 turns the image grey, and alpha 128 out of 255 makes it about half transparent.
     * This is shared by the locked, owned and building states.
     */
    private void setLocked( ImageView iv ){

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iv.setColorFilter(filter);
        iv.setImageAlpha(128); // 128 = 0.5

    }

    /**
     * Resets both the filter and the alpha so a recycled row does not stay greyed.
     */
    private void setUnlocked(ImageView iv){
        iv.setColorFilter(null);
        iv.setImageAlpha(255);
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single ceo_asset_row layout, so recycled views are always the same
        // type.
        return 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        // Rows report themselves as disabled, so the list does not treat them as clickable items;
        // actions happen only through each row's trade button.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    private void deleteItem( int i ){

    }


}
