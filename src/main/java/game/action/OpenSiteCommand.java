/*
 * Opens a fixed web address in the browser when run as a command.
 */
package game.action;

import app.command.Command;
import game.BrowserLauncher;

final class OpenSiteCommand implements Command {

	@Override
	public void execute() {
		BrowserLauncher.openUrl("http://brightplay.example");
	}
}
