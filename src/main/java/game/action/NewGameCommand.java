/*
 * Starts a new scratch card or reveals the current one, depending on the type of ScratchCard's
 * first menu item. For type 25, after the balance check passes, the bet is deducted, betting and
 * menu items are disabled, reveal flags are cleared and a new card is requested. Otherwise a sound
 * plays and all six cards are marked revealed.
 */
package game.action;

import app.command.Command;
import app.ui.Gfx;
import game.org.GameConstants;

final class NewGameCommand implements Command {

	private final ScratchCard panel;

	NewGameCommand(ScratchCard panel) {
		this.panel = panel;
	}

	@Override
	public void execute()
	{
		if(ScratchCard.menu.items[0].type==25) {
			if(ScratchCard.checkBalance() == false)
				return;

			int currentVal = Gfx.parseAmount(GameConstants.startBalance);
			int betVal = Gfx.parseAmount(ScratchCard.betLabel);

			// Both amounts are parsed from their display text, and the difference is formatted
			// back into startBalance.
			int total = currentVal - betVal;

			GameScreen.setBetEnabled(false);
			ScratchCard.menu.items[1].enabled = ScratchCard.menu.items[2].enabled = ScratchCard.menu.items[0].enabled = false;

			GameConstants.startBalance = Gfx.amountText(total);

			//an empty balance string counts as zero
			if (GameConstants.startBalance.length()==0){
				GameConstants.startBalance="0";
			}

			ScratchCard.highlight = false;
			ScratchCard.resetCount();
			panel.sendRequest("newcard");
			ScratchCard.resultText = "";

			for (int i = 0; i< 6; i++)
				ScratchCard.cardRevealed[i] = false;

			ScratchCard.menu.items[1].enabled = false;
			ScratchCard.menu.items[2].enabled = false;
		}
		else{
			try{
				GameConstants.soundManager.play(2 ,1);
			}
			catch (Exception e){
			}

			for (int i = 0; i< 6; i++)
				ScratchCard.cardRevealed[i] = true;
		}

		GameScreen.mainPanel.items[0].type = 11;
	}
}
