/*
 * Lets the player take loans at a bank opened from the map. onCreate reads the "site_name" extra
 * and hashes it into a bank number, which fixes that bank's interest. setUI builds one offer row
 * per entry of the two loan tables, sizing each from the current maximal deal size. Taking an
 * offer passes its Loan to AppResources and calls setUI again, so the loans summary and the offer
 * amounts always follow the player's latest state.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Help;
import com.michael.tycoon_company_manager.classes.Loan;
import com.michael.tycoon_company_manager.classes.MyApplication;

/**
 * A world bank from the map (extra "site_name"). It offers three loans sized to the player's
 * maximal deal size. Each bank has its own interest, so the same loan costs more at some banks than
 * at others; a loan is returned a part per action.
 */
public class WorldSiteBank extends Activity {

    /**
     * Loan sizes in halves of the maximal deal size, and the actions each loan is returned over.
     */
    private static final int[] LOAN_HALF_DEALS = {1, 2, 4};
    /**
     * Paired with LOAN_HALF_DEALS by index, so both arrays must keep the same length. setUI loops
     * over LOAN_HALF_DEALS.length and reads this array at the same index.
     */
    private static final int[] LOAN_ACTIONS = {50, 100, 200};
    /**
     * A floor for small players. For example, a maximal deal size of 8,000 gives 8,000 / 2 * 1 =
     * 4,000 for the first offer, which is raised to 10,000.
     */
    private static final long MIN_LOAN = 10000;

    String site_name;
    /**
     * Always 0, 1 or 2. It is set once in onCreate, picks the interest in getInterest and is
     * stored in every Loan this screen creates.
     */
    int bank_num;
    LinearLayout offers_ll;
    TextView loans_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.world_site_bank);

        site_name = getIntent().getStringExtra("site_name");
        // A missing extra becomes an empty name, so the hashCode and setText calls below never see
        // null.
        if (site_name == null) {
            site_name = "";
        }
        // Clearing the sign bit makes the hash non-negative, so % 3 can never give a negative bank
        // number. The same site name always maps to the same bank and interest.
        bank_num = (site_name.hashCode() & 0x7fffffff) % 3;

        TextView name_tv = (TextView) findViewById(R.id.bank_name);
        ImageView image = (ImageView) findViewById(R.id.bank_image);
        TextView desc_tv = (TextView) findViewById(R.id.bank_desc);
        ImageView close = (ImageView) findViewById(R.id.bank_close);
        offers_ll = (LinearLayout) findViewById(R.id.bank_offers_ll);
        loans_tv = (TextView) findViewById(R.id.bank_loans);

        name_tv.setText(site_name);
        image.setImageResource(AppResources.getSiteImageByType(site_name));
        desc_tv.setText(Help.banks_tip);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The offers are built here and after each loan is taken. onResume does not rebuild them.
        setUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
    }

    /**
     * This bank's interest in percent: 10, 15 or 20.
     */
    private int getInterest() {
        return 10 + 5 * bank_num;
    }

    private void setUI() {
        // Both totals come from AppResources, so the summary counts every loan the player holds,
        // including loans taken at other banks.
        loans_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.loans_cl) + " $" + AppResources.formatAsMoney(AppResources.getTotalLoans())
                + "  (-$" + AppResources.formatAsMoney(AppResources.getLoansCostPerAction()) + " " + MyApplication.getAppContext().getResources().getString(R.string.per_action) + ")");
        // Without this clear, each redraw after a loan would add a second set of rows.
        offers_ll.removeAllViews();
        for (int i = 0; i < LOAN_HALF_DEALS.length; i++) {
            // The division runs before the multiplication. For a maximal deal size of 1,000,001,
            // the third offer is 500,000 * 4 = 2,000,000.
            long amount = Math.max(MIN_LOAN, AppResources.getMaxDealSize() / 2 * LOAN_HALF_DEALS[i]);
            // Simple interest added once. For example, 500,000 at 15% gives 500,000 + 75,000 =
            // 575,000 to return.
            long to_return = amount + amount * getInterest() / 100;
            int actions = LOAN_ACTIONS[i];
            // A ceiling division, so per_action * actions is never less than to_return. 575,000
            // over 100 actions gives exactly 5,750, while 575,001 gives 5,751.
            int per_action = (int) ((to_return + actions - 1) / actions);
            addOfferRow(new Loan(amount, to_return, actions, bank_num, per_action));
        }
    }

    private void addOfferRow(final Loan loan) {
        // Inflating with attachToRoot set to false gives the row the container's layout params
        // without adding it. The row is added at the end of this method, after it is filled.
        View row = LayoutInflater.from(this).inflate(R.layout.bank_offer_row, offers_ll, false);
        TextView amount = (TextView) row.findViewById(R.id.bank_offer_amount);
        TextView terms = (TextView) row.findViewById(R.id.bank_offer_terms);
        Button take = (Button) row.findViewById(R.id.bank_offer_take);

        amount.setText("$" + AppResources.formatAsMoney(loan.getTotalSum()));
        // Shows the interest, the total to return and the part paid per action, such as 15%,
        // $575,000, and $5,750 x 100.
        terms.setText(String.format("%d%%: $%s %s, $%s x %d %s", getInterest(),
                AppResources.formatAsMoney(loan.getRemainingSum()), MyApplication.getAppContext().getResources().getString(R.string.to_return),
                AppResources.formatAsMoney(loan.getReturnPerAction()), loan.getActionsToReturn(), MyApplication.getAppContext().getResources().getString(R.string.actions_lc)));
        // Each button keeps its own row's Loan. setUI replaces all rows after a take, so a button
        // from an earlier drawing is no longer shown.
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.takeLoan(loan);
                AppResources.playSound(WorldSiteBank.this, "buy");
                AppResources.ShowToast(WorldSiteBank.this, "$" + AppResources.formatAsMoney(loan.getTotalSum()) + " " + MyApplication.getAppContext().getResources().getString(R.string.loan_taken), Toast.LENGTH_SHORT);
                // Redrawing picks up the new loans total and any change to the maximal deal size.
                setUI();
            }
        });
        offers_ll.addView(row);
    }
}
