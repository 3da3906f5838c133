/*
 * Handles the back command by the type of GameScreen.spinButton: type 1 goes to the current
 * panel's previous panel, type 7 opens an exit confirmation dialog and adjusts the side panel's
 * layout, and any other type goes to the main panel. It always ends by calling onDismiss on the
 * menu screen.
 */
package game.commands;

import app.command.Command;

import app.ui.AppCanvas;
import app.ui.Renderer;

import game.action.GameScreen;

import game.org.GameConstants;
import game.org.GameManager;

public final class BackAction implements Command {

	public final void execute() {
		if (GameScreen.spinButton.type == 1) {
			// A panel that points back to itself is redirected to the main panel so back never
			// stays on the same page.
			if (GameScreen.currentPanel == GameScreen.currentPanel.previous) {
				// previous page is the page itself
				GameScreen.currentPanel.previous = GameScreen.mainPanel; // move to main page
			}
			GameScreen.switchPanel(GameScreen.currentPanel.previous);
			// switchPanel runs before currentPanel is updated, so it still sees the old current
			// panel.
			GameScreen.currentPanel = GameScreen.currentPanel.previous;
		} else if (GameScreen.spinButton.type == 7) {
			GameManager.showDialog(GameManager.texts[9],
					"\n\nPress OK to exit the game", new ExitAction());
			GameScreen.sidePanel.items[1].align = 3;
			GameScreen.sidePanel.positions[1][0] = Renderer.width >> 1;
			GameScreen.sidePanel.setMargins(31, 2);
		} else {
			GameScreen.switchPanel(GameScreen.mainPanel);
			GameScreen.currentPanel = GameScreen.mainPanel;
		}
		AppCanvas.screens[GameConstants.stateMenu].onDismiss();
	}

}
