/*
 * Shows a legal-age warning dialog titled GameManager.texts[11], and hands showDialog an
 * OpenUrlAction as the dialog's command.
 */
package game.commands;

import app.command.Command;

import game.org.GameManager;

public final class AgeWarningAction implements Command {
	public final void execute() {
		GameManager
				.showDialog(
						GameManager.texts[11],
						"You must be of legal age to continue.\n\n"
								+ "Click OK to open the Casino download page and play for real money.\n"
								+ "Click Back to return to the game.",
						new OpenUrlAction());
	}
}
