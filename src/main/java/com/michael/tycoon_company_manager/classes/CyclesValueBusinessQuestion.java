package com.michael.tycoon_company_manager.classes;

/**
 * Which of two assets is worth more after a number of earning cycles, counting its price.
 */
public class CyclesValueBusinessQuestion extends BusinessQuestion {
}
