/*
 * Holds the state of one bank loan: the amount borrowed, the part still owed, the actions left to
 * repay it, the bank that gave it and the repayment per action. The accessors read and write the
 * package-private fields directly, with no checks and no derived values.
 */
package com.michael.tycoon_company_manager.classes;

public class Loan {

    long totalSum;
    long remainingSum;
    long actionsToReturn;
    int bankNum;
    int returnPerAction;




    public long getRemainingSum() {
        return remainingSum;
    }

    public void setRemainingSum(long remainingSum) {
        this.remainingSum = remainingSum;
    }

    public void setBankNum(int bankNum) {
        this.bankNum = bankNum;
    }

    public int getReturnPerAction() {
        return returnPerAction;
    }

    public void setReturnPerAction(int returnPerAction) {
        this.returnPerAction = returnPerAction;
    }

    /**
     * This constructor leaves returnPerAction at 0. Use the five-argument form or
     * setReturnPerAction to set it.
     */
    public Loan(long totalSum, long remainingSum,long actionsToReturn, int bankNum) {
        this.totalSum = totalSum;
        this.remainingSum = remainingSum;
        this.actionsToReturn = actionsToReturn;
        this.bankNum= bankNum;

    }

    public Loan(long totalSum, long remainingSum,long actionsToReturn, int bankNum, int returnPerAction) {
        this.totalSum = totalSum;
        this.remainingSum = remainingSum;
        this.actionsToReturn = actionsToReturn;
        this.bankNum= bankNum;
        this.returnPerAction = returnPerAction;
    }

    /**
     * Leaves every field at zero.
     */
    public Loan() {
    }

    public long getTotalSum() {
        return totalSum;
    }

    public int getBankNum() {
        return bankNum;
    }

    /**
     * Despite the parameter name, this stores the int in bankNum, exactly as setBankNum does.
     */
    public void setBankName(int bankName) {
        this.bankNum = bankName;
    }

    public void setTotalSum(long totalSum) {
        this.totalSum = totalSum;
    }

    public long getActionsToReturn() {
        return actionsToReturn;
    }

    public void setActionsToReturn(long actionsToReturn) {
        this.actionsToReturn = actionsToReturn;
    }
}
