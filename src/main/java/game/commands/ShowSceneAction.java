/*
 * Command that switches AppCanvas to the screen index fixed at construction.
 */
package game.commands;

import app.command.Command;

import app.ui.AppCanvas;

public final class ShowSceneAction implements Command {
	private int sceneIndex;

	public ShowSceneAction(int index) {
		sceneIndex = index;
	}

	public final void execute() {
		AppCanvas.showScreen(sceneIndex);
	}
}
