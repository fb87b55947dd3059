/*
 * Binds a list of MegaProject entries to list rows and opens the dialogs that start a project,
 * shorten its build time or finish it at once. For each row, getView looks up an active
 * construction by project name in TimedCompletionManager. With none, the row is gated first on
 * company level, then on production tech power, and offers a claim or an enter button. With one,
 * it shows the remaining time plus a rewarded-video time cut and a finish-now button. itemDialog
 * spends money and resources and registers a new TimedCompletion. The rewarded-video and
 * finish-now paths change that same task's endTime and keep their counters in shared preferences.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MegaProject;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.ProductionReq;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.ResourcesManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.MegaProjectsScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements ListAdapter directly rather than extending a base adapter, so every list callback is
 * hand-written below; it also implements View.OnClickListener, whose handler is empty.
 */
public class MegaProjectsItemAdapter implements ListAdapter, View.OnClickListener {

    Context context;
    /**
     * The caller's list is kept by reference, so the rows reflect its contents whenever the list
     * view asks for them again.
     */
    List<MegaProject> projetcs;
    /**
     * Told through onAssetPurchased after a project starts, and passed on to the claim dialog; it
     * may be null, which itemDialog checks.
     */
    MegaProjectsScreen screen;

    public MegaProjectsItemAdapter(List<MegaProject> mylistneed, MegaProjectsScreen screen) {
        this.context = context;
        this.projetcs = mylistneed;
        this.screen = screen;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows instead of throwing.
        if (projetcs != null) {
            return projetcs.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        // No bounds check; pos must lie in 0..getCount()-1.
        return projetcs.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0; hasStableIds returns false, so the list is not told to rely on
        // these ids.
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup arg2) {
        View vi = view;
        // Any exception while binding is printed and the view is returned in whatever state it
        // reached, so one bad project does not crash the whole list.
        try {
            // Recycles the passed-in row when there is one. Because of that, every branch below
            // must set visibility, text, listeners and the image filter again, or values from an
            // earlier project would leak into this row.
            if (view == null) {
                // Inflated with the current activity's inflater against the parent for layout
                // params, but not attached; the list view attaches it.
                LayoutInflater inflater = (LayoutInflater) MyApplication.getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.mega_proj_row_new, arg2, false);
            }
            final MegaProject item = projetcs.get(pos);

            TextView name = vi.findViewById(R.id.name);
            TextView desc = vi.findViewById(R.id.desc);
            final ImageView img = vi.findViewById(R.id.image);
            Button enter = vi.findViewById(R.id.enter);
            TextView require = vi.findViewById(R.id.require);
            final RelativeLayout btm_rl = vi.findViewById(R.id.desc_rl);
            final RelativeLayout top_rl = vi.findViewById(R.id.building_rl);
            final Button watch_rv = vi.findViewById(R.id.watch_rv);
            Button finish_proj_bt = vi.findViewById(R.id.finish_proj_bt);
            final LottieAnimationView lottie = vi.findViewById(R.id.building_anim);
            final TextView days_tv = vi.findViewById(R.id.days_tv);
            final TextView hours_tv = vi.findViewById(R.id.hours_tv);
            final TextView minutes_tv = vi.findViewById(R.id.minutes_tv);
            final TextView seconds_tv = vi.findViewById(R.id.seconds_tv);


            int reached_level = AppResources.getSharedPrefs().getInt(item.key, 0);

            name.setText(item.name);
            desc.setText(item.desc);

            img.setImageResource(item.image_id);
            // A non-null task means this project is being built, which selects the countdown
            // panel; null selects the start/claim panel.
            TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction(item.name);
            if (tc == null) {
                top_rl.setVisibility(View.GONE);
                btm_rl.setVisibility(View.VISIBLE);
                // The level gate is tested before the tech gate, so only one requirement is shown.
                // For example, with min_level 10, player level 8, tech power 3 and prod_tech_req
                // 5, the row shows only the level requirement.
                if (item.min_level > AppResources.level) { //not reached level yet
                    setLocked(img);
                    enter.setVisibility(View.INVISIBLE);
                    require.setVisibility(View.VISIBLE);
                    require.setText(MyApplication.getAppContext().getResources().getString(R.string.require_company_level) + " " + item.min_level);
                }
                else if (ProductionManager.getInstance().getTechPower() < item.prod_tech_req) {
                    setLocked(img);
                    require.setVisibility(View.VISIBLE);
                    require.setText(MyApplication.getAppContext().getResources().getString(R.string.require_production_tech_level) + " " + item.prod_tech_req);
                    enter.setVisibility(View.INVISIBLE);
                }
                else {
                    setUnlocked(img);
                    enter.setEnabled(true);
                    enter.setVisibility(View.VISIBLE);
                    require.setVisibility(View.GONE);
                    // A finished but unclaimed project turns the button into a claim that opens
                    // the finish dialog with that project's proposals, instead of the start
                    // dialog.
                    if (ProductionManager.getInstance().checkIfMegaProjectFinished(item.name)) {
                        enter.setText(MyApplication.getAppContext().getResources().getString(R.string.claim));
                        enter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ProductionManager.getInstance().showProjectFinishDialog(item.name, ProductionManager.getInstance().getProposalsByName(item.name), screen);

                            }
                        });
                    }
                    else {
                        // Text and listener are both set on each bind because a recycled row may
                        // still carry the claim listener.
                        enter.setText("ENTER");
                        enter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row position is passed on so that a started task records
                                // which row it belongs to.
                                itemDialog(MyApplication.getCurrentActivity(), item, pos);
                            }
                        });
                    }
                }
            }
            else {
                top_rl.setVisibility(View.VISIBLE);
                btm_rl.setVisibility(View.GONE);
                // Goes negative once the end time has passed. The display is clamped to zero, but
                // the raw value goes to the two button helpers; a negative value hides the video
                // button and shows finish-now.
                final long remaining_time = tc.endTime - ServerTimeManager.getInstance().getTime();
                setTime(Math.max(0L, remaining_time), days_tv, hours_tv, minutes_tv, seconds_tv);
                setRvButton(item.name, remaining_time, watch_rv, tc, days_tv, hours_tv, minutes_tv, seconds_tv, finish_proj_bt);
                setFinishNowButton(item.name, remaining_time, finish_proj_bt, tc);

            }
            return vi;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    /**
     * Shows the finish-now button only when less than MEGA_PROJECT_FINISH_NOW_MIN_TIME remains;
     * otherwise it is hidden so a recycled row cannot keep an old listener visible.
     */
    private void setFinishNowButton(final String name, final long remaining_time, Button button, final TimedCompletion tc) {
        if (remaining_time < ProductionManager.MEGA_PROJECT_FINISH_NOW_MIN_TIME) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The end time is read from the task at click time.
                    finishNowdialog(name, tc, TimedCompletionManager.getInstance().getFinishNowCoinsCost(tc.endTime, true));
                }
            });
        }
        else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the row offers a rewarded video that cuts a fixed
     * MEGA_PROJECT_RV_TIME_DEDUCTION from the build time. The view arguments are captured so the
     * countdown and finish-now button can be refreshed from the ad callback without rebinding the
     * row.
     */
    private void setRvButton(final String site_name, final long remaining_time, final Button button, final TimedCompletion tc, final TextView days_tv, final TextView hours_tv, final TextView minutes_tv, final TextView seconds_tv, final Button finish_proj_bt) {

        // Three limits must all hold. Remaining time must exceed the deduction plus 300000 ms
        // (five minutes), so a cut taken now leaves at least five minutes. The stored video count
        // must be below the remote config value "mega_proj_daily_rv", parsed as an int. The
        // session count must be below the per-session limit.
        if (remaining_time > ProductionManager.MEGA_PROJECT_RV_TIME_DEDUCTION+(5*60*1000) && AppResources.getSharedPrefs().getInt(ProductionManager.MEGA_PROJ_TIME_REDUCE_RV_KEY, 0) < Integer.parseInt(RemoteConfigManager.getInstance().getString("mega_proj_daily_rv")) && ProductionManager.getInstance().session_num_of_rv < ProductionManager.getInstance().getMegaProjectsRVPerSession()) {
            // Even when the limits allow it, the button stays hidden until an ad is loaded.
            if (AdsManager.getInstance().isRewardedReady(false)) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is installed at click time, just before the ad is shown, so
                        // the reward applies to this row's task.
                        AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
                            @Override
                            public void onRewardedWatched() {
                                FireBaseAnalyticsManager.getInstance().logEvent("rv_show_mega_proj_time_reduce");
                                int num = AppResources.getSharedPrefs().getInt(ProductionManager.MEGA_PROJ_TIME_REDUCE_RV_KEY, 0);
                                // Bumps the stored count that the daily-limit check above compares
                                // against; nothing in this adapter resets it.
                                AppResources.getSharedPrefs().edit().putInt(ProductionManager.MEGA_PROJ_TIME_REDUCE_RV_KEY, num+1).apply();
                                // Session counter kept on the shared ProductionManager instance,
                                // checked against getMegaProjectsRVPerSession.
                                ProductionManager.getInstance().session_num_of_rv += 1;

                                // Integer division gives whole hours in the toast; for example, a
                                // deduction of 5400000 ms would show as 1.
                                AppResources.ShowToast(MyApplication.getCurrentActivity(), ProductionManager.MEGA_PROJECT_RV_TIME_DEDUCTION / (60 * 60 * 1000) + " " + MyApplication.getAppContext().getResources().getString(R.string.hours_deducted_from_projects), Toast.LENGTH_LONG);
                                // Moves the shared task's end time earlier in place, then redraws
                                // the countdown and rechecks finish-now with the new remaining
                                // time, and only then persists all tasks through write().
                                tc.endTime = tc.endTime - ProductionManager.MEGA_PROJECT_RV_TIME_DEDUCTION;
                                setTime(tc.endTime - ServerTimeManager.getInstance().getTime(), days_tv, hours_tv, minutes_tv, seconds_tv);
                                setFinishNowButton(site_name, tc.endTime - ServerTimeManager.getInstance().getTime(), finish_proj_bt, tc);
                                TimedCompletionManager.getInstance().write();

                            }

                            @Override
                            public void onRewardedVideoAdClosed() {

                            }
                        });
                        // The same false flag as passed to isRewardedReady above.
                        AdsManager.getInstance().showRewardedVideo(false);
                    }
                });
            }
            else {
                button.setVisibility(View.GONE);
            }

        }
        else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Splits milliseconds into whole days, hours, minutes and seconds, taking each unit out before
     * the next. For example, 90061000 ms gives 1D, then 3661000 left gives 1H, then 61000 gives
     * 1M, then 1000 gives 1S; the leftover milliseconds are dropped.
     */
    private void setTime(long time, TextView days_tv, TextView hours_tv, TextView minutes_tv, TextView seconds_tv) {
        long days = TimeUnit.MILLISECONDS.toDays(time);
        time = time - TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(time);
        time = time - TimeUnit.HOURS.toMillis(hours);
        long minute = TimeUnit.MILLISECONDS.toMinutes(time);
        time = time - TimeUnit.MINUTES.toMillis(minute);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time);
        days_tv.setText(days + "D");
        hours_tv.setText(hours + "H");
        minutes_tv.setText(minute + "M");
        seconds_tv.setText(seconds + "S");
    }

    /**
     * Saturation 0 turns the picture grey, and alpha 128 of 255 makes it about half transparent,
     * marking a locked project.
     */
    private void setLocked(ImageView img) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        img.setColorFilter(filter);
        img.setImageAlpha(128);
    }

    /**
     * Removes the grey filter and restores full alpha, needed because a recycled row may have been
     * locked before.
     */
    private void setUnlocked(ImageView img) {
        img.setColorFilter(null);
        img.setImageAlpha(255);
    }


    @Override
    public int getItemViewType(int arg0) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Observers are not stored, so data-change notifications sent through this adapter never reach
     * the list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver arg0) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver arg0) {
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows are not selectable as list items; all interaction goes through the buttons inside each
     * row.
     */
    public boolean isEnabled(int arg0) {
        return false;
    }

    /**
     * Builds the start dialog: money cost, required tech level, build length in days and up to
     * four resource requirements with the amounts owned. The start button spends everything and
     * creates the construction task.
     */
    public void itemDialog(final Context con, final MegaProject item, final int  position) {

        final Dialog buy_dialog = new Dialog(con);
        buy_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        buy_dialog.setContentView(R.layout.mega_project_build_dialog);
        TextView money_cost = buy_dialog.findViewById(R.id.money_cost);
        TextView tech_req = buy_dialog.findViewById(R.id.tech_req);
        TextView time_to_build = buy_dialog.findViewById(R.id.time_to_build);
        final ImageView selected_image = buy_dialog.findViewById(R.id.selected_image);
        LinearLayout res_ll_one = buy_dialog.findViewById(R.id.res_ll_one);
        LinearLayout res_ll_two = buy_dialog.findViewById(R.id.res_ll_two);
        ImageView image_one = buy_dialog.findViewById(R.id.res_i_one);
        ImageView image_two = buy_dialog.findViewById(R.id.res_i_two);
        ImageView image_three = buy_dialog.findViewById(R.id.res_i_three);
        ImageView image_four = buy_dialog.findViewById(R.id.res_i_four);
        final TextView one_own = buy_dialog.findViewById(R.id.res_one_own);
        final TextView two_own = buy_dialog.findViewById(R.id.res_two_own);
        final TextView three_own = buy_dialog.findViewById(R.id.res_three_own);
        final TextView four_own = buy_dialog.findViewById(R.id.res_four_own);
        final TextView res_name_1 = buy_dialog.findViewById(R.id.res_name_1);
        final TextView res_name_2 = buy_dialog.findViewById(R.id.res_name_2);
        final TextView res_name_3 = buy_dialog.findViewById(R.id.res_name_3);
        final TextView res_name_4 = buy_dialog.findViewById(R.id.res_name_4);
        LinearLayout res_4_ll = buy_dialog.findViewById(R.id.res_4_ll);
        Button start_button = buy_dialog.findViewById(R.id.start_bt);
        TextView site_name_textview = buy_dialog.findViewById(R.id.site_name);

        money_cost.setText("$" + AppResources.formatAsMoney(item.money_cost));
        tech_req.setText("Level " + item.prod_tech_req);
        // Whole days only: const_length is divided by 86400000 and truncated, so 3.5 days shows as
        // 3.
        time_to_build.setText(item.const_length / (1000 * 60 * 60 * 24) + "");
        site_name_textview.setText(item.name);

        selected_image.setImageResource(item.image_id);

        // With two or fewer requirements, the second row of resource slots is hidden.
        if (item.requiremenets != null) {
            if (item.requiremenets.size() <= 2) {
                res_ll_two.setVisibility(View.GONE);
            }
        }
        int can_buy_count = -1;
        int image_count = 1;

        if (item.requiremenets != null) {
            // Requirements fill the slots in list order, first to fourth; entries past the fourth
            // are looped over but not shown.
            for (ProductionReq res : item.requiremenets) {
                int temp = ResourcesManager.getInstance().getAmountByResourceName(res.name) / res.amount;
                if (can_buy_count == -1) {
                    can_buy_count = temp;
                }
                if (temp < can_buy_count) {
                    can_buy_count = temp;
                }
                if (image_count == 1) {
                    image_one.setImageResource(res.image);
                    one_own.setText("(" + AppResources.formatAsMoney(ResourcesManager.getInstance().getAmountByResourceName(res.name)) + ")");
                    res_name_1.setText(res.amount + " " +res.name);
                }
                if (image_count == 2) {
                    image_two.setImageResource(res.image);
                    two_own.setText("(" + AppResources.formatAsMoney(ResourcesManager.getInstance().getAmountByResourceName(res.name)) + ")");
                    res_name_2.setText(res.amount + " " +res.name);
                }
                if (image_count == 3) {
                    image_three.setImageResource(res.image);
                    three_own.setText("(" + AppResources.formatAsMoney(ResourcesManager.getInstance().getAmountByResourceName(res.name)) + ")");
                    res_name_3.setText(res.amount + " " +res.name);
                }
                if (image_count == 4) {
                    image_four.setImageResource(res.image);
                    four_own.setText("(" + AppResources.formatAsMoney(ResourcesManager.getInstance().getAmountByResourceName(res.name)) + ")");
                    res_name_4.setText(res.amount + " " +res.name);
                }
                image_count++;
            }
        }
        // Exactly three requirements hides the fourth slot and its owned-amount text.
        if (item.requiremenets != null) {
            if (item.requiremenets.size() == 3) {
                res_4_ll.setVisibility(View.GONE);
                four_own.setVisibility(View.GONE);
            }
        }
        start_button.setVisibility(View.VISIBLE);
        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Money is checked before resources, so a player short on both sees only the money
                // message; nothing is spent unless both checks pass.
                if (AppResources.getMoney() < item.money_cost) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.not_enough_money_require) + " "+ item.money_cost, Toast.LENGTH_SHORT);
                }
                else if (!checkResources(item.requiremenets)) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.not_enough_resources), Toast.LENGTH_SHORT);
                }
                else {
                    // Resources are deducted before money, and the task is then created from the
                    // current server time so it matches the remaining-time sum in getView.
                    ResourcesManager.getInstance().deductResources(item.requiremenets);
                    AppResources.substractUser(item.money_cost, 0, 0);
                    // 8 is the mega project task type
                    TimedCompletion tc = new TimedCompletion(item.name, 0, ServerTimeManager.getInstance().getTime(), ServerTimeManager.getInstance().getTime() + item.const_length, 8, "");
                    // Stores the row index given to itemDialog on the new task.
                    tc.ui_index = position;
                    // The task is registered with the manager before being started, so the next
                    // getView finds it by name and shows the countdown.
                    TimedCompletionManager.getInstance().addTimedTask(tc);
                    tc.start();
                    if (screen != null) {
                        // Lets the owning screen react to the new construction; skipped when no
                        // screen was given.
                        screen.onAssetPurchased();
                    }
                    // A custom duration of 1500 is passed instead of a Toast constant.
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.mega_project_started_succesfully), 1500);
                    buy_dialog.dismiss();
                }
            }
        });

        buy_dialog.show();
    }

    /**
     * True only if each requirement's owned amount is at least its required amount; a null or
     * empty list counts as enough. It does not stop at the first shortfall, but the result is the
     * same.
     */
    private boolean checkResources(ArrayList<ProductionReq> requiremenets) {
        boolean enough = true;
        if (requiremenets != null) {
            for (ProductionReq res : requiremenets) {
                int temp = ResourcesManager.getInstance().getAmountByResourceName(res.name);
                if (res.amount > temp) {
                    enough = false;
                }
            }
        }
        return enough;
    }

    /**
     * Shows the confirm dialog for finishing at once; a cost of -1 means a free finish, which
     * changes the wording, removes the button icon and is counted differently on confirm.
     */
    private void finishNowdialog(final String name, final TimedCompletion tc, final int gold_coins_cost) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);
        ImageView close = dialog.findViewById(R.id.closeBT);
        TextView text = dialog.findViewById(R.id.text);
        Button yes = dialog.findViewById(R.id.yes);

        if (gold_coins_cost == -1) {
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_researching) + " " + tc.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_free_question_mark));
            yes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now_for_free));
        }
        else {
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_researching) + " " + tc.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_str) + " "+ gold_coins_cost + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_question_mark));
            yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " + gold_coins_cost);
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateBuy returns an empty string when the coin cost can be paid; any other
                // string is an error message shown as a toast, and nothing is changed.
                String can_buy = AppResources.validateBuy(0, 0, gold_coins_cost, false);
                if (can_buy.equals("")) {
                    // The task is marked done at the current server time before coins are taken
                    // and before the manager's finish handler runs.
                    tc.endTime = ServerTimeManager.getInstance().getTime();
                    tc.isFinished = true;
                    // Coins are taken straight from the "gold_coins" preference only for a
                    // positive cost, so free (-1) and zero-cost finishes spend nothing.
                    if (gold_coins_cost > 0 && gold_coins_cost != -1) {
                        AppResources.getSharedPrefs().edit().putInt("gold_coins", AppResources.getSharedPrefs().getInt("gold_coins", 0) - gold_coins_cost).apply();
                    }
                    TimedCompletionManager.getInstance().onMegaProjectFinish(tc);
                    // Free finishes raise the free-use counter; paid ones are logged as a coins
                    // spend under the project name.
                    if (gold_coins_cost == -1) {
                        int free_finish_now_used = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used", free_finish_now_used+1).apply();
                    }
                    else {
                        VirtualCurrenySpend currenySpend = new VirtualCurrenySpend("coins", gold_coins_cost, name, "hurry_finish", "mega_projects");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(currenySpend);
                    }
                    // The overall finish-now count rises for both free and paid finishes.
                    int fin_now_num = AppResources.getSharedPrefs().getInt("fin_now_num", 0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num", fin_now_num+1).apply();
                    dialog.dismiss();
                }
                else {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), can_buy, Toast.LENGTH_LONG);
                }
            }
        });
        // Closing dismisses without touching the task or any counter.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Not used by the rows, which set their own click listeners.
     */
    @Override
    public void onClick(View view) {

    }
}
