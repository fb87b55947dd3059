package com.michael.tycoon_company_manager.classes;

/**
 * The player's CEO as ranked by the server, mapped by Gson from /ceos/{company_id}, with the number
 * of ranked CEOs.
 */
public class CeoInfo {

    private CEO ceo;
    private long ceosCount;

    public CEO getCeo() {
        return ceo;
    }

    public long getCeosCount() {
        return ceosCount;
    }
}
