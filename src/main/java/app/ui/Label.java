/*
 * Wraps its text once, when built, into lines no wider than width, sizes itself to those lines and
 * paints them in the theme colour, centred or left-aligned.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to the label's width; its height follows the lines.
 */
public class Label extends Widget {
	private final int font, spacing;
	private final String[] lines;

	public Label(String text, int width, int font) {
		this(text, width, font, 0);
	}

	public Label(String text, int width, int font, int spacing) {
		this.width = width;
		this.font = font;
		this.spacing = spacing;
		// Null text counts as "", which still yields one empty line, so height is fontHeight +
		// spacing, not 0.
		lines = Renderer.wrapText(font, text == null ? "" : text, width);
		height = lines.length * (Renderer.fontHeight(font) + spacing);
	}

	public void paint() {
		translate();
		Renderer.graphics.setColor(Button.themeColor);
		// Centred lines are anchored on the label's middle, x = width / 2.
		boolean centred = (align & Graphics.HCENTER) != 0;
		Renderer.drawLines(font, lines, centred ? width >> 1 : 0, 0, spacing,
				Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
	}
}
