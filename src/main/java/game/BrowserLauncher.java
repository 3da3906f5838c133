package game;

import app.ui.AppCanvas;
import app.ui.Panel;

import game.action.GameScreen;
import game.org.GameManager;

/**
 * Platform-browser launcher. Shows the address in a dialog when the
 * platform request fails.
 */
public final class BrowserLauncher {

	public static final void openUrl(String url) {
		try {
			// The app exits only when the platform request returns normally; any exception skips
			// the exit and shows the dialog instead.
			AppCanvas.midlet.platformRequest(url);
			AppCanvas.exit();
		} catch(Exception ex) {
			// the dialog replaces the side panel's parent; restore it afterwards
			Panel savedPrevious = GameScreen.sidePanel.previous;
			GameManager.showDialog(GameManager.texts[15],

				"Just open your mobile browser and go to:\nhttp://brightplay.example",
				null);
			GameScreen.sidePanel.previous = savedPrevious;
		}
	}
}
