/*
 * Calls the scratch card reset with false, unlike the menu command's true.
 */
package game.action;

import app.command.Command;

final class ResumeCommand implements Command {

	@Override
	public void execute() {
		ScratchCard.reset(false);
	}
}
