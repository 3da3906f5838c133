/*
 * Reads the pfrURL application property and opens it in the browser.
 */
package game.commands;

import app.command.Command;

import app.ui.AppCanvas;

import game.BrowserLauncher;

public final class OpenUrlAction implements Command {

	public final void execute() {
		String url = AppCanvas.midlet.getAppProperty("pfrURL");
		// Null values and values of two characters or fewer are skipped.
		if (url != null && url.length() > 2) {
			BrowserLauncher.openUrl(url);
		}
	}
}
