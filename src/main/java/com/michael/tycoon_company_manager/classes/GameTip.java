/*
 * Picks one random tip string suited to the player's level. The level saved in shared preferences
 * selects one of seven fixed pools of string resources, and a random index then selects one entry.
 * Pools overlap between neighbouring levels, so some tips show at more than one level. A fixed
 * beginner tip is returned if the pick fails or the pool is empty.
 */
package com.michael.tycoon_company_manager.classes;

import com.michael.tycoon_company_manager.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds no state; a caller creates an instance and calls getRelevantGameTip each time it wants a
 * fresh random tip.
 */
public class GameTip {

    /**
     * Each call rebuilds the pool by reading every string of its branch from resources and creates
     * a new Random, so nothing is cached between calls.
     */
    public String getRelevantGameTip() {
        ArrayList<String> possible_tips = new ArrayList<String>();

        // Uses the saved level, not AppResources.level, with default 1, so a player with no saved
        // level gets the beginner pool.
        int current_level = AppResources.getSharedPrefs().getInt("level",1);

        // Covers levels 1 and 2, and also a stored 0 or any negative value; this pool has six
        // tips.
        if(current_level <= 2)
        {
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.buy_transport_and_business));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.each_asset_earn_you_money));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.complete_missions_to_earn));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.expert_accountants_research_allow));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_send_messages_using));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.periodically_check_your_fianance));
        }
        else if(current_level == 3)
        {
            // Level 3 pool of twelve tips; the first three are carried over from the beginner
            // pool, so those three stay in rotation one level longer.
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.complete_missions_to_earn));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.expert_accountants_research_allow));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_send_messages_using));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.on_the_research_screen_you));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.watch_for_business_trends));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_mine_resources_at));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.buy_resources_when_the_price));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.upgrading_investment));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.companies_banks_and));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.army_maintainance_are_high));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_attack_other_companies));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.save_your_progress));
        }
        else if(current_level == 4)
        {
            // Level 4 pool of ten tips; it opens with the last three tips of the level 3 pool
            // before adding seven of its own.
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.army_maintainance_are_high));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_attack_other_companies));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.save_your_progress));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_produce_products_on_the));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_sell_your_products));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_win_big_when_bidding));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.alliances_are_a_great_way_for));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.top_alliances_win_great_rewards_on_the_weekly));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.improve_your_army_capabilities));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.use_the_research_to_find));
        }
        else if(current_level == 5)
        {
            // Level 5 pool of eight tips; its last three repeat the research and two alliance tips
            // from the level 4 pool.
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_issue_stocks_at));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.your_stock_price_will_go_up_as));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.to_invest_in_startups_enter_a_country));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.money_invested_in_startups));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.startup_can_yield_you_very));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.use_the_research_to_find));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.alliances_are_a_great_way_for));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.top_alliances_win_great_rewards_on_the_weekly));
        }
        else if(current_level == 6)
        {
            // Level 6 pool of eight tips; the last three are the same research and alliance tips
            // that close the level 5 pool.
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.top_companies_from_your_country));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_post_resolutions));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_donate_money_and_coins));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.patriotism_points_earn_you));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_plan_moves_at_your_country));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.use_the_research_to_find));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.alliances_are_a_great_way_for));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.top_alliances_win_great_rewards_on_the_weekly));
        }
        else if(current_level == 7)
        {
            // Level 7 pool of seven tips; four of them repeat the resolution, donation, patriotism
            // and planning tips of level 6.
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.mega_projects_take_long));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_win_brand_points));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.brand_points_raise_your_cycle_income));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_post_resolutions));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_donate_money_and_coins));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.patriotism_points_earn_you));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_plan_moves_at_your_country));

        }
        else
        {
            // Every level from 8 up lands here, with seventeen tips: six from the level 7 pool
            // (all but the cycle income tip) plus eleven that appear in no other pool.
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.mega_projects_take_long));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_win_brand_points));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_post_resolutions));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_donate_money_and_coins));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.patriotism_points_earn_you));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.you_can_plan_moves_at_your_country));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.google_was_originally));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.the_most_productive_day));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.more_people_in_the_world));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.the_most_followed_retailer_at_instagram));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.one_in_ten_europeans));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.there_are_over));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.is_the_average_annualy_salary));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.of_business_owners_have));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.of_small_businesses_fail));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.the_best_place_to_start_a_business));
            possible_tips.add(MyApplication.getAppContext().getResources().getString(R.string.of_business_owners_belong));
        }

        // Only the random pick is inside the try; exceptions from the resource lookups above
        // propagate to the caller.
        try {


            // Every branch adds at least six tips, so the list is not empty here.
            if (possible_tips.size() > 0) {
                Random rand = new Random();
                // nextInt(size) returns 0 to size-1, so with level 3's twelve tips each one has a
                // 1 in 12 chance, and with the seventeen-tip pool each has 1 in 17.
                int n = rand.nextInt(possible_tips.size());
                return possible_tips.get(n);
            }
        }catch (Exception e)
        {
            // On any exception during the pick, falls back to the first beginner tip.
            return  MyApplication.getAppContext().getResources().getString(R.string.buy_transport_and_business);
        }


        // The same beginner tip, returned only when the pool is empty.
        return  MyApplication.getAppContext().getResources().getString(R.string.buy_transport_and_business);

    }

}
