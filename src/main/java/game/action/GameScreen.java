/*
 * Builds the main, side, bonus, info and help panels once in the constructor and keeps them, with
 * the soft-key buttons, in static fields that the command classes and the static helpers below
 * share. Pointer events are mapped onto the key codes that keyPressed and keyReleased handle, so
 * touch and keys follow one path: a press sets pressed visuals, and a release clears them and runs
 * a Command. When onDismiss runs with the main panel current, paint slides the main panel's items
 * in one at a time. On a touch canvas under 200 pixels high, paint shows only a keypad warning and
 * every input handler returns at once.
 */
package game.action;

import app.command.Command;
import app.ui.AppCanvas;
import app.ui.Button;
import app.ui.Gfx;
import app.ui.InputField;
import app.ui.Label;
import app.ui.Panel;
import app.ui.Screen;
import app.ui.TextEditor;
import game.GameConfig;
import game.org.GameConstants;
import game.org.StripedLine;
import game.org.GameManager;

public final class GameScreen extends Screen
{
	public static Panel currentPanel;
	public static Panel mainPanel, sidePanel, bonusPanel, infoPanel;
	private static Panel helpPanel;
	private static Button infoButton;
	public static Button soundButton;
	private static Button pfrButton, creditButton, helpButton;
	
	public static Command actionListener;
	private static Command hashAction;
	public static Button spinButton, betButton;	

	/**
	 * reelIndex is the main-panel item that paint is animating, and shakeStep is its frame within
	 * shakeOffsets; items before reelIndex are drawn at rest.
	 */
	private static int shakeStep = 0, reelIndex = 0;
	/**
	 * Set by onDismiss when the main panel is current; while it is false, paint sets reelIndex to
	 * the item count, so nothing animates.
	 */
	public static boolean returnedToMain = false;
	/**
	 * Per-frame vertical offsets for the animating item: it starts a screen height above its
	 * place, moves through -4 and 1, and rests at 0.
	 */
	private static int[] shakeOffsets = {-Gfx.height, -4,  1, 0};
	
	private static ResumeCommand betExceededAction;
	private static ShowMenuCommand creditExceededAction;

	public GameScreen()
	{		
		mainPanel = new Panel(7);
		sidePanel = new Panel(4, mainPanel);
		
		bonusPanel = new Panel(6, mainPanel);
		infoPanel = new Panel(8, mainPanel);
		helpPanel = new Panel(8, mainPanel);
		
		currentPanel = mainPanel;
		
		actionListener = new game.commands.BackAction();
		hashAction = new game.commands.ClearAction();
		
		betButton = new Button(2);
		spinButton = new Button(7);
		spinButton.action = actionListener;
		betButton.enabled = spinButton.enabled=true;
		
		Label w = new Label(GameManager.texts[0], Gfx.width, GameConstants.titleFont);		
		bonusPanel.add(w, Gfx.width>>1, bonusPanel.count);
		bonusPanel.items[0].align = 3;
		
		// Any stored value other than "1" is treated as "0"; only "1" adds the sound button,
		// starts the sound manager and puts the striped line on the sound button's row.
		String sound = AppCanvas.getSetting("Sound", "0");
		if (sound.equals("1"))
			sound = "1";
		else sound = "0";

		if (sound.equals("1")){
			soundButton = new Button(7, 0, "0N");
			bonusPanel.add(soundButton, 0, bonusPanel.count);
			soundButton.enabled = true;
			
			GameConstants.soundManager.start(GameConstants.soundFiles);
			soundButton.action = new SoundToggleCommand();
			
			StripedLine sl = new StripedLine();
			bonusPanel.add(sl, 0, bonusPanel.count);
			bonusPanel.items[bonusPanel.count-1].row = soundButton.row;
		}
		
		GameConstants.buildScreens();
		
		bonusPanel.arrange();
		bonusPanel.center();
		bonusPanel.enableNavigation();
		bonusPanel.setSpacing(3, 5);
		bonusPanel.setMargins(31, 2);
		bonusPanel.selectFirst();
		
		for (int i=1; i<infoPanel.count; i++)
			infoPanel.items[i].enabled = true;

		infoPanel.center();
		infoPanel.arrange();
		infoPanel.setMargins(31, 2);
		infoPanel.setSpacing(3, 10);
		infoPanel.selectFirst();
		
		w = new Label(GameManager.texts[14], Gfx.width, GameConstants.titleFont);
		helpPanel.add(w, Gfx.width>>1, helpPanel.count);
		helpPanel.items[0].align = 3;
		helpPanel.items[0].action = new OpenSiteCommand();
		
		w = new Label("Brightplay is a leading provider of interactive gaming solutions.\nVisit", GameConfig.pageWidth, 11);
		helpPanel.add(w, 0, helpPanel.count);
		w = new Label("http://brightplay.example", GameConfig.pageWidth, 10);
		helpPanel.add(w, 0, helpPanel.count);
		w = new Label("for more mobile gaming excitement.", GameConfig.pageWidth, 11);
		helpPanel.add(w, 0, helpPanel.count);

		helpPanel.center();
		helpPanel.arrange();
		helpPanel.setMargins(31, 2);
		helpPanel.setSpacing(3, 10);
		helpPanel.selectFirst();
		
		Button bt = new Button(0, 0, null);
		mainPanel.add(bt, 0, mainPanel.count);
		mainPanel.items[mainPanel.count-1].action = new CloseDialogCommand();
		
		creditButton = new Button(1, 0, null);		
		mainPanel.add(creditButton, 0, mainPanel.count);
		creditButton.action = new game.commands.SetPageAction(bonusPanel);//credit button

		helpButton = new Button(23, 0, null);		
		helpButton.action = new game.commands.SetPageAction(helpPanel);//help button
		mainPanel.add(helpButton, 0, mainPanel.count);
		
		infoButton = new Button(2, 0, null);		
		infoButton.action = new game.commands.SetPageAction(infoPanel);//'i' button
		mainPanel.add(infoButton, 0, mainPanel.count);
		
		String pfrURL = AppCanvas.midlet.getAppProperty("pfrURL");
		
		// The age-warning button is added only when the pfrURL application property is present and
		// longer than two characters.
		if (pfrURL != null && pfrURL.length()>2) 
		{
			pfrButton = new Button(22, 0, null);			
			pfrButton.action = new game.commands.AgeWarningAction();//pfr button
			mainPanel.add(pfrButton, 0, mainPanel.count);
		}
		
		for (int i=0; i<mainPanel.count; i++)
			mainPanel.items[i].enabled = true;
		
		mainPanel.viewport[3] = Gfx.height;
		mainPanel.arrange();
		mainPanel.center();
		mainPanel.setSpacing(3, 5);
		mainPanel.setMargins(30, GameConstants.spacing);
		mainPanel.selectFirst();

		mainPanel.setOffset(GameConstants.pageOffset);
		infoPanel.setOffset(GameConstants.pageOffset);
		bonusPanel.setOffset(GameConstants.pageOffset);
		
		//game action manager for this game
		AppCanvas.screens[GameConstants.stateGame] = new ScratchCard();
		betExceededAction = new ResumeCommand();
		creditExceededAction = new ShowMenuCommand();
	}
	
	@Override
	public void paint()
	{
		// Small touch canvases get only the keypad warning; the input handlers below return early
		// on the same test.
		if(AppCanvas.touchDevice && AppCanvas.instance.getHeight() < 200)
		{
			paintKeypadWarning();
			return;
		}

		// MIDP Graphics.translate is cumulative, so translating by the negated current offset
		// restores the screen origin; later calls use the same form to move to absolute positions.
		Gfx.graphics.translate(-Gfx.graphics.getTranslateX(), -Gfx.graphics.getTranslateY());
		Gfx.graphics.setClip(0, 0, Gfx.width, Gfx.height);
		
		// Anchor 20 is TOP|LEFT, and the image's bottom sits palette.length pixels above the
		// screen bottom: a 100-pixel image on a 160-pixel screen is drawn at y = 160 - 15 - 100 =
		// 45.
		if (GameConstants.symbolImage == null)
		{
			Gfx.graphics.setColor(GameManager.backgroundColor);
			Gfx.graphics.fillRect(0, 0, Gfx.width, Gfx.height);
		}
		else
			Gfx.graphics.drawImage(GameConstants.symbolImage, 0,
				Gfx.height - GameConfig.palette.length - GameConstants.symbolImage.getHeight(), 20);
		
		AppCanvas.paintOverlay();
		
		if (spinButton.enabled){
			// Soft keys are drawn on row 152: spinButton at softKeyX[3] when enabled, and
			// betButton at softKeyX[0] unless its type is 1.
			Gfx.graphics.translate(GameManager.softKeyX[3] - Gfx.graphics.getTranslateX(), 152 - Gfx.graphics.getTranslateY());
			spinButton.paint();
		}
		
		if(betButton.type != 1){			
			Gfx.graphics.translate(GameManager.softKeyX[0] - Gfx.graphics.getTranslateX(), 152 - Gfx.graphics.getTranslateY());
			betButton.paint();
			Gfx.graphics.translate(-Gfx.graphics.getTranslateX(), -Gfx.graphics.getTranslateY());
		}
		
		// Without a return to the main panel, reelIndex equals the item count, so the loop below
		// draws every item at rest and the animation branch is skipped.
		if (returnedToMain == false)
			reelIndex = currentPanel.count;
		
		if (currentPanel == mainPanel)
		{
			for (int i=reelIndex-1; i>-1; i--){			
				Gfx.graphics.translate(currentPanel.positions[i][0] - Gfx.graphics.getTranslateX(), currentPanel.positions[i][1] - Gfx.graphics.getTranslateY());
				currentPanel.items[i].paint();
			}
			
			if (reelIndex < currentPanel.count){
				// After onDismiss both counters are 0, so item 0 is drawn at -height, -4, 1 and 0
				// over four frames. reelIndex then becomes 1: item 0 is drawn at rest and item 1
				// starts.
				Gfx.graphics.translate(currentPanel.positions[reelIndex][0] - Gfx.graphics.getTranslateX(), currentPanel.positions[reelIndex][1] - Gfx.graphics.getTranslateY() + shakeOffsets[shakeStep]);
				currentPanel.items[reelIndex].paint();
				
				shakeStep++;
				if (shakeStep >= shakeOffsets.length){
					shakeStep = 0;
					reelIndex++;
				}
				
				Gfx.dirty = true;
			}
		}
		else
			currentPanel.paint();
	}
	
	/**
	 * Draws the same background as paint, then the warning text, which is wrapped to pageWidth on
	 * first use and cached in GameManager.keypadWarning.
	 */
	public static void paintKeypadWarning()
	{
		Gfx.graphics.translate(-Gfx.graphics.getTranslateX(), -Gfx.graphics.getTranslateY());
		Gfx.graphics.setClip(0, 0, Gfx.width, Gfx.height);
		if (GameConstants.symbolImage == null)
		{
			Gfx.graphics.setColor(GameManager.backgroundColor);
			Gfx.graphics.fillRect(0, 0, Gfx.width, Gfx.height);
			Gfx.graphics.setColor(Button.themeColor); // the warning's text
		}
		else
			Gfx.graphics.drawImage(GameConstants.symbolImage, 0,
				Gfx.height - GameConfig.palette.length - GameConstants.symbolImage.getHeight(), 20);
		
		if(GameManager.keypadWarning == null)
		{
			GameManager.keypadWarning = Gfx.wrapText(11,
				"In order to play Scratch 'n Score, you must hide your keypad.\n" +
				"To hide, go to menu option 'View' and select 'Hide keypad'.",
				GameConfig.pageWidth);
		}
		Gfx.drawLines(11, GameManager.keypadWarning, 3, 30,
			2, 20);
	}
	
	@Override
	public void pointerPressed(int x, int y)
	{
		if(AppCanvas.touchDevice && AppCanvas.instance.getHeight() < 200)
			return;
		int i;
	
		// On an InputField hit, the previously selected field is deactivated only if it was a
		// different item; the hit field is then activated, selected and recorded as the one being
		// edited.
		if ((i=currentPanel.hitTest(x, y)) > -1)
		{
			if(currentPanel.items[i] instanceof InputField)
			{
				if(currentPanel.selected != i && currentPanel.items[currentPanel.selected] instanceof InputField)
					((InputField)currentPanel.items[currentPanel.selected]).deactivate();
				
				((InputField)currentPanel.items[i]).activate(0);
				currentPanel.select(i, true);
				currentPanel.editing = i;
			}
			else if(currentPanel.items[i].enabled)
			{
				// Other enabled items are selected and handled as a press of key 8; a disabled
				// item swallows the touch.
				currentPanel.select(i, true);
				keyPressed(8);
				return;
			}
			return;
		}
		
		// Outside the panel, a touch matches a soft key when it lies within half a button of the
		// point (softKeyX, 152). With baseX 20, x from softKeyX-10 to softKeyX+10 matches; baseX
		// is a quarter of font image 6's width.
		int baseX = Gfx.fontImages[6].getWidth() / 4,
			baseY = Gfx.fontImages[6].getHeight();
		x += baseX>>1;
		y += baseY>>1;
	
		// The area at softKeyX[0] relays key 3, gated on spinButton.enabled; the area at
		// softKeyX[3] relays key 4, gated on betButton.enabled.
		if (x >= GameManager.softKeyX[0] && y >= 152 && x <= GameManager.softKeyX[0] + baseX && y <= 152 + baseY){
			if (spinButton.enabled){
				keyPressed(3);//relay as key press
				return;
			}
		}
		if (x >= GameManager.softKeyX[3] && y >= 152 && x <= GameManager.softKeyX[3] + baseX && y <= 152 + baseY){			
			if (betButton.enabled){
				keyPressed(4);//relay as key press
				return;
			}
		}
	}
	
	@Override
	public void pointerReleased(int x, int y)
	{
		if(AppCanvas.touchDevice && AppCanvas.instance.getHeight() < 200)
			return;
		int i;
	
		if ((i=currentPanel.hitTest(x, y)) > -1)
		{
			// The editable test reads the selected item, which pointerPressed set to the hit item;
			// opening TextEditor casts it, so editable items must be InputFields.
			if(currentPanel.items[currentPanel.selected].editable)
				TextEditor.edit((InputField)currentPanel.items[currentPanel.selected]);
			else if(currentPanel.items[i].enabled)
				keyReleased(8);
			return;
		}
		
		int baseX = Gfx.fontImages[6].getWidth() / 4,
			baseY = Gfx.fontImages[6].getHeight();
		x += baseX>>1;
		y += baseY>>1;
		
		if (x >= GameManager.softKeyX[0] && y >= 152 && x <= GameManager.softKeyX[0] + baseX && y <= 152 + baseY){
			if (spinButton.enabled){
				keyReleased(3);//relay as key release
				return;
			}
		}
		if (x >= GameManager.softKeyX[3] && y >= 152 && x <= GameManager.softKeyX[3] + baseX && y <= 152 + baseY){			
			if (betButton.enabled){
				keyReleased(4);//relay as key release
				return;
			}
		}
	}
	
	@Override
	public void keyPressed(int keyCode)
	{		
		if(AppCanvas.touchDevice && AppCanvas.instance.getHeight() < 200)
			return;
		int n;
		
		// Key 4 marks spinButton pressed; if the panel's last item has type 4 or 8, that item is
		// also selected and shown pressed.
		if (keyCode == 4){
			if (spinButton.enabled){
				spinButton.pressed = true;
				
				if (4 == currentPanel.items[currentPanel.count-1].type || 8 == currentPanel.items[currentPanel.count-1].type){
					currentPanel.select(currentPanel.count-1, true);
					currentPanel.setPressed(true);
				}
			}
		}
		else if (keyCode == 3){
			// Key 3 does nothing while betButton.type is 1, the type that paint skips drawing;
			// without a bet action, the selected item is shown pressed.
			if(betButton.type == 1) return;
			betButton.pressed = true;
			
			if (betButton.action == null)
				currentPanel.setPressed(true);
		}
		else if(keyCode == 8){
			currentPanel.setPressed(true);
			betButton.pressed = currentPanel.pressed;
		}		
		else if(keyCode == 1)
		{
			currentPanel.move(currentPanel.items[currentPanel.selected].up);
		}
		else if(keyCode == 6)		
		{
			currentPanel.move(currentPanel.items[currentPanel.selected].down);
		}
		else if(keyCode == 2)
		{
			currentPanel.move(currentPanel.items[currentPanel.selected].left);
		}			
		else if(keyCode == 5)		
		{
			currentPanel.move(currentPanel.items[currentPanel.selected].right);
		}
		else if (keyCode >= 48 && keyCode <= 57 || keyCode==35 || keyCode== 7)
		{
			// Digit codes 48 to 57 become shortcut keys 0 to 9; '#' and key 7 both map to shortcut
			// 35.
			int k = keyCode-48;
			if (keyCode==35 || keyCode== 7) k = 35;

			if ((n = currentPanel.indexOfKey(k)) > -1 && currentPanel.items[n].enabled)
			{
				currentPanel.select(n, true);
				if(currentPanel.content[3] > currentPanel.viewport[3]
					&& !currentPanel.isVisible(currentPanel.selected))
				{//scroll to the selected entry
				   	currentPanel.scrollTo(currentPanel.selected);
				}
				
				currentPanel.setPressed(true);
				
				// When the hit item fills the array's last slot and the item at count-1 has type
				// 4, the spin button is shown pressed instead of the bet button.
				if (n+1 == currentPanel.items.length && 4 == currentPanel.items[currentPanel.count-1].type){
					spinButton.pressed = true;
					return;
				}
				
				if (betButton.action == null)
					betButton.pressed = true;
			}
		}
	}
	
	@Override
	public void keyReleased(int keyCode)
	{
		if(AppCanvas.touchDevice && AppCanvas.instance.getHeight() < 200)
			return;
		int n;
		// Every release first clears all pressed visuals, whatever the key.
		spinButton.pressed = betButton.pressed = false;
		currentPanel.setPressed(false);

		// -255 means no first key is stored yet; a key is stored only while recordFirstKey is set.
		if(AppCanvas.firstKey == -255 && AppCanvas.recordFirstKey)
		{
			AppCanvas.firstKey = keyCode;
		}//record the first key pressed

		if (keyCode == 4)
		{
			if (spinButton.enabled)
				spinButton.action.execute();
			return;
		}
		else if (keyCode == 3)
		{
			if(betButton.type == 1) return;

			// A bet action, when set, runs instead of the selected item's action; switchPanel
			// clears it.
			if (betButton.action != null)
			{
				betButton.action.execute();
				return;
			}
			else if(currentPanel.items[currentPanel.selected].action != null)
				currentPanel.items[currentPanel.selected].action.execute();
			return;
		}
		else if(keyCode == 8)
		{
			if(currentPanel.items[currentPanel.selected].action != null)
				currentPanel.items[currentPanel.selected].action.execute();
			return;
		}
	
		switch (keyCode)
		{
		//number values 0 - 9
		case 48:case 49:case 50:case 51:case 52:
		case 53:case 54:case 55:case 56:case 57:
			// A digit press selected its item, so the release runs that item's action only if it
			// is still selected; digits with no shortcut item go to dispatchKey as typed text.
			if ((n = currentPanel.indexOfKey(keyCode - 48)) > -1)
			{
				if(n == currentPanel.selected && currentPanel.items[currentPanel.selected].action != null)
					currentPanel.items[currentPanel.selected].action.execute();
			}
			else
				dispatchKey(keyCode);
			
			break;		
		// With a full keyboard '#' is typed; otherwise it runs the clear action, as key 7 always
		// does.
		case 35: //'#'	
			if(AppCanvas.fullKeyboard)
				dispatchKey(keyCode);
			else
				hashAction.execute();
			break;	
		case 7:
			hashAction.execute();
			break;
		case 42: //'*'

			if(AppCanvas.fullKeyboard)
				dispatchKey(keyCode);
			else if(currentPanel.items[currentPanel.selected] instanceof InputField)
				InputField.upperCase = !InputField.upperCase;
			break;
	
		default:
			if(AppCanvas.fullKeyboard && AppCanvas.keyMap != null)
				dispatchKey(keyCode);
			break;
		}//switch key
	}	

	private static void dispatchKey(int keyCode)
	{
		// Mapped typing is used when there is a full keyboard and a key map; a true result moves
		// focus to the right-hand neighbour.
		if(currentPanel.items[currentPanel.selected].editable)
		{
			boolean result;

			if(AppCanvas.fullKeyboard && AppCanvas.keyMap != null)
				result = ((InputField)currentPanel.items[currentPanel.selected]).typeMapped((char)keyCode);
			else
			{
				result = ((InputField)currentPanel.items[currentPanel.selected]).type((char)keyCode);
			}

			if(result == true)
			{   //move focus to the item on the right
				currentPanel.move(currentPanel.items[currentPanel.selected].right);
			}
		}
		else if(currentPanel.items[currentPanel.selected] instanceof InputField &&
			currentPanel.items[currentPanel.selected].action != null)
		{
			currentPanel.items[currentPanel.selected].action.execute();
		}
	}
	
	public final void onDismiss()
	{
		// Zeroing the counters replays the slide-in; returnedToMain is set only when the main
		// panel is current, so other panels never animate.
		reelIndex = shakeStep = 0;
		AppCanvas.requestRepaint(1);
		
		Gfx.dirty = true;
		
		if (currentPanel == mainPanel)
			returnedToMain = true;
	}

	public static void checkPanels()
	{
		if (mainPanel.items[mainPanel.selected].enabled == false)
			mainPanel.selectFirst();
		if (bonusPanel.items[bonusPanel.selected].enabled == false)
			bonusPanel.selectFirst();
		if (infoPanel.items[infoPanel.selected].enabled == false)
			infoPanel.selectFirst();
	}
	
	public static void setBetEnabled(boolean enabled){
		GameConstants.setBetEnabled(enabled);
		
		// The credit button's enabled state follows the bonus panel's selected item, which is
		// re-chosen first if it became disabled.
		if (bonusPanel.items[bonusPanel.selected].enabled == false)
			bonusPanel.selectFirst();
		creditButton.enabled = bonusPanel.items[bonusPanel.selected].enabled;
	}
	
	public static void switchPanel(Panel panel){
		// Resets the soft keys for the new panel: bet type 2, spin type 7 on the main panel and 1
		// elsewhere, and no bet action, so key 3 falls back to the selected item's action.
		betButton.type = 2;
		
		if (panel == mainPanel)
			spinButton.type = 7;
		else		
			spinButton.type = 1;
		
		betButton.action = null;
		GameConstants.onPanelShown(panel);
	}
	
	public static void showCreditExceeded(){
		GameManager.showDialog("CREDIT EXCEEDED", "You do not have enough credits to place the minimum bet. Press OK to start a new game.", creditExceededAction);
		 
		spinButton.type = 0;
	}

	public static void showBetExceeded()
	{
		GameManager.showDialog("BET EXCEEDED", "Your bet exceeds your balance.\nPress OK to place the minimum bet.", betExceededAction);
		spinButton.type = 0;
	}
}
