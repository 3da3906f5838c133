/*
 * Widget drawing a column of 15-pixel boxes, one for each GameConstants.symbolValues entry, each
 * labelled "x" plus that value.
 */
package game.org;

import app.ui.Renderer;
import app.ui.Widget;

final class MultiplierLegend extends Widget {
	public MultiplierLegend() {
		width = 32;
		// The extra pixel fits the last box's bottom edge, because drawRect covers height+1
		// pixels; for example, 3 values give a height of 46.
		height = 15 * GameConstants.symbolValues.length + 1;
	}

	public final void paint() {
		Renderer.graphics.setColor(0xc6b3da);
		for (int i = 0; i < GameConstants.symbolValues.length; ++i) {
			Renderer.graphics.drawRect(0, i * 15, 32, 15);
			// The x of width>>1 (16) and a y of row top plus 7 place each label at its box's
			// middle.
			Renderer.drawString(0,
					"x" + GameConstants.symbolValues[i],
					width >> 1,
					(i * 15) + 7,
					3);
		}
	}
}
