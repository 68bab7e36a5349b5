/*
 * Lets the user pick which of five known columns (op, oo, ol, kmcost, ordt) sort an order set, and
 * in which state each one sorts. loadOrderSet fills the upper list with copies of the set's
 * columns whose labels appear in columnNames, in the set's order. It then puts every other known
 * column into the lower list with state -1. A command from a lower item moves it up with state 1,
 * and a command from an upper item flips its state between 0 and 1. Saving (command -1) clears the
 * loaded set and writes back the upper list's columns in order, so edits reach the set only then,
 * while the toggle button flips the set's listen flag at once.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ColumnListForm extends TitledScreen
  implements ActionListener
{
  /**
   * Shared instance, created lazily by getInstance; the public constructor can still build others.
   */
  private static ColumnListForm instance = null;

  /**
   * Its label is set by updateToggle from the loaded set's listen flag, so it stays empty until a
   * set is loaded.
   */
  private Button toggleButton = null;
  private Button clearButton = null;
  private Button closeButton = null;

  private Component currentLabel = null;
  /**
   * Column items that save writes back to the set, in this order.
   */
  private ItemGroup usedList = null;

  private Component addLabel = null;
  /**
   * Known column items that are not part of the set; they carry state -1 until moved up.
   */
  private ItemGroup unusedList = null;

  /**
   * Each item is built once by its getter and then moved between the two lists rather than
   * recreated, so list membership is tested by identity.
   */
  private ColumnItem opColumn = null;
  private ColumnItem ooColumn = null;
  private ColumnItem olColumn = null;
  private ColumnItem kmcostColumn = null;
  private ColumnItem ordtColumn = null;

  /**
   * Set last given to loadOrderSet; save and the toggle button act on it. It is assigned only
   * after both lists are filled.
   */
  private SortManager currentOrderSet = null;

  /**
   * Lower-case names of the columns this form handles. Their order is the order of the lower list.
   */
  private Vector columnNames = null;

  public ColumnListForm()
  {
    super();
    this.setTitle(Application.getInstance().getString(240));

    this.setLayout(new FormLayout(2));
    lastCommand = 0;

    this.suppressRefresh = true;

    clearCommandLabels();
    // Command 1 acts on the focused item, and command -1 saves; see onCommand(int).
    setCommandLabel(Application.getInstance().getString(0), 1);
    setCommandLabel(Application.getInstance().getString(5), -1);

    forceRefresh(true);

    currentLabel = new Component();
    currentLabel.setEditable(false);
    currentLabel.setLabel(Application.getInstance().getString(241));
    currentLabel.focusable = false;
    this.add(currentLabel);

    usedList = new ItemGroup(new FormLayout(2));
    this.add(usedList);

    // Empty label until loadOrderSet calls updateToggle.
    toggleButton = new Button("");
    toggleButton.focusable = true;
    toggleButton.addListener(this);
    this.add(toggleButton);

    clearButton = new Button(Application.getInstance().getString(9));
    clearButton.focusable = true;
    clearButton.addListener(this);
    this.add(clearButton);

    closeButton = new Button(Application.getInstance().getString(1));
    closeButton.focusable = true;
    closeButton.addListener(this);
    this.add(closeButton);

    addLabel = new Component();
    addLabel.setEditable(false);
    addLabel.setLabel(Application.getInstance().getString(8));
    addLabel.focusable = false;
    this.add(addLabel);

    unusedList = new ItemGroup(new FormLayout(2));
    this.add(unusedList);

    // Each name must match one that the getters below are chosen by, or it maps to no item and is
    // skipped.
    this.getColumnNames().removeAllElements();
    this.getColumnNames().addElement("op");
    this.getColumnNames().addElement("oo");
    this.getColumnNames().addElement("kmcost");
    this.getColumnNames().addElement("ol");
    this.getColumnNames().addElement("ordt");

  }

  /**
   * Returns the live vector, so callers that change it change which set columns loadOrderSet
   * shows.
   */
  public final Vector getColumnNames()
  {
    if (this.columnNames == null)
    {
      this.columnNames = new Vector();
    }

    return columnNames;
  }

  public final void onCommand(CommandEvent event)
  {

    if (event == null)
    {
      return;
    }
    Object source = event.source;
    if (source == null)
    {
      return;
    }

    // The listen flag changes right away on the set itself, not on save.
    if (source == toggleButton)
    {
      if (this.currentOrderSet != null)
      {
        this.currentOrderSet.setListenEnabled(this.currentOrderSet.isListenEnabled() == false);
      }

      // Null makes updateToggle relabel from currentOrderSet.
      updateToggle(null);
    } else if (source == clearButton)
    {

      // Clearing only rebuilds the lists: every known column goes to the lower list with state -1,
      // and the set stays as it is until save.
      usedList.removeAll();
      unusedList.removeAll();

      if (this.columnNames != null)
      {

        Enumeration colNameList = this.columnNames.elements();
        while (colNameList.hasMoreElements())
        {
          String fieldName = (String) colNameList.nextElement();

          ColumnItem colItem = null;

          // A result of 1 is taken as a match; a name matching none of the five leaves colItem
          // null and is skipped.
          if (Packet.compareStrings(fieldName, "op") == 1)
          {
            colItem = this.getOpColumn();
          } else if (Packet.compareStrings(fieldName, "oo") == 1)
          {
            colItem = this.getOoColumn();
          } else if (Packet.compareStrings(fieldName, "ol") == 1)
          {
            colItem = this.getOlColumn();
          } else if (Packet.compareStrings(fieldName, "kmcost") == 1)
          {
            colItem = this.getKmcostColumn();
          } else if (Packet.compareStrings(fieldName, "ordt") == 1)
          {
            colItem = this.getOrdtColumn();
          }

          if (colItem == null)
          {
            continue;
          }

          // not in either list
          if (usedList.contains(colItem) == false && unusedList.contains(colItem) == false)
          {

            // This changes the state on the column the item already holds, which after
            // loadOrderSet is the item's own copy.
            SortColumn sort = colItem.getSortable();
            sort.setState(-1);
            colItem.setSortable(sort);

            unusedList.add(colItem);
          }
        }

      }
      this.relayout();

    } else if (source == closeButton)
    {
      this.navigateBack();
    } else if (source instanceof ColumnItem)
    {

      // Only the five known items are handled; any other ColumnItem source is ignored.
      if (source == opColumn || source == ooColumn || source == olColumn || source == kmcostColumn
          || source == ordtColumn)
      {
        ColumnItem item = (ColumnItem) source;

        SortColumn sort = item.getSortable();

        // An unused column becomes active with state 1. Clicking an active column swaps its state
        // between 0 and 1, based on what getState returns.
        if (unusedList.contains(item))
        {
          sort.setState(1);
          item.setSortable(sort);

          unusedList.remove(item);
          usedList.add(item);
        } else
        {
          // A state other than 0 or 1 is left unchanged.
          switch (sort.getState(false))
          {
            case 0:
              sort.setState(1);
              break;
            case 1:
              sort.setState(0);
              break;

          }
          item.setSortable(sort);
        }
        this.relayout();
      }

    }

  }

  public final static ColumnListForm getInstance()
  {
    if (instance == null)
    {
      instance = new ColumnListForm();
    }

    return instance;
  }

  /**
   * Runs the base handling first, then maps the soft keys to save and activate.
   */
  protected final void onCommand(int command)
  {
    super.onCommand(command);

    switch (command)
    {
      case -1:
      {

        // The set is emptied and refilled under the same lock loadOrderSet holds while reading it.
        // Example: upper list [oo, op] leaves the set with oo's column at index 0 and op's at 1.
        synchronized (this.currentOrderSet)
        {
          this.currentOrderSet.clear();

          int count = this.usedList.items.size();

          ColumnItem colItem= null;
          SortColumn sort= null;
          
          for (int i = 0; i < count; i++)
          {
            Component child = this.usedList.getItem(i);
            if (child == null || child instanceof ColumnItem == false)
            {
              continue;
            }
            
            colItem = (ColumnItem) child;
            sort = colItem.getSortable();

            // Rows without a column, or not one of the five known items, are not written back.
            if (sort == null
                || (colItem == this.opColumn || colItem == this.ooColumn ||
                    colItem == this.olColumn || colItem == this.kmcostColumn || 
                    colItem == this.ordtColumn) == false)
            {
              continue;
            }

            this.currentOrderSet.addItem(sort);
          } // for
        } // synchronized

        // The hot order list sorts by this shared set, so only a change to it re-places that
        // list's rows.
        if (this.currentOrderSet == SortManager.getInstance())
        {
          OrderListForm.getHot().rebuildEntries();
        }

        StatusForm.getInstance().refreshState();

        this.navigateBack();
      }
        return;

      case 1:

        // Treats the key like a command from the focused component, so a focused column item is
        // moved or flipped.
        this.onCommand(new CommandEvent(this.focused));
        break;

    }

  }

  public final void refreshState()
  {
    // Loads the shared set with no popup source.
    this.loadOrderSet(SortManager.getInstance(), null);
  }

  public final void loadOrderSet(SortManager orderSet, TitledScreen popupSource)
  {

    // A null set leaves both lists and currentOrderSet unchanged.
    if (orderSet == null)
    {
      return;
    }

    this.unusedList.removeAll();
    this.usedList.removeAll();

    SortColumn column = null;
    String fieldName = null;

    synchronized (orderSet)
    {

      int count = orderSet.size();
      for (int i = 0; i < count; i++)
      {
        column = orderSet.getItem(i);
        if (column == null)
        {
          continue;
        }

        fieldName = column.getLabel();

        // only fields listed in the column names are shown
        boolean visible = !CommonUtils.isBlank(fieldName, false) && this.columnNames != null
            && !this.columnNames.isEmpty() && this.columnNames.contains(fieldName.trim().toLowerCase());

        if (visible)
        {

          ColumnItem colItem = null;

          if (Packet.compareStrings(fieldName, "op") == 1)
          {
            colItem = this.getOpColumn();
          } else if (Packet.compareStrings(fieldName, "oo") == 1)
          {
            colItem = this.getOoColumn();
          } else if (Packet.compareStrings(fieldName, "ol") == 1)
          {
            colItem = this.getOlColumn();
          } else if (Packet.compareStrings(fieldName, "kmcost") == 1)
          {
            colItem = this.getKmcostColumn();
          } else if (Packet.compareStrings(fieldName, "ordt") == 1)
          {
            colItem = this.getOrdtColumn();
          }

          if (colItem != null)
          {
            TitledScreen.placeAtIndex(true, this.usedList, colItem, -1);
            // The item takes a copy of the set's column, so edits reach the set only on save.
            colItem.setSortable(copyOf(column));
          } // if

        } // if

      } // for
    } // synchronized

    // Second pass: every known column not placed from the set goes to the lower list.
    if (this.columnNames != null)
    {

      Enumeration colNameList = this.columnNames.elements();
      while (colNameList.hasMoreElements())
      {
        String colName = (String) colNameList.nextElement();

        ColumnItem colItem = null;

        if (Packet.compareStrings(colName, "op") == 1)
        {
          colItem = this.getOpColumn();
        } else if (Packet.compareStrings(colName, "oo") == 1)
        {
          colItem = this.getOoColumn();
        } else if (Packet.compareStrings(colName, "ol") == 1)
        {
          colItem = this.getOlColumn();
        } else if (Packet.compareStrings(colName, "kmcost") == 1)
        {
          colItem = this.getKmcostColumn();
        } else if (Packet.compareStrings(colName, "ordt") == 1)
        {
          colItem = this.getOrdtColumn();
        }

        if (colItem == null)
        {
          continue;
        }

        // not in either list 
        if (usedList.contains(colItem) == false
            && unusedList.contains(colItem) == false)
        {

          // A copy, so a column the item took from a set loaded before stays as it is.
          SortColumn sort = copyOf(colItem.getSortable());
          sort.setState(-1);
          colItem.setSortable(sort);

          unusedList.add(colItem);
        }
      }

    }
    
    // The new set is passed explicitly, because currentOrderSet still holds the previous one until
    // below.
    this.updateToggle(orderSet);
    
    this.relayout();
    
    this.currentOrderSet = orderSet;
    // refreshState passes null here.
    this.parent = popupSource;
    super.refreshState();

  }

  /**
   * Label string 11 means the set is listening; string 10 covers both not listening and no set at
   * all.
   */
  private void updateToggle(SortManager orderSet)
  {
    if (orderSet == null)
    {
      orderSet = this.currentOrderSet;
    }

    if (orderSet != null && orderSet.isListenEnabled())
    {
      this.toggleButton.setLabel(Application.getInstance().getString(11));
    } else
    {
      this.toggleButton.setLabel(Application.getInstance().getString(10));
    }
  }

  /**
   * Acts like the close button, which navigates back without saving.
   */
  protected final void fireLastCommand()
  {
    this.onCommand(new CommandEvent(this.closeButton));
  }

  /**
   * A new column read back from the given column's tag, or the given column itself when its kind
   * is not one of the two known here.
   */
  private static SortColumn copyOf(SortColumn column)
  {
    SortColumn copy = column instanceof BitMaskSortColumn ? (SortColumn) new BitMaskSortColumn()
        : new StandardSortColumn();
    return copy.accepts(column.getTag()) ? copy : column;
  }

  /**
   * The op column is the only bit-mask column: mask 4, direction 1, with inversion visible. The
   * other four are standard columns with direction -1. Each getter builds its item once and
   * registers this form as its listener, so the item's commands reach onCommand.
   */
  private ColumnItem getOpColumn()
  {
    if (opColumn == null)
    {

      BitMaskSortColumn column = new BitMaskSortColumn();
      column.bitFieldName = "op";
      column.bitFieldDesc = Application.getInstance().getString(270);
      column.direction = 1;
      column.invertVisible = true;
      column.mask = 4;

      opColumn = new ColumnItem(column);
      opColumn.focusable = true;

      opColumn.addListener(this);
    }

    return opColumn;
  }

  /**
   * Standard column on field "oo", direction -1.
   */
  private ColumnItem getOoColumn()
  {
    if (ooColumn == null)
    {
      StandardSortColumn column = new StandardSortColumn();
      column.fieldName = "oo";
      column.fieldDesc = Application.getInstance().getString(271);
      column.direction = -1;

      ooColumn = new ColumnItem(column);
      ooColumn.focusable = true;

      ooColumn.addListener(this);
    }

    return ooColumn;
  }

  /**
   * Standard column on field "ol", direction -1.
   */
  private ColumnItem getOlColumn()
  {
    if (olColumn == null)
    {

      StandardSortColumn column = new StandardSortColumn();
      column.fieldName = "ol";
      column.fieldDesc = Application.getInstance().getString(272);
      column.direction = -1;

      olColumn = new ColumnItem(column);
      olColumn.focusable = true;

      olColumn.addListener(this);
    }

    return olColumn;
  }

  /**
   * Standard column on field "kmcost", direction -1.
   */
  private ColumnItem getKmcostColumn()
  {
    if (kmcostColumn == null)
    {

      StandardSortColumn column = new StandardSortColumn();
      column.fieldName = "kmcost";
      column.fieldDesc = Application.getInstance().getString(273);
      column.direction = -1;

      kmcostColumn = new ColumnItem(column);
      kmcostColumn.focusable = true;

      kmcostColumn.addListener(this);
    }

    return kmcostColumn;
  }

  /**
   * Standard column on field "ordt", direction -1.
   */
  private ColumnItem getOrdtColumn()
  {
    if (ordtColumn == null)
    {

      StandardSortColumn column = new StandardSortColumn();
      column.fieldName = "ordt";
      column.fieldDesc = Application.getInstance().getString(274);
      column.direction = -1;

      ordtColumn = new ColumnItem(column);
      ordtColumn.focusable = true;

      ordtColumn.addListener(this);
    }

    return ordtColumn;
  }

}
