package game;

import app.ui.App;
import app.ui.Panel;

import game.action.GameScreen;
import game.org.Ui;

/**
 * Platform-browser launcher. Shows the address in a dialog when the
 * platform request fails.
 */
public final class BrowserLauncher {

	public static final void openUrl(String url) {
		try {
			App.midlet.platformRequest(url);
			App.exit();
		} catch(Exception ex) {
			// the dialog replaces the side panel's parent; restore it afterwards
			Panel savedBonus = GameScreen.sidePanel.parent;
			Ui.showDialog(Ui.texts[15],

				"Just open your mobile browser and go to:\nhttp://brightplay.example",
				null);
			GameScreen.sidePanel.parent = savedBonus;
		}
	}
}
