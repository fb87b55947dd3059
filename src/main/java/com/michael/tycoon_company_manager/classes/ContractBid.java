package com.michael.tycoon_company_manager.classes;

/**
 * A bid on a contract. No present code reads its fields.
 */
public class ContractBid {
}
