/*
 * A named concession with its price, held as a long.
 */
package com.michael.tycoon_company_manager.classes;

public class ConcessionItem {

    public String name;
    public long price;
}
