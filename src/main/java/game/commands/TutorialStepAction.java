package game.commands;

import app.command.Command;

import app.ui.Button;
import app.ui.Panel;

import game.action.GameScreen;

public final class TutorialStepAction implements Command {
	private Panel scene;
	private Button card;

	public TutorialStepAction(Panel page, Button button) {
		scene = page;
		card = button;
	}

	public final void execute() {
		scene.markCurrent(true);
		card.text = ((Button) scene.items[scene.selected]).text;
		GameScreen.actionListener.execute();
	}

}
