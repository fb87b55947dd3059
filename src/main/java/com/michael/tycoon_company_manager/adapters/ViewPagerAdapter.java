/*
 * Gives the home screen's pager a new fragment for each tab position it requests and fixes the tab
 * count at five.
 */
package com.michael.tycoon_company_manager.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.michael.tycoon_company_manager.screens.Alliances;
import com.michael.tycoon_company_manager.screens.ArmyTabFragment;
import com.michael.tycoon_company_manager.screens.ContractsFragment;
import com.michael.tycoon_company_manager.screens.MarketResearchFragment;
import com.michael.tycoon_company_manager.screens.NewMyCompanyFragment;

/**
 * The home screen's five tabs: 0 army, 1 alliances, 2 my company, 3 contracts, 4 rankings. Built
 * with the one-argument constructor, so each page is told of its visibility through
 * setUserVisibleHint.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private static final int NUM_OF_TABS = 5;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a page only when it holds none for that position; anything
        // other than 0 to 3, out-of-range numbers included, gets the market research page.
        switch (position) {
            case 0:
                return new ArmyTabFragment();
            case 1:
                return new Alliances();
            case 2:
                return new NewMyCompanyFragment();
            case 3:
                return new ContractsFragment();
            default:
                return new MarketResearchFragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with getItem's cases; a larger count would only repeat the market
        // research page.
        return NUM_OF_TABS;
    }
}
