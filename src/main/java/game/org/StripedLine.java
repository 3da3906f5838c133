/*
 * Draws lineCount one-pixel lines in the theme color with a blank row between them, centered
 * vertically in the widget.
 */
package game.org;

import app.ui.Button;
import app.ui.Renderer;
import app.ui.Widget;

import game.GameConfig;

public final class StripedLine extends Widget {
	private int lineCount = 2;

	public StripedLine() {
		width = GameConfig.pageWidth * 7 / 10;
		height = 3;
	}

	public final void paint() {
		if (width == 0) {
			return; // do nothing
		}
		translate();

		int i;
		Renderer.graphics.setColor(Button.themeColor);
		// Lines span lineCount*2-1 rows; with height 3 and two lines, start is (3-3)>>1 = 0,
		// drawing rows 0 and 2.
		int start = (height - ((lineCount << 1) - 1)) >> 1;
		for (i = 0; i < lineCount; ++i) {
			Renderer.graphics.drawLine(0, start + (i << 1),
					width - 1, start + (i << 1));
		} // end for
	} // end of paint
}// end of class StripedLine
