/*
 * Resolution callbacks: one hands over an ArrayList of Resolution, the other a single voted
 * Resolution.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.Resolution;

import java.util.ArrayList;

public interface IResolutionListener {

    void onResolutionsRecevied(ArrayList<Resolution> resolutions);

    void onResolutionVoted(Resolution resolution);
}
