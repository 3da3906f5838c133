/*
 * Opens a help dialog for one card, with its title and body taken from GameConstants.helpTexts,
 * then sets the bet button's type to 1.
 */
package game.commands;

import app.command.Command;

import game.action.GameScreen;

import game.org.GameConstants;
import game.org.GameManager;

public final class OpenCardAction implements Command {
	/**
	 * -1 means no card, and execute then passes only nulls to showDialog.
	 */
	private int cardIndex = -1;

	public OpenCardAction(int newCardIndex) {
		cardIndex = newCardIndex;
	}

	public final void execute() {
		if (cardIndex != -1) {
			GameManager.showDialog(
					GameConstants.helpTexts[cardIndex][0],
					GameConstants.helpTexts[cardIndex][1],
					null);
		} else {
			GameManager.showDialog(null, null, null);
		}

		GameScreen.betButton.type = 1;
	}
}
