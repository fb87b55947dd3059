/*
 * One callback with no arguments, named for raising a mission counter.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface IMissionIncementer {

    void incrementMissionCountr();
}
