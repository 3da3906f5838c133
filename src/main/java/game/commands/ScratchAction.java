package game.commands;

import app.command.Command;

import app.ui.CardWidget;

import game.action.GameScreen;

public final class ScratchAction implements Command {
	public final void execute() {
		if (GameScreen.currentPanel.items[GameScreen.currentPanel.selected].active) {
			CardWidget card = (CardWidget) GameScreen.currentPanel.items[GameScreen.currentPanel.selected];
			if (card.state == 0) {
				if (!card.finished) {
					GameScreen.currentPanel.navigate(card.upOffset);
					return;
				}
			}
			card.handleBack();
		}
	}
}
