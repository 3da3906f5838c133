/*
 * Plays the scratch-card screen on one running phone: input goes through Phone, and the tests read
 * the game's static state, private fields by reflection, to check bets, balance, dealt faces and
 * dialogs. Tests run in name order and each leaves the phone where the next expects it; t01 fills
 * in the balance and bet list the later tests rely on. ready and newCard poll the first menu
 * item's type, 25 when a card can be started and 26 while one is in play.
 */
package game.action;

import app.ui.AppCanvas;
import app.ui.Button;
import app.ui.Gfx;
import app.ui.Label;
import app.ui.Widget;

import game.GameConfig;
import game.Phone;
import game.org.GameConstants;
import game.org.GameManager;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The card screen played through the phone's keys and screen; the tests run in name order on one phone. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CardScreenTest {
	/**
	 * AMOUNTS[i - 1] is the text of amountPage item i, lowest bet first.
	 */
	static final String[] AMOUNTS = { "2", "3", "4", "5", "6", "7", "8", "9", "10", "12", "14", "16", "18", "20", "50", "100" };
	/**
	 * A triple of symbol s pays PRIZES[s] times the bet: three of symbol 2 on a 200-cent bet pay
	 * 1000 cents.
	 */
	static final int[] PRIZES = { 1, 2, 5, 10, 20, 50 };
	static final String COMPAT = "Please check your phone compatibility and try to restart the game."
			+ " If the problem is not solved, contact your game supplier.";

	@BeforeClass
	public static void startPhone() {
		Phone.start();
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	// the dialog's title (0) or text (1) as its label shows it
	private static String dialogText(int item) throws Exception {
		// Label keeps its text as wrapped lines in a private field; joined with spaces they give
		// the text back.
		return String.join(" ", (String[]) field(Label.class, "lines").get(GameScreen.sidePanel.items[item]));
	}

	private static void assertDialog(String title) throws Exception {
		assertEquals(GameConstants.stateMenu, AppCanvas.currentScreen);
		assertSame(GameScreen.sidePanel, GameScreen.currentPanel);
		assertEquals(title, dialogText(0));
	}

	// runs r on the phone's thread, failing the test with what r throws
	private static void onPhone(Runnable r) {
		// The catch runs on the phone's thread; the rethrow below then fails the test thread.
		Throwable[] thrown = new Throwable[1];
		Phone.onPhone(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		if (thrown[0] != null)
			throw new AssertionError(thrown[0]);
	}

	private static void play() {
		assertSame(GameScreen.mainPanel, GameScreen.currentPanel);
		assertEquals(0, GameScreen.mainPanel.selected);
		Phone.fire();
		assertEquals(GameConstants.stateGame, AppCanvas.currentScreen);
	}

	// waits until no card is in play and New can be pressed
	private static void ready() {
		Phone.waitFor(() -> ScratchCard.menu.items[0].type == 25 && ScratchCard.menu.items[0].enabled, 3000);
		onPhone(() -> { }); // lets the paint that ended the card finish
	}

	private static void newCard() {
		ready();
		Phone.key('1');
		Phone.waitFor(() -> ScratchCard.menu.items[0].type == 26, 3000);
	}

	private static void assertRevealed(boolean... cards) {
		assertArrayEquals(cards, ScratchCard.cardRevealed);
	}

	@Test
	public void t01_playAsksTheServerForBalanceAndBets() {
		onPhone(() -> {
			// The texts are emptied first so the asserts below pass only if the answer to Play
			// filled them in.
			GameConstants.startBalance = "";
			for (int i = 1; i <= 16; i++)
				((Button) GameConstants.amountPage.items[i]).text = "";
		});
		play();
		ready();
		assertEquals("1000", GameConstants.startBalance);
		assertEquals("2", ScratchCard.betLabel);
		for (int i = 1; i <= 16; i++)
			assertEquals(AMOUNTS[i - 1], ((Button) GameConstants.amountPage.items[i]).text);
	}

	@Test
	public void t02_betStepsThroughTheAmountsAndStopsAtEachEnd() {
		// Item 1 raises and item 2 lowers the bet; at the lowest amount lowering is disabled.
		Widget betUp = ScratchCard.menu.items[1], betDown = ScratchCard.menu.items[2];
		assertFalse(betDown.enabled);
		for (int i = 1; i < 16; i++) {
			Phone.key('2');
			assertEquals(AMOUNTS[i], ScratchCard.betLabel);
		}
		assertFalse(betUp.enabled);
		assertTrue(betDown.enabled);
		Phone.key('2');
		assertEquals("100", ScratchCard.betLabel);
		for (int i = 14; i >= 0; i--) {
			Phone.key('3');
			assertEquals(AMOUNTS[i], ScratchCard.betLabel);
		}
		assertFalse(betDown.enabled);
		assertTrue(betUp.enabled);
		Phone.key('3');
		assertEquals("2", ScratchCard.betLabel);
		assertEquals(1, GameConstants.amountPage.selected);
	}

	@Test
	public void t03_newCardTakesTheBetAndDealsSixLockingTheBet() throws Exception {
		ready();
		assertEquals("1000", GameConstants.startBalance);
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(() -> ScratchCard.menu.items[0].type == 26, 3000);
		// The bet is taken when the card is dealt: 1000 less 2 leaves 998.
		assertEquals("998", GameConstants.startBalance);
		for (int face : (int[]) field(ScratchCard.class, "cardFaces").get(null))
			assertTrue("symbol " + face, face >= 0 && face < 6);
		assertRevealed(false, false, false, false, false, false);
		assertFalse(GameConstants.amountButton.enabled);
		assertFalse(ScratchCard.menu.items[1].enabled);
		assertFalse(ScratchCard.menu.items[2].enabled);
	}

	@Test
	public void t04_scratchRevealsOneCardAtATime() {
		// Keys 4 to 9 stand for cards one to six; 9 reveals the last.
		Phone.key('9');
		assertRevealed(false, false, false, false, false, true);
		Phone.key('4'); // the selection then moves on to card 1
		assertRevealed(true, false, false, false, false, true);
		// RIGHT only moves the selection; FIRE then scratches the card under it, the third.
		Phone.action(Canvas.RIGHT);
		assertRevealed(true, false, false, false, false, true);
		Phone.fire();
		assertRevealed(true, false, true, false, false, true);
	}

	@Test
	public void t05_showRevealsAllSix() {
		Phone.key('1');
		assertRevealed(true, true, true, true, true, true);
	}

	@Test
	public void t06_resultPaysTheTripleAndUnlocksTheBet() throws Exception {
		ready();
		field(ScratchCard.class, "rng").set(null, new Random(3)); // the guest server deals 0,0,1,2,0,4
		// Read before newCard, so the expected balance starts from before the bet was taken.
		int before = Gfx.parseAmount(GameConstants.startBalance), bet = Gfx.parseAmount(ScratchCard.betLabel);
		newCard();
		Phone.key('1');
		Phone.waitFor(() -> ScratchCard.menu.items[0].type == 25, 1000); // the three scratch frames
		onPhone(() -> { });
		int[] count = new int[6];
		for (int face : (int[]) field(ScratchCard.class, "cardFaces").get(null))
			count[face]++;
		// The win is worked out here from the dealt faces, independently of the game's own payout.
		int win = 0;
		for (int s = 0; s < 6; s++)
			if (count[s] == 3)
				win = PRIZES[s] * bet;
		assertTrue("the card should hold three alike", win > 0);
		assertEquals(win, Gfx.parseAmount(ScratchCard.resultText));
		// For example a balance of 99800 cents, a 200-cent bet and a 1000-cent win give 100600,
		// shown as 1006.
		assertEquals(Gfx.amountText(before - bet + win), GameConstants.startBalance);
		assertTrue(ScratchCard.highlight);
		assertTrue(GameConstants.amountButton.enabled);
	}

	@Test
	public void t07_betAboveTheBalanceAsksToBetTheLowest() throws Exception {
		ready();
		for (int i = 0; i < 8; i++)
			Phone.key('2');
		assertEquals("10", ScratchCard.betLabel);
		// 5 is 500 cents, under the 1000-cent bet, so New must not deal.
		onPhone(() -> GameConstants.startBalance = "5");
		Phone.key('1');
		assertDialog("BET EXCEEDED");
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(GameConstants.stateGame, AppCanvas.currentScreen);
		// OK on the dialog drops the bet to the lowest amount and leaves the balance alone.
		assertEquals("2", ScratchCard.betLabel);
		assertEquals(1, GameConstants.amountPage.selected);
		assertEquals("5", GameConstants.startBalance);
	}

	@Test
	public void t08_balanceBelowTheLowestBetStartsOver() throws Exception {
		ready();
		// 1 is 100 cents, under even the lowest bet of 200 cents.
		onPhone(() -> GameConstants.startBalance = "1");
		Phone.key('1');
		assertDialog("CREDIT EXCEEDED");
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(GameConstants.stateGame, AppCanvas.currentScreen);
		assertEquals("1000", GameConstants.startBalance);
		assertEquals("2", ScratchCard.betLabel);
	}

	@Test
	public void t09_menuAndBackKeepsTheCard() {
		newCard();
		// Only the first card is revealed before leaving, so the check below shows that this state
		// survives the trip to the menu.
		Phone.key('4');
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(GameConstants.stateMenu, AppCanvas.currentScreen);
		play();
		assertEquals(26, ScratchCard.menu.items[0].type);
		// Coming back does not deal again: only one bet has been taken.
		assertEquals("998", GameConstants.startBalance);
		assertRevealed(true, false, false, false, false, false);
	}

	@Test
	public void t10_tapsDoWhatTheKeysDo() {
		int[] card5 = GameConfig.buttonPositions[5];
		// The offsets put the tap inside the sixth card, whose position buttonPositions gives.
		Phone.tap(card5[0] + 20, card5[1] + 19);
		assertRevealed(true, false, false, false, false, true);
		// y 152 is the soft-key strip; softKeyX gives the x of each of the four keys from the
		// left.
		Phone.tap(GameManager.softKeyX[0], 152); // Show
		assertRevealed(true, true, true, true, true, true);
		ready();
		Phone.tap(GameManager.softKeyX[1], 152);
		assertEquals("3", ScratchCard.betLabel);
		Phone.tap(GameManager.softKeyX[2], 152);
		assertEquals("2", ScratchCard.betLabel);
		String balance = Gfx.amountText(Gfx.parseAmount(GameConstants.startBalance) - 200);
		Phone.tap(GameManager.softKeyX[0], 152); // New
		Phone.waitFor(() -> ScratchCard.menu.items[0].type == 26, 3000);
		assertEquals(balance, GameConstants.startBalance);
		Phone.tap(GameManager.softKeyX[3], 152); // Menu
		assertEquals(GameConstants.stateMenu, AppCanvas.currentScreen);
	}

	@Test
	public void t11_unknownServerAnswerShowsTheErrorAndOkGoesToTheMenu() throws Exception {
		play();
		// Fed straight to handleResponse, bypassing the guest server, as an answer with no known
		// prefix.
		onPhone(() -> ScratchCard.handleResponse("garbage"));
		assertDialog(GameManager.texts[12]);
		assertEquals(COMPAT, dialogText(1));
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(GameConstants.stateMenu, AppCanvas.currentScreen);
		assertSame(GameScreen.mainPanel, GameScreen.currentPanel);
	}

	@Test
	public void t12_guestServerDealsNoFourAlikeNorTwoTriplesAndPaysValueTimesBet() throws Exception {
		field(ScratchCard.class, "rng").set(null, new Random(1));
		int bet = ScratchCard.betAmount, balance = Gfx.parseAmount(GameConstants.startBalance);
		int[] wins = new int[6];
		for (int n = 0; n < 3000; n++) {
			String reply = ScratchCard.buildReply();
			// After splitting on ~, field 0 is the status, 1 the new balance, 2 the win and 3 to 8
			// the six faces.
			String[] f = reply.split("~");
			assertEquals(reply, "newcard-ok", f[0]);
			int[] count = new int[6];
			for (int i = 3; i < 9; i++)
				count[Integer.parseInt(f[i])]++;
			int triples = 0, win = 0;
			for (int s = 0; s < 6; s++) {
				// No four alike and at most one triple, so a card pays at most one prize.
				assertTrue(reply, count[s] < 4);
				if (count[s] == 3) {
					triples++;
					wins[s]++;
					win = PRIZES[s] * bet;
				}
			}
			assertTrue(reply, triples < 2);
			assertEquals(reply, win, Integer.parseInt(f[2]));
			// The reply's balance is the current balance plus the win; no bet is taken off here.
			assertEquals(reply, balance + win, Integer.parseInt(f[1]));
		}
		// Over 3000 deals each symbol must pay at least once, so no prize is out of reach.
		for (int s = 0; s < 6; s++)
			assertTrue("no triple of symbol " + s, wins[s] > 0);
	}

	@Test
	public void t13_checkBalanceLetsABetUpToTheBalance() throws Exception {
		boolean[] fits = new boolean[1];
		onPhone(() -> {
			ScratchCard.betAmount = 200;
			// 2 parses to 200 cents, equal to betAmount, so a bet of the whole balance passes and
			// no dialog takes the main page's place.
			GameConstants.startBalance = "2";
			fits[0] = ScratchCard.checkBalance();
		});
		assertTrue(fits[0]);
		assertSame(GameScreen.mainPanel, GameScreen.currentPanel);
	}

	@Test
	public void t14_errorAnswersShowTheirTextElseTheCompatibilityText() throws Exception {
		String[][] answers = { { "newcard-error~Server down", "Server down" }, { "refresh-error", COMPAT },
				{ "newcard-ok~12x~", COMPAT } };
		for (String[] a : answers) {
			onPhone(() -> ScratchCard.handleResponse(a[0]));
			assertDialog(GameManager.texts[12]);
			assertEquals("answer \"" + a[0] + "\"", a[1], dialogText(1));
		}
	}
}
