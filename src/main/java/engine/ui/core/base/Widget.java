package engine.ui.core.base;

import javax.microedition.lcdui.Graphics;

import engine.data.tree.Node;

/**
 * An item of a view, as the engine drives it.
 */
public interface Widget {
	/** Loads the item from its layout node; exclusive is true when it fills its view alone. */
	void load(int w, int h, Node node, boolean exclusive);

	/**
	 * The engine sets the bounds before it calls load.
	 */
	void setBounds(int x, int y, int w, int h);

	/**
	 * The engine uses this to scroll items in rows as the hover moves.
	 */
	void move(int dx, int dy);

	void paint(Graphics g);

	void onKey(int keyCode, int gameAction);

	void onPointerPressed(int x, int y);

	void setActive(boolean active);

	void tick();
}
