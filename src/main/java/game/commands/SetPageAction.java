package game.commands;

import app.command.Command;

import app.ui.AppCanvas;
import app.ui.Panel;

import game.action.GameScreen;

import game.org.GameConstants;

/**
 * Command bound to one panel. It records whether that panel is the main page before switching to
 * it.
 */
public final class SetPageAction implements Command {
	private Panel target;

	public SetPageAction(Panel page) {
		target = page;
	}

	public final void execute() {

		if (target == GameScreen.mainPanel) {
			GameScreen.returnedToMain = true;
		} else {
			GameScreen.returnedToMain = false;
		}
		switchTo(target);
	}

	// set current page to newPage
	public static final void switchTo(Panel newPage) {
		GameScreen.switchPanel(newPage);
		if (newPage != GameScreen.mainPanel) {
			// remember the previous page; a page shown again over itself goes back to the main page
			newPage.previous = newPage == GameScreen.currentPanel ? GameScreen.mainPanel : GameScreen.currentPanel;
		}
		// currentPanel changes only after the line above has read the old value as the new page's
		// previous.
		GameScreen.currentPanel = newPage;
		// screens[stateMenu] must already exist when this runs.
		AppCanvas.screens[GameConstants.stateMenu].onDismiss();
	}

}// end of SetPageAction
