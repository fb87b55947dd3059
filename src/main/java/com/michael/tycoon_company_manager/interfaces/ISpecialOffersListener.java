/*
 * One callback that hands over the SpecialOffer the user selected.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.SpecialOffer;

public interface ISpecialOffersListener {

    void offerSelected(SpecialOffer specialOffer);
}
