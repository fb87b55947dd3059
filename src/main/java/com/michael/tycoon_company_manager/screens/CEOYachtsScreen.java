/*
 * Specializes CEOAssetsScreen for yachts by answering its two hooks with the yachts asset category
 * from CEOManager and the localized yachts title.
 */
package com.michael.tycoon_company_manager.screens;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.CEOManager;

/**
 * The CEO's yachts, opened from CEOMainScreen.
 */
public class CEOYachtsScreen extends CEOAssetsScreen {

    @Override
    protected int getAssetCategory() {
        return CEOManager.ASSET_CATEGORY_YACHTS;
    }

    @Override
    protected String getScreenTitle() {
        return getResources().getString(R.string.ceo_yachts);
    }
}
