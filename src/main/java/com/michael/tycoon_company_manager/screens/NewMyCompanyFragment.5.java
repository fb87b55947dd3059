package com.michael.tycoon_company_manager.screens;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountriesManager;
import com.michael.tycoon_company_manager.classes.LevelRequirement;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.PropertiesManager;

public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer, ITimedCompletionTaskListener
{
    /**
     * Builds and shows a fresh requirements dialog for the next level on every call.
     * checkRequierments decides whether each target is compared with the player's current progress
     * and marked done or red. start decides whether closing the dialog continues into company
     * selection.
     */
    private void showNewNextLevelDialog(boolean checkRequierments, boolean start)
    {
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.next_level_requirements_dialog);

        // This flag is written on every call, before any requirement is checked and whatever the
        // two arguments are.
        AppResources.getSharedPrefs().edit().putBoolean("prog_opened", true).apply();
        // icon and iconImg are looked up by the same view id, so both refer to the same view.
        LottieAnimationView icon = d.findViewById(R.id.comp_icon);
        ImageView iconImg = d.findViewById(R.id.comp_icon);
        TextView levelTV = d.findViewById(R.id.comp_levelTV);
        TextView descTV = d.findViewById(R.id.comp_descTV);

        // Below level 15 the header shows the level being worked towards, so level 6 shows "Level
        // 7". From 15 up it shows the current level instead.
        if(AppResources.level < 15)
        {
            icon.setAnimation(getAnimFileName(false, true));
            levelTV.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (AppResources.level+1));
            descTV.setText(AppResources.getLevelDescOnly(true));
        } else
            {
                icon.setAnimation(getAnimFileName(false, false));
                levelTV.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (AppResources.level));
                descTV.setText(AppResources.getLevelDescOnly(false));
            }

        TextView netWorthReq = d.findViewById(R.id.net_worth_req);

        TextView cell_2_req = d.findViewById(R.id.cell_2_req);
        TextView cell_3_req = d.findViewById(R.id.cell_3_req);
        TextView cell_4_req = d.findViewById(R.id.cell_4_req);
        TextView cell_5_req = d.findViewById(R.id.cell_5_req);
        TextView cell_6_req = d.findViewById(R.id.cell_6_req);

        ImageView cell_2_done = d.findViewById(R.id.cell_2_done);
        ImageView cell_3_done = d.findViewById(R.id.cell_3_done);
        ImageView cell_4_done = d.findViewById(R.id.cell_4_done);
        ImageView cell_5_done = d.findViewById(R.id.cell_5_done);
        ImageView cell_6_done = d.findViewById(R.id.cell_6_done);

        TextView cell_2_tv = d.findViewById(R.id.cell_2_tv);
        TextView cell_3_tv = d.findViewById(R.id.cell_3_tv);
        TextView cell_4_tv = d.findViewById(R.id.cell_4_tv);
        TextView cell_5_tv = d.findViewById(R.id.cell_5_tv);
        TextView cell_6_tv = d.findViewById(R.id.cell_6_tv);

        // This is fetched once. Every cell below compares against this same object, so all rows
        // describe the same target level.
        LevelRequirement requirement = AppResources.getNextLevelRequierment();
        // The net worth target is always filled in. Only its done or red marking depends on
        // checkRequierments.
        netWorthReq.setText("$"+AppResources.formatAsMoney(requirement.netWorth));

        LinearLayout second_Cell_ll = d.findViewById(R.id.second_cell_ll);
        LinearLayout third_Cell_ll = d.findViewById(R.id.third_cell_ll);
        LinearLayout fourth_Cell_ll = d.findViewById(R.id.fourth_cell_ll);
        LinearLayout fifth_Cell_ll = d.findViewById(R.id.fifth_cell_ll);
        LinearLayout six_Cell_ll = d.findViewById(R.id.six_cell_ll);

        ImageView net_worth_done = d.findViewById(R.id.net_worth_req_done);

        // When this is false, no progress is compared, no cell is hidden or relabelled, and no
        // level branch runs. The rows keep whatever the layout defines.
        if(checkRequierments)
        {
            // Each check uses >=, so reaching the target exactly counts as met. A met row is
            // dimmed to 0.2 alpha and gets its done icon. An unmet row turns red and keeps full
            // opacity.
            if(AppResources.calculateNetWorth() >= requirement.netWorth)
            {
                netWorthReq.setAlpha((float) 0.2);
                net_worth_done.setVisibility(View.VISIBLE);
            } else
                {
                    netWorthReq.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

            // The level picks which extra cells appear and what each one measures. Below level 3
            // only net worth applies, so cells 2 to 4 are hidden. Cells 5 and 6 are set only from
            // level 9 on. Below that they keep their layout state.
            if(AppResources.level < 3)
            {
                second_Cell_ll.setVisibility(View.GONE);
                third_Cell_ll.setVisibility(View.GONE);
                fourth_Cell_ll.setVisibility(View.GONE);
            } else if(AppResources.level >= 3 && AppResources.level < 7)
            {
                cell_2_tv.setText("SUBSIDIARIES");
                third_Cell_ll.setVisibility(View.GONE);
                fourth_Cell_ll.setVisibility(View.GONE);
                // Shown as "have/need", for example "2/3" for two investments out of three
                // required.
                cell_2_req.setText(AppResources.getNumberOfInvestments() +"/"+requirement.investmentsNum);

                if(AppResources.getNumberOfInvestments() >= requirement.investmentsNum)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }
            } else if(AppResources.level == 7)
            {
                cell_2_tv.setText("PROPERTIES");
                third_Cell_ll.setVisibility(View.GONE);
                fourth_Cell_ll.setVisibility(View.GONE);

                cell_2_req.setText(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num()+"/"+requirement.properties_num);

                if(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num() >= requirement.properties_num)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }
            } else if(AppResources.level == 8)
            {
                cell_2_tv.setText("PROPERTIES");
                fourth_Cell_ll.setVisibility(View.GONE);

                cell_2_req.setText(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num()+"/"+requirement.properties_num);

                if(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num() >= requirement.properties_num)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                cell_3_tv.setText("CEO PRESTIGE");
                cell_3_req.setText(CEOManager.getInstance().getCEOPrestige()+"/"+requirement.ceo_prestige);

                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    // On the unmet path the plain "have/need" text set above is overwritten with a
                    // parenthesised, money-formatted pair. The same overwrite happens for the
                    // other large values.
                    cell_3_req.setText("("+ AppResources.formatAsMoney(CEOManager.getInstance().getCEOPrestige()) +"/"+ AppResources.formatAsMoney(requirement.ceo_prestige)+")");
                }

            } else if(AppResources.level == 9)
            {
                cell_2_tv.setText("PROPERTIES");

                cell_2_req.setText(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num()+"/"+requirement.properties_num);

                if(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num() >= requirement.properties_num)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                cell_3_tv.setText("CEO PRESTIGE");
                cell_3_req.setText(CEOManager.getInstance().getCEOPrestige()+"/"+requirement.ceo_prestige);

                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(CEOManager.getInstance().getCEOPrestige()) +"/"+ AppResources.formatAsMoney(requirement.ceo_prestige)+")");
                }

                cell_4_tv.setText("OFFENSIVE LEVEL");
                cell_4_req.setText(AppResources.offensive_rank+"/"+requirement.offensiveLevel);

                if(AppResources.offensive_rank >= requirement.offensiveLevel)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                // Hidden here because levels 10 to 12 set these two rows visible. Without these
                // lines level 9 would depend on the layout default.
                six_Cell_ll.setVisibility(View.GONE);
                fifth_Cell_ll.setVisibility(View.GONE);
            } else if(AppResources.level == 10)
            {
                cell_2_tv.setText("PROPERTIES");

                cell_2_req.setText(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num()+"/"+requirement.properties_num);

                if(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num() >= requirement.properties_num)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                cell_3_tv.setText("CEO PRESTIGE");
                cell_3_req.setText(CEOManager.getInstance().getCEOPrestige()+"/"+requirement.ceo_prestige);

                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(CEOManager.getInstance().getCEOPrestige()) +"/"+ AppResources.formatAsMoney(requirement.ceo_prestige)+")");
                }

                cell_4_tv.setText("OFFENSIVE LEVEL");
                cell_4_req.setText(AppResources.offensive_rank+"/"+requirement.offensiveLevel);

                if(AppResources.offensive_rank >= requirement.offensiveLevel)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                // Set visible explicitly, so the row shows whatever its layout default is.
                fifth_Cell_ll.setVisibility(View.VISIBLE);
                cell_5_tv.setText("PATRIOTISM");

                cell_5_req.setText(WarsManager.getInstance().getPatriotisamPoints()+"/"+requirement.patriotism);

                if(WarsManager.getInstance().getPatriotisamPoints() >= requirement.patriotism)
                {
                    cell_5_req.setAlpha((float) 0.2);
                    cell_5_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_5_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_5_req.setText("("+ AppResources.formatAsMoney(WarsManager.getInstance().getPatriotisamPoints()) +"/"+ AppResources.formatAsMoney(requirement.patriotism)+")");
                }

                six_Cell_ll.setVisibility(View.VISIBLE);
                cell_6_tv.setText("MEGA PROJECTS");

                // The mega project count is shown as plain integers without money formatting. Only
                // the parentheses change on the unmet path.
                cell_6_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+requirement.mega_projects_num);

                if(ProductionManager.getInstance().getCompletedMegaProjectNum() >= requirement.mega_projects_num)
                {
                    cell_6_req.setAlpha((float) 0.2);
                    cell_6_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_6_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_6_req.setText("("+ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+ requirement.mega_projects_num+")");
                }

            } else if(AppResources.level == 11)
            {
                cell_2_tv.setText("OFFENSIVE LEVEL");
                cell_2_req.setText(AppResources.offensive_rank+"/"+requirement.offensiveLevel);

                if(AppResources.offensive_rank >= requirement.offensiveLevel)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                cell_3_tv.setText("CEO PRESTIGE");
                cell_3_req.setText(CEOManager.getInstance().getCEOPrestige()+"/"+requirement.ceo_prestige);

                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(CEOManager.getInstance().getCEOPrestige()) +"/"+ AppResources.formatAsMoney(requirement.ceo_prestige)+")");
                }

                cell_4_tv.setText("MEGA PROJECTS");
                cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+requirement.mega_projects_num);

                if(ProductionManager.getInstance().getCompletedMegaProjectNum() >= requirement.mega_projects_num)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_4_req.setText("("+ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+ AppResources.formatAsMoney(requirement.mega_projects_num)+")");
                }

                fifth_Cell_ll.setVisibility(View.VISIBLE);
                cell_5_tv.setText("PATRIOTISM");

                cell_5_req.setText(WarsManager.getInstance().getPatriotisamPoints()+"/"+requirement.patriotism);

                if(WarsManager.getInstance().getPatriotisamPoints() >= requirement.patriotism)
                {
                    cell_5_req.setAlpha((float) 0.2);
                    cell_5_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_5_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_5_req.setText("("+ AppResources.formatAsMoney(WarsManager.getInstance().getPatriotisamPoints()) +"/"+ AppResources.formatAsMoney(requirement.patriotism)+")");
                }

                six_Cell_ll.setVisibility(View.VISIBLE);
                cell_6_tv.setText("BRAND");

                cell_6_req.setText(AppResources.formatAsMoney(requirement.patriotism));

                // The brand requirement is read from the "prestige_points" preference, with 0 when
                // the key is absent. A player with nothing stored therefore shows as unmet unless
                // the target is 0.
                if(AppResources.getSharedPrefs().getLong("prestige_points", 0) >= requirement.brand_points)
                {
                    cell_6_req.setAlpha((float) 0.2);
                    cell_6_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_6_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_6_req.setText("("+AppResources.getSharedPrefs().getLong("prestige_points", 0) +"/"+ requirement.brand_points+")");
                }

            } else if(AppResources.level == 12)
            {
                cell_2_tv.setText("OFFENSIVE LEVEL");
                cell_2_req.setText(AppResources.offensive_rank+"/"+requirement.offensiveLevel);

                if(AppResources.offensive_rank >= requirement.offensiveLevel)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                cell_3_tv.setText("BRAND POINTS");

                cell_3_req.setText(AppResources.formatAsMoney(requirement.brand_points));

                if(AppResources.getSharedPrefs().getInt("prestige_points", 0) >= requirement.brand_points)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(AppResources.getSharedPrefs().getInt("prestige_points", 0))+"/"+ AppResources.formatAsMoney(requirement.brand_points)+")");
                }

                cell_4_tv.setText("MEGA PROJECTS");
                cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+requirement.mega_projects_num);

                if(ProductionManager.getInstance().getCompletedMegaProjectNum() >= requirement.mega_projects_num)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+ requirement.mega_projects_num);
                }

                fifth_Cell_ll.setVisibility(View.VISIBLE);
                cell_5_tv.setText("PATRIOTISM");

                cell_5_req.setText(WarsManager.getInstance().getPatriotisamPoints()+"/"+requirement.patriotism);

                if(WarsManager.getInstance().getPatriotisamPoints() >= requirement.patriotism)
                {
                    cell_5_req.setAlpha((float) 0.2);
                    cell_5_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_5_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_5_req.setText("("+ AppResources.formatAsMoney(WarsManager.getInstance().getPatriotisamPoints()) +"/"+ AppResources.formatAsMoney(requirement.patriotism)+")");
                }

                six_Cell_ll.setVisibility(View.VISIBLE);
                cell_6_tv.setText("CEO PRESTIGE");

                cell_6_req.setText(CEOManager.getInstance().getCEOPrestige()+"");


                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_6_req.setAlpha((float) 0.2);
                    cell_6_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_6_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_6_req.setText("("+CEOManager.getInstance().getCEOPrestige()+"/"+ requirement.ceo_prestige+")");
                }

            } else if(AppResources.level == 13 || AppResources.level == 14)
            {
                cell_2_tv.setText("ALLIED COUNTRIES");
                cell_2_req.setText(CountriesManager.getInstance().getNumberOfAlliesCountries()+"/"+requirement.allied_countries);

                if(CountriesManager.getInstance().getNumberOfAlliesCountries() >= requirement.allied_countries)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));

                    cell_2_req.setText("("+CountriesManager.getInstance().getNumberOfAlliesCountries()+"/"+requirement.allied_countries+")");
                }

                cell_3_tv.setText("BRAND POINTS");

                cell_3_req.setText(AppResources.formatAsMoney(requirement.brand_points));

                if(AppResources.getSharedPrefs().getInt("prestige_points", 0) >= requirement.brand_points)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(AppResources.getSharedPrefs().getInt("prestige_points", 0))+"/"+ AppResources.formatAsMoney(requirement.brand_points)+")");
                }

                cell_4_tv.setText("MEGA PROJECTS");
                cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+requirement.mega_projects_num);

                if(ProductionManager.getInstance().getCompletedMegaProjectNum() >= requirement.mega_projects_num)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+ requirement.mega_projects_num);
                }
            } else if(AppResources.level > 14)
            {
                // These views are looked up only on this path, because only this branch changes
                // them.
                TextView features_label = d.findViewById(R.id.features_label);

                LinearLayout requirement_ll = d.findViewById(R.id.requirement_ll);
                LinearLayout requirement2_ll = d.findViewById(R.id.requirement2_ll);

                features_label.setText("MAX LEVEL");

                requirement_ll.setVisibility(View.GONE);
                requirement2_ll.setVisibility(View.GONE);
            }
        }

        ((Button) d.findViewById(R.id.proceed)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog is dismissed before company selection opens, so the two
                        // dialogs never stack.
                        d.dismiss();
                        // start is captured from the method argument, so the choice is fixed when
                        // the dialog is built, not when the button is pressed.
                        if(start)
                        {
                            showChooseCompanyDialog();
                        }
                    }
                }
        );

        // Back presses and outside touches cannot close the dialog. The proceed button is the only
        // way out, which guarantees the start path runs when requested.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        // The dialog must be shown before this flag is written, so the flag means the dialog was
        // actually displayed. It is set on every call regardless of the arguments.
        d.show();
        AppResources.getSharedPrefs().edit().putBoolean("next_level_checked", true).apply();
    }

}
