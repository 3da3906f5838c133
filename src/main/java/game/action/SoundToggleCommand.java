/*
 * Toggles sound: if it is enabled, playback stops; otherwise the configured sound files start. The
 * sound button label is updated in either case.
 */
package game.action;

import app.command.Command;
import game.org.GameConstants;

final class SoundToggleCommand implements Command {

	@Override
	public void execute() {
		if (GameConstants.soundManager.isEnabled())
		{
			GameConstants.soundManager.stop();
			GameScreen.soundButton.text = "0FF";
		}
		else
		{
			GameConstants.soundManager.start(GameConstants.soundFiles);
			GameScreen.soundButton.text = "0N";
		}
	}
}
