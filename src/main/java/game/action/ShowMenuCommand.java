/*
 * Calls the scratch card reset with true, unlike the resume command's false.
 */
package game.action;

import app.command.Command;

final class ShowMenuCommand implements Command {

	@Override
	public void execute() {
		ScratchCard.reset(true);
	}
}
