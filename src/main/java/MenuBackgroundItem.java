import a.a.a.b.b;
import engine.data.tree.Node;
import engine.ui.core.base.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuBackgroundItem implements Widget
{
	private int posX;
	private int posY;
	
	private Image bgImg;
	private Image hoverImg;
	
	private int hoverId;
	
	/**
	 * hoverId is the list position current when this item is created, used to match the menu's
	 * hover index while painting.
	 */
	public final void load(int w, int h, Node props, boolean exclusive)
	{
		hoverId = b.a("sys.list.init",0);
		
		bgImg = b.b("/menu_bg.png",false);
		hoverImg = b.b("/menu_bg_on.png",false);
	}
	
	//Position and the dimensions of the view
	public final void setBounds(int x, int y, int cx, int cy)
	{
		posX = x;
		posY = y;
	}
	
	//function to move
	public final void move(int x, int y)
	{
		posX += x;
		posY += y;
	}
	
	//function to capture keypresses for this view
	public final void onKey(int key, int actionType){}
	
	public final void setActive(boolean active){}
	//function to capture pointer taps
	public final void onPointerPressed(int x, int y){}
	public final void tick(){}
	
	
	//paint the current state
	public final void paint(Graphics g)
	{
		g.drawImage(bgImg, posX, posY, Graphics.LEFT|Graphics.TOP);
		
		boolean hovered = false;
		// The hover image is drawn over the background only while this item is the hovered one and
		// b.l() returns true.
		if (b.a("sys.menu.hover",0) == this.hoverId)
		{
			hovered = b.l();
		}
		
		if (hovered) g.drawImage(hoverImg, posX, posY, Graphics.LEFT|Graphics.TOP);
	}
}
