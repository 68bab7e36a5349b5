package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A screen for configuring the filters of a filter list.
 */
public final class FilterListForm extends TitledScreen implements ActionListener {
    // Singleton instance.
    private static FilterListForm instance = null;
    /**
     * The three buttons are matched by reference in onCommand to pick an action, so each must
     * stay the same instance for the life of the panel.
     */
    private Button toggleButton = null;
    private Button clearButton = null;
    private Button closeButton = null;
    
    // Heading of the first section.
    private Component currentLabel = null;
    
    // A group for the filter items that are in use.
    private ItemGroup usedList = null;
    
    // Heading of the second section.
    private Component addLabel = null;
    
    // A group for the filter items that are not in use.
    private ItemGroup unusedList = null;
    /**
     * Filter items are created lazily by their getters and then reused, so group membership tests
     * and the source checks in onCommand work by identity. A field stays null until its getter
     * runs, so read these through the getters.
     */
    private FilterItem opItem = null;
    private FilterItem osItem = null;
    private FilterItem nearestItem = null;
    private FilterItem ooItem = null;
    private FilterItem olItem = null;
    private FilterItem kmcostItem = null;
    
    // Base filter list object to update.
    private FilterList currentSet = null;
    /**
     * Labels accepted by load. Their order is also the order in which unused filters are listed.
     */
    private Vector optionNames = null;
    
    /** Instantiates and sets up a FilterListForm object. */
    public FilterListForm() {
        super();
        this.setTitle(Application.getInstance().getString(250));
        this.setLayout(new FormLayout(2));
        
        super.lastCommand = 0;
        super.suppressRefresh = true;
        
        // This is a custom form that handles its commands similar to a dialog.
        // It will only display two options.
        this.clearCommandLabels();
        // Command 1 acts on the focused item. Command -1 stores the filters in use into the
        // current list; see onCommand.
        this.setCommandLabel(Application.getInstance().getString(0), 1);
        this.setCommandLabel(Application.getInstance().getString(5), -1);
        this.forceRefresh(true);
        
        // First section lists the filters in use.
        currentLabel = new Component();
        currentLabel.setEditable(false);
        currentLabel.setLabel(Application.getInstance().getString(251));
        currentLabel.focusable = false;
        this.add(currentLabel);
        
        usedList = new ItemGroup(new FormLayout(2));
        this.add(usedList);
        
        // The label is set by updateToggle on every load and toggle.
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
        
        // The second section lists the filters not in use.
        addLabel = new Component();
        addLabel.setEditable(false);
        addLabel.setLabel(Application.getInstance().getString(8));
        addLabel.focusable = false;
        this.add(addLabel);
        
        unusedList = new ItemGroup(new FormLayout(2));
        this.add(unusedList);
        
        // Allowed option names.
        this.getOptionNames().removeAllElements();
        this.getOptionNames().addElement("nearsct");
        this.getOptionNames().addElement("os");
        this.getOptionNames().addElement("op");
        this.getOptionNames().addElement("oo");
        this.getOptionNames().addElement("kmcost");
        this.getOptionNames().addElement("ol");
    }
    
    /**
     * Gets the vector containing all the accepted option names.
     * 
     * @return the current status of the option names vector
     */
    public final Vector getOptionNames() {
        // Created on first use, so callers never get null.
        if (optionNames == null) {
            optionNames = new Vector();
        }
        return optionNames;
    }
    
    /**
     * Dispatches clicks from the buttons and filter items by comparing the event source by
     * reference. A null event or source is ignored.
     */
    public final void onCommand(CommandEvent event) {
        // Make sure we are ready to handle the command.
        if (event == null) return;
        Object source = event.source;
        if (source == null) return;
        
        // With no list loaded, only the label is refreshed, and it shows the same label as a
        // disabled list.
        if (source == toggleButton) {
            // Toggle monitoring state.
            if (currentSet != null) currentSet.setListenEnabled(!currentSet.isListenEnabled());
            updateToggle(null);
        } else if (source == clearButton) {
            // Empty both groups.
            usedList.removeAll();
            unusedList.removeAll();
            
            // Put every known filter into the group of unused filters.
            if (optionNames != null) {
                Enumeration nameElements = optionNames.elements();
                
                while (nameElements.hasMoreElements()) {
                    final String optionName = (String)nameElements.nextElement();
                    FilterItem optionField = null;
                    if (Packet.compareStrings(optionName, "oo") == 1) {
                        // Add opening offer entry.
                        optionField = getOoItem();
                    } else if (Packet.compareStrings(optionName, "ol") == 1) {
                        // Add opening lot entry.
                        optionField = getOlItem();
                    } else if (Packet.compareStrings(optionName, "kmcost") == 1) {
                        // Add KmCost entry.
                        optionField = getKmcostItem();
                    } else if (Packet.compareStrings(optionName, "nearsct") == 1) {
                        // Add nearest sector entry.
                        optionField = getNearestItem();
                    } else if (Packet.compareStrings(optionName, "os") == 1) {
                        // Add sector entry.
                        optionField = getOsItem();
                    } else if (Packet.compareStrings(optionName, "op") == 1) {
                        // Add order type entry.
                        optionField = getOpItem();
                    }
                    
                    if (optionField != null) {
                        // Both groups were just cleared, so this only stops a name listed twice in
                        // optionNames from adding its item twice.
                        if (!usedList.contains(optionField) && !unusedList.contains(optionField)) {
                            // Mark the filter as not in use.
                            Filter handler = optionField.getHandler();
                            // Only a StandardFilter has an active flag here; the order type item
                            // is moved unchanged.
                            if (handler instanceof StandardFilter) {
                                StandardFilter filter = (StandardFilter)handler;
                                filter.active = false;
                                optionField.setHandler(filter);
                            }
                            
                            unusedList.add(optionField);
                        }
                    }
                }
            }
            
            // Apply layout changes.
            this.relayout();
        } else if (source == closeButton) {
            // Leaves without storing anything; fireLastCommand also ends up here.
            this.navigateBack();
        } else if (source instanceof FilterItem) {
            // Called from one of the lists.
            if (source == opItem) {
                // Move the order type item into the group of filters in use.
                if (unusedList.contains(opItem)) {
                    unusedList.remove(opItem);
                    usedList.add(opItem);
                    this.relayout();
                }
            }
            
            // Let the user pick a sector.
            else if (source == osItem || source == nearestItem) {
                // The picker reports the chosen sector back through applyIntValue.
                SectorListForm slf = new ValuePicker(this, (FilterItem)source);
                slf.processChanges(null);
                slf.showForm(this);
            }
            
            // Let the user enter a value.
            else if (source == ooItem) {
                // The dialog opens with the current value and comparison mask and reports back
                // through applyValue. A handler that is not a StandardFilter ends the event
                // without a dialog.
                FilterItem targetItem = (FilterItem)source;
                if (targetItem != null) {
                    Filter handler = targetItem.getHandler();
                    if (handler == null || !(handler instanceof StandardFilter)) return;
                    
                    // Configure field display setup for opening offer input.
                    StandardFilter standardFilter = (StandardFilter)handler;
                    String title = standardFilter.getFieldDesc();
                    String okLabel = Application.getInstance().getString(0);
                    String cancelLabel = Application.getInstance().getString(1);
                    // For a fresh item this is 5 from getOoItem, so the dialog opens with the bit
                    // 4 and bit 1 checks set.
                    int flags = standardFilter.compareMask;
                    String value = "";
                    if (standardFilter.value != null) value = standardFilter.value.toString();
                    // The input mode of the text field in ValueEditorBase.
                    String hint = "123";
                    
                    // Show input dialog.
                    new ValueEditorDialog(title, okLabel, cancelLabel, title, value, hint, flags, this, targetItem).refreshState();
                }
            } else if (source == olItem) {
                // Same flow as the opening offer branch, for the opening lot item.
                FilterItem targetItem = (FilterItem)source;
                if (targetItem != null) {
                    Filter handler = targetItem.getHandler();
                    if (handler == null || !(handler instanceof StandardFilter)) return;
                    
                    // Configure field display setup for opening lot input.
                    StandardFilter standardFilter = (StandardFilter)handler;
                    String title = standardFilter.getFieldDesc();
                    String okLabel = Application.getInstance().getString(0);
                    String cancelLabel = Application.getInstance().getString(1);
                    int flags = standardFilter.compareMask;
                    String value = "";
                    if (standardFilter.value != null) value = standardFilter.value.toString();
                    String hint = "123";
                    
                    // Show input dialog.
                    new ValueEditorDialog(title, okLabel, cancelLabel, title, value, hint, flags, this, targetItem).refreshState();
                }
            } else if (source == kmcostItem) {
                // Same flow as the opening offer branch, for the KmCost item.
                FilterItem targetItem = (FilterItem)source;
                if (targetItem != null) {
                    Filter handler = targetItem.getHandler();
                    if (handler == null || !(handler instanceof StandardFilter)) return;
                    
                    // Configure field display setup for KmCost input.
                    StandardFilter standardFilter = (StandardFilter)handler;
                    String title = standardFilter.getFieldDesc();
                    String okLabel = Application.getInstance().getString(0);
                    String cancelLabel = Application.getInstance().getString(1);
                    int flags = standardFilter.compareMask;
                    String value = "";
                    if (standardFilter.value != null) value = standardFilter.value.toString();
                    String hint = "123";
                    
                    // Show input dialog.
                    new ValueEditorDialog(title, okLabel, cancelLabel, title, value, hint, flags, this, targetItem).refreshState();
                }
            }
        }
    }
    
    /**
     * Gets the singleton instance of the configuration panel.
     * 
     * @return a named FilterListForm object
     */
    public static FilterListForm getInstance() {
        if (instance == null) instance = new FilterListForm();
        return instance;
    }
    
    /**
     * Applies a value with a comparison mask to a given filter list item.
     * 
     * @param inputValue the decimal floating point number to apply to field
     * @param maskFlags the comparison mask value to apply
     * @param targetItem the field rule object to apply the value to
     */
    public final void applyValue(String inputValue, int maskFlags, FilterItem targetItem) {
        // Only the numeric fields take a decimal value.
        if (CommonUtils.isBlank(inputValue, false) == false && targetItem != null
                && (targetItem == ooItem || targetItem == olItem || targetItem == kmcostItem)) {
            // An unparsable entry falls back to -1.0, so it is rejected along with negatives; zero
            // is accepted. Example: "2.5" stores 2.5, "abc" stores nothing.
            double value = CommonUtils.parseDouble(inputValue, -1.0);
            if (value < 0.0) {
                // Reject negative or unparsable values; the panel is redrawn all the same.
                this.updateVisible(false);
                return;
            }
            
            // Apply the value to the target field item.
            StandardFilter standardFilter = (StandardFilter)targetItem.getHandler();
            standardFilter.active = true;
            standardFilter.value = new Double(value);
            // Drops any description left from an earlier value, so none stays attached to the new
            // number.
            standardFilter.valueDesc = null;
            standardFilter.compareMask = maskFlags;
            standardFilter.useField = true;
            targetItem.setHandler(standardFilter);
            
            // Transfer the item to the group of filters in use.
            if (unusedList.contains(targetItem)) {
                unusedList.remove(targetItem);
                usedList.add(targetItem);
                this.relayout();
            }
            
            // Update the visible region to have changes displayed.
            this.updateVisible(false);
            return;
        }
        
        // Rejected or non-numeric input changes nothing, but the panel is still redrawn after the
        // dialog.
        this.updateVisible(false);
    }
    
    /**
     * Applies a sector ID number to a given filter list item.
     * 
     * @param sectorID the sector code (ID) number to apply to field
     * @param targetItem the field rule object to apply the sector ID to
     */
    public final void applyIntValue(int sectorID, FilterItem targetItem) {
        // Only values CommonUtils.isPositive accepts, and only the two sector items, take a
        // sector.
        if (CommonUtils.isPositive(sectorID) == true && targetItem != null) {
            if (targetItem == osItem || targetItem == nearestItem) {
                // Apply the value to the target field item.
                StandardFilter standardFilter = (StandardFilter)targetItem.getHandler();
                standardFilter.active = true;
                standardFilter.value = new Integer(sectorID);
                // An unknown sector still stores the id, with a null description.
                SectorInfo sectorInfo = SectorRegistry.getInstance().getSector(sectorID);
                standardFilter.valueDesc = (sectorInfo == null) ? null : sectorInfo.getName();
                // The nearest sector filter does not use the field; the plain sector filter does.
                // onCommand sets this again when storing.
                standardFilter.useField = (targetItem != nearestItem);
                targetItem.setHandler(standardFilter);
                
                // Transfer the item to the group of filters in use.
                if (unusedList.contains(targetItem)) {
                    unusedList.remove(targetItem);
                    usedList.add(targetItem);
                    this.relayout();
                }
                
                // Update the visible region to have changes displayed.
                this.updateVisible(false);
                return;
            }
        }
        this.updateVisible(false);
    }
    
    /**
     * The base handler runs first for every command. Command -1 rebuilds the current list from the
     * in-use group in its on-screen order.
     */
    protected final void onCommand(int commandID) {
        super.onCommand(commandID);
        
        switch (commandID) {
        case -1:
            // Store the filters in use into the current filter list.
            synchronized (currentSet) {
                currentSet.clearFilters();
                int size = usedList.items.size();
                for (int index = 0; index < size; index++) {
                    Component widget = usedList.getItem(index);
                    if (widget != null && widget instanceof FilterItem) {
                        FilterItem item = (FilterItem)widget;
                        Filter handler = item.getHandler();
                        if (handler != null) {
                            // The order type filter is stored as it is.
                            if (item == opItem) {
                                currentSet.addFilter(handler);
                            } else if (item == nearestItem) {
                                StandardFilter filter = (StandardFilter)handler;
                                // A nearest sector with no value is still added to the list, but
                                // inactive.
                                if (filter.value == null) {
                                    filter.active = false;
                                } else {
                                    filter.active = true;
                                    // A Vector value is kept as a field filter. A single id is
                                    // not; it is sent over the connection instead.
                                    if (filter.value instanceof Vector) {
                                        filter.useField = true;
                                    } else {
                                        filter.useField = false;
                                        // Send a packet of type 26 carrying the sector id.
                                        SocketSession connection = ConfigManager.getInstance().getSession().getConnection();
                                        // With no connection, no packet is sent, but the filter is
                                        // still stored below.
                                        if (connection != null) {
                                            Packet packet = Packet.create(26);
                                            Element params = packet.extras;
                                            if (params == null) {
                                                params = new Element();
                                                packet.extras = params;
                                            }
                                            // -1 is the fallback passed to Packet.asInt when the
                                            // value is converted for "si".
                                            params.createChildWithText("i", null).createChildWithText("si", Integer.toString(Packet.asInt(filter.value, -1)));
                                            connection.sendMessage(packet);
                                            // The packet is cleared here and must not be touched
                                            // after this call.
                                            packet.reset();
                                        }
                                    }
                                }
                                currentSet.addFilter(handler);
                            } else if (item == ooItem || item == olItem || item == kmcostItem || item == osItem) {
                                // Value and sector filters in use are always stored active and as
                                // field filters.
                                StandardFilter filter = (StandardFilter)handler;
                                filter.active = true;
                                filter.useField = true;
                                currentSet.addFilter(handler);
                            }
                        }
                    }
                }
            }
            // Only the default list is saved and reloads the order list; other lists change only
            // in memory. The order list is redrawn in every case.
            if (currentSet == FilterList.getInstance()) {
                ConfigManager.getInstance().save();
                OrderListForm.getHot().reprocessAll();
            }
            OrderListForm.getHot().updateVisible(false);
            return;
        case 1:
            // Act on the focused item.
            this.onCommand(new CommandEvent(this.focused));
            break;
        default:
            break;
        }
    }
    
    /**
     * Loads a set of filter parameters for the configuration options.
     * 
     * @param parameterSet a filter list object
     * @param parentForm the panel or screen to set as the parent
     */
    public final void load(FilterList parameterSet, TitledScreen parentForm) {
        // A null list leaves the screen and currentSet unchanged.
        if (parameterSet == null) return;
        
        // Clean lists for processing.
        unusedList.removeAll();
        usedList.removeAll();
        
        // Add the filters of the list to the group of filters in use.
        synchronized (parameterSet) {
            Filter handler = null;
            String optionName = null;
            FilterItem optionField = null;
            boolean known = false;
            int filterIndex = 0;
            int numItems = parameterSet.size();
            known = false;
            
            while (filterIndex < numItems) {
                known = false;
                handler = parameterSet.getFilter(filterIndex);
                
                if (handler != null) {
                    // Make sure the option name is registered first.
                    optionName = handler.getLabel();
                    
                    // A label must be non-blank and, trimmed and lowercased, one of optionNames,
                    // or the filter is skipped. The matching below uses the label as returned.
                    known = !CommonUtils.isBlank(optionName, false)
                            && this.optionNames != null && this.optionNames.isEmpty() == false;
                    if (known == true) {
                        known = this.optionNames.contains(optionName.trim().toLowerCase());
                    }
                    
                    if (known == true) {
                        optionField = null;
                        if (Packet.compareStrings(optionName, "oo") == 1) {
                            // Add opening offer entry.
                            optionField = getOoItem();
                        } else if (Packet.compareStrings(optionName, "ol") == 1) {
                            // Add opening lot entry.
                            optionField = getOlItem();
                        } else if (Packet.compareStrings(optionName, "kmcost") == 1) {
                            // Add KmCost entry.
                            optionField = getKmcostItem();
                        } else if (Packet.compareStrings(optionName, "nearsct") == 1) {
                            // Add nearest sector entry.
                            optionField = getNearestItem();
                        } else if (Packet.compareStrings(optionName, "os") == 1) {
                            // Add sector entry.
                            optionField = getOsItem();
                        } else if (Packet.compareStrings(optionName, "op") == 1) {
                            // Add order type entry.
                            if (!(handler instanceof BitmaskFilter)) {
                                // An "op" filter of any other type is skipped and not shown.
                                filterIndex++;
                                continue;
                            }
                            optionField = getOpItem();
                        }
                        
                        if (optionField != null) {
                            // The item takes a copy of the list's own filter (the order type
                            // item keeps its own), so it shows the stored values and the list
                            // changes only on store.
                            TitledScreen.placeAtIndex(true, usedList, optionField, -1);
                            
                            // Mark the item's filter as in use.
                            if (handler instanceof StandardFilter) {
                                StandardFilter filter = new StandardFilter();
                                filter.accepts(handler.getTag());
                                filter.active = true;
                                optionField.setHandler(filter);
                            }
                        }
                    }
                }
                
                filterIndex++;
            }
        }
        
        // Put the remaining known filters into the group of unused filters.
        if (optionNames != null) {
            // Every known filter not placed in use goes to the unused group, inactive.
            Enumeration nameElements = optionNames.elements();
            
            while (nameElements.hasMoreElements()) {
                final String optionName = (String)nameElements.nextElement();
                FilterItem optionField = null;
                if (Packet.compareStrings(optionName, "oo") == 1) {
                    // Add opening offer entry.
                    optionField = getOoItem();
                } else if (Packet.compareStrings(optionName, "ol") == 1) {
                    // Add opening lot entry.
                    optionField = getOlItem();
                } else if (Packet.compareStrings(optionName, "kmcost") == 1) {
                    // Add KmCost entry.
                    optionField = getKmcostItem();
                } else if (Packet.compareStrings(optionName, "nearsct") == 1) {
                    // Add nearest sector entry.
                    optionField = getNearestItem();
                } else if (Packet.compareStrings(optionName, "os") == 1) {
                    // Add sector entry.
                    optionField = getOsItem();
                } else if (Packet.compareStrings(optionName, "op") == 1) {
                    // Add order type entry.
                    optionField = getOpItem();
                }
                
                if (optionField != null) {
                    if (!usedList.contains(optionField) && !unusedList.contains(optionField)) {
                        // Mark the filter as not in use, on a copy, so a filter the item took
                        // from a list loaded before stays as it is.
                        Filter handler = optionField.getHandler();
                        if (handler instanceof StandardFilter) {
                            StandardFilter filter = new StandardFilter();
                            filter.accepts(handler.getTag());
                            filter.active = false;
                            optionField.setHandler(filter);
                        }
                        
                        unusedList.add(optionField);
                    }
                }
            }
        }
        
        // Override the current status button label.
        updateToggle(parameterSet);
        
        // The list is passed to updateToggle explicitly because currentSet is replaced only after
        // that call.
        this.relayout();
        this.currentSet = parameterSet;
        
        // Set the parent screen.
        super.parent = parentForm;
        
        super.refreshState();
    }
    
    /**
     * Sets the button label according to the monitoring state of the current filter list.
     * 
     * @param filterList the filter list; if null, uses the current filter list
     */
    private void updateToggle(FilterList filterList) {
        // Null falls back to the current list; with neither, the disabled label is shown.
        if (filterList == null) filterList = currentSet;
        
        if (filterList == null || !filterList.isListenEnabled()) {
            toggleButton.setLabel(Application.getInstance().getString(10));
        } else {
            toggleButton.setLabel(Application.getInstance().getString(11));
        }
    }
    
    protected final void fireLastCommand() {
        // The last command acts as the close button, leaving the panel without storing.
        this.onCommand(new CommandEvent(closeButton));
    }
    
    /**
     * Gets the item object for order type settings.
     * 
     * @return a FilterItem object
     */
    private FilterItem getOpItem() {
        // Created once. The same item and filter are reused by every load and reset, which keeps
        // the identity checks valid.
        if (opItem == null) {
            BitmaskFilter filter = new BitmaskFilter();
            filter.fieldName = "op";
            filter.fieldDesc = Application.getInstance().getString(270);
            filter.mask = 4;
            filter.expectedValue = 0;
            filter.compareMask = 3;
            
            opItem = new FilterItem(filter);
            opItem.focusable = true;
            
            // This object is also a command button.
            opItem.addListener(this);
        }
        
        return opItem;
    }
    
    /**
     * Gets the item object for the sector settings.
     * 
     * @return a FilterItem object
     */
    private FilterItem getOsItem() {
        // Unlike the value items, both sector items start with showText false and mask 1.
        if (osItem == null) {
            StandardFilter filter = new StandardFilter();
            filter.fieldName = "os";
            filter.fieldDesc = Application.getInstance().getString(275);
            filter.compareMask = 1;
            filter.value = null;
            filter.useField = false;
            filter.active = false;
            filter.showText = false;
            
            osItem = new FilterItem(filter);
            osItem.focusable = true;
            
            // This object is also a command button.
            osItem.addListener(this);
        }
        
        return osItem;
    }
    
    /**
     * Gets the item object for the nearest sector settings.
     * 
     * @return a FilterItem object
     */
    private FilterItem getNearestItem() {
        if (nearestItem == null) {
            StandardFilter filter = new StandardFilter();
            filter.fieldName = "nearsct";
            filter.fieldDesc = Application.getInstance().getString(276);
            filter.compareMask = 1;
            filter.value = null;
            filter.useField = false;
            filter.active = false;
            filter.showText = false;
            
            nearestItem = new FilterItem(filter);
            nearestItem.focusable = true;
            
            // This object is also a command button.
            nearestItem.addListener(this);
        }
        
        return nearestItem;
    }
    
    /**
     * Gets the item object for opening offer settings.
     * 
     * @return a FilterItem object
     */
    private FilterItem getOoItem() {
        // Default mask 5 is bits 4 and 1, which the editor shows as its first two checks.
        if (ooItem == null) {
            StandardFilter filter = new StandardFilter();
            filter.fieldName = "oo";
            filter.fieldDesc = Application.getInstance().getString(271);
            filter.compareMask = 5;
            filter.value = null;
            filter.useField = false;
            filter.active = false;
            
            ooItem = new FilterItem(filter);
            ooItem.focusable = true;
            
            // This object is a command button.
            ooItem.addListener(this);
        }
        
        return ooItem;
    }
    
    /**
     * Gets the item object for opening lot settings.
     * 
     * @return a FilterItem object
     */
    private FilterItem getOlItem() {
        if (olItem == null) {
            StandardFilter filter = new StandardFilter();
            filter.fieldName = "ol";
            filter.fieldDesc = Application.getInstance().getString(272);
            filter.compareMask = 5;
            filter.value = null;
            filter.useField = false;
            filter.active = false;
            
            olItem = new FilterItem(filter);
            olItem.focusable = true;
            
            // This object is a command button.
            olItem.addListener(this);
        }
        
        return olItem;
    }
    
    /**
     * Gets the item object for km cost settings.
     * 
     * @return a FilterItem object
     */
    private FilterItem getKmcostItem() {
        if (kmcostItem == null) {
            StandardFilter filter = new StandardFilter();
            filter.fieldName = "kmcost";
            filter.fieldDesc = Application.getInstance().getString(273);
            filter.compareMask = 5;
            filter.value = null;
            filter.useField = false;
            filter.active = false;
            
            kmcostItem = new FilterItem(filter);
            kmcostItem.focusable = true;
            
            // This object is a command button.
            kmcostItem.addListener(this);
        }
        
        return kmcostItem;
    }
}
