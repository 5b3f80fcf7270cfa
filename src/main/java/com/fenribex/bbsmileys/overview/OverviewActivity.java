/*
 * Shows a level-selection screen that browses levels nine at a time inside packs of PACK_STEP
 * levels. onStart reads the unlocked and current level from the launching intent, derives the pack
 * and a clamped window start, and hands parsed asset data to the OverviewView. All four navigation
 * buttons share one listener, which moves the window, refreshes both labels and updates button
 * states through setButtons. The positive button of a dialog that uses this activity as its
 * listener launches the game with the view's clicked level.
 */
package com.fenribex.bbsmileys.overview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.heyzap.sdk.HeyzapLib;
import com.fenribex.bbsmileys.R;
import com.fenribex.bbsmileys.overview.helper.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class OverviewActivity extends Activity implements DialogInterface.OnClickListener {

	public static final int	MENU_HEYZAP	= 1;

	protected OverviewView mView;
	/**
	 * Zero-based pack index; it is static, so it is shared by every instance of this activity.
	 */
	protected static int levelPack = 0;
	public static final String MAX_LEVEL = "max_level";
	public static final String UNLOCKED_LEVEL = "unlocked_level";

	/**
	 * Highest unlocked level, taken from the intent; b_plus_pack compares it with the current
	 * pack's end.
	 */
	protected static int unlockedLevel;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.clear();

		 // The item has an empty title and shows only its icon.
		 menu.add(0, MENU_HEYZAP, 0, "") .setIcon(R.drawable.heyzap_button); 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case MENU_HEYZAP:
			HeyzapLib.checkin(this, getString(R.string.over_reached_level,
					unlockedLevel));
			handled = true;
			break;
		}
		return handled;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.b_minus_pack:
				if (levelPack > 0) {
					levelPack--;
					mView.setStartingLevel(levelPack * Constants.PACK_STEP);
				}
				break;
			case R.id.b_minus:
				// Steps back nine levels unless that would pass the pack start. For example, in
				// pack 1, start 115 gives 105 > 100 and moves to 106, while start 108 clamps to
				// 100.
				if (mView.getStartingLevel() - 10 > levelPack
						* Constants.PACK_STEP)
					mView.setStartingLevel(mView.getStartingLevel() - 9);
				else
					mView.setStartingLevel(levelPack * Constants.PACK_STEP);

				break;
			case R.id.b_plus:
				// Steps forward nine levels while the window stays inside the pack, else clamps to
				// the pack end minus 9. For example, in pack 0, start 80 moves to 89, then start
				// 89 gives 107 > 100 and clamps to 91 ("092-100").
				if (mView.getStartingLevel()
						+ 18 <= (levelPack + 1)
						* Constants.PACK_STEP)
					mView.setStartingLevel(mView.getStartingLevel()
							+ 9);
				else
					mView.setStartingLevel((levelPack + 1)
							* Constants.PACK_STEP
							- 9);

				break;
			case R.id.b_plus_pack:
				// The next pack opens only when unlockedLevel exceeds the current pack's end, so
				// leaving pack 0 needs more than 100. With 250 and 100, integer division gives 2,
				// so the index stops at 1.
				if (unlockedLevel > (levelPack + 1) * Constants.PACK_STEP) {
					if (levelPack < Constants.LEVELS_IN_PACK
							/ Constants.PACK_STEP - 1) {
						levelPack++;
						mView.setStartingLevel(levelPack
								* Constants.PACK_STEP);
					}
				}
				// build alert dialog
				else {
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(
							OverviewActivity.this);
					alt_bld.setMessage(R.string.level_pack_locked)
							.setCancelable(false)
							.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					
					AlertDialog alert = alt_bld.create();
					// Title for AlertDialog
					alert.setTitle(R.string.app_name);
					// Icon for AlertDialog
					alert.setIcon(R.drawable.dialog);
					alert.show();


				}
				break;
			default:
				break;
			}
			// These steps run after every click, including clicks that change nothing.
			mView.invalidate();
			((TextView) findViewById(R.id.t_levels)).setText(formatLevelNumbers(mView
					.getStartingLevel()));
			((TextView) findViewById(R.id.level_pack_name)).setText(getString(
					R.string.level_pack_no, levelPack + 1));
			// enable/disable buttons
			setButtons();
		}
	};


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set loading indicator in the title bar
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.overview);
		mView = findViewById(R.id.overview);
		// Saves the window start plus one as currentLevel, because onStart subtracts one again and
		// so restores the same window.
		if (savedInstanceState != null)
			getIntent().putExtra("currentLevel", savedInstanceState.getInt("startingLevel") + 1);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("startingLevel", mView.getStartingLevel());
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		mView.setLevels(loadDefaultLevels());
		mView.setClickable(true);
		Intent i = getIntent();
		// get unlocked level from bundle
		unlockedLevel = i.getIntExtra("unlockedLevel", 0);

		int startingLevel = i.getIntExtra("currentLevel", 0);		

		// Integer division gives the pack, for example 250 / 100 = 2.
		levelPack = startingLevel / Constants.PACK_STEP;

		// The window starts at currentLevel, clamped to end on the pack's last level. For example,
		// 150 gives pack 1 and starting level 149 ("150-158"), and 195 gives 191 ("192-200").
		startingLevel = Math.max(startingLevel - 1, 0);
		if (startingLevel + 10 > ((levelPack + 1) * Constants.PACK_STEP))
			startingLevel = ((levelPack + 1) * Constants.PACK_STEP) - 9;
		
		mView.setStartingLevel(startingLevel);

		((TextView) findViewById(R.id.t_levels)).setText(formatLevelNumbers(mView
				.getStartingLevel()));
		((TextView) findViewById(R.id.level_pack_name)).setText(getString(
				R.string.level_pack_no, levelPack + 1));
		mView.invalidate();
		loadDefaultLevels();

		// button listeners
		findViewById(R.id.b_minus_pack).setOnClickListener(clickListener);
		findViewById(R.id.b_minus).setOnClickListener(clickListener);
		findViewById(R.id.b_plus).setOnClickListener(clickListener);
		findViewById(R.id.b_plus_pack).setOnClickListener(clickListener);
		setButtons();
	}

	/*
	 * Formats level numbers to make more intelligible
	 * 
	 * @param starting_lvl - the starting level from the first rectangle
	 */
	protected static String formatLevelNumbers(int starting_lvl) {
		// The "000" pattern pads to three digits, so start 0 shows "001-009".
		NumberFormat formatter = new DecimalFormat("000");
		return formatter.format(starting_lvl + 1) + "-"
				+ formatter.format(starting_lvl + 9);
	}

	/**
	 * On the positive button, the game intent is launched with NEW_TASK and the selected level.
	 * finish() runs after the catch, so the screen closes even if no activity handles the action.
	 * Any other button only dismisses the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
			Intent i = new Intent("com.fenribex.bbsmileys.GAME");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("selectedLevel", mView.getLevelClicked());
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Log.e(OverviewActivity.class.getSimpleName(),
						"could not start FB", e);
			}
			finish();
			break;
		}
		default:
			dialog.dismiss();
		}

	}

	/**
	 * Reads all of levels.txt in one read sized by available(), and returns null if opening or
	 * reading fails. Spaces and newlines are skipped, '-' becomes -1 and any other character
	 * becomes its offset from '0'. The output holds 75 bytes per level. Input beyond that capacity
	 * throws, which ends parsing with the prefix kept, and unfilled bytes stay 0.
	 */
	public byte[] loadDefaultLevels() {
		byte[] original;

		try {
			InputStream is = getAssets().open("levels.txt");
			int size = is.available();

			original = new byte[size];
			is.read(original);
			is.close();

		} catch (IOException e) {
			return null;
		}

		byte[] ret = new byte[Constants.LEVELS_IN_PACK * 75];
		int ptr = 0;

		try {
			for (int i = 0; i < original.length; i++) {
				if (original[i] == ' ' || original[i] == '\n')
					continue;
				ret[ptr] = (byte) (original[i] == '-' ? -1 : original[i] - '0');
				ptr++;
			}
		} catch (Exception e) {
			// stop reading and keep the levels parsed so far
		}

		return ret;
	}

	/**
	 * b_minus_pack is disabled on pack 0, and b_plus_pack is disabled once levelPack + 1 reaches
	 * 2. b_plus is disabled when the window's last level reaches the pack end, for example start
	 * 91 in pack 0. b_minus is never toggled here.
	 */
	private void setButtons() {
		if (levelPack < 1)
			findViewById(R.id.b_minus_pack).setEnabled(false);
		else
			findViewById(R.id.b_minus_pack).setEnabled(true);
		if (levelPack + 1 >= Constants.LEVELS_IN_PACK / Constants.PACK_STEP)
			findViewById(R.id.b_plus_pack).setEnabled(false);
		else
			findViewById(R.id.b_plus_pack).setEnabled(true);

		if (mView.getStartingLevel() + 9 < (levelPack + 1)
				* Constants.PACK_STEP)
			findViewById(R.id.b_plus).setEnabled(true); 
		else
			findViewById(R.id.b_plus).setEnabled(false);
	}
}
