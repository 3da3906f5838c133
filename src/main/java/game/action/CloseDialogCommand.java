/*
 * Returns the display to the game screen state when run as a command.
 */
package game.action;

import app.command.Command;
import app.ui.AppCanvas;
import game.org.GameConstants;

final class CloseDialogCommand implements Command {

	@Override
	public void execute() {
		AppCanvas.showScreen(GameConstants.stateGame);
	}
}
