package game;

import app.ui.AppCanvas;

import game.action.GameScreen;
import game.org.GameConstants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class StartTest {
	@Test
	public void loadingScreenLeadsToTheMenu() {
		Phone.start();
		assertEquals(GameConstants.stateHelp, AppCanvas.currentScreen);
		assertSame(GameScreen.mainPanel, GameScreen.currentPanel);
	}
}
