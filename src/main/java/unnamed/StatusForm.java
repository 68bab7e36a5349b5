package unnamed;

/**
 * Home screen with a status title, an optional filter status button and
 * buttons that open the order lists and the messages.
 */
final public class StatusForm extends TitledScreen
   implements ActionListener {

   // core
   static private StatusForm instance = null; // the singleton instance
   /**
    * Starts at -1, a value no shown caller passes, so the first updateMode call never takes the
    * early return.
    */
   private int mode = -1;
   private int level = -1;
   /**
    * Holds the sector last shown in the center button; updateMode compares against it to decide
    * whether anything changed.
    */
   private SectorInfo shownSector = null; // sector info

   // menu
   private ItemGroup menuPanel = null;
   private InputBase centerButton = null;
   private InputBase statusButton = null;
   private InputRow hotOrdersButton = null;
   private InputRow preliminaryOrdersButton = null;
   private InputRow runningOrdersButton = null;
   private InputRow ownOrdersButton = null;
   private InputRow messagesButton = null;
   private InputRow balanceRow = null;


   /**
    * Last flags read from ConfigManager in refresh; starts at -1, a value the flags never take,
    * so the first refresh always sets the rows.
    */
   private int lastOrderMode = -1;


   /**
    * Creates a new instance of the screen.
    */
   public StatusForm() {

      // initialize the base class
      super();

      // set the screen title
	  setTitle(Application.getInstance().getString(430));

      // create the layout manager
      setLayout(new FormLayout(2));

      // disable auto-refresh by default
      suppressRefresh = true;

      // fixup command labels
      clearCommandLabels();
      // Slot 1 is the left command, which onCommand turns into a click on the focused item.
      setCommandLabel(Application.getInstance().getString(0), 1);
      // Slot -1 is back, which onCommand sends to the main menu.
      setCommandLabel(Application.getInstance().getString(360), -1);

      // force the screen to be repainted now
      forceRefresh(true);

      // create the title panel
      menuPanel = new ItemGroup(new BorderLayout());
      menuPanel.setStyle("Label"); // use LABEL layout

      // create the center button
      centerButton = new InputBase("");
      centerButton.setBordered(false);
      centerButton.setMultiline(true);
      centerButton.setSelectable(false);
      centerButton.setStyle("Button");

      // set the label alignment
      Packet.applyToComponent
         (centerButton, "align", new Integer(1));

      // add the title to the panel
      menuPanel.add("Center", centerButton);
      // Must run after centerButton exists, because updateMode reads its text and places menuPanel
      // at the top.
      updateMode(0, 1, Application.getInstance().getString(437), null);


      // create the filter status button
      statusButton = new InputBase("");
      statusButton.setListener(this); // setup event handler
      statusButton.setBordered(false);
      statusButton.setMultiline(true);
      statusButton.setSelectable(false);
      statusButton.setStyle("Button");

      // set the label alignment
      Packet.applyToComponent
         (statusButton, "align", new Integer(1));

      // update the status button's text (this may cause it to be added to the panel)
      updateStatusLabel();

      // create the list buttons
     hotOrdersButton = new InputRow(Application.getInstance().getString(401));
      // onCommand accepts either the row itself or its centerField as the click source.
      hotOrdersButton.setCenterListener(this); // setup event handler
      add(hotOrdersButton); // add the button to the panel

     preliminaryOrdersButton = new InputRow(Application.getInstance().getString(402));
      preliminaryOrdersButton.setCenterListener(this); // setup event handler
      add(preliminaryOrdersButton); // add the button to the panel

     runningOrdersButton = new InputRow(Application.getInstance().getString(403));
      runningOrdersButton.setCenterListener(this); // setup event handler
      add(runningOrdersButton); // add the button to the panel

     ownOrdersButton = new InputRow(Application.getInstance().getString(400));
      ownOrdersButton.setCenterListener(this); // setup event handler
      add(ownOrdersButton); // add the button to the panel


      // create the messages button
      messagesButton = new InputRow(Application.getInstance().getString(310));
      messagesButton.setCenterListener(this); // setup event handler
      add(messagesButton); // add the button to the panel

      // create the status display field
      balanceRow = new InputRow(Application.getInstance().getString(431));
      // Read-only value field; the "0" here is replaced whenever applyParameters receives a "j"
      // tag.
      balanceRow.sideLabel.disableParentheses(); // show the value without parentheses
      balanceRow.sideLabel.setItemAt(0, ("0")); // setup default text
      balanceRow.setCenterListener(this); // setup event handler
      balanceRow.setStyle("Label"); // use LABEL layout
      add(balanceRow); // add the button to the panel

     // Gives the first list row the initial focus, so the left command has something to click.
     setFocused(hotOrdersButton);
     // A null argument does the full refresh: the flag-driven rows plus every counter.
     refresh(null);
   }


   /**
    * Obtains a reference to the singleton instance.
    *
    * @return the singleton instance.
    */
   static public StatusForm getInstance() {

      // Built on first use; later calls return the same screen.
      if (instance == null)
         instance = new StatusForm();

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
      // Sources are compared by identity against each row and its centerField.
      if (source == null)
         return;

      // only respond to buttons that do something
      if (source == statusButton)
         FilterListForm.getInstance().load(FilterList.getInstance(), this);
      else if (source == hotOrdersButton || source == hotOrdersButton.centerField)
        OrderListForm.getHot().refreshState();
      else if (source == preliminaryOrdersButton || source == preliminaryOrdersButton.centerField)
        OrderListForm.getPreliminary().refreshState();
      else if (source == runningOrdersButton || source == runningOrdersButton.centerField)
        OrderListForm.getRunning().refreshState();
      else if (source == ownOrdersButton || source == ownOrdersButton.centerField)
        OrderListForm.getOwn().refreshState();
      else if (source == messagesButton || source == messagesButton.centerField)
         MessageListForm.getInstance().setFolder(null, this);
   }


   /**
    * Applies a set of parameters to the object.
    *
    * @param params a set of parameters for object construction.
    *
    * @return <tt>true</tt> if the parameters were successfully applied.
    */
   public final boolean applyParameters(Packet params) {

      // verify that we have parameters
      if (params == null)
         return false;

      // parse the nested parameter data
      Element root = params.root;
      if (root == null)
         return false;

      // values collected from the parameters
      boolean setUpdate = false;
      // Only used when a "u" tag was seen; text that does not parse as a number gives 0, which
      // selects case 0.
      int updateCode = 0;
      SectorInfo sector = null;
      boolean setBalance = false;

      // Matches the default text of balanceRow; only applied when a "j" tag was seen.
      String balance = "0";

      // process all child elements
      int count = root.size();
      for (int index = 0; index < count; index++) {

         // get the next element
         Element element = root.getChild(index);
         if (element == null)
            continue;

         // make sure the element has a valid tag
         String tag = element.getName();
         // Blank tags are skipped; the rest are trimmed and lowercased, so " U " matches "u".
         if (CommonUtils.isBlank(tag, true))
            continue;

         // parse the tag
         tag = tag.trim().toLowerCase();

         // process all known tags
         if (Packet.compareStrings(tag, "u") == 1) {

            setUpdate = true;
            updateCode = CommonUtils.parseInt(element.joinStrings(), 0);

         } else if (Packet.compareStrings(tag, "s") == 1) {

            // The sector is only created by one of the s, h, c, l or z tags; with none of them it
            // stays null and updateMode shows no specific sector.
            if (sector == null)
               sector = new SectorInfo();
            sector.setIndex(element.joinStrings());

         } else if (Packet.compareStrings( tag, "h") == 1) {

            if (sector == null)
               sector = new SectorInfo();
            sector.setName(element.joinStrings());

         } else if (Packet.compareStrings( tag, "c") == 1) {

            if (sector == null)
               sector = new SectorInfo();
            sector.setCount(element.joinStrings());

         } else if (Packet.compareStrings( tag, "l") == 1) {

            if (sector == null)
               sector = new SectorInfo();
            sector.label = element.joinStrings();

         } else if (Packet.compareStrings( tag, "z") == 1) {

            if (sector == null)
               sector = new SectorInfo();
            sector.subIndex = CommonUtils.parseInt(element.joinStrings(), 0);

         } else if (Packet.compareStrings( tag, "j") == 1) {

            // When a tag repeats, the last occurrence wins, as it does for every tag here.
            setBalance = true;
            balance = element.joinStrings();
         }
      }

      // apply the available update code
      if (setUpdate)
         switch (updateCode) {
         // The update code becomes the level; codes 4, 8 and 16 drop any parsed sector, and every
         // code not listed falls to mode 1.
         case 0: updateMode(updateCode, 1, Application.getInstance().getString(433), sector); break;
         case 4: updateMode(updateCode, 0, Application.getInstance().getString(434), null); break;
         case 8: updateMode(updateCode, 0, Application.getInstance().getString(435), null); break;
         case 16: updateMode(updateCode, 0, Application.getInstance().getString(436), null); break;
         // Codes 1 and 2 share mode 2, which hides the center button unless a sector is given.
         case 1:
         case 2: updateMode(updateCode, 2, Application.getInstance().getString(432), sector); break;
         default: updateMode(updateCode, 1, Application.getInstance().getString(437), sector); break;
         }

      // apply the available value
      if (setBalance)
         balanceRow.sideLabel.setItemAt(0, balance);

      // all parameters were applied successfully
      return true;
   }


   /**
    * Applies a new mode setting to this object.
    *
    * @param level the new level.
    * @param mode the new object mode.
    * @param title the new title.
    * @param sector optional sector information.
    */
   public final void updateMode
      (int level, int mode, String title, SectorInfo sector) {

      // make sure this is a real change
      boolean hasSector = sector != null && CommonUtils.isPositive(sector.getIndex());
      boolean hadSector = shownSector != null && CommonUtils.isPositive(shownSector.getIndex());
      // Returns early when nothing visible would change: same mode, level and sector presence, and
      // either the same title text or an equal sector already shown.
      if ((this.mode == mode) && (this.level == level) &&
         (hasSector == hadSector) &&
         (hasSector || Packet.compareStrings( centerButton.getText(), title) == 1) &&
         (!hasSector || (Packet.compareValues(sector, shownSector) == 1 &&
         Packet.compareStrings( centerButton.getText(), sector.toString()) == 1)))
         return;

      // change the main label
      if (CommonUtils.isBlank(title, false))
         title = Application.getInstance().getString(430);
      // The screen title gets the title text, with string 430 as a fallback when it is blank; the
      // center button may show the sector text instead.
      setTitle(title);

      // now try to apply the change
      this.mode = mode;

      // create a text label to describe the sector
      if (hasSector) {
         title = sector.toString();
         if (shownSector == null)
            shownSector = new SectorInfo();
         // shownSector is created once and then refilled from each specific sector, so the next
         // call can compare against it.
         shownSector.copyFrom(sector);
      } else {
         if (shownSector != null)
            shownSector.reset(); // discard existing sector information
         // In mode 2 the center button is removed when there is no sector.
         switch (mode) {
         case 2:
            title = null;
            break;
         }
      }

      // check if there is a title to display
      if (CommonUtils.isBlank(title, false))
         placeInMenu(false, menuPanel, 0);
      else {
         // Index 0 keeps the title panel above every other item.
         placeInMenu(true, menuPanel, 0);
         centerButton.setText(title); // update the title
      }

      // update the menu
      menuPanel.relayout();
      // Repaint after relayout, so the new text is drawn at its new size.
      menuPanel.repaint();

      // update the level code
      this.level = level;

      // update the background color if necessary
      int newBg = mode;
      // The background index is static and shared by every TitledScreen; mode doubles as that
      // index. The current screen is rerun only when the index changes and the queue is running.
      if (TitledScreen.bgColorIndex != newBg) {
         TitledScreen.bgColorIndex = newBg;
         Input queue = null;
         Container screen = null;
         if (Input.isActive())
            if ((queue = Input.getInstance()) != null)
            if ((screen = queue.getContainer()) != null)
            if (screen instanceof TitledScreen)
               (((TitledScreen)screen)).run();
      }

      // play the mode sound
      switch (mode) {
      // Only modes 0 and 2 play a sound; it is reached only when the early-return check found a
      // change.
      case 0: PlaybackController.getInstance().play(4); break;
      case 2: PlaybackController.getInstance().play(3); break;
      }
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
      // Back goes to the main menu.
      case -1:
         MainMenu.getInstance().showScreen(this);
         break;
      case 1:
         // With nothing focused the source is null and onCommand does nothing.
         onCommand(new CommandEvent(this.focused));
       break;
   }
 }


  /**
   * A null argument refreshes everything; otherwise only the counter of the list passed, matched
   * by identity, is updated.
   */
  public final void refresh(Object refreshData) {
    if (refreshData == null) {
      int orderMode = ConfigManager.getInstance().getOrderMode();
      if (lastOrderMode != orderMode) {
        // Bit 2 set and bit 1 clear shows the preliminary row right after the hot row. For example,
        // mode 2 shows it, while modes 1 and 3 hide it and relabel the hot row with string 405.
        boolean preliminaryVisible = (orderMode & 2) > 0 && (orderMode & 1) <= 0;
        placeInMenu(preliminaryVisible, preliminaryOrdersButton, preliminaryVisible ? indexOf(hotOrdersButton) + 1 : 0);

        boolean mixedMode = (orderMode & 1) > 0;
        if (mixedMode)
          hotOrdersButton.setCenterText(
            Application.getInstance().getString(405)
          );
        else
          hotOrdersButton.setCenterText(
            Application.getInstance().getString(401)
          );
        OrderListForm.getHot().setTitle(hotOrdersButton.centerField.getText());

        // Both lists are reprocessed because the flags just changed.
        OrderListForm.getHot().reprocessAll();
        OrderListForm.getPreliminary().reprocessAll();

        // Stored only after the rows were updated, so the layout is rebuilt only when the flags
        // change.
        lastOrderMode = orderMode;
      }
    }

    // Each counter goes into the side label of the row that opens the matching list.
    if (refreshData == null || refreshData == OrderListForm.getHot())
      OrderListForm.getHot().writeState(hotOrdersButton.sideLabel);

    if (refreshData == null || refreshData == OrderListForm.getPreliminary())
      OrderListForm.getPreliminary().writeState(preliminaryOrdersButton.sideLabel);

    if (refreshData == null || refreshData == OrderListForm.getRunning())
      OrderListForm.getRunning().writeState(runningOrdersButton.sideLabel);

    if (refreshData == null || refreshData == OrderListForm.getOwn())
      OrderListForm.getOwn().writeState(ownOrdersButton.sideLabel);

    if (refreshData == null || refreshData == MessageDataList.getInstance())
      MessageDataList.getInstance().saveTo(messagesButton.sideLabel);
  }

   /**
    * Refreshes the button contents, then lets the superclass
    * refresh the rest of the screen.
    */
   public final void refreshState() {

      // update the search panel buttons
     refresh(null);
      updateStatusLabel();

      // delegate the remainder to the superclass
      super.refreshState();
   }


   /**
    * Changes the title associated with the filter status button.
    */
   public final void updateStatusLabel() {

      // check if the user has applied any filter data
      boolean isActive = FilterList.getInstance().isActive()
         && FilterList.getInstance().isListenEnabled()
         && !FilterList.getInstance().isEmpty();
      // Text is updated only while a filter is active; otherwise the button is removed, so old
      // text is never visible. When shown, it sits just before the first list row.
      if (isActive) {
         String filterText = FilterList.getInstance().toString();
         // Builds string 250 plus ": " and the filter text, or string 250 alone when the filter
         // text is blank.
         statusButton.setText(new StringBuffer().append(Application.getInstance().getString(250)).append(CommonUtils.isBlank(filterText, false) ? "" : new StringBuffer().append(": ").append(filterText).toString()).toString());
         statusButton.repaint();
      }

      // check if the button should be visible
      placeInMenu(isActive, statusButton, isActive ? indexOf(hotOrdersButton) : 0);
   }
}
