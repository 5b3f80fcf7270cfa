/*
 * Runs OverviewActivity once as a command-line preview rather than as an assertion. It prints the
 * window label, the pack name and the state of each paging button. It then draws the whole window
 * to a PNG for viewing.
 */
package com.fenribex.bbsmileys.overview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.fenribex.bbsmileys.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Host for the README's start command: opens the overview as the game does, with -DcurrentLevel
 * and -DunlockedLevel, prints what it shows and draws the window into target/overview.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewLauncher {

	@Test
	public void start() throws Exception {
		// Integer.getInteger reads JVM system properties; a missing or non-numeric property falls
		// back to 1.
		Intent intent = new Intent()
				.putExtra("currentLevel", Integer.getInteger("currentLevel", 1))
				.putExtra("unlockedLevel", Integer.getInteger("unlockedLevel", 1));
		Activity activity = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();
		System.out.println("Levels: " + ((TextView) activity.findViewById(R.id.t_levels)).getText());
		System.out.println("Pack: " + ((TextView) activity.findViewById(R.id.level_pack_name)).getText());
		for (int id : new int[] { R.id.b_minus_pack, R.id.b_minus, R.id.b_plus, R.id.b_plus_pack }) {
			TextView button = activity.findViewById(id);
			System.out.println("Button " + button.getText() + (button.isEnabled() ? " enabled" : " disabled"));
		}
		// The decor view covers the whole window, so the picture includes the label and buttons as
		// well as the grid.
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/overview.png")) {
			// PNG is lossless, so Android ignores the quality value of 100 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/overview.png");
	}
}
