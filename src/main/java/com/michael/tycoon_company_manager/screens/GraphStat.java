package com.michael.tycoon_company_manager.screens;

/**
 * One point of the daily trade chart.
 */
public class GraphStat {

    public float x_val;
    public float y_val;

    public GraphStat(float x_val, float y_val) {
        this.x_val = x_val;
        this.y_val = y_val;
    }
}
