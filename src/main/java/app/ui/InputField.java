package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A text field typed into with the phone's keys. state is the caret
 * position; finished is set once the field is full.
 */
public class InputField extends Widget {
	public static boolean upperCase;

	public String text = "";
	public int state;
	public boolean finished;
	private final int size;

	public InputField(int size, int width) {
		this.size = size;
		this.width = width;
		height = Renderer.fontHeight(0) + 2;
		enabled = editable = true;
	}

	public void activate(int pos) {
		active = true;
		state = Math.min(pos, text.length());
	}

	public void deactivate() {
		active = false;
	}

	// true when the field is full
	public boolean type(char c) {
		if (text.length() < size) {
			text = text.substring(0, state) + (upperCase ? Character.toUpperCase(c) : c) + text.substring(state);
			++state;
		}
		finished = text.length() >= size;
		return finished;
	}

	// c is a key code that AppCanvas.keyMap turns into a character
	public boolean typeMapped(char c) {
		Character mapped = (Character) AppCanvas.keyMap.get(new Integer(c));
		return mapped == null ? finished : type(mapped.charValue());
	}

	// deletes the character before the caret
	public void handleBack() {
		if (state > 0) {
			text = text.substring(0, state - 1) + text.substring(state);
			--state;
			finished = false;
		}
	}

	public void paint() {
		translate();
		Graphics g = Renderer.graphics;
		g.setColor(Button.themeColor);
		g.drawRect(0, 0, width - 1, height - 1);
		Renderer.drawString(0, text, 1, 1, Graphics.TOP | Graphics.LEFT);
		if (active) {
			int x = 1 + Renderer.textWidth(0, text.substring(0, state));
			g.drawLine(x, 1, x, height - 2);
		}
	}
}
