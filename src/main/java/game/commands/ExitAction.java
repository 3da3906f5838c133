/*
 * Stops the game loop flag, then asks AppCanvas to exit.
 */
package game.commands;

import app.command.Command;

import app.ui.AppCanvas;

import game.org.SP_MIDlet;

public final class ExitAction implements Command {
	public final void execute() {
		SP_MIDlet.running = false;
		AppCanvas.exit();
	}

}
