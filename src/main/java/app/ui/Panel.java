package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A page of items. Arranged panels lay their items out in rows (add's y
 * is the row); the others keep the pixel positions given to add.
 */
public class Panel {
	public static int[] defaultBounds = new int[4];
	public static int itemTop, itemHeight;

	public Widget[] items;
	public int count, selected, editing = -1;
	public Panel previous;
	public int[][] positions;
	public int[] viewport, content = new int[4], timeouts = new int[4];
	public boolean pressed;

	private boolean arranged, centred, wraps;
	private int top, left, rowGap, colGap, offset, scroll;

	public Panel(int capacity) {
		items = new Widget[capacity];
		positions = new int[capacity][];
		viewport = new int[] { 0, itemTop - defaultBounds[3], Renderer.width, defaultBounds[3] };
	}

	public Panel(int capacity, Panel previous) {
		this(capacity);
		this.previous = previous;
	}

	public void add(Widget w, int x, int y) {
		if (count == items.length) {
			Widget[] moreItems = new Widget[count + 4];
			int[][] morePositions = new int[count + 4][];
			System.arraycopy(items, 0, moreItems, 0, count);
			System.arraycopy(positions, 0, morePositions, 0, count);
			items = moreItems;
			positions = morePositions;
		}
		w.row = y;
		items[count] = w;
		positions[count++] = new int[] { x, y };
	}

	// lays the rows out top-down, the items of one row side by side
	public void arrange() {
		arranged = true;
		int y = top + offset, widest = 0;
		for (int row = Integer.MIN_VALUE; (row = nextRow(row)) != Integer.MAX_VALUE;) {
			int rowWidth = -colGap, rowHeight = 0;
			for (int i = 0; i < count; ++i) {
				if (items[i].row == row) {
					rowWidth += items[i].width + colGap;
					rowHeight = Math.max(rowHeight, items[i].height);
				}
			}
			int x = centred ? Math.max(left, (Renderer.width - rowWidth) >> 1) : left;
			for (int i = 0; i < count; ++i) {
				if (items[i].row == row) {
					positions[i][0] = x + items[i].anchorX();
					positions[i][1] = y + items[i].anchorY();
					x += items[i].width + colGap;
				}
			}
			widest = Math.max(widest, rowWidth);
			y += rowHeight + rowGap;
		}
		content[0] = left;
		content[1] = top + offset;
		content[2] = widest;
		content[3] = y - rowGap - content[1];
		scroll = 0;
		scrollTo(selected);
	}

	private int nextRow(int after) {
		int row = Integer.MAX_VALUE;
		for (int i = 0; i < count; ++i) {
			if (items[i].row > after && items[i].row < row) {
				row = items[i].row;
			}
		}
		return row;
	}

	public void setSpacing(int rowGap, int colGap) {
		this.rowGap = rowGap;
		this.colGap = colGap;
		arrange();
	}

	public void setMargins(int top, int left) {
		this.top = top;
		this.left = left;
		arrange();
	}

	public void center() {
		centred = true;
		arrange();
	}

	public void setOffset(int dy) {
		offset = dy;
		arrange();
	}

	public void enableNavigation() {
		wraps = true;
	}

	public void select(int i, boolean focus) {
		if (selected < count) {
			items[selected].focused = false;
		}
		selected = i;
		items[i].focused = focus;
		if (arranged && !isVisible(i)) {
			scrollTo(i);
		}
	}

	// the first enabled item, else the first item
	public void selectFirst() {
		int i = 0;
		while (i < count && !items[i].enabled) {
			++i;
		}
		select(i < count ? i : 0, true);
	}

	// moves the selection by n, skipping disabled items; with nothing that
	// way, a text taller than the viewport scrolls instead
	public void move(int n) {
		if (n == 0 || count == 0) {
			return;
		}
		int i = selected;
		for (int tries = 0; tries < count; ++tries) {
			i += n;
			if (i < 0 || i >= count) {
				if (!wraps) {
					break;
				}
				i = (i % count + count) % count;
			}
			if (items[i].enabled) {
				select(i, true);
				return;
			}
		}
		if (arranged && content[3] > viewport[3]) {
			scroll += n > 0 ? itemHeight : -itemHeight;
			scrollTo(count);
		}
	}

	private int boxX(int i) {
		return positions[i][0] - items[i].anchorX();
	}

	private int boxY(int i) {
		return positions[i][1] - items[i].anchorY() - scroll;
	}

	// the item at (x, y); of an arranged panel, only inside its viewport
	public int hitTest(int x, int y) {
		if (arranged && (y < viewport[1] || y >= viewport[1] + viewport[3])) {
			return -1;
		}
		for (int i = 0; i < count; ++i) {
			if (x >= boxX(i) && x < boxX(i) + items[i].width && y >= boxY(i) && y < boxY(i) + items[i].height) {
				return i;
			}
		}
		return -1;
	}

	// the item the digit key k picks: the k-th enabled item
	public int indexOfKey(int k) {
		for (int i = 0; i < count && k > 0; ++i) {
			if (items[i].enabled && --k == 0) {
				return i;
			}
		}
		return -1;
	}

	public boolean isVisible(int i) {
		return boxY(i) >= viewport[1] && boxY(i) + items[i].height <= viewport[1] + viewport[3];
	}

	// scrolls item i into the viewport (with no such item, keeps the scroll in range)
	public void scrollTo(int i) {
		if (i < count && boxY(i) < viewport[1]) {
			scroll += boxY(i) - viewport[1];
		} else if (i < count && boxY(i) + items[i].height > viewport[1] + viewport[3]) {
			scroll += boxY(i) + items[i].height - viewport[1] - viewport[3];
		}
		scroll = Math.max(0, Math.min(content[1] + content[3] - viewport[1] - viewport[3], scroll));
	}

	public void setPressed(boolean b) {
		pressed = b;
		if (selected < count) {
			items[selected].pressed = b;
		}
	}

	// the selected item becomes the one checked
	public void markCurrent(boolean b) {
		for (int i = 0; i < count; ++i) {
			items[i].checked = false;
		}
		items[selected].checked = b;
	}

	public void paint() {
		Graphics g = Renderer.graphics;
		for (int i = 0; i < count; ++i) {
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			if (arranged) {
				g.setClip(viewport[0], viewport[1], viewport[2], viewport[3]);
			}
			g.translate(positions[i][0], positions[i][1] - (arranged ? scroll : 0));
			items[i].paint();
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Renderer.width, Renderer.height);
	}
}
