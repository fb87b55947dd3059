/*
 * One callback that hands over a company by its name and numeric id.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface ICompanyToAttackListener {

    void onCompanyToAttackReceived(String company_name, int company_id);
}
