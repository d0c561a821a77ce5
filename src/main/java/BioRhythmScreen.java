/*
 * Shows biorhythm bars for one or two people whose birth dates and names come from Toolkit
 * settings. load turns each person's age in days into 0..100 scores for the 23, 28 and 33 day
 * cycles through updateCycles, loads the images and saves the inputs as a record. It reads width
 * and height, so setBounds must run first. tick scrolls a star curtain up, then counts countdown
 * from 100 down to 0, and paint uses that count to grow the bars. Once countdown reaches 0, onKey
 * can step the day back or forward by one, which recomputes the scores and restarts the growth.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.data.tree.Node;
import engine.ui.core.base.Toolkit;
import engine.ui.core.base.Widget;

public final class BioRhythmScreen implements Widget {
	private int posX;
	private int posY;
	private int width;
	private int height;

	/**
	 * Top of the revealed area. It starts at height and moves up each tick; paint clips to the
	 * region below it, and stars respawn on it.
	 */
	private int scrollY;
	
	/**
	 * Frames 0..2 are drawn; a star that reaches frame 3 is respawned at frame 0.
	 */
	private static int frameCount = 3;
	
	/**
	 * Static and set in load, so every instance shares the values from the latest load. starWidth
	 * is half the first star image's width, starsPerRow is how many of those steps fit the widget
	 * width, and starCount covers three rows.
	 */
	private static int starCount;
	private static int starWidth;
	private static int starsPerRow;
	
	private Image starImage1;
	private Image starImage2;
	private Image starImage3;
	
	private StarSprite[] stars;
	/**
	 * Next free slot in stars while load fills the three rows.
	 */
	private int starCursor;

	private String name1;
	/**
	 * Scores 0..100 for the 28, 23 and 33 day cycles, recomputed by updateCycles from days1.
	 */
	private int user1Phase28;
	private int user1Phase23;
	private int user1Phase33;
	/**
	 * Whole days from the first birth date to now, shifted by one for each day step in onKey.
	 */
	private long days1;
	
	private String name2;
	private int user2Phase28;
	private int user2Phase23;
	private int user2Phase33;
	/**
	 * Left at 1 when there is no second name; onKey still shifts it, but updateCycles then ignores
	 * it.
	 */
	private long days2;
	
	private Image leftBar;
	private Image leftBarTop;
	
	private Image rightBar;
	private Image rightBarTop;
	
	private Image soloBar;
	private Image soloBarTop;
	
	private Image emptyBar;
	
	private Image bottomImage;
	
	private Image name1Image;
	private Image name2Image;
	
	private Image yesterdayImage;
	private Image todayImage;
	private Image tomorrowImage;
	
	/**
	 * Ranges 0..2 and starts at 1. Each step right adds a day to both ages and each step left
	 * removes one, so 0 and 2 are one day before and one day after the starting date.
	 */
	private int selectedDay;
	
	/**
	 * Changes by one per tick and cycles between 0 and 3 after the first tick, nudging the day
	 * buttons and the result stars.
	 */
	private int bounceOffset;
	private boolean bounceForward;
	
	/**
	 * Runs from 100 to 0 in steps of 5 once the scroll ends. drawBar caps the bars at 100 minus
	 * this value, and input, the day buttons and the result stars all wait for 0.
	 */
	private int countdown;

	public final void load(int w, int h, Node node, boolean exclusive) {
		this.countdown = 100;
		// Starting the curtain at the bottom edge keeps all content behind the clip in paint until
		// tick moves the curtain up.
		this.scrollY = this.height;
		
		this.starImage1 = Toolkit.loadImage("/star_1.png", false);
		this.starImage2 = Toolkit.loadImage("/star_2.png", false);
		this.starImage3 = Toolkit.loadImage("/star_3.png", false);
		
		// The star rows are spaced starWidth apart in both directions. While width is still 0, as
		// before setBounds runs, starsPerRow is 0 and no stars are made.
		starWidth  = (this.starImage1.getWidth()/2);
		starsPerRow = (this.width/starWidth);
		starCount = (3 * starsPerRow);
		this.stars = new StarSprite[starCount];

		// Row one starts at frame 0, and rows two and three sit one and two starWidth lower at
		// frames 1 and 2, so the rows begin at different points of the animation.
		for (int i = 0; i < starsPerRow; ++i) {
			StarSprite star = new StarSprite();
			star.posX = (i * starWidth) + Toolkit.random(5);
			star.posY = this.scrollY + Toolkit.random(4);
			star.frame = 0;
			this.stars[i] = star;
			this.starCursor = i;
		}

		// The first loop leaves the cursor on its own last slot, so this moves it to the start of
		// row two.
		++this.starCursor;
		
		for (int i = 0; i < starsPerRow; ++i) {
			StarSprite star = new StarSprite();
			star.posX = (i * starWidth) + Toolkit.random(5);
			star.posY = this.scrollY + (starWidth) + Toolkit.random(4);
			star.frame = 1;
			this.stars[this.starCursor] = star;
			++this.starCursor;
		}

		for (int i = 0; i < starsPerRow; ++i) {
			StarSprite star = new StarSprite();
			star.posX = (i * starWidth) + Toolkit.random(5);
			star.posY = this.scrollY + (starWidth << 1) + Toolkit.random(4);
			star.frame = 2;
			this.stars[this.starCursor] = star;
			++this.starCursor;
		}
		
		this.name1 = Toolkit.getString("input1.name");
		this.days1 = daysSince("user1");
		
		this.name2 = Toolkit.getString("input2.name");
		this.days2 = 1;
		
		if (this.name2 != null && this.name2.length() > 0) {
			this.days2 = daysSince("user2");
		}
		
		this.selectedDay = 1;
		
		// Scores must exist before paint runs; the name2 check inside updateCycles mirrors the one
		// around daysSince above.
		this.updateCycles();
		
		// With two people, person one gets bar1 and person two gets bar2 in every column. With one
		// person, each column gets its own image: bar4 on the left, bar3 in the center and bar1 on
		// the right.
		if (this.name2 != null && this.name2.length() > 0) {
			this.leftBar = Toolkit.loadImage("/bar1.png", false);
			this.leftBarTop = Toolkit.loadImage("/bar1_top.png", false);
			
			this.rightBar = Toolkit.loadImage("/bar2.png", false);
			this.rightBarTop = Toolkit.loadImage("/bar2_top.png", false);
		} else {
			this.leftBar = Toolkit.loadImage("/bar4.png", false);
			this.leftBarTop = Toolkit.loadImage("/bar4_top.png", false);
			
			this.rightBar = Toolkit.loadImage("/bar3.png", false);
			this.rightBarTop = Toolkit.loadImage("/bar3_top.png", false);
			
			this.soloBar = Toolkit.loadImage("/bar1.png", false);
			this.soloBarTop = Toolkit.loadImage("/bar1_top.png", false);
		}
		
		this.bottomImage = Toolkit.loadImage("/bottom.png", false);
		
		this.name1Image = Toolkit.loadImage("/name1.png", false);
		this.name2Image = Toolkit.loadImage("/name2.png", false);
		
		this.emptyBar = Toolkit.loadImage("/barempty.png", false);
		
		this.yesterdayImage = Toolkit.loadImage("/yesterday.png", false);
		this.todayImage = Toolkit.loadImage("/today.png", false);
		this.tomorrowImage = Toolkit.loadImage("/tomorrow.png", false);
		
		// Writes eight UTF strings in a fixed order: user1 year, month, day and name, then the
		// same four for user2. A reader of bio_settings must use the same order. If any write
		// throws, saveRecord is skipped and nothing is reported.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(byteOut);
		try {
			dataOut.writeUTF(Toolkit.getString("user1.year"));
			dataOut.writeUTF(Toolkit.getString("user1.month"));
			dataOut.writeUTF(Toolkit.getString("user1.day"));
			
			dataOut.writeUTF(Toolkit.getString("input1.name"));
			
			dataOut.writeUTF(Toolkit.getString("user2.year"));
			dataOut.writeUTF(Toolkit.getString("user2.month"));
			dataOut.writeUTF(Toolkit.getString("user2.day"));
			
			dataOut.writeUTF(Toolkit.getString("input2.name"));
			
			Toolkit.saveRecord("bio_settings", byteOut.toByteArray());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called after load and after each day step. Example: days1 = 7 gives sin(pi/2) for the 28 day
	 * cycle, so a value of 100 and a score of 100.
	 */
	private void updateCycles() {
		long d1 = this.days1;
		this.user1Phase28 = toCycleScore(cycleValue(d1, 28));
		this.user1Phase23 = toCycleScore(cycleValue(d1, 23));
		this.user1Phase33 = toCycleScore(cycleValue(d1, 33));
		
		if (this.name2 != null && this.name2.length() > 0) {
			long d2 = this.days2;
			this.user2Phase28 = toCycleScore(cycleValue(d2, 28));
			this.user2Phase23 = toCycleScore(cycleValue(d2, 23));
			this.user2Phase33 = toCycleScore(cycleValue(d2, 33));
		}
	}
	
	/**
	 * Sets year, month and day on a calendar for the current moment, so the time of day stays the
	 * current one. It then divides the millisecond gap by 86,400,000, truncating to whole days.
	 * Calendar months start at 0, hence the minus one.
	 */
	private static long daysSince(String prefix) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, Toolkit.getInt(prefix + ".year", 0));
		cal.set(Calendar.MONTH, Toolkit.getInt(prefix + ".month", 0)-1);
		cal.set(Calendar.DAY_OF_MONTH, Toolkit.getInt(prefix + ".day", 0));
		
		Date now = new Date();
		Date birth = cal.getTime();
		long diffMs = now.getTime() - birth.getTime();
		return diffMs / (1000*60*60*24);
	}
	
	// Sine of the given cycle length, scaled to -100..100
	private static float cycleValue(long interval, int cycle) {
		// Example: interval 7 with cycle 28 gives an angle of pi/2 and a value of 100, while
		// interval 23 with cycle 23 gives 2 pi and a value near 0.
		double angle = 2 * Math.PI * interval / cycle;
		return (float) (Math.sin(angle) * 100.0);
	}
	
	// Maps -100..100 to a 0..100 bar score, truncating the fraction
	private static int toCycleScore(float value) {
		int r = 0;

		// Truncates by cutting the decimal text at the dot instead of casting.
		String s = "" + value;
		// A value near 0 prints in E notation, such as -7.3E-14, and truncates to 0.
		if (s.indexOf('E') > -1) {
			s = "0";
		}
		int p = s.indexOf('.');
		if (p > -1) {
			s = s.substring(0, p);
		}

		// Halving maps -100..100 onto -50..50, and adding 50 gives 0..100. Example: 49.9 becomes
		// 49, then 24, then 74; -49.9 becomes -49, then -24 (integer division rounds toward zero),
		// then 26. If parsing fails, the score stays 0.
		try {
			r = Integer.parseInt(s);
			r = r / 2;
			r += 50;
		} catch (Exception e) { }

		return r;
	}

	public final void setBounds(int x, int y, int width, int height) {
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
	}

	public final void setActive(boolean active) {
	}

	public final void tick() {
		// Until the curtain passes three star widths above y 0, it rises by a twentieth of the
		// screen height per tick while countdown is held at 100. After that the stars are dropped
		// and countdown falls by 5 per tick, reaching 0 in 20 ticks.
		if (this.scrollY > (-(starWidth * 3))) {
			this.scrollY -= (Toolkit.screenHeight / 20);
			this.countdown = 100;
		} else {
			this.stars = new StarSprite[0];
			this.countdown -= 5;
		}

		for (int i = 0; i < this.stars.length; ++i) {
			if (this.stars[i] == null) {
				continue;
			}

			// A star past its last frame jumps back to the curtain line; otherwise it advances one
			// frame at random, so the stars twinkle at different rates.
			if (this.stars[i].frame >= frameCount) {
				this.stars[i].posY = this.scrollY + Toolkit.random(4);
				this.stars[i].frame = 0;
			} else {
				if (Toolkit.random(2) == 1) {
					this.stars[i].frame += 1;
				}
			}
		}
		
		// Holds the value at 0 once reached, because paint draws the result stars only when it
		// equals 0.
		if (this.countdown < 0) {
			this.countdown = 0;
		}
		
		if (this.bounceForward) {
			++this.bounceOffset;
			if (this.bounceOffset > 2) {
				this.bounceForward = false;
			}
		} else {
			--this.bounceOffset;
			if (this.bounceOffset <= 0) {
				this.bounceForward = true;
			}
		}
	}

	public final void onKey(int keyCode, int gameAction) {
		// Input waits until the bars have finished growing. Each accepted step sets countdown back
		// to 100, so the bars grow again from the bottom.
		if (this.countdown <= 0) {
			if (gameAction == Canvas.RIGHT && this.selectedDay < 2) {
				this.selectedDay++;
				// At either end, the today image becomes the button pointing back toward today:
				// today_r.png at 0 and today.png at 2.
				if (this.selectedDay == 2) {
					this.todayImage = Toolkit.loadImage("/today.png", false);
				}
				this.countdown = 100;
				this.days1 += 1;
				this.days2 += 1;
				this.updateCycles();
			}
			
			if (gameAction == Canvas.LEFT && this.selectedDay > 0) {
				this.selectedDay--;
				if (this.selectedDay == 0) {
					this.todayImage = Toolkit.loadImage("/today_r.png", false);
				}
				this.countdown = 100;
				this.days1 -= 1;
				this.days2 -= 1;
				this.updateCycles();
			}
		}
	}

	public final void onPointerPressed(int x, int y) {
	}

	public final void move(int x, int y) {
		this.posX += x;
		this.posY += y;
	}

	public final void paint(Graphics g) {
		g.setColor(Toolkit.getInt("color.bg", 0));
		g.fillRect(this.posX, this.posY, this.width, this.height);

		// Clips from the curtain line down, so content appears as scrollY moves up. The clip is
		// popped before the bottom image and the buttons are drawn.
		Toolkit.pushClip(g, this.posX, this.scrollY, this.width, this.height - this.scrollY);
			
		int c1p28 = this.user1Phase28;
		int c1p23 = this.user1Phase23;
		int c1p33 = this.user1Phase33;
		
		// The side columns sit two and a half bar widths from the middle. Left shows the 23 day
		// cycle, center the 28 and right the 33.
		int left = (this.width / 2) - ((this.leftBar.getWidth() << 1) + (this.leftBar.getWidth() / 2));
		int center = this.width / 2;
		int right = (this.width / 2) + ((this.leftBar.getWidth() << 1) + (this.leftBar.getWidth() / 2));
		
		// Each bar is drawn first as an empty background and then filled. Person one's bars anchor
		// their right edge at the column x, so they sit left of it; person two's anchor their left
		// edge and sit to the right.
		this.drawBar(g, c1p23, left, this.emptyBar, null, Graphics.RIGHT);
		this.drawBar(g, c1p23, left, this.leftBar, this.leftBarTop, Graphics.RIGHT);
			
		if (this.name2 != null && this.name2.length() > 0) {
			this.drawBar(g, c1p28, center, this.emptyBar, null, Graphics.RIGHT);
			this.drawBar(g, c1p33, right, this.emptyBar, null, Graphics.RIGHT);
			
			this.drawBar(g, c1p28, center, this.leftBar, this.leftBarTop, Graphics.RIGHT);
			this.drawBar(g, c1p33, right, this.leftBar, this.leftBarTop, Graphics.RIGHT);
		} else {
			this.drawBar(g, c1p28, center, this.emptyBar, null, Graphics.RIGHT);
			this.drawBar(g, c1p33, right, this.emptyBar, null, Graphics.RIGHT);
			
			this.drawBar(g, c1p28, center, this.rightBar, this.rightBarTop, Graphics.RIGHT);
			this.drawBar(g, c1p33, right, this.soloBar, this.soloBarTop, Graphics.RIGHT);
		}
			
		if (this.name2 != null && this.name2.length() > 0) {
			int c2p28 = this.user2Phase28;
			int c2p23 = this.user2Phase23;
			int c2p33 = this.user2Phase33;
			
			this.drawBar(g, c2p23, left, this.emptyBar, null, Graphics.LEFT);
			this.drawBar(g, c2p28, center, this.emptyBar, null, Graphics.LEFT);
			this.drawBar(g, c2p33, right, this.emptyBar, null, Graphics.LEFT);
			
			this.drawBar(g, c2p23, left, this.rightBar, this.rightBarTop, Graphics.LEFT);
			this.drawBar(g, c2p28, center, this.rightBar, this.rightBarTop, Graphics.LEFT);
			this.drawBar(g, c2p33, right, this.rightBar, this.rightBarTop, Graphics.LEFT);
			
			
			// Result stars appear only for two people and only after the bars have finished
			// growing.
			if (this.countdown == 0) {
				Image starToDraw = null;
				
				left = (this.width / 2) - ((this.leftBar.getWidth() << 1) + (this.leftBar.getWidth() / 2));
				center = this.width / 2;
				right = (this.width / 2) + ((this.leftBar.getWidth() << 1) + (this.leftBar.getWidth() / 2));

				// Adds both people's scores for each cycle, but the sum becomes 0 if either score
				// is below 55. Above 175 gives star_2, above 150 star_3, above 110 star_1.
				// Example: 80 and 90 give 170 and star_3; 60 and 52 give 0 and no star. A nonzero
				// sum is at least 110, which does not pass the last threshold.
				int starScorePhase28 = (this.user1Phase28 + user2Phase28);
				if (this.user1Phase28 < 55 || this.user2Phase28 < 55) {
					starScorePhase28 = 0;
				}
				
				if (starScorePhase28 > 175) {
					starToDraw = Toolkit.loadImage("/star_2.png", false);
				} else if (starScorePhase28 > 150) {
					starToDraw = Toolkit.loadImage("/star_3.png", false);
				} else if (starScorePhase28 > 110) {
					starToDraw = Toolkit.loadImage("/star_1.png", false);
				}
				
				if (starToDraw != null) {
					// Sits an empty bar's height above the bottom image and bobs with
					// bounceOffset.
					g.drawImage(starToDraw, center, Toolkit.viewHeight + this.bounceOffset - this.bottomImage.getHeight() - this.emptyBar.getHeight() - starToDraw.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
				}
				
				int starScorePhase23 = (user1Phase23 + user2Phase23);
				if (this.user1Phase23 < 55 || this.user2Phase23 < 55) {
					starScorePhase23 = 0;
				}
				
				starToDraw = null;
				if (starScorePhase23 > 175) {
					starToDraw = Toolkit.loadImage("/star_2.png", false);
				} else if (starScorePhase23 > 150) {
					starToDraw = Toolkit.loadImage("/star_3.png", false);
				} else if (starScorePhase23 > 110) {
					starToDraw = Toolkit.loadImage("/star_1.png", false);
				}
				
				if (starToDraw != null) {
					g.drawImage(starToDraw, left, Toolkit.viewHeight + this.bounceOffset - this.bottomImage.getHeight() - this.emptyBar.getHeight() - starToDraw.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
				}
				
				int starScorePhase33 = (user1Phase33 + user2Phase33);
				if (this.user1Phase33 < 55 || this.user2Phase33 < 55) {
					starScorePhase33 = 0;
				}
				
				starToDraw = null;
				if (starScorePhase33 > 175) {
					starToDraw = Toolkit.loadImage("/star_2.png", false);
				} else if (starScorePhase33 > 150) {
					starToDraw = Toolkit.loadImage("/star_3.png", false);
				} else if (starScorePhase33 > 110) {
					starToDraw = Toolkit.loadImage("/star_1.png", false);
				}
				
				if (starToDraw != null) {
					g.drawImage(starToDraw, right, Toolkit.viewHeight + this.bounceOffset - this.bottomImage.getHeight() - this.emptyBar.getHeight() - starToDraw.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}

		// Name labels start at an absolute y of 2, not relative to posY. Each name is centered
		// vertically on its label image, and the second label goes 2 pixels below the first.
		int nameCurY = 2; 
		if (this.name1 != null && this.name1.length() > 0) {
			g.drawImage(this.name1Image, this.posX + (this.width / 2), nameCurY, Graphics.TOP | Graphics.HCENTER);
			
			g.setFont(Toolkit.getFont("$bold"));
			g.setColor(0xFFFFFF);
			g.drawString(this.name1, this.posX + (this.width / 2), nameCurY + (this.name1Image.getHeight() / 2) - (g.getFont().getHeight() / 2), Graphics.TOP | Graphics.HCENTER);
			
			nameCurY += 2 + this.name1Image.getHeight();
		}
		
		if (this.name2 != null && this.name2.length() > 0) {
			g.drawImage(this.name2Image, this.posX + (this.width / 2), nameCurY, Graphics.TOP | Graphics.HCENTER);
			
			g.setFont(Toolkit.getFont("$bold"));
			g.setColor(0xFFFFFF);
			g.drawString(this.name2, this.posX + (this.width / 2), nameCurY + (this.name2Image.getHeight() / 2) - (g.getFont().getHeight() / 2), Graphics.TOP | Graphics.HCENTER);
		}
 
		Toolkit.popClip(g);
		
		// Drawn after the curtain clip is popped, anchored at the widget's bottom-left corner.
		g.drawImage(bottomImage, this.posX, this.posY + this.height, Graphics.BOTTOM | Graphics.LEFT);
		
		if (this.countdown <= 0) {
			// Day 1 shows the yesterday and tomorrow buttons. Day 0 shows only a right button and
			// day 2 only a left one, both using todayImage as swapped in onKey.
			Image leftImage = yesterdayImage;
			Image rightImage = tomorrowImage;
			if (this.selectedDay == 0) {
				leftImage = null;
				rightImage = todayImage;
			}
			
			if (this.selectedDay == 2) {
				leftImage = todayImage;
				rightImage = null;
			}
			
			int buttonY = (Toolkit.viewHeight >> 1);
			if (Toolkit.screenHeight > 320) {
				buttonY = buttonY - (yesterdayImage.getHeight() >> 1);
			}
			
			if (leftImage != null) {
				// bounceOffset pushes the buttons inward from the screen edges by up to 3 pixels.
				g.drawImage(leftImage, this.bounceOffset, buttonY, Graphics.LEFT | Graphics.VCENTER);
			}
			
			if (rightImage != null) {
				g.drawImage(rightImage, Toolkit.screenWidth - this.bounceOffset, buttonY, Graphics.RIGHT | Graphics.VCENTER);
			}
		}
		
		// Stars are drawn on top of everything. Once the scroll ends the array is empty and
		// nothing is drawn here; stars at frame 3 are skipped until tick respawns them.
		for (int i = 0; i < this.stars.length; ++i) {
			if (this.stars[i] == null) {
				continue;
			}
			
			if (this.stars[i].frame == 0) {
				g.drawImage(this.starImage1, this.stars[i].posX, this.stars[i].posY, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (this.stars[i].frame == 1) {
				g.drawImage(this.starImage2, this.stars[i].posX, this.stars[i].posY, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (this.stars[i].frame == 2) {
				g.drawImage(this.starImage3, this.stars[i].posX, this.stars[i].posY, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}
	
	// Draws a bar; with a top cap the bar grows with the countdown and is clipped to its score height
	private void drawBar(Graphics g, int size, int x, Image bar, Image barTop, int flags) {
	    // Bars stand on the top edge of the bottom image.
	    final int	baseY = this.posY + this.height - this.bottomImage.getHeight();
	    if (barTop != null) {
			// Filled bars are capped at 100 minus countdown and never drawn below 10. Example:
			// countdown 60 and score 75 give 40, so a 200 pixel bar shows 80 pixels minus the cap
			// height. That part is revealed by clipping the full bar image from the bottom, and
			// the cap goes just above it.
			int sizeLimit = (100 - this.countdown);
			if (size > sizeLimit) {
				size = sizeLimit;
			}
			
	    	if (size <= 10) {
	    		size = 10;
	    	}
	    	int h = bar.getHeight() * size / 100;
			h -= barTop.getHeight();
			Toolkit.pushClip(g, this.posX, baseY - h, this.width, h);
	    	g.drawImage(bar, x, baseY, flags | Graphics.BOTTOM);
	    	Toolkit.popClip(g);
	    	g.drawImage(barTop, x, baseY - h - barTop.getHeight(), flags | Graphics.TOP);
	    } else {
	    	// Without a cap the whole image is drawn, as for the empty background bars.
	    	g.drawImage(bar, x, baseY, flags | Graphics.BOTTOM);
	    }
	}
}
