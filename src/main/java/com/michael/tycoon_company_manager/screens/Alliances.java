/*
 * Switches between two child-fragment pages and a search panel that lives in this fragment's own
 * layout. The search reaches the server in two ways. An id lookup answers with a "searchResults"
 * local broadcast. A by-country lookup answers through this fragment's IAllianceSearchListener
 * callbacks, after which the list reads AppResources.search_alliances. Either way ends in
 * showJoinDialog, which checks country and password before joinAlliance, and the join's outcome
 * comes back as an "afterAllianceJoin" broadcast. The receiver is registered only between onResume
 * and onPause, so broadcasts sent while the tab is paused are not handled.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.AllianceRankingItemAdapter;
import com.michael.tycoon_company_manager.classes.Alliance;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Help;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IAllianceSearchListener;

import org.json.JSONException;

/**
 * The home's alliances tab. It shows one page at a time: the player's alliance (MyAlliance, which
 * also shows the level lock below MyAlliance.LEVEL_FOR_ALLIANCES), the alliance wall
 * (AllianceWall), or the search for an alliance to join. Both fragments look their views up
 * through the activity, so each page is a fresh fragment in one container.
 */
public class Alliances extends Fragment implements IAllianceSearchListener {

    /**
     * Set after joining an alliance; MyAlliance shows the first-join tutorial on its next resume
     * and clears it.
     */
    public static boolean showFirstJoinTut = false;

    /**
     * The hosting activity, set in onActivityCreated. Every toast, dialog and server request here
     * uses it, so none of them can run before that point.
     */
    Context m_context;
    Button my_alliance_bt, wall_bt, find_bt;
    LinearLayout find_ll;
    /**
     * The alliance id typed for the id search. It is trimmed before being checked and sent.
     */
    EditText id_et;
    /**
     * Rows map by position straight onto AppResources.search_alliances.
     */
    ListView results_lv;
    TextView no_results_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alliances, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_context = getActivity();

        my_alliance_bt = (Button) getView().findViewById(R.id.alliances_my_bt);
        wall_bt = (Button) getView().findViewById(R.id.alliances_wall_bt);
        find_bt = (Button) getView().findViewById(R.id.alliances_find_bt);
        find_ll = (LinearLayout) getView().findViewById(R.id.alliances_find_ll);
        id_et = (EditText) getView().findViewById(R.id.alliances_id_et);
        results_lv = (ListView) getView().findViewById(R.id.alliances_results_lv);
        no_results_tv = (TextView) getView().findViewById(R.id.alliances_no_results_tv);

        my_alliance_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new MyAlliance, and showPage puts it in place of whatever
                // page is shown.
                showPage(new MyAlliance());
            }
        });
        wall_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(new AllianceWall());
            }
        });
        find_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search panel is part of this layout, not a fragment, so the shown page is
                // only hidden and stays in the container underneath.
                showFindPage();
            }
        });

        getView().findViewById(R.id.alliances_search_id_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or spaces-only id gets a toast and sends no request.
                if (id_et.getText().toString().trim().isEmpty()) {
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.alliances_enter_alliance_id), Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    // A found alliance comes back as the "searchResults" broadcast, which opens
                    // the join dialog from onNotice.
                    RestHttpClientUsage.getAllianceDetails(m_context, id_et.getText().toString().trim());
                } catch (JSONException e) {
                    // A JSONException while building the request is only printed, so the user gets
                    // no message.
                    e.printStackTrace();
                }
            }
        });
        getView().findViewById(R.id.alliances_search_country_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This fragment is the listener, so results land in
                    // onRelevantAlliancesReceived and errors in onFailed.
                    RestHttpClientUsage.getAlliancesByCountry(m_context, Alliances.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        results_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list directly, so it must still be the list the
                // adapter was built on in onRelevantAlliancesReceived. List rows carry no slogan,
                // so the dialog gets an empty one.
                Alliance a = AppResources.search_alliances.get(position);
                showJoinDialog(a.getId(), a.getName(), "", a.getCountry(), a.getMembers_num(), a.getScore(), a.same_country, a.pass);
            }
        });

        // Below the alliance level only the player's page, which shows the lock, can be opened.
        if (AppResources.level < MyAlliance.LEVEL_FOR_ALLIANCES) {
            wall_bt.setEnabled(false);
            wall_bt.setAlpha(0.3f);
            find_bt.setEnabled(false);
            find_bt.setAlpha(0.3f);
        }

        // A page is added only when the container is empty, so a recreated fragment whose child
        // page the manager restored does not get a second MyAlliance on top of it.
        if (getChildFragmentManager().findFragmentById(R.id.alliances_container) == null) {
            showPage(new MyAlliance());
        }
    }

    /**
     * The page shown before is removed first, on its own, so that its views are gone before the
     * new page looks its own up through the activity.
     */
    private void showPage(Fragment page) {
        // Hiding the search panel here lets any page button leave the search view.
        find_ll.setVisibility(View.GONE);
        getView().findViewById(R.id.alliances_container).setVisibility(View.VISIBLE);
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.alliances_container);
        if (shown != null) {
            getChildFragmentManager().beginTransaction().remove(shown).commitNow();
        }
        // The add uses a plain commit and so runs later, after the removal above has already
        // finished.
        getChildFragmentManager().beginTransaction().add(R.id.alliances_container, page).commit();
    }

    private void showFindPage() {
        getView().findViewById(R.id.alliances_container).setVisibility(View.GONE);
        find_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A player who has reached the alliance level since the lock was set gets the pages back.
        if (AppResources.level >= MyAlliance.LEVEL_FOR_ALLIANCES) {
            wall_bt.setEnabled(true);
            wall_bt.setAlpha(1f);
            find_bt.setEnabled(true);
            find_bt.setAlpha(1f);
        }
        // The same receiver is registered under both actions. onReceive tells them apart by the
        // "type" extra, and the single unregister in onPause removes both registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNotice, new IntentFilter("searchResults"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNotice, new IntentFilter("afterAllianceJoin"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onNotice);
    }

    /**
     * "searchResults" (getAllianceDetails found the alliance) opens the join dialog;
     * "afterAllianceJoin" reports a full alliance, or after joining shows the player's new alliance
     * with the first-join tutorial.
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("searchResults".equals(type)) {
                // alliance_id comes as a string extra and is parsed to an int. same_country_only
                // comes as an int, where 1 means restricted and a missing value counts as 0.
                showJoinDialog(Integer.parseInt(intent.getStringExtra("alliance_id")), intent.getStringExtra("alliance_name"),
                        intent.getStringExtra("slogan"), intent.getStringExtra("country"), intent.getIntExtra("members_num", 0),
                        intent.getIntExtra("score", 0), intent.getIntExtra("same_country_only", 0) == 1, intent.getStringExtra("pass"));
            } else if ("afterAllianceJoin".equals(type)) {
                // The flag is set before showPage, so the new MyAlliance finds it on its first
                // resume.
                if ("SUC".equals(intent.getStringExtra("status"))) {
                    showFirstJoinTut = true;
                    showPage(new MyAlliance());
                } else if ("MAX_MEMBERS".equals(intent.getStringExtra("status"))) {
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.alliances_alliance_is_full), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    @Override
    public void onRelevantAlliancesReceived() {
        // A new adapter over AppResources.search_alliances, the same list the row clicks index
        // into.
        results_lv.setAdapter(new AllianceRankingItemAdapter(m_context, AppResources.search_alliances, true, true));
        // The empty text shows only when the search found no alliance.
        no_results_tv.setVisibility(AppResources.search_alliances.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailed() {
        AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_SHORT);
    }

    /**
     * The server hands over the alliance's restrictions, so they are checked here before joining:
     * a same-country alliance takes only players of its country, and a password must be typed.
     */
    private void showJoinDialog(final int alliance_id, String name, String slogan, final String country, int members_num, long score,
                                final boolean same_country_only, final String pass) {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alliance_join_dialog);

        ((TextView) dialog.findViewById(R.id.join_name_tv)).setText(name + " #" + alliance_id);
        ((TextView) dialog.findViewById(R.id.join_details_tv)).setText(slogan + "\n" + country + "\n"
                + MyApplication.getAppContext().getResources().getString(R.string.alliances_members) + " " + members_num + "\n"
                + MyApplication.getAppContext().getResources().getString(R.string.alliances_score) + " " + score);
        final EditText pass_et = (EditText) dialog.findViewById(R.id.join_pass_et);
        // A null or empty pass means the alliance has no password. For example, pass "abc" shows
        // the field and accepts only exactly "abc", compared with case and without trimming.
        final boolean needs_pass = pass != null && !pass.isEmpty();
        pass_et.setVisibility(needs_pass ? View.VISIBLE : View.GONE);

        dialog.findViewById(R.id.join_close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.join_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A player whose AppResources.player_country differs from the alliance's country,
                // or is null, gets a toast naming the required country and no request.
                if (same_country_only && !country.equals(AppResources.player_country)) {
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.alliances_same_country_only) + " " + country, Toast.LENGTH_SHORT);
                    return;
                }
                if (needs_pass && !pass.equals(pass_et.getText().toString())) {
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.alliances_wrong_password), Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    // The outcome returns through the "afterAllianceJoin" broadcast: SUC opens the
                    // player's alliance, MAX_MEMBERS shows the full toast.
                    RestHttpClientUsage.joinAlliance(m_context, alliance_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog closes even when the join request could not be built.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The level-5 tutorial step (MyApplication.showAlliancesTut) switches to this tab.
        if (isVisibleToUser && MyApplication.showAlliancesTut) {
            // The flag is cleared before the post, so a repeated visibility change cannot queue
            // the introduction twice.
            MyApplication.showAlliancesTut = false;
            // The introduction opens 200 ms after the tab becomes visible, not during the
            // visibility change itself.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAlliancesIntroduction();
                }
            }, 200);
        }
    }

    /**
     * Next hands the tutorial back to the company tab through MyApplication.isAfterAllianceTut.
     */
    private void showAlliancesIntroduction() {
        // setUserVisibleHint can run before onActivityCreated sets m_context, so the current
        // activity is used instead. If neither exists, the introduction is dropped, and since the
        // flag is already cleared it is not offered again.
        Context context = m_context != null ? m_context : MyApplication.getCurrentActivity();
        if (context == null) {
            return;
        }
        final Dialog dialog = Utills.newTutorialDialog(context);

        ((TextView) dialog.findViewById(R.id.title)).setText(MyApplication.getAppContext().getResources().getString(R.string.alliances));
        ((TextView) dialog.findViewById(R.id.subtitle)).setText(Help.alliances);
        dialog.findViewById(R.id.tut_progress).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.next_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the pager moves, so the page at pager position 2 can pick the
                // tutorial up.
                MyApplication.isAfterAllianceTut = true;
                // Only a NewHomeActivity host has the pager. With any other host the flag is still
                // set but the page does not change.
                if (getActivity() instanceof NewHomeActivity) {
                    ((NewHomeActivity) getActivity()).setPagerPosition(2);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
