/*
 * One callback that hands over the SpecialItemSale that was bought.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.SpecialItemSale;

public interface IPremiumSalePurchased {

    void onPremiumSalePurchased(SpecialItemSale sale);
}
