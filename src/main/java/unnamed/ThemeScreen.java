package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Offers a list of theme choices.
 */
final public class ThemeScreen extends TitledScreen
   implements ActionListener {

   // core
   static private ThemeScreen instance = null; // the singleton instance


   /**
    * Creates a new instance of the screen.
    */
   public ThemeScreen() {

      // initialize the base class
      super();

      // this is the Theme select screen
	  setTitle(Application.getInstance().getString(530));

      // create the layout manager
      setLayout(new FormLayout(2));

      // disable auto-refresh by default
      suppressRefresh = true;

      // fixup command labels
      clearCommandLabels();
      // The left command clicks the focused theme.
      setCommandLabel(Application.getInstance().getString(0), 1);
      // Back also runs after a theme is applied, refreshing the main menu.
      setCommandLabel(Application.getInstance().getString(2), -1);

      // force the screen to be repainted now
      forceRefresh(true);

      // load the theme options
      loadThemes();
   }


   /**
    * Obtains a reference to the singleton instance.
    *
    * @return the singleton instance.
    */
   static public ThemeScreen getInstance() {

      if (instance == null)
         instance = new ThemeScreen();

      return instance;
   }


   /**
    * Handles a button-click event.
    *
    * @param event optional event information.
    */
   public final void onCommand(CommandEvent event) {

      // make sure we have an event to process
      if (event == null)
         return;

      // extract the action source
      Object source = event.source;
      if (source == null)
         return;

      // check if the user has selected a theme
      if (source instanceof ThemeItem) {

         // get the theme name
         String themeName = ((ThemeItem)source).getTag();
         ((MidletHost)Application.getInstance()).applyTheme(themeName);

         // close the window
         onCommand(-1);
      }
   }


   /**
    * Fills the window with the available themes.
    *
    * @return <tt>true</tt> if the theme list was available.
    */
   private boolean loadThemes() {

      // remove all existing items from the window
      removeAll();

      // no item is focused yet
      setFocused(null);

      // check if themes are available
      Vector themes = ((MidletHost)Application.getInstance()).getThemeNames();
      // The window has already been emptied, so with no theme list it stays blank.
      if (themes == null)
         return false;

      // get the current theme-name
      String currentTheme = ConfigManager.getInstance().getTheme();

      // iterate through all available theme options
      Enumeration e = themes.elements();
      // The active theme is shown disabled; the first other theme takes the focus, which
      // setFocused(null) cleared.
      while (e.hasMoreElements()) {

         // get the next theme name
         String themeName = (String)e.nextElement();

         // create a display button for the theme
         ThemeItem button = new ThemeItem();
         // The tag carries the raw theme name passed to applyTheme; the three known names get
         // localized labels, and any other name is shown as is.
         button.setTag(themeName);

         // apply a string to the button
         if (Packet.compareStrings( themeName, "DefaultTheme") == 1)
            button.setLabel(Application.getInstance().getString(531));
         else if (Packet.compareStrings( themeName, "LightTheme") == 1)
            button.setLabel(Application.getInstance().getString(532));
         else if (Packet.compareStrings( themeName, "DarkTheme") == 1)
            button.setLabel(Application.getInstance().getString(533));
         else
            button.setLabel(themeName);

         // setup events on the button
         button.addListener(this);

         // check if the theme is actively being used
         if (Packet.compareStrings( themeName, currentTheme) == 1)
            button.setEnabled(false);
         else if (focused == null)
            setFocused(button);

         // add the button to the window
         add(button);
      }

      // return successfully
      return true;
   }


   /**
    * Invoked when a slot-based command is received.
    *
    * @param commandSlot the slot associated with the command that was
    * invoked (1 for the left command, -1 for back).
    */
   protected final void onCommand(int commandSlot) {

      // delegate to superclass
      super.onCommand(commandSlot);

      // check the command slot
      switch (commandSlot) {
      case -1:
         SettingsForm.getInstance().refreshState();
         break;
      case 1:
         // When only the active theme is listed nothing is focused, so this click does nothing.
         onCommand(new CommandEvent(focused));
         break;
      }
   }


   /**
    * Reloads the theme list, then lets the superclass refresh the
    * rest of the screen.
    */
   public final void refreshState() {


      // reload the theme list and delegate the remainder to the superclass
      loadThemes();
      // Rebuilding the list moves the disabled entry to whichever theme is now current.
      super.refreshState();
   }
}
