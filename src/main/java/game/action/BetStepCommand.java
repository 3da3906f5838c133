/*
 * Steps the bet one option up or down the amount page, depending on the menu selection. It then
 * copies that option's text to the bet button, parses it into the stored bet and label, and
 * refreshes the buttons.
 */
package game.action;

import app.command.Command;
import app.ui.Button;
import app.ui.Gfx;
import game.org.GameConstants;

final class BetStepCommand implements Command {

	@Override
	public void execute() {
		ScratchCard.flushItems();
		// Menu selection 1 steps up; any other selection steps down.
		if(1==ScratchCard.menu.selected)
		{
			if(GameConstants.amountPage.selected>=GameConstants.amountPage.count-1) return;//last option
			GameConstants.amountPage.move(1);
		}
		else
		{
			if(GameConstants.amountPage.selected<=1) return;//option 0 is never selected
			GameConstants.amountPage.move(-1);
		}
		GameConstants.amountPage.markCurrent(true);

		// copy the selected option's text into the bet display
		GameConstants.amountButton.text = ((Button)GameConstants.amountPage.items[GameConstants.amountPage.selected]).text;
		// The bet value is parsed from the copied button text, so it follows whatever that option
		// displays.
		ScratchCard.betAmount = Gfx.parseAmount(GameConstants.amountButton.text);
		ScratchCard.betLabel = Gfx.amountText(ScratchCard.betAmount);

		ScratchCard.refreshButtons();
	}
}
