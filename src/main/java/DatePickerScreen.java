/*
 * Edits one day, month and year, read from and written back to Toolkit settings under the group
 * attribute of its model. load reads the stored date, falling back to day 1, month 1, year 1988,
 * and sets input.<group> to 1. onKey moves between the three fields and changes the selected one,
 * but only while the shared menu hover value equals the id read at load. paint lays out and draws
 * the row with blinking arrows around the chosen field, and setActive writes the date back.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.data.tree.Node;
import engine.ui.core.base.Toolkit;
import engine.ui.core.base.Widget;

public final class DatePickerScreen implements Widget {
	private int menuId;

	private int posX;
	private int posY;
	private int width;
	private int state;
	private String group;
	
	private Image eyeImage;
	private Image bottomImage;
	
	private int blinkCounter;
	private boolean blinkUp;
	
	private int day;
	private int month;
	private int year;
	
	private int textY;
	private int rowHeight;

	private int dayX;
	private int centerX;
	private int yearX;
	
	private int fieldWidth;
	private int selectedField;
	
	public final void load(int w, int h, Node model, boolean exclusive) {
		// The id that onKey compares against sys.menu.hover to decide whether key presses belong
		// to this item.
		this.menuId = Toolkit.getInt("sys.list.init", 0);
		this.group = Toolkit.getAttribute(model, "group");
		this.eyeImage = Toolkit.loadImage("/menu_eye.png", false);
		this.bottomImage = Toolkit.loadImage("/menu_bottom.png", false);
		
		this.state = 0;
		Toolkit.setValue("input." + this.group, "1", true);
		
		this.selectedField = 0;
		this.day = Toolkit.getInt(this.group + ".day", 1);
		this.month = Toolkit.getInt(this.group + ".month", 1);
		this.year = Toolkit.getInt(this.group + ".year", 1988);
	}
	
	public final void setBounds(int x, int y, int width, int height) {
		this.posX = x;
		this.posY = y;
		this.width = width;
	}
	
	public final void move(int x, int y) {
		this.posX += x;
		this.posY += y;
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, Toolkit.screenWidth, Toolkit.screenHeight);
		
		g.drawImage(this.eyeImage, this.posX, this.posY, Graphics.TOP|Graphics.LEFT);
		g.drawImage(this.bottomImage, this.posX, this.posY + this.eyeImage.getHeight(), Graphics.TOP|Graphics.LEFT);

		Font font = Toolkit.getFont("");
		this.textY = this.posY + this.eyeImage.getHeight() + Toolkit.getMargin();
		// Spacing comes from the width of a two-digit field plus a dash. The day is right-aligned
		// and the year left-aligned at that distance plus 4 pixels on either side of the centered
		// month.
		this.fieldWidth = font.stringWidth("88 -");
		this.rowHeight = font.getHeight()+2;
		
		this.centerX = (this.posX + ((this.width) / 2));

		this.dayX = centerX - this.fieldWidth - 4;
		this.yearX = centerX + this.fieldWidth + 4;
		
		int bottomHeight = this.bottomImage.getHeight();
		int textHeight = this.rowHeight + (Toolkit.getMargin() << 1);
		
		// Center the text row vertically inside the bottom image
		int offsetY = bottomHeight - textHeight;
		// Example: a bottom image 40 high, a row of 16 and a margin of 4 give a text height of 24,
		// so the text drops by 8. A shorter image leaves it where it is.
		if (offsetY > 0) {
			this.textY += (offsetY / 2);
		}
		
		g.setColor(0xFFFFFF);
		
		g.drawString("" + this.day, this.dayX, this.textY, Graphics.TOP|Graphics.RIGHT);
		g.drawString("- " + this.month + " -", this.centerX, this.textY, Graphics.TOP|Graphics.HCENTER);
		g.drawString("" + this.year, this.yearX, this.textY, Graphics.TOP|Graphics.LEFT);
		
		if (this.selectedField == 0) {
			// The arrows move apart and together as blinkCounter changes; the up arrow ends above
			// the row and the down arrow starts below it. The day arrow is shifted left by one
			// digit's width and the year arrow right by two, so they sit over the digits.
			int dayArrowX = dayX - g.getFont().stringWidth("1");
			Toolkit.drawUpArrow(g, dayArrowX, this.textY - this.blinkCounter, Graphics.BOTTOM|Graphics.HCENTER);
			Toolkit.drawDownArrow(g, dayArrowX, this.blinkCounter + this.textY + this.rowHeight, Graphics.TOP|Graphics.HCENTER);
		}
		
		if (this.selectedField == 1) {
			Toolkit.drawUpArrow(g, this.centerX, this.textY - this.blinkCounter, Graphics.BOTTOM|Graphics.HCENTER);
			Toolkit.drawDownArrow(g, this.centerX, this.blinkCounter + this.textY + this.rowHeight, Graphics.TOP|Graphics.HCENTER);
		}
		
		if (this.selectedField == 2) {
			int yearArrowX = this.yearX + g.getFont().stringWidth("88");
			Toolkit.drawUpArrow(g, yearArrowX, this.textY - this.blinkCounter, Graphics.BOTTOM|Graphics.HCENTER);
			Toolkit.drawDownArrow(g, yearArrowX, this.blinkCounter + this.textY + this.rowHeight, Graphics.TOP|Graphics.HCENTER);
		}
	}
	
	public final void onKey(int keyCode, int gameAction) {
		// Keys are ignored unless the menu is hovering this item.
		boolean isSelected = (Toolkit.getInt("sys.menu.hover", 0) == this.menuId);
		if (isSelected) {
			// Left and right cycle through the three fields, wrapping around at both ends.
			if (gameAction == Canvas.RIGHT) {
				this.selectedField++;
				if (this.selectedField >= 3) {
					this.selectedField = 0;
				}
			}
			
			if (gameAction == Canvas.LEFT) {
				this.selectedField--;
				if (this.selectedField < 0) {
					this.selectedField = 2;
				}
			}
			
			// Day wraps within 1..31 and month within 1..12, each on its own. The year stops at
			// 2020 going up and at 1900 going down.
			if (gameAction == Canvas.UP) {
				if (this.selectedField == 0) {
					this.day++;
					if (this.day > 31) {
						this.day = 1;
					}
				}
				
				if (this.selectedField == 1) {
					this.month++;
					if (this.month > 12) {
						this.month = 1;
					}
				}
				
				if (this.selectedField == 2) {
					this.year++;
					if (this.year > 2020) {
						this.year = 2020;
					}
				}
			}
			
			if (gameAction == Canvas.DOWN) {
				if (this.selectedField == 0) {
					this.day--;
					if (this.day <= 0) {
						this.day = 31;
					}
				}
				
				if (this.selectedField == 1) {
					this.month--;
					if (this.month <= 0) {
						this.month = 12;
					}
				}
				
				if (this.selectedField == 2) {
					this.year--;
					if (this.year <= 1900) {
						this.year = 1900;
					}
				}
			}
		}
	}

	public final void onPointerPressed(int x, int y) {
	}
	
	/**
	 * Writes the date on every call, active or not, under keys such as group.year. daysSince in
	 * BioRhythmScreen reads these keys when the group is user1 or user2.
	 */
	public final void setActive(boolean active) {
		Toolkit.setValue(this.group + ".year", "" + this.year, true);
		Toolkit.setValue(this.group + ".month", "" + this.month, true);
		Toolkit.setValue(this.group + ".day", "" + this.day, true);
	}

	/**
	 * blinkCounter changes by one per tick and cycles between 0 and 3 after the first tick.
	 */
	public final void tick() {
		if (this.blinkUp) {
			++this.blinkCounter;
			if (this.blinkCounter > 2) {
				this.blinkUp = false;
			}
		} else {
			--this.blinkCounter;
			if (this.blinkCounter <= 0) {
				this.blinkUp = true;
			}
		}
	}
}
