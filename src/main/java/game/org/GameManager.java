package game.org;

import app.command.Command;

import app.ui.AppCanvas;
import app.ui.Label;
import app.ui.Panel;
import app.ui.Renderer;

import game.GameConfig;

import game.action.GameScreen;

import game.commands.SetPageAction;

import javax.microedition.lcdui.Graphics;

// the UI strings, dialogs and start-up of the game
public final class GameManager {
	/**
	 * Indexes are fixed: 9 is the exit dialog's title and 12 the error dialog's title. Null slots
	 * have no text.
	 */
	public static String[] texts = { "OPTIONS", "BET", null, "HOW TO PLAY", null, "HELP", null, null, null, "EXIT",
			null, "PLAY FOR REAL", "ERROR", null, "ABOUT US", "VISIT US" };
	/**
	 * X centres of the four soft-key tap targets, left to right.
	 */
	public static int[] softKeyX = { 16, 48, 80, 112 };
	public static int titleColor, backgroundColor = 0xf4f4e8, lineSpacing, progressCellSize;
	public static long idleSince;
	// the key help shown over the card screen until a key is released (not on touch screens)
	public static int state = 1;
	public static String vibration = "0";
	public static String[] keypadWarning;

	public static void initialize() {
		GameConstants.initGame();
	}

	public static void loadGame() {
		GameConstants.loadImages();
	}

	/**
	 * Draws the key help in a box spanning x 4 to width-5 and y 40 to 119, with the text centred
	 * at y 80.
	 */
	public static void paint() {
		Graphics g = Renderer.graphics;
		String[] lines = Renderer.wrapText(11, GameConstants.keyHelpText, GameConfig.pageWidth);
		g.setColor(backgroundColor);
		g.fillRect(4, 40, Renderer.width - 8, 80);
		g.setColor(titleColor);
		// drawRect covers width+1 by height+1 pixels, so it is one smaller than fillRect to frame
		// the same area.
		g.drawRect(4, 40, Renderer.width - 9, 79);
		Renderer.drawLines(11, lines, Renderer.width >> 1, 80, lineSpacing, Graphics.HCENTER | Graphics.VCENTER);
	}

	// shows title and text on the side panel, with okAction on the OK key, on the menu screen
	public static void showDialog(String title, String text, Command okAction) {
		Panel dialog = GameScreen.sidePanel;
		// Drops the previous dialog's items, so the title is always item 0 and the text item 1.
		dialog.count = 0;
		dialog.add(new Label(title, Renderer.width, GameConstants.titleFont), Renderer.width >> 1, 0);
		dialog.items[0].align = Graphics.HCENTER | Graphics.VCENTER;
		dialog.add(new Label(text, GameConfig.pageWidth, 11, lineSpacing), 0, 1);
		dialog.setSpacing(3, 5);
		dialog.setMargins(31, 2);
		dialog.center();
		dialog.selectFirst();
		SetPageAction.switchTo(dialog);
		// Replaces the bet button's action, so OK on this dialog runs okAction.
		GameScreen.betButton.action = okAction;
		AppCanvas.showScreen(GameConstants.stateMenu);
	}
}
