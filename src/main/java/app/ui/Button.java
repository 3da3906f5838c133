/*
 * Draws the two kinds of button: a key, built with type alone, sized to one frame of font strip 6
 * and drawn only while enabled; and a menu button, sized textWidth by textHeight, drawn as a
 * themed box with optional bullet image and centred text. Focus fills the box and whitens the
 * text. Sizes are copied when the button is built, so the static sizes and font 6 must be ready
 * first.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bottom-bar key (one frame of the key strip, font 6) or a menu button
 * (textWidth x textHeight, with its text). A focused button looks different.
 */
public class Button extends Widget {
	public static Image normalImage, selectedImage;
	public static int themeColor, textWidth, textHeight;

	public String text;
	private final boolean key;

	public Button(int type) {
		this.type = type;
		key = true;
		align = Graphics.HCENTER | Graphics.VCENTER;
		width = Renderer.fontImages[6].getWidth() / Renderer.fontChars[6].length();
		height = Renderer.fontImages[6].getHeight();
	}

	public Button(int type, String text) {
		this(type, 0, text);
	}

	public Button(int type, int frame, String text) {
		this.type = type;
		this.text = text;
		key = false;
		width = textWidth;
		height = textHeight;
	}

	public void paint() {
		translate();
		Graphics g = Renderer.graphics;
		if (key) {
			if (enabled) {
				// type & 3 keeps the frame in 0 to 3; for example type 5 draws frame 1.
				Renderer.drawFrame(6, type & 3, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
			return;
		}
		g.setColor(themeColor);
		if (focused) {
			g.fillRect(0, 0, width, height);
		} else {
			// drawRect covers width + 1 pixels, hence the - 1 to match the filled size.
			g.drawRect(0, 0, width - 1, height - 1);
		}
		if (checked) {
			// A checked button gets an inner ring inset by 2 pixels on each side.
			g.drawRect(2, 2, width - 5, height - 5);
		}
		Image bullet = focused ? selectedImage : normalImage;
		if (bullet != null) {
			g.drawImage(bullet, 3, height >> 1, Graphics.LEFT | Graphics.VCENTER);
		}
		if (text != null) {
			g.setColor(focused ? 0xffffff : themeColor);
			Renderer.drawString(0, text, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
