/*
 * Shows a splash screen with an optional logo, a colored lower band, a title and an animated
 * progress bar; after about four seconds it loads the game and replaces itself with the menu
 * screen. The constructor reads three color overrides from application properties, loads the logo
 * and computes every layout row as a share of screen height, all into static fields that paint()
 * reads. The timeout clock starts on the first paint, not at construction.
 */
package game.action;

import app.ui.AppCanvas;
import app.ui.Renderer;
import app.ui.Screen;

import game.org.AnimatedBar;
import game.org.GameConstants;
import game.org.GameManager;

import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Screen {
	private static AnimatedBar progressBar;
	private static Image logo = null;

	private static int topColor = 0xeaeaea;
	private static int lineColor = 0xcccccc;
	private static int bottomColor = 0xfe6918;

	private static int topHeight, bottomHeight;
	private static int textY;
	private static int barY;
	private static int progressY;

	private static String loadingText = null;
	private static String[] loadingMessages = { "Please Wait" };
	private final static int[] timeoutMs = { 4000 };

	private static long startTime = 0L;

	public LoadingScreen() {
		String value = AppCanvas.midlet
				.getAppProperty("topBgColor");
		if (value != null) {
			try {
				// The value must carry a two-character prefix before the hex digits, so "0x336699"
				// parses to 0x336699; a short string or bad digits is caught and the default color
				// stays.
				topColor = Integer.parseInt(value.substring(2), 16);
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}

		value = AppCanvas.midlet
				.getAppProperty("lineBgColor");
		if (value != null) {
			try {
				lineColor = Integer.parseInt(value.substring(2), 16);
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}

		value = AppCanvas.midlet
				.getAppProperty("bottomBgColor");
		if (value != null) {
			try {
				bottomColor = Integer.parseInt(value.substring(2), 16);
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}

		logo = AppCanvas.loadImage("/logo.r");

		// Rows are fixed shares of screen height: with height 320 the top band is 201 px, the
		// bottom band 119, the text sits at 224, the bar at 243 and the wait message at 278.
		topHeight = Renderer.height * 63 / 100;
		bottomHeight = Renderer.height - topHeight;
		textY = Renderer.height * 70 / 100;
		barY = Renderer.height * 76 / 100;
		progressY = Renderer.height * 87 / 100;
		loadingText = "Loading Scratch 'n Score";
		// Zero means the timeout clock is not running; the first paint() starts it.
		startTime = 0L;
		// progress bar cell size depends on the screen width
		if (Renderer.width <= 140) {
			// Example: width 176 gives cells of 6 px, width 240 gives 8 px.
			GameManager.progressCellSize = 4;
		} else if (Renderer.width > 140 && Renderer.width < 210) {
			GameManager.progressCellSize = 6;
		} else if (Renderer.width >= 210 && Renderer.width < 330) {
			GameManager.progressCellSize = 8;
		} else if (Renderer.width >= 330) {
			GameManager.progressCellSize = 10;
		}
		progressBar = new AnimatedBar();
		progressBar.color = 0xffffff;
		progressBar.cellSize = GameManager.progressCellSize;
		// The gap equals the cell size, so each step of the bar spans twice the cell size across
		// three quarters of the screen width.
		progressBar.cellGap = progressBar.cellSize;
		progressBar.height = progressBar.cellSize;
		progressBar.width = Renderer.width * 3 / 4;
		progressBar.align = 3;
	}

	public final void paint() {
		Renderer.dirty = true;
		Renderer.graphics.setClip(0, 0, Renderer.width, Renderer.height);
		// Without a logo, the top band is not filled at all.
		if (logo != null) {
			Renderer.graphics.setColor(topColor);
			Renderer.graphics.fillRect(0, 0, Renderer.width, topHeight);
			Renderer.graphics.drawImage(logo, Renderer.width >> 1, topHeight >> 1, 3);
		}
		Renderer.graphics.setColor(bottomColor);
		Renderer.graphics.fillRect(0, topHeight, Renderer.width, bottomHeight);
		Renderer.graphics.setColor(lineColor);
		Renderer.graphics.fillRect(0, topHeight, Renderer.width, 1);

		Renderer.drawString(11, loadingText, Renderer.width >> 1, textY, 3);

		boolean timedOut = false;
		// The first paint records the start time; a later paint more than timeoutMs[0] (4000 ms)
		// after it resets the clock and triggers the switch.
		if (startTime > 0) {
			if (System.currentTimeMillis() > startTime + timeoutMs[0]) {
				startTime = 0L;
				timedOut = true;
			}
		} else {
			startTime = System.currentTimeMillis();
		}

		// after the timeout, load the game and switch to its screen
		if (timedOut) {
			AppCanvas.screens[0] = null;
			// The game is loaded before GameScreen is constructed and shown in the stateMenu slot.
			GameManager.loadGame();
			AppCanvas.screens[GameConstants.stateMenu] = new GameScreen();
			AppCanvas.showScreen(GameConstants.stateMenu);

		}
		// draw the wait message
		Renderer.drawLines(11, loadingMessages, Renderer.width >> 1, progressY, 2, 3);
		// Moves the origin to the absolute point (screen center, barY) by subtracting the current
		// translation, so the bar draws there whatever translation was left before.
		Renderer.graphics.translate((Renderer.width >> 1) - Renderer.graphics.getTranslateX(), barY - Renderer.graphics.getTranslateY());
		progressBar.paint();
	}

	public final void onDismiss() {
		AppCanvas.setFrameDelay(150);
		// Resetting the count makes the bar start empty the next time it is painted.
		progressBar.count = 0;
	}
}
