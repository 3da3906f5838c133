package game.action;

import app.command.Command;
import app.ui.App;
import game.org.Ui;

final class CloseDialogCommand implements Command {

	@Override
	public void execute() {
		App.showScreen(Ui.homeScreen);
	}
}
