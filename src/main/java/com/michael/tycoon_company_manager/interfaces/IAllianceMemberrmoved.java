/*
 * Callback, carrying no data, signalling that a member was removed.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface IAllianceMemberrmoved {

    void onMemberRemoved();
}
