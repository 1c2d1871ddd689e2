/*
 * Hosts a two-tab home screen and decides what happens when the user presses back. onCreate builds
 * the tab titles, loads the "prefs" store and wires a ViewPager to a tab indicator through the
 * inner adapter. onBackPressed reads two flags, "no_back_dialog" and "no_share_dialog", and uses
 * the current time to pick an exit prompt: a rate dialog, a share screen started for result, or a
 * promotion dialog. Each prompt finishes the activity when handled, and some set a flag so that
 * prompt stops appearing.
 */
package com.cybetra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivan.socialmediaintegration.SocialMediaOnFinishActivity;
import com.cybetra.utils.tabviewpager.IconPagerAdapter;
import com.cybetra.utils.tabviewpager.TabPageIndicator;

import java.util.Date;

public class HomeScreenActivity extends FragmentActivity {
	/**
	 * Tab titles, filled from string resources in onCreate before the adapter reads them; the
	 * adapter's count and titles both depend on it.
	 */
	private static String[] CONTENT;
	/**
	 * One icon per tab, indexed directly by tab position, so it must stay the same length as
	 * CONTENT.
	 */
	private static final int[] ICONS = new int[] {
			R.drawable.ic_menu_home_new,
			R.drawable.ic_menu_prefs_new
	};

	ViewPager pager;
	SharedPreferences prefSettings;
	/**
	 * Kept in a field so the promotion dialog's cancel listener can read the tick state after the
	 * view is built.
	 */
	private CheckBox cbNeverShow;

	public interface PageChangeListener {
		void onPageChange();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_tabs);
		CONTENT = new String[] {
				getString(R.string.status),
				getString(R.string.preferences)
		};
		FragmentPagerAdapter adapter = new HomeScreenAdapter(
				getSupportFragmentManager());
		// Private preference store that holds the exit-prompt flags read by onBackPressed and the
		// dialogs.
		prefSettings = getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	/**
	 * Passing true animates the scroll to the target tab rather than jumping.
	 */
	public void switchPage(int position) {
		pager.setCurrentItem(position, true);
	}

	@Override
	public void onBackPressed() {
		// The normal back behaviour runs at once only when both flags are set; otherwise a prompt
		// may run.
		if (!prefSettings.getBoolean("no_back_dialog", false) || !prefSettings.getBoolean("no_share_dialog", false)) {
			// Randomly offer the rate dialog, the share screen or the promotion on exit
			if (new Date().getTime() % 3 == 0) {
				if (!prefSettings.getBoolean("no_back_dialog", false)) {
					showRateDialog();
				} else {
					super.onBackPressed();
				}
			} else if (new Date().getTime() % 4 == 0) {
				if (!prefSettings.getBoolean("no_share_dialog", false)) {
					showToast();
					// Request code 1 is matched in onActivityResult, which finishes this activity
					// once the share screen returns.
					startActivityForResult(new Intent(this, SocialMediaOnFinishActivity.class), 1);
				} else {
					super.onBackPressed();
				}
			} else if (!prefSettings.getBoolean("no_back_dialog", false)) {
				showPromotionDialog();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch, so the user must press one of
	 * its three buttons, and each button finishes the activity.
	 */
	private void showRateDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_rate);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.findViewById(R.id.btn_popup_no).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Editor prefsEditor = prefSettings.edit();
						prefsEditor.putBoolean("no_back_dialog", true);
						prefsEditor.commit();
						dialog.dismiss();
						finish();
					}
				});
		// This button finishes without storing the flag, so the rate dialog can appear again on a
		// later exit.
		dialog.findViewById(R.id.btn_popup_yes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
		dialog.findViewById(R.id.btn_popup_complete).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Editor prefsEditor = prefSettings.edit();
						prefsEditor.putBoolean("no_back_dialog", true);
						prefsEditor.commit();
						final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
						// Both here and in showPromotionDialog, demo_pref is treated as true when
						// unset; it selects which store listing opens.
						if (prefSettings.getBoolean("demo_pref", true)) {
							viewIntent.setData(Uri
									.parse("market://details?id=com.cybetra.activity"));
						} else {
							viewIntent.setData(Uri
									.parse("market://details?id=com.cybetra.activity.license"));
						}
						startActivity(viewIntent);
						dialog.dismiss();
						finish();
					}
				});

		dialog.show();
	}

	/**
	 * Builds a custom toast view with the framework toast frame background, shown at the bottom
	 * just before the share screen opens.
	 */
	private void showToast() {
		Toast toast = new Toast(this);
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.press_back_again));
		textView.setBackgroundResource(android.R.drawable.toast_frame);
		toast.setView(textView);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	public void showPromotionDialog() {
		View promotionView = LayoutInflater.from(this).inflate(R.layout.promotion_screen, null);
		if (prefSettings.getBoolean("demo_pref", true)) {
			// With demo_pref true or unset, the never-show row is hidden, so the checkbox stays
			// unticked and cancelling never stores the flag.
			promotionView.findViewById(R.id.rl_pro_never_show).setVisibility(View.GONE);
		}
		cbNeverShow = (CheckBox) promotionView.findViewById(R.id.cb_never_show);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setView(promotionView);
		builder.setTitle("Try our other Apps!!");
		builder.setInverseBackgroundForced(true);
		// Cancelling by back or an outside touch is the only close path this dialog defines, and
		// it always finishes the activity.
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (cbNeverShow.isChecked()) {
					Editor prefsEditor = prefSettings.edit();
					prefsEditor.putBoolean("no_back_dialog", true);
					prefsEditor.commit();
				}
				dialog.dismiss();
				HomeScreenActivity.this.finish();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Each onClick handler takes a View, the signature a layout onClick attribute needs, and opens
	 * a store listing through an ACTION_VIEW intent.
	 */
	public void onClickAddPro(View view) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(Uri.parse("market://details?id=com.recorder.service"));
		startActivity(viewIntent);
	}

	public void onClickYogaAdd(View view) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(Uri.parse("market://details?id=com.yogaguru.activities"));
		startActivity(viewIntent);
	}

	public void onClickCallRecorder(View view) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(Uri.parse("market://details?id=com.recorder.service"));
		startActivity(viewIntent);
	}

	public void onClickMissedCall(View view) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(Uri.parse("market://details?id=com.cybetra.activity.license"));
		startActivity(viewIntent);
	}

	public void onClickRecipeAdd(View view) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(Uri.parse("market://details?id=com.recipeguru.activities"));
		startActivity(viewIntent);
	}

	public void onClickSleepWell(View view) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(Uri.parse("market://details?id=com.sleepwell.activities"));
		startActivity(viewIntent);
	}

	public void onClickMissedCallFree(View view) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(Uri.parse("market://details?id=com.cybetra.activity"));
		startActivity(viewIntent);
	}

	public void onClickRecipeAddFree(View view) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(Uri.parse("market://details?id=com.recipegurudemo.activities"));
		startActivity(viewIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The flag is stored only on RESULT_OK with the "never_show_option" extra true; the
			// activity finishes on any result for this request.
			if (resultCode == RESULT_OK && data.getBooleanExtra("never_show_option", false)) {
				Editor prefsEditor = prefSettings.edit();
				prefsEditor.putBoolean("no_share_dialog", true);
				prefsEditor.commit();
			}
			HomeScreenActivity.this.finish();
			break;
		default:
			break;
		}
	}

	class HomeScreenAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public HomeScreenAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the home fragment and every other position gives the preferences
			// fragment.
			Fragment fragment = position == 0 ? HomeScreenFragment.newInstance() :
					CommonPreferenceFragment.newInstance();
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT's bounds, and the title is shown in upper
			// case.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			// The tab count follows CONTENT's length, so adding a tab means extending CONTENT,
			// ICONS and getItem together.
			return CONTENT.length;
		}
	}
}
