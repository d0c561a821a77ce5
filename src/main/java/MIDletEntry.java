import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import a.a.a.b.b;
import a.a.a.b.e;
import engine.ui.core.base.Widget;

public class MIDletEntry extends b
{
	/**
	 * Holds a view id that must be opened on the next switch instead of the requested one; equal
	 * to noView means nothing is pending.
	 */
	private int pendingView = noView;
	
	/**
	 * Before switching views, copies the shared input fields into the profile being left, then
	 * redirects the first switch to the main menu through the ad view.
	 */
	protected final void a(int view, int from)
	{
		int defview;
		
		//if in the profile screen
		if (from == a("view.profile.a", 0))
		{
			// Eye, skin and hair come from inputs shared by both profiles, so whichever profile
			// screen is left last overwrites only its own copy.
			a("profile.a.name", h("input1.name"), true);
			a("profile.a.eye", h("input.eye"), true);
			a("profile.a.skin", h("input.skin"), true);
			a("profile.a.hair", h("input.hair"), true);
			System.out.println("set vals (a): " + h("input.skin"));
		}
		if (from == a("view.profile.b", 0))
		{
			a("profile.b.name", h("input2.name"), true);
			a("profile.b.eye", h("input.eye"), true);
			a("profile.b.skin", h("input.skin"), true);
			a("profile.b.hair", h("input.hair"), true);
		}
		
		defview = view;
		// Second pass: the ad view has finished and asks for the next view, so the remembered main
		// menu id is opened and the flag cleared.
		if (pendingView != noView)
		{
			defview = pendingView;
			pendingView = noView;
		}
		else
		{
			//reset
			pendingView = noView;
			
			//check if it is the main menu view
			if (view == a("view.main", 0)) pendingView = view;
			
			//if the flag is set, show the ad view first
			if (pendingView != noView)
			{
				// The requested main menu id stays in pendingView, so the ad view is shown
				// now and the main menu follows on the next call.
				defview = a("view.ad", 0);
			}
		}
		
		super.a(defview, from);
	}
	
	public final Widget g(String code)
	{
		// Maps view type codes to their item classes; unknown codes fall through to the base
		// class.
		if (code.compareTo("app.menu-item") == 0) {
			return new DatePickerScreen();
		}  
		if (code.compareTo("app.menu-bg") == 0) {
			return new MenuBackgroundItem();
		}  
		if (code.compareTo("pharo.ex.textinput") == 0) {
			return new e();
		}  
		if (code.compareTo("app.result") == 0) {
			return new BioRhythmScreen();
		}  
		if (code.compareTo("pharo.ex.ad") == 0) {
			return new AdView();
		}  
		return super.g(code);
	}
	
	public final void o()
	{
		int i;
		
		//setup the layout
		super.o();
		
		// Stores percentages of the screen size, for example with a 240 wide screen "szw-50" is "120".
		for (i=10; i<=100; i+=10)
			a("szw-" + i,"" + (screenWidth * i / 100),false);
		for (i=10; i<=100; i+=10)
			a("szh-" + i,"" + (screenHeight * i / 100),false);
		
		Image header = b("/top_header.png",true);
		a("sz-header-w","" + header.getWidth(),false);
		a("sz-header-h","" + header.getHeight(),false);
		
		a("sz-body-x","4",false);
		// The body is inset by sz-body-x on both sides, so a 240 wide screen gives 240 - 8 = 232.
		a("sz-body-w","" + (screenWidth - (a("sz-body-x",0)<<1)),false);
		// The body starts one pixel below the header and ends one pixel above the bottom edge.
		a("sz-body-y","" + (header.getHeight() + 1),false);
		a("sz-body-h","" + (screenHeight - a("sz-body-y",0) - 1),false);
		
		a("sz-menu-y","" + (header.getHeight() + n()),false);
		Image menubg = b("/menu_bg.png",true);
		// Centres the menu background horizontally on the screen.
		a("sz-menu-x","" + (screenWidth/2 - (menubg.getWidth()/2)),false);
		a("sz-menu-w","" + menubg.getWidth(),false);
		a("sz-menu-h","" + menubg.getHeight(),false);
		a("sz-menubottom","" + (a("sz-menu-h",0)-2),false);
		
		a("sz-menufull-h","" + (screenHeight - a("sz-menu-y",0) - n()),false);
		
		a("sz-menu-profile-h","" + (b("/menu_eye.png",false).getHeight()+b("/menu_bottom.png",false).getHeight()),false);
		
		if (b("splash","-").compareTo("true") == 0)
		{
			f(a("view.splash",0));
			a("view.start",h("view.splash"),true);
		}
		else
		{
			f(a("view.main",0));
			a("view.start",h("view.main"),true);
		}
		// The language view is set after the start view, so it replaces the start view when shown.
		if (b() && b("select-lang","-").compareTo("true") == 0) 
		{
			f(a("view.lang",0));
		}
		
		
		
		// Stored settings are eight UTF strings in fixed order; a short or corrupt record stops
		// reading and keeps the values read so far.
		byte[] ret = b("bio_settings",1);
		if (ret != null)
		{
			ByteArrayInputStream in = new ByteArrayInputStream(ret);
			DataInputStream dis = new DataInputStream(in);
			try
			{
				a("user1.year",dis.readUTF(),false);
				a("user1.month",dis.readUTF(),false);
				a("user1.day",dis.readUTF(),false);
				a("input1.name",dis.readUTF(),false);
				a("user2.year",dis.readUTF(),false);
				a("user2.month",dis.readUTF(),false);
				a("user2.day",dis.readUTF(),false);
				a("input2.name",dis.readUTF(),false);
			}
			catch (Exception e)
			{
			}
		}
		
		
		
		
		a("adson","true",true);
	}
	
}
