/*
 * Holds the game's constant tables and, in configureLayout, writes a 128×160 screen size plus text
 * and item metrics into static fields of Gfx, Button and Panel.
 */
package game;

import app.ui.Button;
import app.ui.Gfx;
import app.ui.Panel;

public final class GameConfig {

	public static final int[] palette = {14005864, 14204277, 14732434, 15260847, 14468750, 13214807, 12026401, 11894040,
		12355880, 12817977, 13279818, 13544280, 12359501, 11174978, 9990200};

	public static final String[] labels = {

		"GAEUR234567890", " 1", "", "."};

	public static final int[][] buttonPositions = {

		{4, 60}, {44, 60}, {84, 60},
		{4, 98}, {44, 98}, {84, 98},
	};
	public static int pageWidth = 119;

	/**
	 * Sets the screen size and the layout constants that the toolkit
	 * classes read.
	 */
	public static final void configureLayout() {
		// screen size
		Gfx.width = 128;
		Gfx.height = 160;
		// Button text width follows pageWidth: 119 - 10 gives 109.
		Button.textWidth = (GameConfig.pageWidth-10);
		Button.textHeight = 14;

		Panel.defaultBounds[3] = 113;

		Panel.itemTop = 124;
		Panel.itemHeight = 30;
	}
}
