/*
 * Holds the drawing state the screens share (screen size, Graphics, off-screen buffer, dirty flag)
 * and up to 20 fonts by id. A strip font's frames are equal slices of its image, frame n being
 * character n of fontChars. Measuring, wrapping and drawing all test isStrip: with both image and
 * character list they use frames, otherwise the phone's small system font. loadFont or
 * loadGridFont must run for an id before drawFrame uses it, as drawFrame reads fontChars
 * unconditionally.
 */
package app.ui;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen state and text drawing. A font is a strip image of equal frames,
 * one a character; a font without an image is drawn with the phone's font.
 */
public class Renderer {
	public static int width, height;
	public static Graphics graphics;
	public static Image buffer;
	public static boolean dirty;
	public static Image[] fontImages = new Image[20];
	public static String[] fontChars = new String[20];
	public static String[][] fontWords = new String[20][];

	private static final Font phoneFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// dataPath lists the strip's characters
	public static void loadFont(int id, Image image, String dataPath) {
		fontImages[id] = image;
		if (image == null) {
			return;
		}
		try {
			InputStream in = Renderer.class.getResourceAsStream(dataPath);
			StringBuffer sb = new StringBuffer();
			// Reading stops at end of stream (-1) or at the first byte of 31 or below, such as a
			// line break, so "0123\n" gives "0123".
			for (int c; (c = in.read()) > 31;) {
				sb.append((char) c);
			}
			in.close();
			fontChars[id] = sb.toString();
		} catch (Exception ex) {
			// On a read failure the image is dropped, so isStrip is false and the font falls back
			// to the phone font.
			fontImages[id] = null;
		}
	}

	// the strip holds the same characters as font otherId
	public static void loadGridFont(int id, Image image, int otherId) {
		fontImages[id] = image;
		// If font otherId has no character list this stays null and the font is drawn with the
		// phone font.
		fontChars[id] = fontChars[otherId];
	}

	private static boolean isStrip(int font) {
		return fontImages[font] != null && fontChars[font] != null;
	}

	private static int frameWidth(int font) {
		// For example, a 180-pixel strip with 18 characters gives 10-pixel frames.
		return fontImages[font].getWidth() / fontChars[font].length();
	}

	static int fontHeight(int font) {
		return isStrip(font) ? fontImages[font].getHeight() : phoneFont.getHeight();
	}

	static int textWidth(int font, String text) {
		return isStrip(font) ? text.length() * frameWidth(font) : phoneFont.stringWidth(text);
	}

	public static void drawString(int font, String text, int x, int y, int anchor) {
		// The anchor is applied by hand here: with HCENTER and a 50-pixel text, x moves 25 left;
		// BASELINE is treated like BOTTOM.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= textWidth(font, text) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= textWidth(font, text);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= fontHeight(font) >> 1;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= fontHeight(font);
		}
		if (!isStrip(font)) {
			graphics.setFont(phoneFont);
			graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		for (int i = 0; i < text.length(); ++i) {
			int frame = fontChars[font].indexOf(text.charAt(i));
			// A character missing from the strip leaves a blank one frame wide, so the characters
			// after it stay in place.
			if (frame >= 0) {
				drawFrame(font, frame, x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += frameWidth(font);
		}
	}

	public static void drawLines(int font, String[] lines, int x, int y, int spacing, int anchor) {
		int step = fontHeight(font) + spacing;
		if ((anchor & Graphics.VCENTER) != 0) {
			// The whole block is centred: 3 lines, font height 10, spacing 2 give step 12 and a
			// 34-pixel block, so y moves up 17; the anchor then becomes TOP so each line is not
			// centred again.
			y -= (lines.length * step - spacing) >> 1;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		for (int i = 0; i < lines.length; ++i) {
			drawString(font, lines[i], x, y + i * step, anchor);
		}
	}

	// breaks at '\n' and between words so that no line is wider than width
	public static String[] wrapText(int font, String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		// The <= lets empty text, or text ending in '\n', still add a final empty line; "" gives
		// one line "".
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = "";
			int pos = start;
			while (pos < end) {
				int space = text.indexOf(' ', pos);
				// A space past end belongs to the next paragraph, so the word stops at the line
				// break.
				if (space < 0 || space > end) {
					space = end;
				}
				String word = text.substring(pos, space);
				String joined = line.length() == 0 ? word : line + " " + word;
				// A word only moves to a new line when the line already holds text, so a single
				// word wider than width stands alone on its line.
				if (line.length() > 0 && textWidth(font, joined) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = joined;
				}
				pos = space + 1;
			}
			lines.addElement(line);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	// frame number frame of strip id; with no strip image, that frame's character
	public static void drawFrame(int id, int frame, int x, int y, int anchor) {
		if (fontImages[id] == null) {
			// Without an image, drawString falls back to the phone font and draws the frame's
			// character.
			drawString(id, fontChars[id].substring(frame, frame + 1), x, y, anchor);
			return;
		}
		int w = fontImages[id].getWidth() / fontChars[id].length();
		// Transform 0 copies the frame unrotated, placed by the caller's anchor.
		graphics.drawRegion(fontImages[id], frame * w, 0, w, fontImages[id].getHeight(), 0, x, y, anchor);
	}
}
