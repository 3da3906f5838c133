/*
 * Holds global state and setup for the game: screen state indices, start credits, help texts,
 * scripted demo responses, images and fonts. initGame allocates the font tables and sets colors
 * and layout, loadImages fills image and font slots in those tables, and buildScreens builds the
 * how-to-play page, the help menu entries and the bet-amount page with its selector button.
 * loadImages writes into arrays that initGame creates, so initGame must run first; buildScreens
 * dereferences GameScreen's panels, so they must exist before it runs.
 */
package game.org;

import app.core.SoundPlayer;

import app.ui.AppCanvas;
import app.ui.Button;
import app.ui.Gfx;
import app.ui.Panel;
import app.ui.Renderer;
import app.ui.Label;

import game.GameConfig;

import game.action.GameScreen;
import game.action.ScratchCard;

import game.commands.OpenCardAction;
import game.commands.SelectBetAction;
import game.commands.SetPageAction;

import javax.microedition.lcdui.Image;

// define global loookup, constants, etc. used by Action Listeners for use by all objects in the application
public final class GameConstants {
	/**
	 * These indices double as slots in AppCanvas.screens: LoadingScreen fills stateMain and
	 * GameScreen stateMenu.
	 */
	public static int stateMain = 1;
	public static int stateMenu = 2;
	public static int stateGame = 3;
	public static String startCredits = "1000";
	public static String startBalance = startCredits;
	public static int pageOffset = -10;
	public static int spacing = 2;
	public static String[][] helpTexts = { {
			"ABOUT THE GAME",
			"Scratch 'n Score is a game of chance and consists of a 2 by 3 scratch card.\n"
					+ "The objective of the game is to get three of the same symbol on the scratched cards.\n"
					+ "\nYou can win up to fifty times the amount bet."
					+ " The payout is dependent on the winning combination formed.\n"
					+ "\nFor more info, see the Paytable in the Help Menu."
		},
		{
				"PLAYING THE GAME",
				"Press Bet+ or Bet- to set your bet.\n"
				+ "Press New to start a new game.\n"
				+ "\nPress Show to scratch all cards and reveal your winnings at once, or Select to scratch them one-by-one.\n"
				+ "Alternatively, use keys 4-9 to scratch the cards one-by-one,"
						+ " according to their respective location on the screen."
		} };
	public static String keyHelpText = "\nUse 1 to New card\n"
			+ "2 for Bet+\n3 for Bet-\n";

	public final static int[] symbolValues = { 50, 20, 10, 5, 2, 1 };
	/**
	 * Fields are separated by "~"; the first entry embeds startCredits followed by "00", and each
	 * newcard suffix holds six values in the range 0 to 5, the same range as indexes into the six
	 * symbolValues.
	 */
	public final static String[][] cardCommands = {
			{
					"refresh-ok~16~" + "200~300~400~500~600~700~800~900~1000~1200~1400~1600~1800~2000~5000~10000~" + startCredits + "00"
							+ "~0~255~255~255~255~255~255~0"
					, ""
			},
			{ "newcard-ok~100000~", "~0~1~4~5~0~1" },
			{ "newcard-ok~100000~", "~1~5~1~1~3~0" },
			{ "newcard-ok~100000~", "~2~2~5~2~4~3" },
			{ "newcard-ok~100000~", "~1~2~5~1~3~1" },
			{ "newcard-ok~100000~", "~0~2~0~1~0~1" },
			{
					"demo-over~Thank you for taking our game tour. We hope you enjoyed it."
							+ "\n\nTo play for real, press the OK button.",
					""
			}
		};

	/**
	 * Has seven entries, one per cardCommands row.
	 */
	public final static int[] cardMultipliers = { 0, 0, 2, 5, 2, 1, 0 };

	public static int demoStep = 0;
	public static Image scratchImage, symbolImage, backgroundImage, windowImage,
			paytableImage;

	public static Image lowerBgImage = null;
	public static Image lowerDotImage = null;

	public static SoundPlayer soundManager = new SoundPlayer();
	public static String[] soundFiles = { "/p.wav", "/w.wav", "/a.wav" };

	public static int titleFont = 5, marginX = 8, marginY = 9;
	public static Button amountButton;
	public static Panel amountPage;
	private static Panel howToPlayPage = null;

	// all initialization are here
	public static void initGame() {

		spacing = 2;
		GameManager.lineSpacing = spacing;
		// Font tables have 20 slots indexed by font id; reallocating them drops any fonts loaded
		// earlier. initGame fills id 11 and loadImages fills ids 2, 3, 6, 10, 12, 13, 14, 16, 17
		// and 18.
		Renderer.fontImages = new Image[20];
		Renderer.fontChars = new String[20];
		Renderer.fontWords = new String[20][];

		// Font 11 is the one LoadingScreen draws its title and wait message with.
		Renderer.loadFont(11, AppCanvas.loadImage("/sr.r"), "/s.d");
		// default colors
		Button.themeColor = 0x0F530F;
		GameManager.titleColor = 0x187418;
		GameConfig.configureLayout();
	}

	public final static boolean loadImages() {

		backgroundImage = AppCanvas
				.loadImage("/g_bg.r");
		windowImage = AppCanvas
				.loadImage("/w.r");
		Button.normalImage = AppCanvas
				.loadImage("/c.r");
		Button.selectedImage = AppCanvas
				.loadImage("/v.r");
		lowerBgImage = AppCanvas
				.loadImage("/l_bg.r");
		lowerDotImage = AppCanvas
				.loadImage("/l_g_dot.r");
		paytableImage = AppCanvas
				.loadImage("/pt.r");
		Renderer.loadGridFont(10,
				AppCanvas.loadImage(
						"/ss.r"),
				11);
		Renderer.loadFont(12,
				AppCanvas.loadImage(
						"/bn.r"),
				"/bn.d");
		Renderer.loadFont(2,
				AppCanvas.loadImage(
						"/ne.r"),
				"/n.d");
		Renderer.loadGridFont(3, AppCanvas.loadImage(
				"/nd.r"), 2);

		Renderer.fontImages[6] = AppCanvas.loadImage("/b.r");
		Renderer.fontImages[13] = AppCanvas
				.loadImage("/cc.r");
		Renderer.fontImages[16] = AppCanvas
				.loadImage("/ww.r");
		Renderer.fontImages[17] = AppCanvas
				.loadImage("/gn.r");
		Renderer.fontImages[18] = AppCanvas
				.loadImage("/rl.r");
		Renderer.fontImages[14] = AppCanvas
				.loadImage("/abc.r");

		// Each character string pairs with the image loaded above under the same slot id.
		Renderer.fontChars[6] = "1234";
		Renderer.fontChars[13] = "12345";
		Renderer.fontChars[16] = "123";
		Renderer.fontChars[17] = "1234567890GAMETUR.";
		Renderer.fontChars[18] = "123456";
		Renderer.fontChars[14] = "123";
		// Slot 17 additionally gets the word list from GameConfig.labels.
		Renderer.fontWords[17] = GameConfig.labels;

		return true;
	}

	public final static void setBetEnabled(boolean value) {
		amountButton.enabled = value;
	}

	public final static void onPanelShown(Panel shownPanel) {
		// Only the how-to-play page sets betButton's type to 1; showing any other panel leaves it
		// unchanged.
		if (shownPanel == howToPlayPage) {
			GameScreen.betButton.type = 1;
		}
	}

	public final static void buildScreens() {
		// build screens(pages) and overall layout
		Panel parentPanel, currentPanel;

		// how to Play panel
		parentPanel = GameScreen.infoPanel;

		currentPanel = howToPlayPage = new Panel(2,
				parentPanel);
		currentPanel
				.add(new Label(
						GameManager.texts[3],
						GameConfig.pageWidth, titleFont),
						Renderer.width >> 1,
						currentPanel.count);
		// Item 0 is the centered title, and selecting it runs the shared action listener.
		currentPanel.items[0].align = 3;
		currentPanel.items[0].action = GameScreen.actionListener;

		String aboutText = "You have won when three of the same symbols are displayed"
				+ " on the card. You are paid out the symbol value multiplied by the amount bet.";

		currentPanel
				.add(new Label(
						aboutText,
						GameConfig.pageWidth * 7 / 10,
						11, GameManager.lineSpacing),
						0,
						currentPanel.count);

		// count - 1 repeats the last argument the about-text label was added with, so the legend
		// shares its slot with a different second argument.
		currentPanel.add(new MultiplierLegend(),
				1,
				currentPanel.count - 1);
		currentPanel.setSpacing(3,
				5);

		currentPanel.setMargins(31, 2);

		// Help panel
		parentPanel.add(new Label(
				GameManager.texts[5],
				Renderer.width,
				titleFont),
				Renderer.width >> 1,
				parentPanel.count);
		parentPanel.items[0].align = 3;
		// The help menu gets three buttons after its title: one opening the how-to-play page, and
		// two opening cards 0 and 1.
		parentPanel.add(new Button(3, 0, null),
				0,
				parentPanel.count);
		parentPanel.items[parentPanel.count - 1].action = new SetPageAction(
				howToPlayPage);
		parentPanel.add(new Button(12, 0, null),
				0,
				parentPanel.count);
		parentPanel.items[parentPanel.count - 1].action = new OpenCardAction(
				0);
		parentPanel.add(new Button(14, 0, null),
				0,
				parentPanel.count);
		parentPanel.items[parentPanel.count - 1].action = new OpenCardAction(
				1);
		// Bonus Panel;
		amountPage = new Panel(
				18,
				GameScreen.bonusPanel);
		amountPage.add(new Label(
				GameManager.texts[1],
				Renderer.width,
				titleFont),
				Renderer.width >> 1,
				amountPage.count);
		amountPage.items[0].align = 3;
		// number select buttons

		for (int i = 1; i < 7; ++i) {
			amountPage.add(new Button(-i,
					Gfx.amountText(ScratchCard.betAmounts[i - 1])), 0, i);
			amountPage.items[i].enabled = true;
			amountPage.items[i].left = 12;
			amountPage.items[i].right = 6;
		}
		for (int i = 7; i < 13; ++i) {
			amountPage.add(new Button(-i,
					Gfx.amountText(ScratchCard.betAmounts[i - 1])), 0, i - 6);
			amountPage.items[i].enabled = true;
			amountPage.items[i].left = -6;
			amountPage.items[i].right = 6;

		}
		for (int i = 13; i < 17; ++i) {
			amountPage.add(new Button(-i,
					Gfx.amountText(ScratchCard.betAmounts[i - 1])), 0, i - 12);
			amountPage.items[i].enabled = true;
			amountPage.items[i].left = -6;
			amountPage.items[i].right = -12;
		}
		// enable menu browsing
		amountPage.enableNavigation();
		// do specific adjustment to button alignment
		amountPage.items[5].left = 6;
		// The third column has only four rows, so +12 from items 5 and 6 would reach the missing
		// items 17 and 18; they go to 11 and 12 instead.
		amountPage.items[6].left = 6;
		// Likewise items 11 and 12 move right to 5 and 6 rather than to the missing 17 and 18.
		amountPage.items[11].right = -6;
		amountPage.items[12].right = -6;

		// Selecting this button opens the amount page, and choosing an amount there copies its
		// text back onto this button.
		amountButton = new Button(
				5,
				0,
				"2");

		amountButton
				.action = new SetPageAction(
						amountPage);

		amountPage.items[0].action = new SelectBetAction(
				amountPage,
				amountButton);
		// Every bet button shares one SelectBetAction; its width is 75 on screens wider than 320,
		// 50 below 240 and 60 otherwise.
		for (int i = 1; i < amountPage.count; ++i) {
			amountPage.items[i].action = amountPage.items[0].action;
			amountPage.items[i].width = (Renderer.width > 320 ? 75 : (Renderer.width < 240) ? 50 : 60);
		}

		amountPage.arrange();
		amountPage.setSpacing(3, -13);

		amountPage.setMargins(31, 3);
		// Item 1, the first bet amount, starts checked.
		amountPage.items[1].checked = true;

		amountPage.timeouts[3] = 10000;
		GameScreen.bonusPanel.add(amountButton,
				0,
				GameScreen.bonusPanel.count);

	}
}// end of GameConstants
