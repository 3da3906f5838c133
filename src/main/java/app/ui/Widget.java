package app.ui;

import app.command.Command;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every item a Panel holds. up, down, left and right are the
 * relative indexes the arrow keys move the selection by.
 */
public abstract class Widget {
	public int width, height, row, align, type;
	public Command action;
	public boolean enabled, checked, focused, pressed, active, editable;
	public int up = -1, down = 1, left, right;

	public abstract void paint();

	// moves the origin by the align anchor, so a centred item is centred on its x
	public final void translate() {
		Renderer.graphics.translate(-anchorX(), -anchorY());
	}

	final int anchorX() {
		return (align & Graphics.HCENTER) != 0 ? width >> 1 : (align & Graphics.RIGHT) != 0 ? width : 0;
	}

	final int anchorY() {
		return (align & Graphics.VCENTER) != 0 ? height >> 1 : (align & Graphics.BOTTOM) != 0 ? height : 0;
	}
}
