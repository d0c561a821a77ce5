import a.a.a.a.m;
import a.a.a.b.b;
import engine.data.tree.Node;
import engine.ui.core.base.Widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AdView implements a.a.a.a.b, Widget, Runnable
{		
	private boolean fullScreen;
	private String imageUrl;
	private int countdown;
	private int duration;
	private String beaconUrl;
	private String text;
	private String adType = "";
	private Image image;
	private String clickUrl;
	private int left;
	private int top;
	private int width;
	private int height;
	/**
	 * Sent as the hit parameter; it grows only when the server answers, so failed requests repeat
	 * the same number.
	 */
	private static int requestCount = 1;
	
	//view opened when the ad request fails
	private static int errorView = b.backView;
	
	//The thread used for loading ads
	private Thread loaderThread;
	
	private boolean finished;
	private boolean forceClick;
	private Widget textView;
	
	private String waitLabel;
	private String leftLabel;
	private String rightLabel;
	
	private int leftKeyView;
	private int rightKeyView;
	
	/**
	 * In fullscreen mode the ad owns the soft keys; with force-click the right key quits the
	 * application instead of opening a view.
	 */
	private void showSoftKeys()
	{
		//only show the soft keys if fullscreen
		//else let the containing view show them
		if (!fullScreen) return;
		
		
		String lsk;
		if (leftLabel == null || leftLabel.length() == 0) lsk = b.h("sys.str.select");
		else lsk = leftLabel;
		b.b(leftKeyView);
		b.a(lsk, false);
		
		b.a(1);
		
		//the right soft key exits instead of opening a view
		if (forceClick)
		{
			b.c(b.noView);
			String s = rightLabel;
			if (s == null || s.length() == 0) s = b.h("sys.str.exit");
			b.c(s);
		}
		else
		{
			String rsk = rightLabel;
			if (rightKeyView != b.noView)
			{
				if (rsk == null || rsk.length() == 0) rsk = b.h("sys.str.continue");
				b.c(rightKeyView);
				b.c(rsk);
			}
		}
	}
	
	
	
	
	private static String customParams = "";
	
	/**
	 * Returns an ampersand-prefixed, encoded query parameter; a missing value is sent as empty.
	 */
	private static String buildParam(String name, String key)
	{
		String s;
		
		s = b.h(key);
		if (s == null) s = "";
		s = "&" + name + "=" + b.m(s);
		
		return s;
	}
	
	//return first key parsed from string
	private static String parseResponse(String rs)
	{
		String first=null, key, val;
		int i, j, next;
		
		rs = rs.trim();
		
		i = rs.indexOf("\n");
		if (i <= -1) i = rs.length();
		String line = rs.substring(0, i);
		
		while (line.length() > 0)
		{
			j = line.indexOf(":");
			if (j >= 1)
			{
				key = line.substring(0,j).trim();
				val = line.substring(j+1,line.length()).trim();
				
				if (key.startsWith("ad.")) b.a(key, val, false);
				if (first == null) first = key;
			}
			
			next = rs.indexOf("\n", i+1);
			if (next <= -1) next = rs.length();
			// An empty line stops parsing, so lines after a blank line are ignored.
			if (next <= i+1) line = "";
			else line = rs.substring(i+1,next);
			i = next;
		}
		
		return first;
	}
	
	
	private boolean drawEnabled;
	private String fontName;
	
	
	/**
	 * Requests an ad synchronously, then either starts loading its image, builds a text view, or
	 * leaves at once to the error view or the right key view.
	 */
	public final void load(int w, int h, Node props, boolean exclusive)
	{
		b.a(true);
		
		
		image = null;
		imageUrl = null;
		beaconUrl = null;
		this.text = null;
		clickUrl = null;
		noAdAvailable = true;
		fullScreen = exclusive;
		finished = false;
		forceClick = false;
		
		textLines = null;
		loaderThread = null;
		loading = false;
		adType = b.a(props,"ad-type");
		if (adType == null || adType.length() == 0)
		{
			if (exclusive) adType = "a";
			else adType = "t";
		}
		
		String draw = b.a(props,"draw");
		drawEnabled = true;
		if (draw != null)
		{
			draw = draw.toLowerCase();
			if (draw.indexOf("false") >= 0) drawEnabled = false;
		}
		
		fontName = b.a(props, "font");
		if (fontName != null && fontName.length() == 0) fontName = null;
		
		
		loadFailed=false;
		
		
		
		//clear the value of the previous result
		b.a("ad.beacon", "", true);
		b.a("ad.img", "", true);
		b.a("ad.text", "", true);
		b.a("ad.url", "", true);
		b.a("ad.madi", "", true);
		b.a("ad.time", "", true);
		b.a("ad.lsk-label", "", true);
		b.a("ad.rsk-label", "", true);
		b.a("ad.lsk-view", "", true);
		b.a("ad.rsk-view", "", true);
		b.a("ad.bg-color", "", true);
		b.a("ad.box-color", "", true);
		b.a("ad.font-color", "", true);
		b.a("ad.force-click", "", true);
		
		
		
		//append all other parameters that are system related
		//with each param starting with "&" and value has to be encoded
			
			String url = b.h("url.ad-server") + "?app=" + b.appId + "&hit=" + requestCount + "&adm="+(fullScreen?"f":"e");
			
			url += buildParam("uid", "sys.uid");
			url += buildParam("aid", "sys.aid");
			
			url += buildParam("mid", "sys.mid");
			url += buildParam("v", "sys.version");
			url += buildParam("bld", "sys.build");
			
			url += buildParam("l", "sys.lang");
			
			url += "&adt=" + adType;
			url += "&w=" + this.width;
			url += "&h=" + this.height;
			
			url += "&cus=" + b.m(customParams);
			
			if (url != null && url.length() > 0)
			{
				byte[] buf;
				try
				{
					buf = m.c(url, null);
					if (buf == null) loadFailed = true;
					else
					{
						//count the answered requests
						requestCount++;
						
						String rs = new String(buf);
						// A response without any colon is treated as no ad rather than as a
						// failure.
						if (rs.indexOf(":") != -1)
						{
							//parse text to read the value
							parseResponse(rs);
							
							imageUrl = b.h("ad.img");
							beaconUrl = b.h("ad.beacon");
							this.text = b.h("ad.text");
							clickUrl = b.h("ad.url");
							b.a("ad.madi", 0);
							duration = b.a("ad.time", 0);
							
							
							//read the soft key settings and the colors
							waitLabel = b.b("ad.wait-label","");
							leftLabel = b.b("ad.lsk-label", b.e());
							rightLabel = b.b("ad.rsk-label", b.f());
							leftKeyView = b.a("ad.lsk-view", b.h());
							rightKeyView = b.a("ad.rsk-view", b.i());
							this.bgColor = b.a("ad.bg-color", -1);
							this.boxColor = b.a("ad.box-color", 16698497);
							this.fontColor = b.a("ad.font-color", 6780566);
							
							// Writes the resolved colors back so other views read the same values,
							// including defaults.
							b.a("ad.bg-color", "" + this.bgColor, false);
							b.a("ad.box-color", "" + this.boxColor, false);
							b.a("ad.font-color", "" + this.fontColor, false);
							
							
							if (b.b("ad.force-click", "").indexOf("on") != -1) this.forceClick = true;
						}
					}
				}
				catch (Exception e)
				{
					loadFailed = true;
				}
			}
			
			noAdAvailable = true;
			loading = false;
			progress = 0;
			textView = null;
			// An ad needs a click URL; the image is preferred over text when both are given.
			if (clickUrl != null && clickUrl.length() > 0)
			{
				if (imageUrl != null && imageUrl.length() > 0)
				{
					//show the loading progress until the image arrives
					loading = true;
					noAdAvailable = false;
					loaderThread = new Thread(this);
					// With drawing off the image load runs on this thread and blocks until done.
					if (drawEnabled) loaderThread.start();
					else loaderThread.run();
					
				}
				else if (text != null && text.length() > 0)
				{
					noAdAvailable = false;
					
					if (!fullScreen)
					{
						String font = fontName;
						if (font == null) font = "";
						textView = a.a.a.a.e.a(text, left, top, width, height, true, false, font, fontColor, "center", "center");
					}
				}
			}
		
		
		// Leaving is done once only; finished also makes painting and key handling stop.
		if (loadFailed)
		{
			if (!finished)
			{
				if (errorView != b.noView)
					b.a(errorView, false);
				finished = true;
			}
			return;
		}
		if (noAdAvailable)
		{
			//the image is not available, simply skip
			if (!finished)
			{
				if (rightKeyView != b.noView)
					b.a(rightKeyView, false);
				finished = true;
			}
			return;
		}
		
		
		showSoftKeys();
		countdown = 0;
		
	}
	
	//Position and the dimensions of the view
	public final void setBounds(int x, int y, int cx, int cy)
	{
		left = x;
		top = y;
		width = cx;
		height = cy;
	}
	
	//function to move
	public final void move(int x, int y)
	{
		left += x;
		top += y;
		
		if (textView != null)
		{
			textView.move(x,y);
		}
	}
	
	public final void setActive(boolean active)
	{
		b.a(false);
	}
	
	/**
	 * Called each tick; in fullscreen it counts up to the duration, showing the remaining seconds
	 * on the right soft key and disabling it until the wait is over.
	 */
	public final void tick()
	{
		if (finished) return;
		
		// An image that failed to load on the loader thread leaves to the error view here.
		if (loadFailed)
		{
			if (errorView != b.noView)
				b.a(errorView, false);
			finished = true;
			return;
		}
		
		if (fullScreen)
		if (countdown != -1)
		if (countdown >= duration)
		{
			//reset the soft keys to the proper values
			showSoftKeys();
			
			countdown = -1;
		}
		else
		{
			//set the soft keys to display the countdown
			long seconds = (duration - countdown) / 1000 + 1;
			b.c(waitLabel + " [ " + seconds + " ]");
			b.c(b.noView);
			countdown += b.tickMillis;
		}
		
		if (textView != null) textView.tick();
	}
	
	//function to capture keypresses for this view
	public final void onKey(int key, int actionType)
	{
		//if finished, just go
		if (finished) return;
		
		// With force-click the right key exits only after the countdown has reached -1.
		if (fullScreen)
		if (forceClick)
		{
			//if it is currently counting down, ignore the right softkey
			//check if the countdown is done
			if (countdown == -1)
			if (key == b.rightSoftKey) b.k();
		}
		
		if (loadFailed || noAdAvailable) return;
		
		//open the ad link on select or tap
		if (key == b.leftSoftKey || actionType == Canvas.FIRE)
		{
			b.b(b.h("ad.url"));
			
			b.k();
		}
	}
	
	//function to capture pointer taps
	public final void onPointerPressed(int x, int y)
	{
	}
	
	private boolean loadFailed;
	private boolean noAdAvailable;
	private int bgColor;
	private int boxColor;
	private int fontColor;
	private boolean loading;
	
	private String[] textLines;
	
	private int progress;
	
	//paint the current state
	public final void paint(Graphics g)
	{
		if (finished) return;
		
		if (loadFailed) return;
		if (noAdAvailable) return;
		if (!drawEnabled) return;
		
		
		if (fullScreen) g.setColor(bgColor);
		else g.setColor(boxColor);
		g.fillRect(left, top, width, height);
		
		g.setColor(fontColor);
		
		Font font;
		
		if (fontName == null) font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		else font = b.d(fontName);
		g.setFont(font);
		
		//a quarter of the width, but at least 120px when the view is wider than that
		int maxWidth = width >> 2;
		// For example width 200 gives 50, raised to 120; width 100 keeps 25.
		if (maxWidth < 120) if (width > 120) maxWidth = 120;
		
		
		if (loading || image == null)
		{
			if (loading)
			{
				if (progress <= 0)
				{
					g.drawString(b.h("sys.str.loading"), left + (width>>1), top + (height>>1) - (g.getFont().getHeight() >> 1), Graphics.TOP|Graphics.HCENTER);
				}
				else
				{
					g.drawString("" + progress + "%", left + (width>>1), top + (height>>1) - (g.getFont().getHeight() >> 1), Graphics.TOP|Graphics.HCENTER);
				}
			}
			else
			{
				if (this.text != null && this.text.length() > 0)
				{
					//if there is a text view, draw it instead and leave
					if (textView != null)
					{
						textView.paint(g);
						return;
					}
					
					if (textLines == null)
					{
						textLines = a.a.a.b.d.a(b.h("ad.text"), maxWidth, font);
					}
					
					//start from here then
					int y = top + height/2 - (textLines.length * (font.getHeight() + 1)/2);
					
					g.setColor(this.boxColor);
					g.fillRect(left + (width - maxWidth)/2 - 2, y-4, maxWidth + 4, (font.getHeight()+1) * textLines.length + 8);
					
					g.setColor(this.fontColor);
					g.drawRect(left + (width - maxWidth)/2 - 2, y-4, maxWidth + 4, (font.getHeight()+1) * textLines.length + 8);
					
					for (int i=0; i<textLines.length; i++)
					{
						if (textLines[i] != null)
						{
							g.setColor(this.fontColor);
							g.drawString(textLines[i],
								(left + (width>>1)), y,
								Graphics.TOP|Graphics.HCENTER);
						}
						
						y += font.getHeight() + 1;
					}
				}
			}
			
			return;
		}
		
		//draw the image
		g.drawImage(image,
			(left + (width>>1)), (top + (height>>1)),
			Graphics.VCENTER|Graphics.HCENTER);
	}
	
	
	/**
	 * Ends the loading state; the argument is not used.
	 */
	public final void a(int p)
	{
		loading = false;
	}
	
	public final void b(int percent)
	{
		progress = percent;
	}
	
	//function to run the load thread code
	public final void run()
	{
		//hit the beacon first
		try
		{
			if (beaconUrl != null)
			if (beaconUrl.length() > 0)
			{
				m.c(beaconUrl, null);
			}
		}catch(Exception e){}
		
		//then load the image
		try {
			byte[] buf = m.c(imageUrl, this);
			if (buf != null) image = b.a(imageUrl, buf, false);
		}catch(Exception e){}
		
		progress = 100;
		// An image ad with no text to show instead fails when its image does not load.
		if (image == null && (text == null || text.length() == 0)) loadFailed = true;
		loading = false;
	}
	
	
}
