/*
 * Contract list callbacks: two hand over an ArrayList of Contract, one is a change notice and one
 * a failure notice.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.Contract;

import java.util.ArrayList;

public interface IContractsStatusListener {

    void ContractsDataReceived(ArrayList<Contract> contracts);

    void NewContractsReceivedCompleted(ArrayList<Contract> contracts);

    void OnContractsChanged();

    void onFailed();
}
