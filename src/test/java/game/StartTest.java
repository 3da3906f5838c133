/*
 * Launches the game and checks that it opens on the loading screen, then reaches the menu's main
 * page no sooner than four seconds after launch.
 */
package game;

import app.ui.AppCanvas;

import game.action.GameScreen;
import game.action.LoadingScreen;
import game.org.GameConstants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest {
	@Test
	public void loadingScreenLeadsToTheMenuAfterFourSeconds() {
		long start = System.currentTimeMillis();
		Phone.launch();
		assertEquals(GameConstants.stateMain, AppCanvas.currentScreen);
		assertTrue(AppCanvas.screens[AppCanvas.currentScreen] instanceof LoadingScreen);
		Phone.waitFor(() -> AppCanvas.currentScreen == GameConstants.stateMenu, 15000);
		// Timed from before launch, so start-up time counts toward the four seconds.
		assertTrue(System.currentTimeMillis() - start >= 4000);
		assertSame(GameScreen.mainPanel, GameScreen.currentPanel);
	}
}
