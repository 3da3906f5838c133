package game.action;

import app.command.Command;
import app.ui.Button;
import app.ui.Gfx;
import game.org.GameConstants;

final class BetStepCommand implements Command {

	@Override
	public void execute() {
		ScratchCard.flushItems();
		if(1==ScratchCard.menu.selected)
		{
			if(GameConstants.betOptions.selected>=GameConstants.betOptions.count-1) return;//last option
			GameConstants.betOptions.move(1);
		}
		else
		{
			if(GameConstants.betOptions.selected<=1) return;//option 0 is never selected
			GameConstants.betOptions.move(-1);
		}
		GameConstants.betOptions.refresh(true);

		// copy the selected option's text into the bet display
		GameConstants.betDisplay.text = ((Button)GameConstants.betOptions.items[GameConstants.betOptions.selected]).text;
		ScratchCard.betAmount = Gfx.parseAmount(GameConstants.betDisplay.text);
		ScratchCard.betLabel = Gfx.formatAmount(ScratchCard.betAmount);

		ScratchCard.refreshButtons();
	}
}
