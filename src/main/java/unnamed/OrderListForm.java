/*
 * Shows orders from ItemCache as a sorted list, in one of four shared instances that differ by
 * mode, sort set and filter. processChanges takes updates: given ids it handles just those orders,
 * and given null it walks the whole cache, stamps each kept row and drops rows left unstamped.
 * processOrder decides by mode, grade and filter whether an order belongs here, updateEntry builds
 * or refreshes its row, and placeEntry positions the row by comparing it with the rows already
 * there under the sort set. rebuildEntries re-places every row after the sort set changes, and
 * refreshState builds the optional button bar.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class OrderListForm extends TitledScreen
  implements ActionListener, Runnable
{
  /**
   * Lazily built by the factories: hot uses mode 0, preliminary 1, running 2 and own -1.
   */
  private static OrderListForm instanceHot        = null;
  private static OrderListForm instancePreliminary= null;
  private static OrderListForm instanceRunning    = null;
  private static OrderListForm instanceOwn        = null;


  /**
   * Its model is items; each row in it is a ListEntry.
   */
  protected ListView listPanel = null;
  private FormPanel renderer = null;
  protected ListItems items = null;

  /**
   * Modes 0, 1 and 2 keep orders whose grade equals the mode, and mode 0 may also keep grade 1;
   * any other mode keeps only modified orders of other grades. The constructor sets -1 and the
   * factories set the final mode.
   */
  private int mode = -2;
  /**
   * Sort set used by placeEntry; in mode 0 defaultOrderSet stands in when this one is missing, not
   * listening or disabled.
   */
  private SortManager orderSet = null;
  private static SortManager defaultOrderSet = null;
  /**
   * Orders matching any filter entry are dropped; only the hot list sets one.
   */
  private FilterList filter = null;

  /**
   * Minutes (the first take choice) picked in refreshState, or -1 when none applies.
   * OrderListTakeItem sends them with the chosen order.
   */
  private int pendingMinutes= -1;
  /**
   * Bar rows are built on first use and reused by later refreshes.
   */
  private ListItem showItem = null;
  private ListItem backItem = null;
  private ListItem takeItem = null;

  public OrderListForm()
  {
    this((byte) 0);
  }

  private OrderListForm(byte marker)
  {
    super();
    this.setTitle(Application.getInstance().getString(400));

    this.setLayout(new BorderLayout());
    this.setScrollable(false);

    this.suppressRefresh = true;

    clearCommandLabels();
    setCommandLabel(Application.getInstance().getString(17), 1);
    setCommandLabel(Application.getInstance().getString(2), -1);

    forceRefresh(true);

    renderer = new FormPanel();

    listPanel = new ListView();
    listPanel.setLayout(new FormLayout(2));
    listPanel.setRenderer(renderer);
    listPanel.setWrap(true);

    listPanel.focusable = false;

    items = listPanel.model;

    listPanel.addListener(this);
    this.add("Center", listPanel);

    this.setFocused(listPanel);

    // The order line count sets the lines shown per row; zero or less shows every line.
    setLineCount(ConfigManager.getInstance().getOrderLineCount());

    // Starting mode; the factories set each instance's own mode afterwards.
    setMode(-1);

    this.updateTitle();
  }

  /**
   * Writes the row count into slot 0 of the title label.
   */
  public final void writeState(ListLabel lbTitle)
  {
    if (lbTitle == null)
    {
      return;
    }

    lbTitle.beginBatch();
    lbTitle.setItemAt(0, new Integer(items.items.size()));
    lbTitle.endBatch();

  }

  private void updateTitle()
  {

    writeState(this.getTitleBar());

    // Puts the title bar at slot 0 of the bottom menu before it is updated.
    TitledScreen.placeAtIndex(true, this.getBottomMenu(), this.getTitleBar(), 0);

    this.updateBottomMenu(true);
  }

  public final void run()
  {
    // When Input is not busy the form is queued there; the base run and the title update happen
    // only when Input is busy.
    if (!Input.getInstance().isBusy())
    {
      Input.getInstance().enqueue(this);
    } else
    {
      super.run();
      this.updateTitle();
    }
  }

  /**
   * Result flags: 1 = entry moved, 2 = entry added, 4 = entry removed.
   */
  private int processId(int orderId)
  {
    // An order missing from the cache loses its row (flag 4, or 0 when it had none); a cached
    // order goes through processOrder with stamp 0.
    int iResult = 0;

    Order order = ItemCache.getInstance().find(orderId);
    if (order == null)
    {
      int index = this.findRow(orderId);
      if (this.removeEntry(index) == null)
      {
        iResult = 0;
      } else
      {
        iResult = 4;
      }
    } else
    {
      iResult = this.processOrder(order, 0L);
    }

    return iResult;
  }

  private int processOrder(Order order, long stamp)
  {
    int iResult = 0;

    if (order == null)
    {
      return 0;
    }

    // decide whether the order does not belong into this list
    boolean assertRemove = false;
    // Example: in mode 0 with bit 1 of the order mode set, grades 0 and 1 stay and grade 2 goes;
    // without that bit only grade 0 stays. Modes 1 and 2 keep only their own grade.
    switch (this.mode)
    {
      case 0:
      case 1:
      case 2:
        if (order.grade != this.mode)
        {
          switch (this.mode)
          {
            case 0:
              if ((ConfigManager.getInstance().getOrderMode() & 1) > 0)
              {
                switch (order.grade)
                {
                  case 0:
                  case 1:
                    break;
                  default:
                    assertRemove = true;
                    break;
                }
              } else
              {
                assertRemove = true;
              }
              break;
            default:
              assertRemove = true;
              break;
          }
        }
        break;
      default:
        switch (order.grade)
        {
          case 0:
          case 1:
          case 2:
            assertRemove = true;
            break;
          default:
            if (order.modified == false)
            {
              assertRemove = true;
            }
            break;
        }
        break;
    }

    if (assertRemove == false)
    {
      // The filter is asked only about orders that passed the mode check.
      assertRemove = Packet.matchesAnyEntry(order, this.filter);
    }

    if (assertRemove)
    {
      // Order.getId() is the row key here, the same value updateEntry stores as the entry's
      // order id.
      int index = this.rowIndexOf(order);

      if (this.removeEntry(index) == null)
      {
        iResult = 0;
      } else
      {
        iResult = 4;
      }

      return iResult;
    }

    // An existing row gets a new label and stamp, is re-placed, and reports 1 even when it does
    // not move.
    int index = this.rowIndexOf(order);

    ListEntry listEntry = this.getEntry(index);
    if (listEntry != null)
    {
      OrderListForm.updateEntry(listEntry, order, stamp);
      this.placeEntry(listEntry, order, index, true);

      return 1;
    }

    // updateEntry gives null for a non-positive id, so such an order never gets a row.
    listEntry = OrderListForm.updateEntry(null, order, stamp);
    if (listEntry == null)
    {
      return 0;
    }

    // Example: a new row appended reports 2 | 2 = 2, and one inserted before another row reports 2
    // | 1 = 3.
    iResult = 2 | this.placeEntry(listEntry, order, -1, true);

    return iResult;

  }

  /**
   * Returns true when rows were added or removed (flags 2 or 4); moves alone return false.
   */
  public final boolean processChanges(Vector ids)
  {

    CommonUtils.logLine("OrderListForm(instanceHot=" + (instanceHot == this ? "1" : "0") + ";instancePreliminary="
        + (instancePreliminary == this ? "1" : "0") + ";instanceRunning=" + (instanceRunning == this ? "1" : "0")
        + ";instanceOwn=" + (instanceOwn == this ? "1" : "0") + ").processChanges:BEGIN:vector=" + ids);

    // Change flags: 1 moved, 2 added, 4 removed.
    int changes = 0;

    // The selection is kept by order id, because row indices shift during processing.
    int selectedOrderId = 0;

    // save selected order
    ListEntry listEntry = this.getEntry(listPanel.model.selectedIndex);
    if (listEntry != null)
    {
      selectedOrderId = listEntry.getOrderId();
    }

    if (ids != null)
    {
      // process only the given ids
      Enumeration idlist = ids.elements();

      while (idlist.hasMoreElements())
      {
        Integer id = (Integer) idlist.nextElement();
        if (id == null)
        {
          continue;
        }

        int orderId = id.intValue();
        changes |= this.processId(orderId);
      }
    } else
    {
      // process all items
      if (ItemCache.getInstance().size() > 0)
      {
        // One stamp serves the whole pass; every order processed here stamps its row with it.
        long stamp = CommonUtils.nowMillis();

        // update each order stamp , add new orders
        Enumeration orderList = ItemCache.getInstance().values();
        Order order = null;

        while (orderList.hasMoreElements())
        {
          order = (Order) orderList.nextElement();
          changes |= this.processOrder(order, stamp);
        }

        // remove all the entries whose stamp was not refreshed
        int count = this.items.items.size();

        int i = 0;
        while (i < count)
        {
          listEntry = (ListEntry) this.items.getItem(i);

          if (listEntry != null && listEntry.stamp != stamp && this.removeEntry(i) != null)
          {
            // the following entry moved into this position
            --count;
            changes |= 4;
            continue;
          }

          i++;
        } // while
      } // if
      else
      {
        // remove all order items
        if (this.items.items.size() > 0)
        {
          // An empty cache empties the list. The flags become 4 only if rows were actually there.
          this.items.clear();
          changes = 4;
        }

      }

    } // if

    // restore previous selection
    int selectedIndex = this.findRow(selectedOrderId);
    // A vanished selection falls back to row 0; an empty list selects nothing.
    if (this.isValidIndex(selectedIndex) == false)
    {
      selectedIndex = 0;
    }

    if (this.isValidIndex(selectedIndex))
    {
      listPanel.setSelectedIndex(selectedIndex);
    }

    if (ConfigManager.getInstance().isInitialized())
    {
      // Additions or removals refresh the status form and rerun this form; a new row in the hot or
      // preliminary list also plays sound 1.
      if ((changes & 6) > 0)
      {
        StatusForm.getInstance().refresh(this);
        this.run();
      }

      if (((changes & 2) > 0))
      {

        if (this == OrderListForm.instanceHot || this == OrderListForm.instancePreliminary)
        {
          PlaybackController.getInstance().play(1);
        }

      }

    } // if

    CommonUtils.logLine("OrderListForm.processChanges:END:mode=" + Integer.toString(changes));

    if ((changes & 6) > 0)
    {
      return true;
    }

    return false;
  }

  /**
   * Orders are matched to rows by getId; null gives -1.
   */
  private int rowIndexOf(Order order)
  {
    if (order == null)
    {
      return -1;
    }

    return this.findRow(order.getId());
  }

  private int findRow(int orderId)
  {
    // Linear scan returning the first row with this id, or -1 when none matches or the id is not
    // positive.
    if (CommonUtils.isPositive(orderId) == false)
    {
      return -1;
    }

    int count = this.items.items.size();

    ListEntry listEntry = null;

    for (int i = 0; i < count; i++)
    {
      listEntry = (ListEntry) this.items.getItem(i);
      if (listEntry == null)
      {
        continue;
      }

      if (listEntry.getOrderId() == orderId)
      {
        return i;
      }
    } // for

    return -1;
  }

  private boolean isValidIndex(int index)
  {
    if (index < 0 || index >= this.items.items.size())
    {
      return false;
    }

    return true;
  }

  private ListEntry getEntry(int index)
  {
    if (this.isValidIndex(index) == false)
    {
      return null;
    }

    return (ListEntry) this.items.getItem(index);
  }

  /**
   * Returns the removed entry, or null for an out-of-range index; callers treat non-null as
   * "removed".
   */
  private ListEntry removeEntry(int index)
  {
    ListEntry listEntry = this.getEntry(index);
    if (listEntry != null)
    {
      this.items.removeAt(index);
    }

    return listEntry;
  }

  /**
   * Creates or refreshes the list entry of an order and marks it with the given stamp.
   */
  private static ListEntry updateEntry(ListEntry listEntry, Order order, long stamp)
  {
    if (order == null)
    {
      return listEntry;
    }

    if (listEntry == null)
    {
      int orderId = order.getId();
      if (CommonUtils.isPositive(orderId) == false)
      {
        return null;
      }

      listEntry = new ListEntry(orderId, order.toString());
    } else
    {
      listEntry.label = order.toString();
    }

    // Grades 0 to 2 get priority -1; other grades get 1 when the order's priority is 1, otherwise
    // 0.
    switch (order.grade)
    {
      case 0:
      case 1:
      case 2:
        listEntry.priority = -1;
        break;
      default:
        listEntry.priority = order.getPriority() == 1 ? 1 : 0;
        break;
    }

    listEntry.stamp = stamp;
    return listEntry;
  }

  /**
   * Inserts the row before the first existing row for which Packet.matchesRule(order, that row's
   * order, sorter) holds. proposedIndex is the row's current index, or -1 for a new row. Returns 1
   * when it placed or moved the row, 2 when it appended it, and 0 when nothing changed.
   */
  private int placeEntry(ListEntry listEntry, Order order, int proposedIndex, boolean viewStay)
  {

    if (listEntry == null)
    {
      return 0;
    }

    if (order == null)
    {
      int orderId = listEntry.getOrderId();
      order = ItemCache.getInstance().find(orderId);

      if (order == null)
      {
        return 0;
      }
    }

    ListEntry cur = null;
    Order curOrder = null;

    SortManager curSorter = this.orderSet;

    switch (mode)
    {
      case 0:
        if (curSorter == null || curSorter.isListenEnabled() == false || curSorter.isEnabled() == false)
        {
          curSorter = OrderListForm.getDefaultOrderSet();
        }
        break;
    } // switch

    // A rebuild (viewStay false) compares only with rows above the row; example: re-placing row 3
    // scans rows 0 to 2.
    int count = !viewStay && proposedIndex >= 0 ? proposedIndex : this.items.items.size();

    for (int i = 0; i < count; i++)
    {

      cur = (ListEntry) this.items.getItem(i);
      if (cur == null)
      {
        continue;
      }

      // Rows whose order left the cache are skipped as comparison points.
      curOrder = ItemCache.getInstance().find(cur.getOrderId());
      if (curOrder == null)
      {
        continue;
      }

      // never place before self
      if (order == curOrder)
      {
        continue;
      }

      if (Packet.matchesRule(order, curOrder, curSorter))
      {

        if (proposedIndex >= 0)
        {
          // entry is already directly in front of this position
          if ((proposedIndex == i - 1))
          {
            return 0;
          }

          this.items.removeAt(proposedIndex); // remove old;
        }

        int index = i;
        // Removing the old row shifts later rows up by one; example: the row at 1 with a match at
        // 4 is removed, the match moves to 3, and the row is inserted at 3, still right before it.
        if (proposedIndex >= 0 && proposedIndex <= i)
        {
          index = i - 1;
        }
        this.items.insertItem(listEntry, index);

        return 1;
      }

    } // for

    // append , when no position was found
    if (proposedIndex < 0)
    {
      this.items.addItem(listEntry);

      // The first row added to an empty list becomes selected.
      if (this.items.items.size() == 1)
      {
        this.items.setSelectedIndex(0);
      }

      return 2;
    }

    // An existing row that goes before no other row belongs last. During a rebuild only the rows
    // before it were scanned, so it stays.
    if (viewStay && proposedIndex != count - 1)
    {
      this.items.removeAt(proposedIndex);
      this.items.addItem(listEntry);

      return 1;
    }

    return 0;
  }

  /**
   * Re-places each row against the rows above it, top to bottom. The row count stays the same,
   * since with an index given each move removes one row and inserts one.
   */
  public final void rebuildEntries()
  {
    ListEntry listEntry = null;

    int count = this.items.items.size();
    for (int i = 0; i < count; i++)
    {
      listEntry = (ListEntry) this.items.getItem(i);
      this.placeEntry(listEntry, null, i, false);
    } // for

  }

  /**
   * Full pass over the whole cache.
   */
  public final void reprocessAll()
  {

    this.processChanges(null);
  }

  protected final void onCommand(int command)
  {
    super.onCommand(command);

    switch (command)
    {
      // Back only refreshes the status form here.
      case -1:

        StatusForm.getInstance().refreshState();

        return;

      case 1:
        // Activate acts like a command from the list, opening the selected order.
        this.onCommand(new CommandEvent(this.listPanel));
        break;
    }

  }

  public final void refreshState()
  {
    pendingMinutes = -1;
    boolean showButtons = false;
    // Buttons need flag 8 of the display flags; mode 1 shows them then, and mode 0 also needs at
    // least one take choice.
    boolean screenFullMode = (DisplayManager.getInstance().getFlags() & 8) > 0;
    int normalScreenMode = TitledScreen.defaultMode;

    switch (mode)
    {
      case 0:
        if (ConfigManager.getInstance().getTakeChoiceCount() > 0)
        {
          showButtons = screenFullMode;
          // Mode 0 offers buttons only when at least one take choice is configured, and uses the
          // first one.
          pendingMinutes = ConfigManager.getInstance().getTakeChoice(0);
        }
        break;
      case 1:
        showButtons = screenFullMode;
        break;
    } // switch

    if (showButtons)
    {
      // Screen mode 2 is used when the bar is shown; otherwise the default mode applies.
      normalScreenMode = 2;
    }

    this.clearItems();
    if (showButtons)
    {

      if (this.showItem == null)
      {
        this.showItem = new OrderListShowItem(this, Application.getInstance().getString(17));
      }
      this.appendItem(this.showItem);

      if (this.backItem == null)
      {
        this.backItem = new OrderListBackItem(this, Application.getInstance().getString(2));
      }
      this.appendItem(this.backItem);

      if (this.takeItem == null)
      {
        this.takeItem = new OrderListTakeItem(this, "");
      }

      // Shows the take choice when positive, otherwise a fixed text.
      this.takeItem.label = pendingMinutes > 0 ? CommonUtils.formatCountLabel(pendingMinutes) : Application
          .getInstance().getString(373);
      this.appendItem(this.takeItem);

    } else
    {
      // Without buttons the soft keys carry show (1) and back (-1) instead.
      clearCommandLabels();
      setCommandLabel(Application.getInstance().getString(17), 1);
      setCommandLabel(Application.getInstance().getString(2), -1);
    }

    this.applyLayout(normalScreenMode, showButtons, true);
    // A bar row tapped before took the focus and was replaced above: the list keeps the keys.
    this.setFocused(this.listPanel);

    super.refreshState();

  }

  public final void setLineCount(int lineCount)
  {
    if (this.renderer == null)
    {
      return;
    }

    // Example: a count of 3 gives three single-line rows, while 0 gives one multiline row.
    int rows = 0;

    // Zero or a negative count cuts nothing: the rows grow to their full text.
    if (lineCount <= 0)
    {
      this.renderer.contentField.setMultiline(true);
      rows = 1;
    } else
    {
      this.renderer.contentField.setMultiline(false);
      rows = lineCount;
    }

    this.renderer.contentField.setRows(rows);
  }

  /**
   * Package access for OrderListTakeItem, which reads the minutes picked in refreshState.
   */
  static int getPendingMinutes(OrderListForm form)
  {
    return form.pendingMinutes;
  }

  /**
   * One shared, initially empty set: the preliminary list sorts by it, and the hot list falls back
   * to it.
   */
  private static SortManager getDefaultOrderSet()
  {
    if (defaultOrderSet == null)
    {
      defaultOrderSet = new SortManager();
    }

    return defaultOrderSet;
  }

  /**
   * The hot list sorts by the shared set that ColumnListForm edits and filters with the shared
   * filter list.
   */
  public static OrderListForm getHot()
  {
    if (instanceHot == null)
    {

      instanceHot = new OrderListForm();
      instanceHot.setMode(0);
      instanceHot.setTitle(Application.getInstance().getString(401));
      instanceHot.orderSet = SortManager.getInstance();
      instanceHot.filter = FilterList.getInstance();

    }

    return instanceHot;

  }

  public static OrderListForm getPreliminary()
  {
    if (instancePreliminary == null)
    {

      instancePreliminary = new OrderListForm();
      instancePreliminary.setMode(1);
      instancePreliminary.setTitle(Application.getInstance().getString(402));

      instancePreliminary.orderSet = OrderListForm.getDefaultOrderSet();
      instancePreliminary.filter = null;

    }

    return instancePreliminary;

  }

  /**
   * Sorted by "od" and then "ordt", both with direction 0; no filter.
   */
  public static OrderListForm getRunning()
  {
    if (instanceRunning == null)
    {

      instanceRunning = new OrderListForm();
      instanceRunning.setMode(2);
      instanceRunning.setTitle(Application.getInstance().getString(403));

      instanceRunning.orderSet = new SortManager();
      instanceRunning.orderSet.clear();

      StandardSortColumn dateTimeField = new StandardSortColumn();
      dateTimeField.fieldName = "od";
      dateTimeField.direction = 0;
      instanceRunning.orderSet.addItem(dateTimeField);

      StandardSortColumn orderTimeField = new StandardSortColumn();
      orderTimeField.fieldName = "ordt";
      orderTimeField.direction = 0;
      instanceRunning.orderSet.addItem(orderTimeField);

      instanceRunning.filter = null;

    }

    return instanceRunning;

  }

  /**
   * Same sort as the running list, but in mode -1, so it shows modified orders of other grades.
   */
  public static OrderListForm getOwn()
  {
    if (instanceOwn == null)
    {

      instanceOwn = new OrderListForm();
      instanceOwn.setMode(-1);
      instanceOwn.setTitle(Application.getInstance().getString(404));

      instanceOwn.orderSet = new SortManager();

      StandardSortColumn dateTimeField = new StandardSortColumn();
      dateTimeField.fieldName = "od";
      dateTimeField.direction = 0;
      instanceOwn.orderSet.addItem(dateTimeField);

      StandardSortColumn orderTimeField = new StandardSortColumn();
      orderTimeField.fieldName = "ordt";
      orderTimeField.direction = 0;
      instanceOwn.orderSet.addItem(orderTimeField);

      instanceOwn.filter = null;

    }

    return instanceOwn;

  }

  private void setMode(int mode)
  {
    if (this.mode == mode)
    {
      return;
    }

    this.mode = mode;

  }

  public final void onCommand(CommandEvent event)
  {

    if (event == null)
    {
      return;
    }

    // Acts only while this form is the current screen, opening the selected row's order in
    // OrderForm with this form as source.
    if (event.source == this.listPanel && TitledScreen.current == this)
    {
      ListEntry listEntry = (ListEntry) this.items.getItem(listPanel.model.selectedIndex);
      if (listEntry == null)
      {
        return;
      }

      Order order = ItemCache.getInstance().find(listEntry.getOrderId());
      OrderForm.getInstance().showRide(order, true, this);

    }

  }

}
