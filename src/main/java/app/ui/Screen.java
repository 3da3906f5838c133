package app.ui;

/**
 * One screen of the game (loading, menu, card). AppCanvas paints the
 * current one and hands it the keys and pointer events.
 */
public abstract class Screen {

	public abstract void paint();

	public void tick() {
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	// called when another screen or page takes this one's place
	public void onDismiss() {
	}
}
