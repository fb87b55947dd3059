/*
 * Specializes CEOAssetsScreen for planes by answering its two hooks with the planes asset category
 * from CEOManager and the localized planes title.
 */
package com.michael.tycoon_company_manager.screens;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.CEOManager;

/**
 * The CEO's planes, opened from CEOMainScreen.
 */
public class CEOPleansScreen extends CEOAssetsScreen {

    @Override
    protected int getAssetCategory() {
        return CEOManager.ASSET_CATEGORY_PLANES;
    }

    @Override
    protected String getScreenTitle() {
        return getResources().getString(R.string.ceo_planes);
    }
}
