/*
 * Test helper that starts the game in a headless emulator and feeds it input; key, action, tap and
 * fire each run on the phone's event thread through onPhone, which blocks until the event has run,
 * so a test sees the game's state after every input.
 */
package game;

import app.ui.AppCanvas;

import game.action.GameScreen;
import game.org.GameConstants;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Starts the MIDlet in headless MicroEmulator and presses its keys on the phone's event thread. */
public final class Phone {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	// starts the MIDlet; it shows the loading screen
	public static void launch() {
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "scratch.jad", "game.org.SP_MIDlet" });
	}

	// starts the MIDlet and waits for the menu screen
	public static void start() {
		launch();
		// The main page must be showing too, not just the menu screen.
		waitFor(() -> AppCanvas.currentScreen == GameConstants.stateMenu && GameScreen.currentPanel == GameScreen.mainPanel, 15000);
	}

	public static void waitFor(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void onPhone(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially queues r behind pending events, on the phone's thread.
		AppCanvas.display.callSerially(() -> {
			r.run();
			done.countDown();
		});
		try {
			// Five seconds: a stuck event thread fails the test instead of hanging it.
			assertTrue(done.await(5, TimeUnit.SECONDS));
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void key(int keyCode) {
		onPhone(() -> AppCanvas.instance.keyPressed(keyCode));
	}

	public static void action(int gameAction) {
		// getKeyCode turns a game action into this device's key code.
		key(AppCanvas.instance.getKeyCode(gameAction));
	}

	public static void tap(int x, int y) {
		onPhone(() -> {
			AppCanvas.instance.pointerPressed(x, y);
			AppCanvas.instance.pointerReleased(x, y);
		});
	}

	public static void fire() {
		action(Canvas.FIRE);
	}
}
