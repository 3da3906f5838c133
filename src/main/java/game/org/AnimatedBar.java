package game.org;

import app.ui.Renderer;
import app.ui.Widget;

public final class AnimatedBar extends Widget {
	public int color;
	public int cellSize;
	public int cellGap; // distance between each unit
	private int interval = 200; // miliseconds
	private long lastTick = 0;
	public int count = 0;

	public final void paint() {
		translate();
		long now = System.currentTimeMillis();
		// Adds one cell each interval (200 ms), however often paint is called.
		if (now > lastTick + interval) {
			++count;
			lastTick = now;
		}
		// reset if count x total bar width > bar width
		if ((count * (cellSize + cellGap)) > width) {
			count = 0;
		}
		Renderer.graphics.setColor(color);

		for (int i = 0; i < count; ++i) {
			Renderer.graphics.fillRect(i * (cellSize + cellGap), 0, cellSize, cellSize);
		}
		Renderer.dirty = true;
	}
}
