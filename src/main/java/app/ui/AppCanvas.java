/*
 * Holds the game's shared display state in static fields and routes each paint, key and pointer
 * event to the screen at screens[currentScreen], skipping a null entry. Raw key codes go through
 * gameKey first, and any key that maps to 0 is dropped before a screen sees it. Painting clears to
 * black, lets the current screen tick and then paint, and either draws straight onto the canvas
 * (doubleBuffered) or copies Renderer.buffer onto it. showScreen and requestRepaint set
 * Renderer.dirty and paint clears it. The constructor sets midlet and display, but instance must
 * be assigned separately before requestRepaint or TextEditor can use it.
 */
package app.ui;

import game.org.GameManager;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas: paints the current screen and turns the phone's keys
 * into the codes the screens test (UP 1, LEFT 2, left soft key 3, right
 * soft key 4, RIGHT 5, DOWN 6, clear 7, FIRE 8; digits, '*' and '#' as they are).
 */
public final class AppCanvas extends Canvas {
	/**
	 * requestRepaint calls repaint on this, and TextEditor makes it current again after editing.
	 */
	public static AppCanvas instance;
	public static MIDlet midlet;
	public static Display display;
	public static Screen[] screens;
	public static int currentScreen;
	public static int frameDelay;
	public static boolean doubleBuffered, keyReleaseDisabled, touchDevice, fullKeyboard, recordFirstKey;
	public static Hashtable keyMap;
	public static int firstKey = -255; // none yet

	public AppCanvas(MIDlet midlet) {
		AppCanvas.midlet = midlet;
		display = Display.getDisplay(midlet);
		setFullScreenMode(true);
		touchDevice = hasPointerEvents();
	}

	/**
	 * The outgoing screen gets onDismiss before the index changes; nothing is repainted here, the
	 * screen is only marked dirty.
	 */
	public static void showScreen(int n) {
		if (screens[currentScreen] != null) {
			screens[currentScreen].onDismiss();
		}
		currentScreen = n;
		Renderer.dirty = true;
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Screens always draw through Renderer.graphics: here it becomes the canvas's own
		// Graphics, otherwise it is left alone and the result is copied from Renderer.buffer
		// below.
		if (doubleBuffered) {
			Renderer.graphics = g;
		}
		Screen screen = screens[currentScreen];
		if (screen != null) {
			// tick runs on every paint, so a screen's state advances once per repaint, before it
			// draws.
			screen.tick();
			screen.paint();
		}
		if (!doubleBuffered) {
			g.drawImage(Renderer.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		Renderer.dirty = false;
	}

	/**
	 * Digits, '*' and '#' pass through because their MIDP codes (48 to 57, 42, 35) never clash
	 * with the 1 to 8 codes returned below.
	 */
	private int gameKey(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode == KEY_STAR || keyCode == KEY_POUND) {
			return keyCode;
		}
		switch (keyCode) {
		// These raw codes become the left soft key 3, right soft key 4 and clear 7 of the class's
		// key table.
		case -6: case -21:
			return 3;
		case -7: case -22:
			return 4;
		case -8:
			return 7;
		}
		try {
			// getGameAction can throw on a code the device does not know; that case, like any
			// action other than the five listed, ends in 0.
			int action = getGameAction(keyCode);
			if (action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE) {
				return action;
			}
		} catch (Exception ex) {
		}
		return 0;
	}

	public void keyPressed(int keyCode) {
		Screen screen = screens[currentScreen];
		int k = gameKey(keyCode);
		if (screen == null || k == 0) {
			return;
		}
		screen.keyPressed(k);
		// With releases disabled, the release is sent right after the press, so screens still get
		// a pair, and keyReleased below skips so it is not sent twice.
		if (keyReleaseDisabled) {
			screen.keyReleased(k);
		}
	}

	public void keyReleased(int keyCode) {
		Screen screen = screens[currentScreen];
		int k = gameKey(keyCode);
		if (screen != null && k != 0 && !keyReleaseDisabled) {
			screen.keyReleased(k);
		}
	}

	public void pointerPressed(int x, int y) {
		if (screens[currentScreen] != null) {
			screens[currentScreen].pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (screens[currentScreen] != null) {
			screens[currentScreen].pointerReleased(x, y);
		}
	}

	public static void setFrameDelay(int ms) {
		frameDelay = ms;
	}

	// the MIDlet's application property, or def when it has none
	public static String getSetting(String key, String def) {
		String value = midlet.getAppProperty(key);
		return value == null ? def : value;
	}

	// null when the resource is missing
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception ex) {
			return null;
		}
	}

	public static void exit() {
		frameDelay = -1; // ends SP_MIDlet's loop
		midlet.notifyDestroyed();
	}

	// what every game screen shares under its own items: the title band
	public static void paintOverlay() {
		Renderer.graphics.setColor(GameManager.titleColor);
		// The band ends at itemTop - defaultBounds[3], the y where every Panel's viewport begins,
		// so it covers exactly the area above the items.
		Renderer.graphics.fillRect(0, 0, Renderer.width, Panel.itemTop - Panel.defaultBounds[3]);
	}

	/**
	 * paint clears the dirty flag again once the frame is drawn.
	 */
	public static void requestRepaint(int times) {
		Renderer.dirty = true;
		instance.repaint();
	}
}
