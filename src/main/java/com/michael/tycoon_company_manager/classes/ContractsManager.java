/*
 * Keeps the app-wide list of bidding contracts, persists it as JSON in shared preferences and
 * keeps it in step with the server. init restores the saved list once the player reaches
 * LEVEL_FOR_CONTRACTS and asks for running contracts, and the server replies through the
 * IContractsStatusListener callbacks this class implements. A completed fetch adds the contracts
 * the player can take, stores the fetch time and then requests the status of every known contract.
 * The status reply marks finished contracts, asks for a win check on unclaimed bids, drops
 * finished or claimed contracts and saves. Static flags shared across calls track which replies
 * have arrived, and registered listeners are told of new data and removals.
 */
package com.michael.tycoon_company_manager.classes;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.interfaces.IContractsStatusListener;

import java.util.ArrayList;
import java.util.Iterator;

public class ContractsManager implements IContractsStatusListener{

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static ContractsManager contractsManager;
    /**
     * Set to true once a non-null status reply or a completed running-contracts fetch arrives;
     * while true, init does nothing more.
     */
    public static boolean is_init = false;
    public  static final int LEVEL_FOR_CONTRACTS = 4;
    public  static final int COST_FOR_BID = 1;
    public static final long DELAY_FOR_CONTRACT_WON_CHECK = 30000;// thirty sec.
    private static final String LAST_CONTRACTS_SUC_FETCH = "last_contra_suc_fet";
    /**
     * Window after a successful fetch during which callGetRunningContracts asks for status instead
     * of fetching again: 600000 ms is ten minutes.
     */
    private static final long CONTRACTS_FETCH_COOL_DOWN_MILLIS = 600000;// ten minutes
    /**
     * These static flags live only for the process, not in shared preferences, so after a restart
     * the first callGetRunningContracts always fetches.
     */
    private static boolean is_new_contracts_received = false;
    private static boolean is_contracts_data_received = false;
    private static boolean on_going_running_contracts_call = false;
    private static boolean on_going_contracts_status_call = false;

    private final String CONTRACTS_KEY = "contracts";
    /**
     * Current contract list holder; init may replace it with the object read from the saved JSON.
     */
    private Contracts contracts;
    /**
     * Created on the first registration and null until then, so every notify loop checks for null
     * first.
     */
    private ArrayList<IContractsStatusListener> listeners;


    private ContractsManager() {
        contracts = Contracts.getInstance();
    }

    /**
     * Creates the one instance on the first call; later calls return the same object.
     */
    public static ContractsManager getInstance() {
        if (contractsManager == null) {
            contractsManager = new ContractsManager();
        }
         return contractsManager;
    }

    /**
     * Starts from an empty list when nothing was saved under CONTRACTS_KEY.
     */
    private void setNoContracts() {
        contracts.contractArrayList = new ArrayList<>();
    }

    /**
     * Runs only when the player level is at least 4 and is_init is still false; the saved JSON is
     * restored first so the running-contracts request can pass the highest id already held.
     */
    public void init() {
        if (AppResources.level >= LEVEL_FOR_CONTRACTS && !is_init) {
             String contractsString = AppResources.sharedPreferences.getString(CONTRACTS_KEY, "");
            if (contractsString.equals("")) {
                setNoContracts();
            } else {
                Gson gson = new Gson();
                contracts = gson.fromJson(contractsString, Contracts.class);
            }
            // A failure to send the request is only logged and leaves is_init false, so a later
            // init call tries again.
            try {
                ContractsManager.getInstance().callGetRunningContracts();
            } catch (Exception e) {
                Log.e(AppResources.TAG, "Exception getRunningCotracts: " + e.getMessage());
            }

        }
    }

    /**
     * Skipped once a status reply has arrived in this process. Ids are sent comma-separated: a
     * list holding 3 and 7 gives toString "[3, 7]" and, with the brackets removed, "3, 7"; an
     * empty list sends an empty string.
     */
    public void callContractsStatus() {
        if (!is_contracts_data_received) {
            int min=0;
            ArrayList<Integer> contractsIds = new ArrayList<>();
            for (Contract contract : contracts.contractArrayList) {
                contractsIds.add(contract.id);
                if (contract.id > min) {
                    min = contract.id;
                }
            }
            String ids = contractsIds.toString().replace("[","").replace("]","");
            try {
                RestHttpClientUsage.getContractsStatus(ids,this);
                // Set only after the request call returns without throwing.
                on_going_contracts_status_call = true;
            } catch (Exception e) {
                Log.e(AppResources.TAG, "Exception getRunningCotracts: " + e.getMessage());
            }

        }
    }

    /**
     * Within the cool-down after a fetch already received in this process, it only asks for
     * status, and only if no status reply has arrived yet; otherwise it fetches running contracts,
     * passing the largest local id, or 0 for an empty list. Example: ids 5, 12 and 9 send 12.
     */
    public void callGetRunningContracts() {
        if (is_new_contracts_received && checkFetchContractsCoolDown()) {
            if (!is_contracts_data_received) {
                callContractsStatus();
            }
        } else {
            int min = 0;
            for (Contract contract : contracts.contractArrayList) {
                if (contract.id > min) {
                    min = contract.id;
                }
            }
            try {
                RestHttpClientUsage.getRunningCotracts(min, ContractsManager.getInstance());
                on_going_running_contracts_call = true;
            } catch (Exception e) {
                Log.e(AppResources.TAG, "Exception callGetRunningContracts: " + e.getMessage());
            }
        }
    }

    /**
     * True while still inside the cool-down. Example: a fetch 4 minutes ago gives 240000 ms, not
     * above 600000, so true; with no saved time the default 0 makes the difference the full clock
     * value, so false.
     */
    private boolean checkFetchContractsCoolDown() {
        SharedPreferences sharedPrefs = AppResources.getSharedPrefs();
        long l = System.currentTimeMillis() - sharedPrefs.getLong(LAST_CONTRACTS_SUC_FETCH, 0);
        if (l > CONTRACTS_FETCH_COOL_DOWN_MILLIS)return false;
        return true;
    }

    /**
     * Returns the live list itself, so a caller that changes it changes the managed contracts.
     */
    public ArrayList<Contract> getContracts() {
       return contracts.contractArrayList;
    }
    /**
     * Builds a new list holding the same Contract objects whose participating flag is set.
     */
    public ArrayList<Contract> getParticipatingContracts() {
        ArrayList<Contract> participatingContracts = new ArrayList<>();
        for(Contract c : contracts.contractArrayList) {
            if (c.participating) {
                participatingContracts.add(c);
            }
        }
        return participatingContracts;
    }


    /**
     * Removes the first contract with this id and notifies listeners; the break ends the for-each
     * right after the removal, so the loop never steps on through the list it has just changed. An
     * unknown id changes nothing and notifies no one, and nothing is saved here.
     */
    public void RemoveContract(int id) {
        for(Contract c : contracts.contractArrayList) {
            if (c.id == id) {
                contracts.contractArrayList.remove(c);
                // notify listeners
                if (listeners != null) {
                    for (IContractsStatusListener listener : listeners) {
                        listener.OnContractsChanged();
                    }
                }
                break;
            }
        }
    }

    /**
     * Records the player's bid and rank on the matching contract, marks it participating and saves
     * at once; an unknown id changes and saves nothing.
     */
    public void updateContractAfterBidPosting(int id, long bid, int rank) {

        for(Contract c : contracts.contractArrayList) {
            if (c.id == id) {
                c.currentBid = bid;
                c.currentRank = rank;
                c.participating = true;
                syncContracts();
                break;
            }
        }
    }

    private void syncContracts() {
      saveContractsToSp();
    }

    /**
     * Status reply handler. Each local contract is matched by id in the reply: status 1 means
     * finished, so its time is zeroed and, for an unclaimed bid, checkIfContractWon is called; any
     * other status copies timeToEnd and restarts the timer. A contract missing from the reply is
     * handled as finished, and a null reply falls back to each contract's own saved status.
     */
    @Override
    public void ContractsDataReceived(ArrayList<Contract> contractsFromRemote) {
        // Only the status flag is cleared here; a null reply leaves is_contracts_data_received
        // false, so callContractsStatus can ask again.
        on_going_contracts_status_call = false;

       if (contractsFromRemote != null) {
           is_init = true;
           is_contracts_data_received = true;
       }

       // check if data came from remote else means there is not data for this contracts
        if (contractsFromRemote != null) {
            for (Contract cloc : contracts.contractArrayList) {
                boolean found = false;
                for (Contract cremote : contractsFromRemote) {
                    if (cremote.id == cloc.id) {
                        found = true;
                        // status updated to (1 == finished)
                        if (cremote.status == 1) {
                            cloc.timeToEnd = 0;
                            cloc.status = 1;
                            if (cloc.participating  && !cloc.isClaimed) {
                                cloc.checkIfContractWon();
                            }
                        } else {
                            //  status is still on going but we need to update the time to end
                            cloc.timeToEnd = cremote.timeToEnd;
                            cloc.startTimer();
                        }
                        break;
                    }
                }
                if (!found) {
                    cloc.timeToEnd = 0;
                    cloc.status = 1;
                    if (cloc.participating && !cloc.isClaimed) {
                        cloc.checkIfContractWon();
                    }
                }
            }
            // broadcast event for UI to take action if needed
            if (listeners != null) {
                // Listeners hear only about non-null replies.
                for (IContractsStatusListener listener : listeners) {
                    listener.ContractsDataReceived(contractsFromRemote);
                }
            }
        } else {
            // contracts status data from server do not exist so per local above, if found a finished contract consider as done
            if (contracts.contractArrayList != null) {
                for (Contract cloc : contracts.contractArrayList) {
                    if (cloc.status == 1) {
                        cloc.timeToEnd = 0;
                        cloc.status = 1;
                        if (cloc.participating && !cloc.isClaimed) {
                            cloc.checkIfContractWon();
                        }
                    } else {
                        cloc.startTimer();
                    }
                }
            }
        }

        // Runs after the win checks, so finished contracts are checked before they leave the list,
        // and the pruned list is what gets saved.
        cleanFinishedContracts();
        saveContractsToSp();
    }

    /**
     * Removes contracts with status 1 or already claimed through the iterator, which allows
     * removal while walking the list.
     */
    public void cleanFinishedContracts() {
        if (contracts.contractArrayList != null) {
            Iterator<Contract> iterator = contracts.contractArrayList.iterator();
            while (iterator.hasNext()) {
                Contract c =  iterator.next();
                if (c.status == 1 || c.isClaimed) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Successful fetch handler: it stores the fetch time that starts the cool-down, adds eligible
     * contracts, saves, tells listeners, then asks for the status of the whole list, new contracts
     * included. Inside, contracts is the fetched list, not the field.
     */
    @Override
    public void NewContractsReceivedCompleted(ArrayList<Contract> contracts) {
        on_going_running_contracts_call = false;
        is_new_contracts_received = true;
        // save fetch time in shared prefs
        SharedPreferences sharedPrefs = AppResources.getSharedPrefs();
        sharedPrefs.edit().putLong(LAST_CONTRACTS_SUC_FETCH,System.currentTimeMillis()).apply();
        is_init = true;
        AddEllegibleContracts(contracts);
        saveContractsToSp();
        // notify listeners
        if (listeners != null && listeners.size() > 0) {
            for (IContractsStatusListener listener : listeners) {
                listener.NewContractsReceivedCompleted(contracts);
            }
        }

        callContractsStatus();
    }

    @Override
    public void OnContractsChanged() {

    }

    /**
     * Only the running-contracts flag is cleared, so a failed fetch leaves is_init and the list as
     * they were.
     */
    @Override
    public void onFailed() {
        on_going_running_contracts_call = false;
    }

    /**
     * Adds a fetched contract only if its unit passes isUnitElegible, the player level lies in
     * minLevel to maxLevel inclusive and its id is not already held. Example: level 6 with a range
     * of 4 to 8 passes; level 9 does not.
     */
    private void AddEllegibleContracts(ArrayList<Contract> contracts) {
        for (Contract c : contracts) {
            if (isUnitElegible(c.rewardUnitName)) {
                if ((AppResources.level >= c.minLevel && AppResources.level <= c.maxLevel)) {
                    if (!isContractExist(c.id)) {
                        this.contracts.contractArrayList.add(c);
                    }
                }
            }
        }
    }

    private boolean isContractExist(int id) {
        for (Contract c : contracts.contractArrayList) {
            if (c.id == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the whole holder as JSON under CONTRACTS_KEY through apply(), which commits in the
     * background; when shared preferences are not set yet, nothing is saved.
     */
    public void saveContractsToSp() {
        if (AppResources.sharedPreferences != null) {
            Gson gson = new Gson();
            String s = gson.toJson(contracts);
            AppResources.sharedPreferences.edit().putString(CONTRACTS_KEY,s).apply();
        }
    }

    /**
     * Duplicates are not checked, so a listener registered twice gets two calls per event.
     */
    public void registerContractsEvents(IContractsStatusListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Removes one occurrence; a null listener is ignored.
     */
    public void unRegisterContractsEvents(IContractsStatusListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Exact, case-sensitive match on the unit name: some units are always allowed, others depend
     * on a concession flag or a minimum level, and any other name returns false. Example: "SMALL
     * TANK" passes at level 9 and above and fails at 8. A null name throws NullPointerException at
     * the first equals.
     */
    public boolean isUnitElegible(String unit_name) {

        if (unit_name.equals("Taxi")) return true;
        if (unit_name.equals("Bus")) return true;
        if (unit_name.equals("Train")) return true;
        if (unit_name.equals("Passengers plane")) return AppResources.is_have_air_transportaion_concession;
        if (unit_name.equals("Cargo plane")) return AppResources.is_have_air_transportaion_concession;
        if (unit_name.equals("Passengers ship")) return AppResources.is_have_sea_concession;
        if (unit_name.equals("Cargo ship")) return AppResources.is_have_sea_concession;

        if (unit_name.equals("Fast food")) return AppResources.is_have_commerce_concession;
        if (unit_name.equals("Shoes store")) return AppResources.is_have_commerce_concession;
        if (unit_name.equals("Supermarket")) return AppResources.is_have_commerce_concession;
        if (unit_name.equals("Pub")) return true;
        if (unit_name.equals("Coffee shop")) return true;
        if (unit_name.equals("Clothes shop")) return true;
        if (unit_name.equals("Movie theater")) return true;
        if (unit_name.equals("Mall")) return true;
        if (unit_name.equals("Dance club")) return true;
        if (unit_name.equals("Restaurant")) return true;

        if (unit_name.equals("Living building")) return AppResources.is_have_real_estate_concession;
        if (unit_name.equals("Office building"))  return AppResources.is_have_real_estate_concession;
        if (unit_name.equals("Tank"))  return AppResources.is_have_war_concession;
        if (unit_name.equals("Fighter plane"))  return AppResources.is_have_war_concession;
        if (unit_name.equals("Espionage Satellite"))  return AppResources.is_have_space_concession;
        if (unit_name.equals("Communication Satellite"))  return AppResources.is_have_space_concession;
        if (unit_name.equals("Defence Robot"))  return AppResources.is_have_robotics_concession;
        if (unit_name.equals("Smart bombs"))  return AppResources.is_have_nuclear_concession;
        if (unit_name.equals("Ballistic missiles"))  return AppResources.is_have_nuclear_concession;
        if (unit_name.equals("Industrial Bots")) return AppResources.is_have_robotics_concession;

        // Advanced Weapons
        if (unit_name.equals("ZTZ9600")) return AppResources.is_have_advances_war_concession;
        if (unit_name.equals("KTZ9000")) return AppResources.is_have_advances_war_concession;

        if (unit_name.equals("SMALL TANK")) return ((AppResources.level < 9) ? false : true);
        if (unit_name.equals("MEDIUM TANK")) return ((AppResources.level < 10) ? false : true);
        if (unit_name.equals("HEAVY TANK")) return ((AppResources.level < 11) ? false : true);

        if (unit_name.equals("LIGHT ARTILLERY")) return ((AppResources.level < 9) ? false : true);
        if (unit_name.equals("HEAVY ARTILLERY")) return ((AppResources.level < 10) ? false : true);
        if (unit_name.equals("INTELLIGENCE AIRCRAFT")) return ((AppResources.level < 9) ? false : true);
        if (unit_name.equals("ANTI AIRCRAFT")) return ((AppResources.level < 11) ? false : true);

        if (unit_name.equals("AIRCRAFT")) return ((AppResources.level < 11) ? false : true);
        if (unit_name.equals("GUNSHIP")) return ((AppResources.level < 11) ? false : true);
        if (unit_name.equals("BATTLE CRUISER")) return ((AppResources.level < 11) ? false : true);
        if (unit_name.equals("ANTI SHIP TURRET")) return ((AppResources.level < 11) ? false : true);
        if (unit_name.equals("BALISTIC MISSILE")) return ((AppResources.level < 11) ? false : true);

        if (unit_name.equals("Salt")) return true;
        if (unit_name.equals("Iron")) return true;
        if (unit_name.equals("Aluminum")) return true;
        if (unit_name.equals("Copper")) return true;
        if (unit_name.equals("Silver")) return true;
        if (unit_name.equals("Oil")) return true;
        if (unit_name.equals("Gold")) return true;
        if (unit_name.equals("Diamonds")) return true;
        if (unit_name.equals("Gems")) return true;

        return false;
    }

}
