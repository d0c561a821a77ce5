/*
 * Draws a text item: an optional image at its top-left corner, an optional frame, and a text that
 * may be wrapped and aligned inside its bounds. It is built either by the static factory from
 * explicit values or by load from a layout node, and is placed with setBounds and move. paint
 * works out the lines, then the vertical start and the horizontal anchor, then draws each line.
 * The key, pointer, active and tick hooks do nothing.
 */
package a.a.a.a;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.data.tree.Node;
import engine.ui.core.base.Toolkit;
import engine.ui.core.base.Widget;

/**
 * A text item, with an optional image under its text. In the layout it reads the attributes
 * text (a stored value's name, or the text itself), src, font, color, halign, valign and wrap.
 */
public final class e implements Widget {
	private String text;
	private Image image;
	private int x, y, w, h;
	private boolean wrap;
	private boolean border;
	private String font = "";
	private int color = 0xFFFFFF;
	private String halign = "center";
	private String valign = "center";

	/** wrap breaks the text into lines of the width; border draws a frame around the bounds. */
	public static Widget a(String text, int x, int y, int w, int h, boolean wrap, boolean border,
			String font, int color, String halign, String valign) {
		e item = new e();
		item.text = text;
		item.setBounds(x, y, w, h);
		item.wrap = wrap;
		item.border = border;
		item.font = font;
		item.color = color;
		item.halign = halign;
		item.valign = valign;
		return item;
	}

	public void load(int w, int h, Node node, boolean exclusive) {
		// Toolkit.text returns the stored value the attribute names, else the attribute itself; a
		// missing attribute leaves text null, and paint then draws no text.
		text = Toolkit.text(Toolkit.getAttribute(node, "text"));
		String src = Toolkit.getAttribute(node, "src");
		if (src != null) image = Toolkit.loadImage(src, true);
		if (Toolkit.getAttribute(node, "font") != null) font = Toolkit.getAttribute(node, "font");
		if (Toolkit.getAttribute(node, "halign") != null) halign = Toolkit.getAttribute(node, "halign");
		if (Toolkit.getAttribute(node, "valign") != null) valign = Toolkit.getAttribute(node, "valign");
		// A missing or non-numeric color keeps the current one, 0xFFFFFF unless the factory set
		// another.
		color = Toolkit.number(Toolkit.getAttribute(node, "color"), color);
		// Anything but exactly "true" turns wrapping off. load never sets border, so it keeps its
		// earlier value.
		wrap = "true".equals(Toolkit.getAttribute(node, "wrap"));
	}

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void paint(Graphics g) {
		if (image != null) g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		if (border) {
			g.setColor(color);
			// drawRect covers w+1 by h+1 pixels, so one is taken off to stay inside the bounds.
			g.drawRect(x, y, w - 1, h - 1);
		}
		if (text == null) return;
		Font f = Toolkit.getFont(font);
		// Without wrap the whole text is drawn as a single line, whatever its width.
		String[] lines = wrap ? a.a.a.b.d.a(text, w, f) : new String[] { text };
		int lineHeight = f.getHeight();
		int top = y;
		// Example: h=40 with two lines of height 15 gives top = y + (40 - 30) / 2 = y + 5; more
		// lines than fit make the offset negative, so the text starts above y.
		if ("center".equals(valign)) top += (h - lines.length * lineHeight) / 2;
		else if ("bottom".equals(valign)) top += h - lines.length * lineHeight;
		int left = x, anchor = Graphics.LEFT;
		// "left" and any unknown value keep the LEFT anchor at x; center and right move the anchor
		// point to the middle or the right edge.
		if ("center".equals(halign)) {
			left += w / 2;
			anchor = Graphics.HCENTER;
		} else if ("right".equals(halign)) {
			left += w;
			anchor = Graphics.RIGHT;
		}
		g.setFont(f);
		g.setColor(color);
		// Each line sits one font height below the one before it.
		for (int i = 0; i < lines.length; i++) g.drawString(lines[i], left, top + i * lineHeight, Graphics.TOP | anchor);
	}

	public void onKey(int keyCode, int gameAction) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void setActive(boolean active) {
	}

	public void tick() {
	}
}
