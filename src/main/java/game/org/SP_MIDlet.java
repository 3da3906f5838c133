package game.org;

import app.core.Platform;

import app.ui.AppCanvas;
import app.ui.Button;
import app.ui.Panel;
import app.ui.Renderer;
import app.ui.Screen;

import game.action.GameScreen;
import game.action.LoadingScreen;

import game.commands.SetPageAction;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Drives the frame loop. run() reschedules itself through callSerially, so each frame runs on the
 * display event thread.
 */
public class SP_MIDlet extends MIDlet implements Runnable {
	public static boolean running;

	private static long lastFrameTime;

	public SP_MIDlet() {
		running = false;
		lastFrameTime = 0L;
		new Platform();
	}

	public void startApp() {
		Platform.state = 0;
		// startApp can be called again after a pause. The running flag keeps setup to the first
		// call.
		if (!running) {
			Platform.suspended = false;
			AppCanvas.instance = new AppCanvas(this);
			AppCanvas.screens = new Screen[5];
			AppCanvas.currentScreen = GameConstants.stateMain;
			try {
				String setting = AppCanvas.getSetting("KeyReleased", "0");
				if (setting != null) {
					// A "0" setting turns key-release handling off.
					if (setting.equals("0")) {
						AppCanvas.keyReleaseDisabled = true;
					}
				}
			} catch (Exception ignored) {
			}

			GameManager.initialize();

			AppCanvas.screens[GameConstants.stateMain] = new LoadingScreen(); // loading screen comes first
			// check application property AND determine which double buffering method USE
			try {
				String doubleBufferSetting = getAppProperty("EnableDoubleBuffer");
				// A property value of exactly "1" forces the off-screen buffer. Any other value,
				// or none, uses the canvas's own double buffering.
				if (doubleBufferSetting != null && doubleBufferSetting.equals("1")) {
					AppCanvas.doubleBuffered = false; // NO double buffering
				} else {
					AppCanvas.doubleBuffered = AppCanvas.instance.isDoubleBuffered();
				}
			} catch (Exception ex) {
				AppCanvas.doubleBuffered = AppCanvas.instance.isDoubleBuffered();
			}

			if (!AppCanvas.doubleBuffered) {
				// NO double buffering, so set up an off-screen buffer
				Renderer.buffer = Image.createImage(Renderer.width,
						Renderer.height);
				Renderer.graphics = Renderer.buffer.getGraphics();
			}
			AppCanvas.display.setCurrent(AppCanvas.instance);
			// draw once for the loading screen to appear
			AppCanvas.showScreen(GameConstants.stateMain);
			AppCanvas.setFrameDelay(30);
			// Called directly once. After that, run() keeps itself going through callSerially.
			run();
			// set the running flag so that initialization runs only once
			running = true;
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void run() {

		// A negative frame delay ends the loop, because run() is then never rescheduled.
		if (AppCanvas.frameDelay < 0) {
			return;
		}
		// Time left in the current frame. On the loading screen an overdue frame still sleeps 100
		// ms. Example: frameDelay 30, last frame at 1000, now 1040 gives -10, which becomes 100.
		long delay = (lastFrameTime + AppCanvas.frameDelay) - System.currentTimeMillis();
		if (AppCanvas.currentScreen == GameConstants.stateMain && delay <= 0) {
			delay = 100;
		}
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (Exception ex) {
			}
		}
		lastFrameTime = System.currentTimeMillis();

		// timer expired: rebuild the panels and return to the main page when allowed
		if (0 < GameManager.idleSince && System.currentTimeMillis() - GameManager.idleSince > 175000L) {
			GameManager.idleSince = 0;
			int[] selections;
			Panel panel = GameScreen.currentPanel;
			int index = 0;
			// The first pass counts the chain of previous panels so the array fits; the second
			// records each panel's selection. The chain must end in null, or both loops never
			// finish.
			do {
				++index;
				panel = panel.previous;
			} while (panel != null);
			selections = new int[index];

			panel = GameScreen.currentPanel;
			index = 0;
			do {
				selections[index] = panel.selected;
				++index;
				panel = panel.previous;
			} while (panel != null);

			GameScreen.checkPanels();

			boolean returnToMain = false;
			// not in help screen or an unlocked button is selected
			if (AppCanvas.currentScreen > GameConstants.stateMenu) {
				returnToMain = true;
			} else {
				panel = GameScreen.currentPanel;
				index = 0; // get the index
				do {
					if (panel.items[selections[index]] instanceof Button
							&& !panel.items[selections[index]].enabled) {
						returnToMain = true;
						break;
					}
					++index;
					panel = panel.previous;
				} while (panel != null);
			}
			if (returnToMain) {
				SetPageAction.switchTo(GameScreen.mainPanel);
			}
			Renderer.dirty = true; // before repaint, set the flag
		}
		AppCanvas.instance.repaint(); // last item to be drawn
		// post a new event to run() to continue flow of execution
		AppCanvas.display.callSerially(this);
	}
}
