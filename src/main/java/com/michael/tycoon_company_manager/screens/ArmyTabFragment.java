/*
 * Shows the army tab: below Army.ARMY_MIN_LEVEL only a requirement message, otherwise two buttons
 * and a list of ongoing wars. setUI rebuilds that state from AppResources.level and WarsManager,
 * and runs from onActivityCreated, onResume and setUserVisibleHint when the tab becomes visible.
 * The ongoing_wars list is shared between setUI and the list click listener, which turns a tapped
 * row into a WarScreen intent. setUserVisibleHint also queues the one-time army tutorial dialog;
 * its Next button sets MyApplication.afterArmyIntro and moves the home pager to page 2.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.CountryWar;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.WarsManager;

import java.util.ArrayList;

/**
 * Army tab of the home screen. From Army.ARMY_MIN_LEVEL it leads to the army (MyArmyMain), the
 * attack center (attack) and the war room (WarScreen) of each ongoing war of the player's country.
 */
public class ArmyTabFragment extends Fragment {

    Context m_context;
    LinearLayout content_ll;
    TextView require_tv;
    ListView wars_lv;
    TextView no_wars_tv;
    /**
     * Replaced on each setUI together with the adapter, so a row position in wars_lv is always the
     * index of its war here.
     */
    ArrayList<CountryWar> ongoing_wars = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.army_tab_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Used for sounds, intents and the list adapter; it stays null until this runs, which
        // showArmyIntroduction checks for.
        m_context = getActivity();

        content_ll = (LinearLayout) getView().findViewById(R.id.army_tab_content_ll);
        require_tv = (TextView) getView().findViewById(R.id.army_tab_require_tv);
        wars_lv = (ListView) getView().findViewById(R.id.army_tab_wars_lv);
        no_wars_tv = (TextView) getView().findViewById(R.id.army_tab_no_wars_tv);

        ((Button) getView().findViewById(R.id.army_tab_my_army_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(m_context, "general_button_click");
                startActivity(new Intent(m_context, MyArmyMain.class));
            }
        });

        ((Button) getView().findViewById(R.id.army_tab_attack_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(m_context, "general_button_click");
                startActivity(new Intent(m_context, attack.class));
            }
        });

        wars_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(m_context, WarScreen.class);
                // The position indexes ongoing_wars, which was filled in the same order as the
                // adapter's names.
                intent.putExtra("war_id", ongoing_wars.get(position).id);
                startActivity(intent);
            }
        });

        // setUI needs the views found above, so it can only run once they are bound.
        setUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUI();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Cleared before posting, so the intro is queued once.
            if (MyApplication.showArmyTut) {
                MyApplication.showArmyTut = false;
                // Handler() uses the calling thread's looper, so the dialog opens on that thread
                // 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showArmyIntroduction();
                    }
                }, 200);
            }

            // The hint can come before onActivityCreated, while the views are still null.
            if (content_ll != null) {
                setUI();
            }
        }
    }

    private void setUI() {
        // For example, with a minimum level of 5 a level-4 player sees the army_tab_require_level
        // string followed by " 5".
        if (AppResources.level < Army.ARMY_MIN_LEVEL) {
            content_ll.setVisibility(View.GONE);
            require_tv.setVisibility(View.VISIBLE);
            require_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.army_tab_require_level) + " " + Army.ARMY_MIN_LEVEL);
            return;
        }
        require_tv.setVisibility(View.GONE);
        content_ll.setVisibility(View.VISIBLE);

        // Read fresh each time and given a new adapter, so wars that started or ended while the
        // tab was hidden appear without a notify call.
        ongoing_wars = WarsManager.getInstance().getOngoingWars();
        ArrayList<String> wars_names = new ArrayList<>();
        for (CountryWar war : ongoing_wars) {
            // Each row shows the two country values, e.g. "A VS B".
            wars_names.add(war.attacking_cou + " VS " + war.attacked_cou);
        }
        wars_lv.setAdapter(new ArrayAdapter<String>(m_context, android.R.layout.simple_list_item_1, wars_names));
        // An empty list leaves wars_lv blank and shows no_wars_tv instead.
        no_wars_tv.setVisibility(ongoing_wars.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The army step of the level tutorial. Next hands the tutorial back to the company tab through
     * MyApplication.afterArmyIntro.
     */
    private void showArmyIntroduction() {
        // The delayed runnable can fire before onActivityCreated sets m_context, so the current
        // activity is tried next; with neither there is no dialog, and since showArmyTut was
        // already cleared it is not queued again.
        Context context = m_context;
        if (context == null) {
            context = MyApplication.getCurrentActivity();
        }
        if (context == null) {
            return;
        }

        final Dialog dialog = Utills.newTutorialDialog(context);

        ((TextView) dialog.findViewById(R.id.title)).setText(MyApplication.getAppContext().getResources().getString(R.string.army_tab_tut_title));
        ((TextView) dialog.findViewById(R.id.subtitle)).setText(MyApplication.getAppContext().getResources().getString(R.string.army_tab_tut));
        // Only this one step is shown, so the step progress is hidden.
        dialog.findViewById(R.id.tut_progress).setVisibility(View.GONE);

        final Context dialog_context = context;
        ((Button) dialog.findViewById(R.id.next_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(dialog_context, "general_button_click");
                MyApplication.afterArmyIntro = true;
                // The flag is set even when the host is not a NewHomeActivity; only then is the
                // pager left where it is.
                if (getActivity() instanceof NewHomeActivity) {
                    ((NewHomeActivity) getActivity()).setPagerPosition(2);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
