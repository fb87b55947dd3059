/*
 * Callback reporting through one flag whether CEO data arrived.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface ICEODataReceived {

    void onCEODataReceived(boolean success);
}
