/*
 * Renders a page of nine level previews from one flat byte array and turns a finger lift on an
 * unlocked preview into a play prompt. levelAt maps a slot to its level for both drawing and
 * touch, so both agree on which slots are empty. The lock limit is read from
 * OverviewActivity.unlockedLevel at each use. The host context must be an OverviewActivity, which
 * answers the dialog and reads getLevelClicked.
 */
package com.fenribex.bbsmileys.overview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenribex.bbsmileys.R;

/**
 * Draws the window of nine levels (startingLevel+1 to startingLevel+9) as previews in a 3x3 grid,
 * each level's 75 cells as 5 rows of 15. A touch on an unlocked level asks to play it.
 */
public class OverviewView extends View {

	/** one colour for each cell value 0 to 9 */
	private static final int[] COLORS = { Color.DKGRAY, Color.RED, Color.GREEN, Color.BLUE,
			Color.YELLOW, Color.CYAN, Color.MAGENTA, 0xFFFF8800, 0xFF8844FF, Color.WHITE };

	private final Paint paint = new Paint();
	/**
	 * Level n occupies bytes (n-1)*75 up to n*75-1; may be null until set.
	 */
	private byte[] levels;
	private int startingLevel;
	/**
	 * Set just before the play dialog is shown, so the activity's click handler sees the level
	 * that was touched.
	 */
	private int levelClicked;

	public OverviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLevels(byte[] levels) {
		this.levels = levels;
	}

	public void setStartingLevel(int startingLevel) {
		this.startingLevel = startingLevel;
	}

	public int getStartingLevel() {
		return startingLevel;
	}

	public int getLevelClicked() {
		return levelClicked;
	}

	/** Returns the level shown in slot 0 to 8, or 0 when the slot holds none. */
	private int levelAt(int slot) {
		// The level counts as present only if all 75 of its bytes fit. With 150 bytes, level 2
		// ends exactly at 150 and is kept, while level 3 needs 225 and gives 0.
		int level = startingLevel + 1 + slot;
		if (levels == null || level * 75 > levels.length)
			return 0;
		return level;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() / 3, h = getHeight() / 3;
		// Fifteen columns plus half a cell each side need 16 widths, and the label band of 2.5
		// cells, five rows and half a cell below need 8 heights. For a 300x200 slot, this gives
		// min(18.75, 25) = 18.75.
		float cell = Math.min(w / 16f, h / 8f);
		paint.setTextSize(cell * 1.5f);
		for (int slot = 0; slot < 9; slot++) {
			int level = levelAt(slot);
			if (level == 0)
				continue;
			int left = slot % 3 * w, top = slot / 3 * h;
			paint.setColor(Color.BLACK);
			canvas.drawRect(left + 2, top + 2, left + w - 2, top + h - 2, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(String.valueOf(level), left + cell, top + cell * 2, paint);
			for (int i = 0; i < 75; i++) {
				byte value = levels[(level - 1) * 75 + i];
				// A negative value leaves the black background showing. Other values index COLORS,
				// so they must lie in 0 to 9.
				if (value < 0)
					continue;
				paint.setColor(COLORS[value]);
				float x = left + (i % 15 + 0.5f) * cell, y = top + (i / 15 + 2.5f) * cell;
				canvas.drawRect(x, y, x + cell - 1, y + cell - 1, paint);
			}
			// a locked level is greyed out
			if (level > OverviewActivity.unlockedLevel) {
				// The alpha 0xC0 lets the preview show faintly through the grey.
				paint.setColor(0xC0C0C0C0);
				canvas.drawRect(left, top, left + w, top + h, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action is consumed, so the view keeps receiving the gesture and acts only on the
		// lift.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		// The clamp keeps a touch on the far edge in the last row or column. With height 600, y =
		// 450 gives row 2; with width 300, x = 100 gives column 1, so the slot is 7.
		int slot = Math.min((int) (event.getY() * 3 / getHeight()), 2) * 3
				+ Math.min((int) (event.getX() * 3 / getWidth()), 2);
		int level = levelAt(slot);
		if (level == 0 || level > OverviewActivity.unlockedLevel)
			return true;
		levelClicked = level;
		OverviewActivity activity = (OverviewActivity) getContext();
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.play_level, level))
				.setPositiveButton(android.R.string.ok, activity)
				.setNegativeButton(R.string.cancel, activity).show();
		return true;
	}
}
