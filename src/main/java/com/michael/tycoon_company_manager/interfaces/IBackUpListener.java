package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.BackUpData;

import org.json.JSONException;

/**
 * Receives the backup found on the server, or null when there is none.
 */
public interface IBackUpListener {

    void onBackUpReceived(BackUpData backUpData) throws JSONException;
}
