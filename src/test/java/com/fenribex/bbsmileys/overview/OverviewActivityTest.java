/*
 * Drives OverviewActivity through Robolectric, starting it with the currentLevel and unlockedLevel
 * extras the game passes. The tests check the window label, pack name and button states, paging
 * and pack switching, the locked-pack dialog, the Heyzap check-in and picking a level by touch. A
 * last test checks that the preview pixels follow the level data. Each test builds fresh
 * activities, so no state carries over between them.
 */
package com.fenribex.bbsmileys.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenribex.bbsmileys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {

	private OverviewActivity activity;

	/**
	 * Each call replaces the activity, so later asserts in a test see only the newest one.
	 */
	private void open(int currentLevel, int unlockedLevel) {
		Intent intent = new Intent().putExtra("currentLevel", currentLevel)
				.putExtra("unlockedLevel", unlockedLevel);
		activity = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean enabled(int id) {
		return activity.findViewById(id).isEnabled();
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++)
			activity.findViewById(id).performClick();
	}

	private void touch(int slot) {
		OverviewView view = activity.findViewById(R.id.overview);
		// The touch lands at the centre of the slot's third of the view, away from the edges. Only
		// a lift is sent, since that is the only action the view handles.
		float x = (slot % 3 + 0.5f) * view.getWidth() / 3, y = (slot / 3 + 0.5f) * view.getHeight() / 3;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void opensAtCurrentLevelClampedToPackEnd() {
		// A current level of 0 opens like level 1.
		open(0, 1);
		assertEquals("001-009", text(R.id.t_levels));
		open(1, 1);
		assertEquals("001-009", text(R.id.t_levels));
		assertEquals("Pack 1", text(R.id.level_pack_name));
		assertFalse(enabled(R.id.b_minus_pack));
		assertTrue(enabled(R.id.b_plus) && enabled(R.id.b_plus_pack));
		// From 195 a full window would run to 203, past the pack end at 200, so it is pulled back
		// to 192-200 and both forward buttons turn off.
		open(195, 195);
		assertEquals("192-200", text(R.id.t_levels));
		assertEquals("Pack 2", text(R.id.level_pack_name));
		assertFalse(enabled(R.id.b_plus) || enabled(R.id.b_plus_pack));
	}

	@Test
	public void pagesWithinThePack() {
		open(150, 150);
		assertEquals("150-158", text(R.id.t_levels));
		// Each page moves nine levels: 150 + 4*9 = 186.
		click(R.id.b_plus, 4);
		assertEquals("186-194", text(R.id.t_levels));
		assertTrue(enabled(R.id.b_plus));
		// A further page would reach 195-203, so it stops at 192-200.
		click(R.id.b_plus, 1);
		assertEquals("192-200", text(R.id.t_levels));
		assertFalse(enabled(R.id.b_plus));
		// Paging back stops at the pack's first level, 101, however many clicks remain.
		click(R.id.b_minus, 10);
		assertEquals("101-109", text(R.id.t_levels));
	}

	@Test
	public void switchesPackOnlyWhenUnlocked() {
		// Packs hold 100 levels, so pack 2 needs unlockedLevel 101. With 100, the activity only
		// shows the locked message.
		open(1, 100);
		click(R.id.b_plus_pack, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.level_pack_locked), shadowOf(dialog).getMessage());
		assertEquals("Pack 1", text(R.id.level_pack_name));
		open(1, 101);
		click(R.id.b_plus_pack, 1);
		assertEquals("101-109", text(R.id.t_levels));
		assertEquals("Pack 2", text(R.id.level_pack_name));
		assertTrue(enabled(R.id.b_minus_pack));
	}

	@Test
	public void heyzapMenuChecksInTheUnlockedLevel() {
		open(1, 160);
		// The log read here is written by the HeyzapLib stub, so the test depends on that tag and
		// prefix.
		shadowOf(activity).clickMenuItem(OverviewActivity.MENU_HEYZAP);
		assertEquals("checkin: " + activity.getString(R.string.over_reached_level, 160),
				ShadowLog.getLogsForTag("HeyzapLib").get(0).msg);
	}

	@Test
	public void picksOnlyUnlockedLevels() {
		open(1, 3);
		// Slot 3 holds level 4, above the unlocked 3, so no dialog appears.
		touch(3);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		touch(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work queued by the dialog click before the activity state is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing() || activity.isFinishing());
		touch(1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.play_level, 2), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.fenribex.bbsmileys.GAME", game.getAction());
		assertEquals(2, game.getIntExtra("selectedLevel", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsPreviewsFromTheLevelData() {
		open(1, 9);
		OverviewView view = activity.findViewById(R.id.overview);
		Bitmap before = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(before));
		byte[] levels = activity.loadDefaultLevels();
		// This is the first cell of level 1, shown in slot 0. It is redrawn with the colour at
		// index 5 in COLORS.
		levels[0] = 5;
		view.setLevels(levels);
		Bitmap after = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(after));
		assertFalse(before.sameAs(after));
	}
}
