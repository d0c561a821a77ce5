package engine.ui.core.base;

import javax.microedition.lcdui.Graphics;

import a.a.a.b.a_2;
import a.b.a.d;
import engine.data.tree.Node;

/**
 * An item of a view under the engine's full names; the engine drives it through a_2.
 */
public interface Widget extends a_2 {
	void load(int w, int h, Node node, boolean exclusive);

	void setBounds(int x, int y, int w, int h);

	void move(int dx, int dy);

	void paint(Graphics g);

	void onKey(int keyCode, int gameAction);

	void onPointerPressed(int x, int y);

	void setActive(boolean active);

	void tick();

	default void a(int w, int h, d node, boolean exclusive) { load(w, h, node, exclusive); }

	default void a(int x, int y, int w, int h) { setBounds(x, y, w, h); }

	default void a(int dx, int dy) { move(dx, dy); }

	default void a(Graphics g) { paint(g); }

	default void b(int keyCode, int gameAction) { onKey(keyCode, gameAction); }

	default void c(int x, int y) { onPointerPressed(x, y); }

	default void a(boolean active) { setActive(active); }

	default void a() { tick(); }
}
