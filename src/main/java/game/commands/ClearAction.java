/*
 * Handles clear on the selected item of the current panel, cast to InputField when active: an
 * unstarted, unfinished field moves selection left instead; otherwise the field handles back.
 */
package game.commands;

import app.command.Command;

import app.ui.InputField;

import game.action.GameScreen;

public final class ClearAction implements Command {
	public final void execute() {
		if (GameScreen.currentPanel.items[GameScreen.currentPanel.selected].active) {
			InputField card = (InputField) GameScreen.currentPanel.items[GameScreen.currentPanel.selected];
			if (card.state == 0) {
				if (!card.finished) {
					GameScreen.currentPanel.move(card.left);
					return;
				}
			}
			card.handleBack();
		}
	}
}
