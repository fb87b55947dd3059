/*
 * Shows the player's personal CEO account: cash and TCoin balances, salary per cycle with tax and
 * upkeep deductions, prestige, world rank, asset categories, and a name and avatar editor.
 * onCreate binds the views in InitViews and fills them in SetUI, and onResume runs SetUI again,
 * registers this screen for earning-cycle ticks and requests CEO ranking data. Nearly every value
 * is read from and written to the CEOManager singleton, so the text shown is always rebuilt from
 * its state. Cycle ticks drive the timer and progress bar, while the cycle end and the rewarded
 * salary video animate cash and prestige upward by one cycle's gain. On a first visit, a
 * seven-step tutorial dialog walks through the layout and ends by opening edit mode.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenyEarned;
import com.michael.tycoon_company_manager.interfaces.ICEODataReceived;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;

import java.util.concurrent.TimeUnit;

/**
 * Receives earning-cycle callbacks through IEarningCalculationListener and ranking results through
 * ICEODataReceived. The type codes this screen passes to showUpgradeDialog (0 tax, 1 upkeep, 2
 * salary) match the codes that UpgradeApplied checks.
 */
public class CEOMainScreen extends Activity implements IEarningCalculationListener, ICEODataReceived {
	
	TextView cash_balance,tcoin_balance,salary_cycle_income,timer,  
	
	prestige_val,tax_val,tax_salary_cut,prestige_per_cycle,upkeep_salary_cost,upkeep_val,rank_val,rank_change;
	ImageView avatar,edit_avatar,ceo_name_edit, add_cash,add_tcoin,free_coins,arrow_right,
	
	eductaion_lock,planes_lock,yachts_lock,collections_lock,close_edit_iv,rank_icon,avatar_back,
	
	arrow_left,tax_reduce_iv,upkeep_reduce,business_center_iv,salary_cycle_upgrade,housing_iv;
	
	ProgressBar action_precent_bar;
	
	LinearLayout ceo_cash_container,ceo_tcoins_container,assets_icons_ll;
	
	RelativeLayout progress,pass_timeRL,eduction_rl,prestige_layout,world_rank_rl,assets_rl;
	
	ImageView exit_iv;
	
	Button save_changes,collect_rv;
	
	Context m_context;
	
	EditText ceo_name;
	
	/**
	 * on_edit_mode is true while the name and avatar editing controls are shown; switchToEdit sets
	 * it.
	 */
	boolean on_edit_mode,is_first_launch;
	
	/**
	 * Keeps onResume from opening the tutorial again on the same screen instance; a new instance
	 * starts at false.
	 */
	private boolean tutorial_shown = false;
	
	/**
	 * Avatar number 1 to 7 currently previewed; it is saved as a string through setAvatarURL and
	 * reloaded from getAvatartURL.
	 */
	int current_avatar = 1;
	
	/**
	 * Holds the milliseconds left in the current earning cycle, as last received in
	 * onCalculationTick.
	 */
	long timeLeftForCycle;
	
	private boolean test_var = false;
	
	/**
	 * Company level thresholds, compared with >= against AppResources.level both when showing lock
	 * icons and when opening the matching screens.
	 */
	private final int LEVEL_FOR_EDUCTION = 8;
	
	private final int LEVEL_FOR_PLANES = 9;
	
	private final int LEVEL_FOR_YACHTS = 10;
	
	private final int LEVEL_FOR_COLLECTIONS = 11;
	
	/**
	 * Type codes for shouldEnableRV, selecting which watched counter and which remote config cap
	 * apply.
	 */
	private final int RV_TYPE_TCOIN = 0;
	
	private final int RV_TYPE_SALARY = 1;
	
	private final String CEO_RANK_DATA_RECEIVED_FIRST_TIME = "ceo_rank_data_received";
	
	/**
	 * SharedPreferences keys counting rewarded videos watched for TCoins and for salary; each
	 * successful watch adds one.
	 */
	public final static String EXTRA_TCOIN_RV_WATCHED_KEY = "extra_tcoin_rv_watched_key";
	
	public final static String EXTRA_SALARY_RV_WATCHED_KEY = "extra_salary_rv_watched_key";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ceo_main_screen);
		m_context = this;
		
		// InitViews must run first, because SetUI dereferences the view fields it assigns.
		InitViews();
		SetUI();
		
		// Copies the company id, company name and country onto the CEO object, so later server
		// sends carry them.
		CEOManager.getInstance().getCEO().setCompanyId(AppResources.company_id);
		CEOManager.getInstance().getCEO().setCompanyName(AppResources.company_name);
		CEOManager.getInstance().getCEO().setCountry(AppResources.getCountry());
		if(test_var){
			CEOManager.getInstance().getCEO().setCash(5000000);
			CEOManager.getInstance().getCEO().settCoins(5200);
			test_var = false;
		}
		try {
			// Screens shorter than 600dp get a smaller avatar. The > 0 check skips a height that
			// could not be measured, and any exception leaves the default layout.
			if(Utills.getHeightDp(MyApplication.getAppContext()) > 0 && Utills.getHeightDp(MyApplication.getAppContext()) < 600){
				arrangeSmallScreen();
			}	
		} 
		catch (Exception e) {	} 
	}

	private void arrangeSmallScreen() {
		// Sets both avatar images to 100dp; on a density of 2.0, for example, that is 200 px. This
		// runs in onCreate before the first layout pass, so no extra relayout request is needed.
		avatar.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 100);
		avatar.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 100);
		
		avatar_back.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 100);
		avatar_back.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 100);
	}

	public void SetUI(){
		
		// Right after a purchase, the balance texts are left as they are for this one call and the
		// flag is cleared, so the next SetUI writes them again.
		if(!CEOManager.is_after_iap){
			cash_balance.setText(String.format("$%s", AppResources.formatAsMoney(CEOManager.getInstance().getCashBalance())));
			tcoin_balance.setText(""+(AppResources.formatAsMoney(CEOManager.getInstance().getTcoinsBalance())));
		}
		else{
			CEOManager.is_after_iap = false;
		}
		
		// Code 0 opens the shop on TCoins and code 1 opens it on cash; the plus icon and the whole
		// balance container open the same page.
		add_tcoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CEOManager.getInstance().showCoinsShop(0);
			}
		});
		
		ceo_tcoins_container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CEOManager.getInstance().showCoinsShop(0);
				
			}
		});
		
		add_cash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CEOManager.getInstance().showCoinsShop(1);
			}
		});
	
		ceo_cash_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CEOManager.getInstance().showCoinsShop(1);
			}
		});
		
		// Shows the gross salary; tax and upkeep appear separately as negative amounts further
		// down.
		salary_cycle_income.setText(String.format("$%s", AppResources.formatAsMoney(CEOManager.getInstance().getSalary())));
		setSalaryRvButton();
		setTcoinRvButton();
	
		prestige_val.setText(AppResources.formatAsMoney(CEOManager.getInstance().getCEOPrestige())+" PRESTIGE");
		prestige_per_cycle.setText(String.format("%d/cyc", CEOManager.getInstance().calculateAssetsPrestigePerCycle()));
	
		tax_salary_cut.setText("-$"+AppResources.formatAsMoney(CEOManager.getInstance().getSalaryTaxAmount()));
		tax_val.setText("%"+CEOManager.getInstance().getTaxRate()+" TAX");
		setRank();
		
		// The rank change label is hidden when empty, and nothing in this screen makes it visible
		// again.
		if(CEOManager.getInstance().getRankChange().equals(""))
			rank_change.setVisibility(View.GONE);
		
		avatar.setImageResource(CEOManager.getInstance().getAvatarId());
		
		edit_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// The name edit icon and the avatar edit icon both enter the same combined edit mode.
		ceo_name_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToEdit(true);
			}
		});
		
		edit_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToEdit(true);
			}
		});
		
		ceo_name.setText(CEOManager.getInstance().getCEOName());
		
		save_changes.setVisibility(View.GONE);
		close_edit_iv.setVisibility(View.GONE);
		
		save_changes.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				// An empty name is rejected with a toast and edit mode stays open. A name of only
				// spaces is not empty, so it passes.
				if(ceo_name.getText().toString().isEmpty()){
					AppResources.ShowToast(MyApplication.getCurrentActivity(), "Please enter a name", Toast.LENGTH_SHORT);
				}
				else{
					// Edit mode is closed first, then the name and avatar are written to the CEO
					// object and sent to the server. A send failure is only printed, and the local
					// change stays.
					switchToEdit(false);
					CEOManager.getInstance().getCEO().setName(ceo_name.getText().toString());
					CEOManager.getInstance().setAvatarURL(String.valueOf(current_avatar));
				
					try {
						RestHttpClientUsage.sendCEOData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}
		});
		
		// The same upkeep cost is shown twice: as a deduction from the salary and as the upkeep
		// label.
		upkeep_salary_cost.setText("-$"+AppResources.formatAsMoney(CEOManager.getInstance().calculateAssetsUpkeepCost()));
		upkeep_val.setText("$"+AppResources.formatAsMoney(CEOManager.getInstance().calculateAssetsUpkeepCost())+" UK");
		
		// A maxed upgrade hides its button. The salary button uses INVISIBLE and keeps its layout
		// space, while the tax and upkeep buttons use GONE. Otherwise a tap opens a confirm dialog
		// showing the TCoin cost, with type code 2 for salary.
		if(CEOManager.getInstance().isMaxSalaryLevel())
			salary_cycle_upgrade.setVisibility(View.INVISIBLE);
		else{
			salary_cycle_upgrade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CEOManager.getInstance().showUpgradeDialog("SALARY RAISE", "Raise salary by $"+
						AppResources.formatAsMoney(CEOManager.getInstance().getSalaryRaiseStep())+" for "+CEOManager.getInstance().getSalaryUpgradeCost()+" TCoins ?", 0, 
						CEOManager.getInstance().getSalaryUpgradeCost(), 2,((CEOMainScreen)m_context));
				
					
				
			}
		});
		
		}
		//tax_reduce_iv
		if(CEOManager.getInstance().isMaxTaxLevel())
			tax_reduce_iv.setVisibility(View.GONE);
		else{
			tax_reduce_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "%2" is literal text here, because the message is built by concatenation and
				// never passed through String.format.
				CEOManager.getInstance().showUpgradeDialog("REDUCE TAX", "Reduce tax by %2 for "+CEOManager.getInstance().getTAXUpgradeCost()+" TCoins ?", 0, CEOManager.getInstance().getTAXUpgradeCost(), 0,((CEOMainScreen)m_context));
			}
		});
		}
		
		//upkeep_reduce
		if(CEOManager.getInstance().isMaxUpkeepLevel())
			upkeep_reduce.setVisibility(View.GONE);
		else{
			upkeep_reduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			CEOManager.getInstance().showUpgradeDialog("REDUCE UPKEEP", "Reduce upkeep cost by %2 for "+CEOManager.getInstance().getUpkeepUpgradeCost()+" TCoins ?", 0, CEOManager.getInstance().getUpkeepUpgradeCost(), 1,((CEOMainScreen)m_context));
			}
		});
		}
		
		exit_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Resets the preview to the saved avatar on every refresh, discarding any avatar that was
		// picked but not saved.
		current_avatar = CEOManager.getInstance().getAvatartURL();
		
		// The lock icons are recomputed on each SetUI, so a level gained while away shows on
		// resume.
		setWBCButton();
		setPlanesButton();
		setYachtsButton();
		setEducationButton();
		setCollectionButton();
		
	}

	/**
	 * Writes the rank text and wires the rank icon and rank panel to openRanks. This happens only
	 * when the rank is known and the remote config value "enable_ceo_ranks" is exactly "1";
	 * otherwise both controls are disabled.
	 */
	private void setRank() {
		// 10000000 marks a rank that has not been calculated yet
		if(CEOManager.getInstance().getCEO().getRank() == 10000000){
			rank_val.setText("Updating rank");
			rank_change.setText("");
			rank_icon.setEnabled(false);
		}
		else{
			rank_val.setText("RANK "+CEOManager.getInstance().getRank()+"/"+ CEOManager.getInstance().getTotalCEOS());
			rank_change.setText(""+ CEOManager.getInstance().getRankChange());
			if(RemoteConfigManager.getInstance().getString("enable_ceo_ranks").equals("1")){
				rank_icon.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						rank_icon.clearAnimation();
						openRanks();					
					}
				});
				rank_icon.setEnabled(true);
				world_rank_rl.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						rank_icon.clearAnimation();
						openRanks();
					}
				});
			}
			else{
				rank_icon.setEnabled(false);
				world_rank_rl.setEnabled(false);
			}
		}	
	}

	/**
	 * On the first tap, while "ceo_bc_first_time" is still true, the player sees a one-time
	 * confirmation dialog before the business center opens. Later taps open it directly with the
	 * "from_ceo" extra set to "true".
	 */
	private void setWBCButton() {
	business_center_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(AppResources.getSharedPrefs().getBoolean("ceo_bc_first_time", true) == true){
					showWBCFromCEODialog();
				}
				else{
					Intent i = new Intent(CEOMainScreen.this, BusinessCenter.class);
					i.putExtra("from_ceo", "true");
					startActivity(i);
				}
			}
		});
	}
	
	private void showWBCFromCEODialog() {
		
		// Builds the dialog on the activity that MyApplication reports as current, which onResume
		// sets to this screen.
		final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.yes_no_dialog);
		Button CloseBtn = (Button) dialog.findViewById(R.id.noBT);
		Button yesBT = (Button) dialog.findViewById(R.id.yesBT);
		TextView title = (TextView) dialog.findViewById(R.id.header);
		title.setText("You are now entering the World Business Center as CEO\nrewards now apply for your CEO account");
		
		CloseBtn.setVisibility(View.GONE);
		
		yesBT.setText("CONFIRM");
		
		yesBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(CEOMainScreen.this, BusinessCenter.class);
				i.putExtra("from_ceo", "true");
				startActivity(i);
				
				dialog.dismiss();
			}
		});
		
		
		// The flag is cleared when the dialog is built, not on confirm. The dialog cannot be
		// cancelled and its only visible button is CONFIRM, so the player leaves it only by
		// entering the center.
		AppResources.getSharedPrefs().edit().putBoolean("ceo_bc_first_time", false).apply();
		
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
	}


	/**
	 * The lock shows below the threshold. At level 8, for example, planes (9) stay locked while
	 * education (8) unlocks.
	 */
	private void setPlanesButton() {
		if(AppResources.level >= LEVEL_FOR_PLANES)
			planes_lock.setVisibility(View.GONE);
		else
			planes_lock.setVisibility(View.VISIBLE);
		
	}
	
	private void setYachtsButton() {
		if(AppResources.level >= LEVEL_FOR_YACHTS)
			yachts_lock.setVisibility(View.GONE);
		else
			yachts_lock.setVisibility(View.VISIBLE);
		
	}
	
	private void setEducationButton() {
		if(AppResources.level >= LEVEL_FOR_EDUCTION)
			eductaion_lock.setVisibility(View.GONE);
		else
			eductaion_lock.setVisibility(View.VISIBLE);
	}

	/**
	 * The collections lock is always visible, matching openCollections, which only shows a "Coming
	 * soon" toast.
	 */
	private void setCollectionButton() {
			collections_lock.setVisibility(View.VISIBLE);
			
	}

	
	/**
	 * true shows the save and close controls, enables the name field with the keyboard and the
	 * avatar arrows, and hides the assets panel. false reverses the visible controls and hides the
	 * keyboard. Close discards the pending changes, while the save button commits them.
	 */
	private void switchToEdit(boolean enable_edit) {
		if(enable_edit){
			on_edit_mode = true;
			assets_rl.setVisibility(View.INVISIBLE);
			save_changes.setVisibility(View.VISIBLE);
			close_edit_iv.setVisibility(View.VISIBLE);
			ceo_name.setEnabled(true);
			// Sets the field to plain text input so the soft keyboard can type into it.
			ceo_name.setInputType(InputType.TYPE_CLASS_TEXT);
			ceo_name.requestFocus();
			ceo_name_edit.setImageResource(R.drawable.ceo_edit_name_btn_pressed);
			edit_avatar.setVisibility(View.VISIBLE);
			edit_avatar.setImageResource(R.drawable.ceo_change_avatar_btn_pressed);
			arrow_left.setVisibility(View.VISIBLE);
			arrow_right.setVisibility(View.VISIBLE);
			
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(ceo_name, InputMethodManager.SHOW_IMPLICIT);
	
			
			arrow_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Steps through avatars 1 to 7 with wraparound: right from 7 goes to 1.
						// The image fades out and back in with the new picture.
						if(current_avatar >= 7)
							current_avatar = 1;
						else
							current_avatar++;
						ImageViewAnimatedChange(avatar, CEOManager.getInstance().getAvatarById(String.valueOf(current_avatar), false));
					 
				}
			});
			
			arrow_left.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
						// Left from 1 wraps to 7, mirroring the right arrow.
						if(current_avatar <= 1)
						current_avatar = 7;
						else
							current_avatar--;
						ImageViewAnimatedChange(avatar,CEOManager.getInstance().getAvatarById(String.valueOf(current_avatar), false));
					
				}
			});
			
			// Cancel restores the saved avatar number, image and name from CEOManager, and stops
			// any fade still running on the avatar.
			close_edit_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToEdit(false);
					current_avatar = CEOManager.getInstance().getAvatartURL();
					avatar.clearAnimation();
					avatar.setImageResource(CEOManager.getInstance().getAvatarId());
					ceo_name.setText(CEOManager.getInstance().getCEOName());
					ceo_name.setEnabled(false);
				}
			});
		}
		else{
			assets_rl.setVisibility(View.VISIBLE);
			on_edit_mode = false;
			close_edit_iv.setVisibility(View.GONE);
			// Hiding the keyboard needs the window token of the view that was receiving input.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);	
			imm.hideSoftInputFromWindow(ceo_name.getWindowToken(), 0);
		
			ceo_name_edit.setImageResource(R.drawable.ceo_edit_name_btn);
			edit_avatar.setVisibility(View.VISIBLE);
			edit_avatar.setImageResource(R.drawable.ceo_change_avatar_btn);
			arrow_left.setVisibility(View.GONE);
			arrow_right.setVisibility(View.GONE);
			
			// Turning focusability off drops the field's current focus; turning it back on lets a
			// later edit session focus it again.
			ceo_name.setFocusableInTouchMode(false);
			ceo_name.setFocusable(false);
			ceo_name.setFocusableInTouchMode(true);
			ceo_name.setFocusable(true);
			
			save_changes.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows the free-TCoin button only while shouldEnableRV allows it. Each tap installs a fresh
	 * rewarded listener on AdsManager before showing the video, so the callbacks go to this
	 * button's handlers.
	 */
	private void setTcoinRvButton() {
		
		if(shouldEnableRV(RV_TYPE_TCOIN) == true){
			free_coins.setVisibility(View.VISIBLE);
			// A one-element array lets the anonymous listeners set the flag, which they could not
			// do with a plain local variable.
			final boolean is_watched[] = {false};
			
			free_coins.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
						
						@Override
						public void onRewardedWatched() {
							// A completed watch grants exactly 1 TCoin, raises the stored TCoin
							// watch counter and the session count, and logs the currency gain.
							is_watched[0] = true;
							FireBaseAnalyticsManager.getInstance().logEvent("rv_show_tcoin");
							CEOManager.getInstance().getCEO().settCoins(CEOManager.getInstance().getCEO().gettCoins()+1);	
							int value = AppResources.getSharedPrefs().getInt(EXTRA_TCOIN_RV_WATCHED_KEY, 0);
							AppResources.getSharedPrefs().edit().putInt(EXTRA_TCOIN_RV_WATCHED_KEY, value+1).apply();
							CEOManager.getInstance().session_num_of_rv++;
							VirtualCurrenyEarned event = new VirtualCurrenyEarned
									("t_coins", 1, "tcoin_for_rv", "ceo");
										FireBaseAnalyticsManager.getInstance().LogVirtualCurrencyEarned(event);
						}
						
						@Override
						public void onRewardedVideoAdClosed() {
							// The toast appears only when the ad closes after a reward was earned;
							// closing early shows nothing.
							if(is_watched[0])
							AppResources.ShowToast(MyApplication.getCurrentActivity(), "TCoin earned successfully", Toast.LENGTH_SHORT);
						}
					});
					
					AdsManager.getInstance().showRewardedVideo(false);
				}
			});
		}
		
		
		else{
			free_coins.setVisibility(View.GONE);
		}
		
	}
	

	/**
	 * Returns false when no rewarded ad is ready. Otherwise it compares the stored watch count
	 * with a remote config cap, and payers have their own key. For example, with a cap of "3", a
	 * count of 2 gives true and a count of 3 gives false. A non-numeric config value makes
	 * parseInt throw, and unknown types return true.
	 */
	private boolean shouldEnableRV(int rv_type) {
			
			 if(!AdsManager.getInstance().isRewardedReady(false))
					return false;
				
			if(rv_type == RV_TYPE_TCOIN){	
				
				int value = AppResources.getSharedPrefs().getInt(EXTRA_TCOIN_RV_WATCHED_KEY, 0);
				if(AppResources.payer){
					
					return (value < Integer.parseInt(RemoteConfigManager.getInstance().getString("ceo_max_daily_tcoin_rv_payers")));
						
				}
				
				else{
					return (value < Integer.parseInt(RemoteConfigManager.getInstance().getString("ceo_max_daily_tcoin_rv")));
				}
			}
			
			else if(rv_type == RV_TYPE_SALARY){
				
				int value = AppResources.getSharedPrefs().getInt(EXTRA_SALARY_RV_WATCHED_KEY, 0);
				if(AppResources.payer){
										
					return (value < Integer.parseInt(RemoteConfigManager.getInstance().getString("ceo_max_daily_salary_collect_rv_payers")));
						
				}
				
				else{
					return (value < Integer.parseInt(RemoteConfigManager.getInstance().getString("ceo_max_daily_salary_collect_rv")));
				}
			}
			
			else  
				return true;
		}
		
	/**
	 * Shows the salary video button only while allowed. Watching one video pays one extra cycle's
	 * net salary and prestige at once.
	 */
	private void setSalaryRvButton() {
		
		if(shouldEnableRV(RV_TYPE_SALARY) == true){
			final boolean is_watched[] = {false};
			collect_rv.setVisibility(View.VISIBLE);
			collect_rv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
						
						@Override
						public void onRewardedWatched() {
							is_watched[0] = true;
							FireBaseAnalyticsManager.getInstance().logEvent("rv_show_free_salary");
							// Raises only the stored watch counter and session count; the actual
							// payout waits for the ad to close.
							int value = AppResources.getSharedPrefs().getInt(EXTRA_SALARY_RV_WATCHED_KEY, 0);
							AppResources.getSharedPrefs().edit().putInt(EXTRA_SALARY_RV_WATCHED_KEY, value+1).apply();
							CEOManager.getInstance().session_num_of_rv++;
						}
						
						@Override
						public void onRewardedVideoAdClosed() {	
							if(is_watched[0]){
								// Net payout is salary minus tax minus upkeep. For example, 10,000
								// - 1,000 - 2,500 gives 6,500 added to cash, along with one cycle
								// of prestige.
								long collected_amount = CEOManager.getInstance().getSalary()-CEOManager.getInstance().getSalaryTaxAmount()-CEOManager.getInstance().calculateAssetsUpkeepCost();
								AppResources.ShowToast(MyApplication.getCurrentActivity(), "$"+AppResources.formatAsMoney(collected_amount)+" collected successfully", Toast.LENGTH_SHORT);
								CEOManager.getInstance().getCEO().setCash(CEOManager.getInstance().getCEO().getCash() + CEOManager.getInstance().getSalary()-CEOManager.getInstance().getSalaryTaxAmount()-CEOManager.getInstance().calculateAssetsUpkeepCost());
								CEOManager.getInstance().incrementCEOPrestige(CEOManager.getInstance().calculateAssetsPrestigePerCycle());
								// Runs after setCash, so it counts the display up from the old
								// balance (new cash minus the payout) to the new one; prestige is
								// animated the same way.
								CEOManager.getInstance().startNumerAnimation(CEOManager.getInstance().getCEO().getCash()-collected_amount,CEOManager.getInstance().getCEO().getCash(), cash_balance, true, "", "");
								CEOManager.getInstance().startNumerAnimation(CEOManager.getInstance().getCEOPrestige()-CEOManager.getInstance().calculateAssetsPrestigePerCycle(),CEOManager.getInstance().getCEOPrestige(), prestige_val, false, " PRESTIGE", "");
							}	
						}
					});
					AdsManager.getInstance().showRewardedVideo(false);
				}
			});
		}
		
		else{
			collect_rv.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Binds every view field to its id in ceo_main_screen. It must run after setContentView,
	 * because findViewById returns null before a layout is set.
	 */
	private void InitViews() {
		cash_balance = (TextView) findViewById(R.id.cash_balance);
		add_cash = (ImageView) findViewById(R.id.add_cash);
		tcoin_balance = (TextView) findViewById(R.id.tcoin_balance);
		add_tcoin = (ImageView) findViewById(R.id.add_tcoin);
		salary_cycle_income = (TextView) findViewById(R.id.salary_cycle_income);
		timer = (TextView) findViewById(R.id.timer);
		action_precent_bar = (ProgressBar) findViewById(R.id.action_precent_bar);
		collect_rv = (Button) findViewById(R.id.collect_rv);
		prestige_val = (TextView) findViewById(R.id.prestige_val);
		prestige_per_cycle = (TextView) findViewById(R.id.prestige_per_cycle);
		tax_val = (TextView) findViewById(R.id.tax_val);
		rank_val = (TextView) findViewById(R.id.rank_val);
		rank_change = (TextView) findViewById(R.id.rank_change);
		avatar = (ImageView) findViewById(R.id.avatar);
		edit_avatar = (ImageView) findViewById(R.id.edit_avatar);
		ceo_name_edit = (ImageView) findViewById(R.id.ceo_name_edit);
		ceo_name = (EditText) findViewById(R.id.ceo_name);
		free_coins = (ImageView) findViewById(R.id.free_coins);	
		save_changes = (Button) findViewById(R.id.save_changes);
		arrow_right = (ImageView) findViewById(R.id.arrow_right);
		arrow_left = (ImageView) findViewById(R.id.arrow_left);	
		tax_salary_cut = (TextView) findViewById(R.id.tax_salary_cut);
		eductaion_lock = (ImageView) findViewById(R.id.eductaion_lock);
		planes_lock = (ImageView) findViewById(R.id.planes_lock);
		yachts_lock = (ImageView) findViewById(R.id.yachts_lock);
		collections_lock = (ImageView) findViewById(R.id.collections_lock);
		upkeep_salary_cost = (TextView) findViewById(R.id.upkeep_salary_cost);
		tax_reduce_iv = (ImageView) findViewById(R.id.tax_reduce_iv);
		upkeep_val = (TextView) findViewById(R.id.upkeep_val);
		upkeep_reduce = (ImageView) findViewById(R.id.upkeep_reduce);
		business_center_iv = (ImageView) findViewById(R.id.business_center_iv);
		salary_cycle_upgrade = (ImageView) findViewById(R.id.salary_cycle_upgrade);
		exit_iv = (ImageView) findViewById(R.id.exit_iv);
		housing_iv = (ImageView) findViewById(R.id.housing_iv);
		ceo_cash_container = (LinearLayout) findViewById(R.id.ceo_cash_container);
		ceo_tcoins_container = (LinearLayout) findViewById(R.id.ceo_tcoins_container);
		progress = (RelativeLayout) findViewById(R.id.progress);
		pass_timeRL = (RelativeLayout) findViewById(R.id.pass_timeRL);		
		assets_icons_ll = (LinearLayout) findViewById(R.id.assets_icons_ll);	
		eduction_rl = (RelativeLayout) findViewById(R.id.eduction_rl);
		world_rank_rl = (RelativeLayout) findViewById(R.id.world_rank_rl);
		prestige_layout = (RelativeLayout) findViewById(R.id.prestige_layout);
		close_edit_iv = (ImageView) findViewById(R.id.close_edit_iv);
		rank_icon = (ImageView) findViewById(R.id.rank_icon);
		assets_rl = (RelativeLayout) findViewById(R.id.assets_rl);
		avatar_back = (ImageView) findViewById(R.id.avatar_back);
	}
	
	
	/**
	 * Each resume refreshes the display and reattaches the listeners, requests fresh ranking data
	 * with this screen as the callback, may start the tutorial, and decides whether to show an
	 * interstitial.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set first, because the dialogs and toasts opened below use getCurrentActivity.
		MyApplication.setCurrentActivity(this);		
		
		if(!is_first_launch){
			
			SetUI();
		}			
		
		is_first_launch = false;
		// Registered on every resume, so the cycle ticks update this screen's timer and progress
		// bar.
		EarningCalculationManager.getInstance().setListener(this);
		CEOManager.getInstance().getCEORanking(this);
		boolean first_time = false;
	// The ceo_fi_tim flag is cleared only on the tutorial's first Next tap. Until then, each
	// new instance of this screen resets cash to the starting amount once.
	if(AppResources.getSharedPrefs().getBoolean("ceo_fi_tim", true)){	
			first_time = true;
			// Also hides the pass-time panel and shows the reset cash at once, before the tutorial
			// opens.
			if(!tutorial_shown){
			tutorial_shown = true;
			pass_timeRL.setVisibility(View.GONE);
			CEOManager.getInstance().getCEO().setCash(CEOManager.getInstance().getCEOStartingCash());
			cash_balance.setText(String.format("$%s", AppResources.formatAsMoney(CEOManager.getInstance().getCashBalance())));
			showtutorialDialog("Welcome CEO!", "Here you can manage your personal account, buy assets for yourself, learn businsess degrees and more");
			}
		}
		
		// No interstitial appears after a purchase, during another ongoing tutorial, or while the
		// CEO tutorial flag is still set. Whenever the ad is skipped, isAfterIAP is cleared, so
		// the next resume can show one.
		if(!MyApplication.isAfterIAP && !MyApplication.in_onngoing_tut && !first_time){
			AdsManager.getInstance().showInterstitial(AdsManager.TYPE_CEO_SCREEN);
		}
		else 
			MyApplication.isAfterIAP = false;
		
	}
	


	public void showTcoinRV(final View V) {
	}
	
	/**
	 * Seven steps share one dialog, driven by the finalMode counter. Each Next tap updates the
	 * text, stops the previous view's blink and starts the next one. The first tap clears
	 * "ceo_fi_tim"; the last sets "show_level_prize", dismisses the dialog and opens edit mode
	 * after 500 ms.
	 */
	public void showtutorialDialog(String first_text, String second_text){
		
		
		// Uses this activity, falls back to the current activity, and otherwise passes null.
		final Dialog dialog = new Dialog(m_context == null ? ((MyApplication.getCurrentActivity() == null) ? null : MyApplication.getCurrentActivity()) : m_context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.new_assistant_help);
		Utills.setTransperentDialog(dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Turns off dimming so the blinking views behind the dialog stay visible.
		dialog.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
		AppResources.playSound(m_context, "social");
		final TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);
		final TextView address = (TextView) dialog.findViewById(R.id.title);
		final TextView assistant_text = (TextView) dialog.findViewById(R.id.subtitle); 
		tut_progress.setText("1/7");
		address.setText(first_text);
		assistant_text.setText(second_text);
		
		Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
		// An array, so the click listener can advance the step counter; values 0 to 5 each map to
		// one step, and any other value closes the dialog.
		final int[] finalMode = {0};
		next_bt.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if(finalMode[0] == 0){	
					AppResources.playSound(m_context, "social");
					AppResources.getSharedPrefs().edit().putBoolean("ceo_fi_tim", false).apply();
					tut_progress.setText("2/7");
					address.setText("Personal Cash");
					assistant_text.setText("You managed to save $"+AppResources.formatAsMoney(CEOManager.getInstance().getCEOStartingCash())+
							" on your personal account while managing your company");
					MyApplication.startBlinkAnimation(ceo_cash_container, 50);
					finalMode[0] = 1;
				}
				else if(finalMode[0] == 1){
					
					AppResources.playSound(m_context, "social");
					tut_progress.setText("3/7");
					ceo_cash_container.clearAnimation();
					address.setText("CEO salary");
					assistant_text.setText("Every cycle you will receive a salary from you company that will be added to your personal account");
					MyApplication.startBlinkAnimation(progress, 50);
					finalMode[0] = 2;
				}
				else if(finalMode[0] == 2){
					
					AppResources.playSound(m_context, "social");
					tut_progress.setText("4/7");
					progress.clearAnimation();
					address.setText("CEO Assets");
					assistant_text.setText("Using your cash, you can buy different types of assets from simple houses to luxury cars planes and more");
					MyApplication.startBlinkAnimation(assets_icons_ll, 50);
					// For the assets step the dialog moves to the top of the screen; the prestige
					// step moves it back to the bottom.
					dialog.getWindow().setGravity(Gravity.TOP);
					finalMode[0] = 3;
				}
				
				else if(finalMode[0] == 3){
					AppResources.playSound(m_context, "social");
					tut_progress.setText("5/7");
					assets_icons_ll.clearAnimation();
					address.setText("CEO Education");
					assistant_text.setText("You can learn Business degrees which will effect your overall company performance in various fields");
					MyApplication.startBlinkAnimation(eduction_rl, 50);
					finalMode[0] = 4;
				}
				
				else if(finalMode[0] == 4){
					
					AppResources.playSound(m_context, "social");
					tut_progress.setText("6/7");
					eduction_rl.clearAnimation();
					SoundUtills.playSound(R.raw.ceo_prestige);
					address.setText("Prestige and world rank");
					assistant_text.setText("Each asset or academic degree that you graduate will award you with Prestige Points\n\n"
							+ "prestige points reflect your \"Tycoon\" level and it determine your world rank as CEO");
					MyApplication.startBlinkAnimation(prestige_layout, 50);
					MyApplication.startBlinkAnimation(world_rank_rl, 50);
					dialog.getWindow().setGravity(Gravity.BOTTOM);
					finalMode[0] = 5;
				}
				else if(finalMode[0] == 5){
					
					AppResources.playSound(m_context, "social");
					tut_progress.setText("7/7");
					prestige_layout.clearAnimation();
					world_rank_rl.clearAnimation();
					address.setText("CEO name and avatar");
					assistant_text.setText("Please choose your CEO name and avatar!");
					dialog.getWindow().setGravity(Gravity.BOTTOM);
					finalMode[0] = 6;
				}
				else{
					
					// Edit mode opens 500 ms after the dismiss rather than in the same click.
					new Handler().postDelayed(new Runnable() {						
						@Override
						public void run() {
							AppResources.getSharedPrefs().edit().putBoolean("show_level_prize", true).apply();
							switchToEdit(true);
							
						}
					}, 500);
					
					
					dialog.dismiss();
					
				}
			}
		});		
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	
	public void openRanks() {
		startActivity(new Intent(this, CEORanksScreen.class));	
	}
	
	public void openHousing(View V){
		startActivity(new Intent(this, CEOHousingScreen.class));
		 overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);	
	}

	
	public void openCars(View V){
		startActivity(new Intent(this, CEOCarsScreen.class));
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);	
	}
	
	/**
	 * Uses the same threshold as the lock icon, so a locked category only shows a toast naming the
	 * required level.
	 */
	public void openPlanes(View V){
		if(AppResources.level >= LEVEL_FOR_PLANES){
			startActivity(new Intent(this, CEOPleansScreen.class));
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);	
		}
		else
			AppResources.ShowToast(MyApplication.getCurrentActivity(), "Planes require Company level "+LEVEL_FOR_PLANES, Toast.LENGTH_SHORT);
	}
	
	public void openYachts(View V){
		if(AppResources.level >= LEVEL_FOR_YACHTS){
			startActivity(new Intent(this, CEOYachtsScreen.class));
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);	
		}
		else
			AppResources.ShowToast(MyApplication.getCurrentActivity(), "Yachts require Company level "+LEVEL_FOR_YACHTS, Toast.LENGTH_SHORT);
	}
	
	
	public void openCollections(View V){
		AppResources.ShowToast(MyApplication.getCurrentActivity(), "Coming soon...", Toast.LENGTH_SHORT);
	}
	
	public void OpenEducation(View V){
	
		if(AppResources.level >= LEVEL_FOR_EDUCTION){
			Intent intent = new Intent(this, CEOEducationScreen.class);
			startActivity(intent);
			// Education slides in from the side with R.animator resources, while the other asset
			// screens slide up with R.anim.
			overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_left);
		}
		else{
			AppResources.ShowToast(MyApplication.getCurrentActivity(), "Education require Company level "+LEVEL_FOR_EDUCTION, Toast.LENGTH_SHORT);
		}
	

	}
	
	
	
	public void openImprovements(View V){
	}

	@Override
	public long onCalculationTick(long timeLeftForCycle) {
		this.timeLeftForCycle = timeLeftForCycle;
		int progress_percent = (int) ((double)(( EarningCalculationManager.getInstance().getEarningCycleLength() - timeLeftForCycle)*100) / EarningCalculationManager.getInstance().getEarningCycleLength());
		
		if(timeLeftForCycle > 60000){
			timer.setText(""+String.format("%d min, %d sec", 
				    TimeUnit.MILLISECONDS.toMinutes(timeLeftForCycle),  
				    TimeUnit.MILLISECONDS.toSeconds(timeLeftForCycle) - 
				    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeftForCycle))));
		}
		else{
			timer.setText(""+String.format("%d sec", 
					TimeUnit.MILLISECONDS.toSeconds(timeLeftForCycle)));
		}
	

		action_precent_bar.setProgress(progress_percent);
		return 0;	
	}

	@Override
	public void onCalculatioStartinish() {
	}
	
	@Override
	public void onCalculationFinish() {
		action_precent_bar.setProgress(100);
		
		long collected_amount = CEOManager.getInstance().getSalary()-CEOManager.getInstance().getSalaryTaxAmount()-CEOManager.getInstance().calculateAssetsUpkeepCost();
		CEOManager.getInstance().startNumerAnimation(CEOManager.getInstance().getCEO().getCash()-collected_amount,
				CEOManager.getInstance().getCEO().getCash(), cash_balance, true, "", "");
		
		CEOManager.getInstance().startNumerAnimation(CEOManager.getInstance().getCEOPrestige()-CEOManager.getInstance().calculateAssetsPrestigePerCycle(),
				CEOManager.getInstance().getCEOPrestige(), prestige_val, false, " PRESTIGE", "");
		
		
	}

	
	/**
	 * Fades the image out, swaps the drawable when the fade-out ends, then fades it in. It is
	 * static and loads the animations with the application context.
	 */
	public static void ImageViewAnimatedChange(final ImageView image_view, final int new_image) {
		
	
		final Animation anim_out = AnimationUtils.loadAnimation(MyApplication.getAppContext(), android.R.anim.fade_out);
	   final Animation anim_in  = AnimationUtils.loadAnimation(MyApplication.getAppContext(), android.R.anim.fade_in);
	         anim_out.setAnimationListener(new AnimationListener()
	         {
	             @Override public void onAnimationStart(Animation animation) {}
	             @Override public void onAnimationRepeat(Animation animation) {}
	             @Override public void onAnimationEnd(Animation animation)
	             {
	                 image_view.setImageResource(new_image);
	                 anim_in.setAnimationListener(new AnimationListener()
	                 {
	                     @Override public void onAnimationStart(Animation animation) {}
	                     @Override public void onAnimationRepeat(Animation animation) {}
	                     @Override public void onAnimationEnd(Animation animation) {}
	                 });
	                 image_view.startAnimation(anim_in);
	             }
	         });
	         image_view.startAnimation(anim_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	@Override
	public void onOfflineEarningsReceived() {
	}

	/**
	 * On success, updates the rank text, hiding an empty change. The first time a calculated rank
	 * arrives, it also enables the rank icon, starts it blinking and clears the first-time flag.
	 * On failure, the existing text stays.
	 */
	@Override
	public void onCEODataReceived(boolean success) {
		if(success){
			rank_val.setText("RANK "+CEOManager.getInstance().getRank()+"/"+ CEOManager.getInstance().getTotalCEOS());
			rank_change.setText(""+ CEOManager.getInstance().getRankChange());
			
			if(CEOManager.getInstance().getRankChange().equals(""))
				rank_change.setVisibility(View.GONE);
			
			if(AppResources.getSharedPrefs().getBoolean(CEO_RANK_DATA_RECEIVED_FIRST_TIME, true) && CEOManager.getInstance().getCEO().getRank() != 10000000){
				rank_icon.setEnabled(true);
				rank_icon.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						rank_icon.clearAnimation();
						openRanks();					
					}
				});
				MyApplication.startBlinkAnimation(rank_icon, 500);
				AppResources.getSharedPrefs().edit().putBoolean(CEO_RANK_DATA_RECEIVED_FIRST_TIME, false).apply();
			}
			
		}
		
	}
	/**
	 * Called after an upgrade with 0 for tax, 1 for upkeep or 2 for salary. It hides that
	 * upgrade's button once it reaches max level, using INVISIBLE for salary to match SetUI.
	 */
	public void UpgradeApplied(int upgrade_type) {
		if(upgrade_type == 1){
			if(CEOManager.getInstance().isMaxUpkeepLevel())
				upkeep_reduce.setVisibility(View.GONE);
		}
		else if(upgrade_type == 0){
			if(CEOManager.getInstance().isMaxTaxLevel())
				tax_reduce_iv.setVisibility(View.GONE);
		}
		
		else if(upgrade_type == 2){
			if(CEOManager.getInstance().isMaxSalaryLevel())
				salary_cycle_upgrade.setVisibility(View.INVISIBLE);
		}
	
	}
	
	private void openTcoinsPackages() {
		
	}

	

}
