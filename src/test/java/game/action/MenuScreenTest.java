/*
 * Drives the menu screen through keys, taps and soft keys and checks which panel is current, what
 * is selected and what the dialogs say. The tests run in name order on one phone; onTheMainPage
 * returns it to the main page before each test and starts a new game when the last one ended,
 * which a negative frameDelay or a missing event thread shows. browser swaps the emulator for a
 * proxy, so tests that open a site can see the requested address without leaving the game.
 */
package game.action;

import app.ui.AppCanvas;
import app.ui.Label;
import app.ui.Panel;
import app.ui.Widget;
import game.Phone;
import game.org.GameConstants;
import game.org.GameManager;
import game.org.SP_MIDlet;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import static game.action.GameScreen.*;
import static org.junit.Assert.*;

/** The menu screen as a player drives it. Opening a URL or exiting ends the game: the next test restarts it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreenTest {
	/**
	 * OK and BACK are the left and right soft keys; UP and DOWN are game actions, not key codes.
	 */
	static final int OK = Phone.LEFT_SOFT, BACK = Phone.RIGHT_SOFT, UP = Canvas.UP, DOWN = Canvas.DOWN;
	static String opened; // the address last handed to the phone's browser

	@BeforeClass
	public static void start() {
		// Reset first so Phone.start waits for the new game's menu instead of finding the old
		// value still set.
		AppCanvas.currentScreen = 0; // no menu until the new game shows it
		Phone.start();
	}

	@Before
	public void onTheMainPage() {
		if (AppCanvas.frameDelay < 0 || Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("event-thread"))) {
			start(); // the game ended (or its event thread died): a new one
		}
		// Up to five BACK presses climb out of nested pages; the assert below fails if that was
		// not enough.
		for (int i = 0; i < 5 && (AppCanvas.currentScreen != GameConstants.stateMenu || currentPanel != mainPanel); i++)
			Phone.key(BACK);
		assertSame(mainPanel, currentPanel);
	}

	static void keys(int... codes) {
		for (int c : codes)
			Phone.key(c);
	}

	static void move(int gameAction, int expectedSelection) {
		Phone.action(gameAction);
		assertEquals(expectedSelection, currentPanel.selected);
	}

	static String text(Widget label) throws Exception {
		Field f = Label.class.getDeclaredField("lines");
		f.setAccessible(true);
		// Runs of whitespace left by wrapping collapse to single spaces, so texts compare the same
		// however they were wrapped.
		return String.join(" ", (String[]) f.get(label)).replaceAll("\\s+", " ").trim();
	}

	/** The phone's browser records the address; with fails it refuses it as a phone without a browser would. */
	static void browser(boolean fails) {
		MicroEmulator phone = MIDletBridge.getMicroEmulator();
		opened = null;
		// The proxy forwards every call to the real emulator except platformRequest, which it
		// records and then either refuses or answers with false.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class<?>[] { MicroEmulator.class }, (p, m, args) -> {
					if (!m.getName().equals("platformRequest"))
						return m.invoke(phone, args);
					opened = (String) args[0];
					if (fails)
						throw new SecurityException("no browser");
					return false;
				}));
	}

	@Test
	public void t01_upDownPickAnItemOkAndFireRunItBackReturns() {
		assertEquals(0, mainPanel.selected);
		move(DOWN, 1);
		move(DOWN, 2);
		move(UP, 1);
		Phone.key(OK);
		// OK runs the selected second item, the options page; BACK returns with that selection
		// kept.
		assertSame(bonusPanel, currentPanel);
		Phone.key(BACK);
		assertSame(mainPanel, currentPanel);
		assertEquals(1, mainPanel.selected);
		move(UP, 0);
		Phone.fire();
		assertEquals(GameConstants.stateGame, AppCanvas.currentScreen);
	}

	@Test
	public void t02_digitKeyOpensTheItemOfItsNumber() {
		// Digit k runs the k-th enabled item, as indexOfKey finds it; with no ninth item, nothing
		// happens.
		Phone.key('9'); // no ninth item
		assertSame(mainPanel, currentPanel);
		Phone.key('4');
		assertSame(infoPanel, currentPanel);
		assertEquals(3, mainPanel.selected);
	}

	@Test
	public void t03_tapsRunItemsAndSoftKeys() {
		int[] help = mainPanel.positions[3]; // main items are anchored top-left
		// A position on this page is the item's top-left corner, so half its width and height land
		// inside it.
		Phone.tap(help[0] + mainPanel.items[3].width / 2, help[1] + mainPanel.items[3].height / 2);
		assertSame(infoPanel, currentPanel);
		// The fourth soft key acts as back here, while the first runs the selected item.
		Phone.tap(GameManager.softKeyX[3], 152);
		assertSame(mainPanel, currentPanel);
		Phone.tap(GameManager.softKeyX[0], 152); // OK runs the selected item, Help
		assertSame(infoPanel, currentPanel);
	}

	@Test
	public void t04_soundButtonTogglesTheSound() {
		Phone.key('2');
		assertEquals("0N", soundButton.text);
		Phone.key('1'); // picks and presses the sound button
		assertEquals("0FF", soundButton.text);
		assertFalse(GameConstants.soundManager.isEnabled());
		// OK presses the still-selected sound button again, turning the sound back on.
		Phone.key(OK);
		assertEquals("0N", soundButton.text);
		assertTrue(GameConstants.soundManager.isEnabled());
	}

	@Test
	public void t05_betGridOpensOnTheBetMovesAndOkSetsTheBet() {
		Phone.key('1'); // Play: the card screen shows the bet
		Phone.sleep(300);
		Phone.key(BACK); // its Menu key
		Phone.onPhone(() -> GameScreen.setBetEnabled(true)); // as after the first card
		keys('2', '2'); // Options, then its second item: the bet button
		Panel grid = GameConstants.amountPage;
		assertSame(grid, currentPanel);
		assertEquals(1, grid.selected);
		// The grid opens on the current bet, 2, at item 1, which is checked.
		assertTrue(grid.items[1].checked);
		assertEquals("2", GameConstants.amountButton.text);
		move(DOWN, 2);
		move(UP, 1);
		move(Canvas.LEFT, 13); // wraps to the third column
		move(Canvas.RIGHT, 1); // and back
		// RIGHT steps six items, 1 to 7 to 13; item 13 holds the bet 18, which OK below sets.
		move(Canvas.RIGHT, 7);
		move(Canvas.RIGHT, 13);
		Phone.key(OK);
		assertSame(bonusPanel, currentPanel);
		assertEquals("18", GameConstants.amountButton.text);
		assertTrue(grid.items[13].checked);
		assertFalse(grid.items[1].checked);
	}

	@Test
	public void t07_aboutUsOpensTheSiteAndEndsTheGame() {
		Phone.key('3');
		// Key 3 opens the about page, whose first item opens the site.
		assertTrue(currentPanel.items[0].action instanceof OpenSiteCommand);
		browser(false);
		Phone.key(OK);
		assertEquals("http://brightplay.example", opened);
		// Opening the site ends the game and leaves frameDelay negative; the next test's setup
		// starts a new one.
		assertTrue(AppCanvas.frameDelay < 0);
	}

	@Test
	public void t08_aboutUsShowsTheAddressWhenThePhoneCannotOpenIt() throws Exception {
		Phone.key('3');
		Panel before = sidePanel.previous; // the launcher keeps the side panel's way back
		browser(true);
		// With the browser refusing, the game keeps running and shows the address on the side
		// panel instead.
		Phone.key(OK);
		assertSame(sidePanel, currentPanel);
		assertEquals("VISIT US", text(sidePanel.items[0]));
		assertTrue(text(sidePanel.items[1]).endsWith("go to: http://brightplay.example"));
		assertTrue(AppCanvas.frameDelay >= 0);
		Phone.key(BACK);
		assertSame(before, currentPanel);
	}

	@Test
	public void t09_howToPlayShowsItsTextAndTheMultipliers() throws Exception {
		keys('4', '1');
		assertEquals("HOW TO PLAY", text(currentPanel.items[0]));
		assertTrue(text(currentPanel.items[1]).startsWith("You have won when three of the same symbols"));
		assertEquals("MultiplierLegend", currentPanel.items[2].getClass().getSimpleName());
		Phone.key(BACK);
		assertSame(infoPanel, currentPanel);
	}

	@Test
	public void t10_helpTextsShowAndScrollBackReturnsToHelp() throws Exception {
		String[][] texts = { { "ABOUT THE GAME", "You can win up to fifty times the amount bet." },
				{ "PLAYING THE GAME", "Press Bet+ or Bet- to set your bet." } };
		Phone.key('4');
		for (int k = 0; k < 2; k++) {
			Phone.key('2' + k);
			assertSame(sidePanel, currentPanel);
			assertEquals(texts[k][0], text(sidePanel.items[0]));
			assertTrue(text(sidePanel.items[1]).contains(texts[k][1]));
			// With the text taller than its viewport, DOWN scrolls rather than selects, moving the
			// title out of view; UP brings it back.
			assertTrue(sidePanel.content[3] > sidePanel.viewport[3]);
			Phone.action(DOWN);
			assertFalse("scrolled past the title", sidePanel.isVisible(0));
			Phone.action(UP);
			assertTrue(sidePanel.isVisible(0));
			Phone.key(BACK);
			assertSame(infoPanel, currentPanel);
		}
	}

	@Test
	public void t11_tapOnBackUnderALongTextReturns() {
		keys('4', '2');
		// The tap lands on the soft-key strip below the long text and must act as Back.
		Phone.tap(GameManager.softKeyX[3], 152);
		assertSame(infoPanel, currentPanel);
	}

	@Test
	public void t12_playForRealAsksForLegalAgeThenOpensTheCasino() throws Exception {
		// Key 5 shows the legal-age notice first; only OK on it opens the casino address.
		Phone.key('5');
		assertEquals("PLAY FOR REAL", text(sidePanel.items[0]));
		assertTrue(text(sidePanel.items[1]).startsWith("You must be of legal age to continue."));
		Phone.key(BACK);
		assertSame(mainPanel, currentPanel);
		Phone.key('5');
		browser(false);
		Phone.key(OK);
		assertEquals("http://brightplay.example/casino", opened);
		assertTrue(AppCanvas.frameDelay < 0);
	}

	@Test
	public void t13_moveSkipsDisabledItemsAndWrapsOnlyWhereEnabled() {
		while (mainPanel.selected > 0)
			Phone.action(UP);
		move(UP, 0); // the main page does not wrap
		for (int i = 1; i < 5; i++)
			move(DOWN, i);
		move(DOWN, 4);
		// Key 2 opens the options page, which wraps, unlike the main page.
		Phone.key('2');
		Phone.onPhone(() -> GameScreen.setBetEnabled(false)); // bet button off while a card is played
		move(DOWN, 1); // nothing else to pick: back round to the sound button
		Phone.onPhone(() -> GameScreen.setBetEnabled(true));
		move(DOWN, 3); // over the line
		move(DOWN, 1); // wraps over the title
		move(UP, 3);
	}

	@Test
	public void t14_backOnAGameDialogGoesToTheMainPage() {
		Phone.key('4');
		// showBetExceeded is a card dialog; shown over the menu, BACK leads to the main page, not
		// back to help.
		Phone.onPhone(GameScreen::showBetExceeded);
		assertSame(sidePanel, currentPanel);
		Phone.key(BACK);
		assertSame(mainPanel, currentPanel);
		assertEquals(7, spinButton.type); // Exit again
	}

	@Test
	public void t14b_idleTimeoutAfterADialogOverADialogKeepsThePhoneRunning() {
		keys('4', '2'); // a help text
		Phone.onPhone(GameScreen::showBetExceeded); // a card dialog over it
		// Setting idleSince to 1 makes the last input look long past; the wait below ends once the
		// game's idle handling resets it to 0.
		Phone.onPhone(() -> GameManager.idleSince = 1); // idle for long
		Phone.waitFor(() -> GameManager.idleSince == 0, 2000);
		Phone.key(BACK);
		assertSame(mainPanel, currentPanel);
	}

	@Test
	public void t14c_aSmallTouchScreenShowsTheKeypadWarningAndIgnoresKeys() {
		// The emulator's display rectangle is changed in place and sizeChanged tells the game;
		// finally restores it so later tests get the full screen.
		Rectangle screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayRectangle();
		int height = screen.height;
		Runnable resized = () -> MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
		screen.height = 180; // the phone's keypad is out
		try {
			Phone.onPhone(resized);
			Phone.onPhone(() -> AppCanvas.screens[GameConstants.stateMenu].paint());
			assertNotNull(GameManager.keypadWarning);
			Phone.key(BACK); // would ask to exit
			Phone.fire(); // would play
			assertSame(mainPanel, currentPanel);
			assertEquals(GameConstants.stateMenu, AppCanvas.currentScreen);
		} finally {
			screen.height = height;
			Phone.onPhone(resized);
		}
	}

	@Test
	public void t15_exitAsksThenBackReturnsAndOkEndsTheGame() throws Exception {
		Phone.key(BACK);
		assertSame(sidePanel, currentPanel);
		assertEquals("EXIT", text(sidePanel.items[0]));
		assertEquals("Press OK to exit the game", text(sidePanel.items[1]));
		Phone.key(BACK);
		assertSame(mainPanel, currentPanel);
		// BACK then OK exits: the MIDlet stops running and frameDelay goes negative.
		keys(BACK, OK);
		assertFalse(SP_MIDlet.running);
		assertTrue(AppCanvas.frameDelay < 0);
	}
}
