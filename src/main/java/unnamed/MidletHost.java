/*
 * Adapts a MIDlet to the Application base class. It sets up the localizer, resources, Input and
 * preference-backed ConfigManager before the base setup, and picks and applies a theme from the
 * bundled theme resource file. applyTheme lists the theme names once, matches the requested name
 * against them, loads that theme into ThemeRegistry and saves its name in ConfigManager. The
 * static getDisplay gives the rest of the code its Display through the current Application
 * instance.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MidletHost extends Application {
	private MIDlet midlet=null;

	private Vector themes=null;

	/**
	 * Does nothing without a MIDlet; each singleton is put in place before super.initMessageTable
	 * runs.
	 */
	public final void initMessageTable() {
		if(midlet==null)
			return;

		Localizer.missingKeyText = "";

		ResourceLoader.initialize(DisplayManager.getInstance());

		Input.attach(midlet);

		ConfigManager.setInstance(PreferenceStore.getInstance());

		super.initMessageTable();
	}

	protected final boolean isConnectionRequired() {
		// Tries the saved theme first and then DefaultTheme; Input is reset only if both fail,
		// while the current theme's caches are cleared in either case.
		boolean res=applyTheme(ConfigManager.getInstance().getTheme())
				|| applyTheme("DefaultTheme");
		if(!res)
			Input.getInstance().reset();

		ThemeRegistry.getInstance().getCurrent().fontCache=null;
		ThemeRegistry.getInstance().getCurrent().iconCache=null;
		ThemeRegistry.getInstance().getCurrent().bgCache=null;
		ThemeRegistry.getInstance().getCurrent().borderCache=null;
		ThemeRegistry.getInstance().getCurrent().colorCache=null;
		ThemeRegistry.getInstance().getCurrent().imageCache=null;
		if(!Input.isActive())
			ThemeRegistry.getInstance().getCurrent().loaded=false;

		ListView.setDefaultScrollVisible(false);

		// Bit 16 of the display flags makes text fields use the native editor.
		boolean nativeEditor=(DisplayManager.getInstance().getFlags() & 16) > 0;
		InputItem.setFullScreen(nativeEditor);

		return res;
	}

	public final Vector getThemeNames() {
		return themes;
	}

	public final boolean applyTheme(String themeName) {
		if(CommonUtils.isBlank(themeName, false))
			return false;

		try {
			ResourceFile rf=null;
			if((rf=ResourceFile.open("/theme_midp.res"))==null) {
				return false;
			} 

			// The name list is built only while themes is null; later calls reuse it without
			// listing the file again.
			if(themes==null) {
				themes=new Vector();

				String[] themeNames=null;
				int count=0;
				if((themeNames=rf.list())!=null
				&& (count=themeNames.length) > 0) {
					try {
						for (int i = 0; i < count; i++) {
							String name=null;
							if(CommonUtils.isBlank(name=themeNames[i], false)
							|| !rf.exists(name)) {
								return false;
							} else {
								themes.addElement(name);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
			boolean foundFlag=false;
			for(Enumeration em=themes.elements();em.hasMoreElements();) {
				String otherThemeName=(String)em.nextElement();
				// A compareStrings result of 1 counts as a match, and the listed spelling then
				// replaces the caller's, so the theme is loaded and saved under the name found in
				// the file.
				if(Packet.compareStrings(themeName, otherThemeName)==1) {
					themeName=otherThemeName;
					foundFlag=true;
					break;
				}
			}
			if(!foundFlag)
				return false;

			ThemeRegistry.getInstance().setCurrent(rf.loadTheme(themeName));
			ConfigManager.getInstance().setTheme(themeName);

			return true;
		} catch(Exception t) {
			t.printStackTrace();
			return false;
		}
	}

	private MidletHost(MIDlet mid) {
		super();
		this.midlet=mid;
	}

	/**
	 * Returns null unless app is a MIDlet; the constructor is private, so this is the only way to
	 * create a MidletHost.
	 */
	public static MidletHost wrap(Object app) {
		if(app==null || !(app instanceof MIDlet))
			return null;
		else
			return new MidletHost((MIDlet)app);
	}

	public final void exit() {
		super.exit();

		Input.getInstance().flush();
	}

	public final MIDlet getMidlet() {
		return midlet;
	}

	/**
	 * Reads Application.instance directly and returns null when it is not a MidletHost or holds no
	 * MIDlet, which vibrate and the light code treat as failure.
	 */
	public static Display getDisplay() {
		MIDlet m=null;
		Application app=null;
		if((app=Application.instance)!=null
		&& app instanceof MidletHost) {
			if((m=((MidletHost)app).midlet)==null)
				return null;
			return Display.getDisplay(m);
		} else {
			return null;
		}
	}
}
