package com.michael.tycoon_company_manager.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.michael.tycoon_company_manager.screens.MegaProjectsScreen;
import com.michael.tycoon_company_manager.screens.ProductionGeneralTechScreen;
import com.michael.tycoon_company_manager.screens.ProductionMain;
import com.michael.tycoon_company_manager.screens.ProductionScreen;
import com.michael.tycoon_company_manager.screens.ProductionTechTree;

/**
 * The production pages in the order of ProductionMain's tabs: manufacturing, production tech,
 * research and mega projects. Built with the one-argument constructor, so each page is told of its
 * visibility through setUserVisibleHint.
 */
public class ProductionAdapter extends FragmentPagerAdapter {

    private static final int NUM_OF_TABS = 4;

    public ProductionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == ProductionMain.TAB_MANUFACTURING) {
            return new ProductionScreen();
        } else if (position == ProductionMain.TAB_PRODUCTION_RESEARCH) {
            return new ProductionTechTree();
        } else if (position == ProductionMain.TAB_RESEARCH) {
            return new ProductionGeneralTechScreen();
        } else {
            return new MegaProjectsScreen();
        }
    }

    @Override
    public int getCount() {
        return NUM_OF_TABS;
    }
}
