/*
 * Marks the panel's selection current, copies the selected button's text into the target button,
 * then runs the game screen's shared action listener.
 */
package game.commands;

import app.command.Command;

import app.ui.Button;
import app.ui.Panel;

import game.action.GameScreen;

public final class SelectBetAction implements Command {
	private Panel scene;
	private Button card;

	public SelectBetAction(Panel page, Button button) {
		scene = page;
		card = button;
	}

	public final void execute() {
		scene.markCurrent(true);
		card.text = ((Button) scene.items[scene.selected]).text;
		GameScreen.actionListener.execute();
	}

}
