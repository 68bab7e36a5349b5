/*
 * Holds one shared set of client settings: credentials, take and late size choices, dispatcher
 * phones, list line counts, brightness, timeouts and the server plan. loadConfig decodes an
 * encoded XML "data" document and writes its groups into this object and into other singletons
 * such as the filter and column forms, the menus and the sort manager. applyResponse reads a
 * response packet's root values and extras blocks into the same state. buildSession then turns the
 * plan's hosts into a new connection session. Line-count changes reach the list forms only after
 * markInitialized, so values set before that call stay in the fields alone.
 */
package unnamed;

public class ConfigManager {

	/**
	 * Filled lazily by getInstance and replaceable through setInstance.
	 */
	private static ConfigManager instance = null;

	// state flags
	boolean cancelled   = false;
	/**
	 * cancel and pause only ever set these two flags; no method in this class clears them.
	 */
	boolean paused      = false;
	/**
	 * Decides whether the line-count setters also push their values to the list forms. Only
	 * markInitialized turns it on, and nothing here turns it off.
	 */
	private boolean initialized = false;

	// login and password
	private String login    = null;
	/**
	 * Login holds only a positive integer written as decimal text, or null. Password holds trimmed
	 * text or null. Both getters turn null or blank into "".
	 */
	private String password = null;

	// settings and list limits
	private ComponentStyle settings = null;
	/**
	 * setBrightness keeps this between 0 and DeviceUtil.maxBrightness. It starts at the device
	 * default.
	 */
	int                brightness = DeviceUtil.defaultBrightness;
	/**
	 * Each setter skips unchanged values, so the forms are touched only on a real change, and only
	 * once initialized.
	 */
	int                orderLineCount = 3;
	int                sectorLineCount  = 0;
	int                lineCount  = 2;

	// size options
	private java.util.Vector takeChoices = null;
	/**
	 * Both vectors hold Integer objects. A -1 entry stands for an "o" item or for an item that was
	 * not a positive number. The constructor fills them, and a "t" or "l" group in loadConfig
	 * replaces them.
	 */
	private java.util.Vector lateChoices = null;

	/**
	 * setDelayMs stores any value unchecked, including negative ones.
	 */
	private long delayMs = 0;
	/**
	 * Session wait timeout, 90 seconds by default. setTimeoutMs keeps it positive and passes
	 * changes to a live connection.
	 */
	long timeoutMs = 90000;

	private int orderMode = 2;
	private String serverUrl = null;
	String theme = null;

	// dispatcher phones
	private java.util.Vector phones = null;

	// server list and timing values
	private ServerDataList plan = null;
	/**
	 * Raw timing values from the "g" group of loadConfig. No load resets them, so a tag missing
	 * from a later load keeps the earlier value. The two zoom fields are floats, but their setters
	 * use parseInt, so they only hold whole numbers.
	 */
	private long           fetchTime   = 0;
	private float          minZoom   = 0;
	private long           timeLimit   = 0;
	private float          maxZoom   = 0;

	// values derived after a load
	private long           savedFetchTime     = 0;
	/**
	 * The effective pair chosen at the end of loadConfig. It is either fetchTime and minZoom, or
	 * timeLimit and maxZoom when the fallback test matches.
	 */
	private float          savedMinZoom       = 0;

	// active connection session
	private SocketConnectionDispatcher session = null;

	public ConfigManager() {
		// Default take choices in this order, so index 0 is 10. A "t" group in a loaded config
		// replaces them.
		this.getTakeChoices().addElement(new Integer(10));
		this.getTakeChoices().addElement(new Integer(5));
		this.getTakeChoices().addElement(new Integer(15));
		this.getTakeChoices().addElement(new Integer(20));
		this.getTakeChoices().addElement(new Integer(25));
		
		this.getLateChoices().addElement(new Integer(5));
		this.getLateChoices().addElement(new Integer(10));
		this.getLateChoices().addElement(new Integer(15));
		this.getLateChoices().addElement(new Integer(20));
		this.getLateChoices().addElement(new Integer(25));
	}

	/**
	 * Builds the object on the first call. Later calls return that same object until setInstance
	 * swaps it.
	 */
	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Passing null makes the next getInstance call build a fresh object with the default choices.
	 */
	public static void setInstance(ConfigManager mgr) {
		instance = mgr;
	}

	/**
	 * Establish the multi server session based on the current plan
	 */
	public final boolean buildSession() {
		// Stopping and dropping the old session first keeps at most one session alive, and lets
		// this method rebuild from an updated plan. The result comes straight from start, and the
		// session stays assigned even when start returns false, so releaseSession still stops it
		// later.
		this.releaseSession();
		this.session = new SocketConnectionDispatcher();

		// Transfer the configuration to the new session.
		{
			// getPlan never returns null, so an empty plan yields a started session with no hosts.
			ServerDataList    srcList  = this.getPlan();

			int               iCount   = srcList.size();

			for (int ii = 0; ii < iCount; ii++) {
				// Null hosts, and hosts the new list refuses, are skipped. Host, port and the
				// active flag are copied for each.
				HostAddress srcTag = srcList.getHost(ii);
				if (srcTag == null) continue;

				HostAddress destTag = this.session.getHostList().createHost(srcTag.getHost(), srcTag.getPort());
				if (destTag == null) continue;

				destTag.active = srcTag.active;
			}

		}

		// Start the new session.
		return this.session.start();
	}

	/**
	 * Stops the current session, if any, and drops it.
	 */
	public final boolean releaseSession() {
		// With no session there is nothing to stop. The method returns true in every case.
		if (this.session == null) return true;
		this.session.stop();
		this.session = null;
		return true;
	}

	/**
	 * Tells whether markInitialized has run.
	 */
	public final boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * Values set before this call are not pushed to the forms retroactively. Only later setter
	 * calls with a changed value reach them.
	 */
	public final void markInitialized() {
		this.initialized = true;
	}

	/**
	 * If there is a login specified, return it as a string.
	 */
	public final String getLogin() {
		// Callers get "" rather than null when no login is set.
		if (CommonUtils.isBlank(this.login, false)) return "";
		return this.login;
	}

	public final void setLogin(String strText) {
		// Only a positive number is kept, stored in its parsed form. "25" stays "25"; "0", "-3"
		// and unparsable text clear the login.
		int iValue = CommonUtils.parseInt(strText, 0);
		if (CommonUtils.isPositive(iValue)) {
			this.login = Integer.toString(iValue);
		} else {
			this.login = null;
		}
	}

	/**
	 * If there is a password specified, return it.
	 */
	public final String getPassword() {
		// Uses the same empty-string rule as getLogin.
		if (CommonUtils.isBlank(this.password, false)) return "";
		return this.password;
	}

	public final void setPassword(String strText) {
		// Blank or whitespace-only text clears the password; anything else is stored trimmed.
		if (CommonUtils.isBlank(strText, true)) {
			this.password = null;
		} else {
			this.password = strText.trim();
		}
	}

	/**
	 * Creates the plan on demand, so buildSession, applyResponse and the version check can use it
	 * without a null test.
	 */
	public final ServerDataList getPlan() {
		if (this.plan == null) {
			this.plan = new ServerDataList();
		}
		return this.plan;
	}

	public final SocketConnectionDispatcher getSession() {
		return this.session;
	}

	/**
	 * Get the set of available take choices.
	 */
	private java.util.Vector getTakeChoices() {
		// Creates the vector on demand for writers. The public count and item readers read the
		// field directly and treat null as empty instead.
		if (this.takeChoices == null) {
			this.takeChoices = new java.util.Vector();
		}
		return this.takeChoices;
	}

	/**
	 * Returns 0 when the vector has never been created.
	 */
	public final int getTakeChoiceCount() {
		java.util.Vector list = this.takeChoices;
		if (list == null) return 0;
		return list.size();
	}

	/**
	 * Returns -1 for an index outside 0..count-1. -1 is also the value stored for "o" and invalid
	 * items, so a caller sees the same number in both cases.
	 */
	public final int getTakeChoice(int iItem) {
		java.util.Vector list = this.takeChoices;
		if ((list != null) && ((iItem >= 0) && (iItem < list.size()))) {
			return ((Integer) list.elementAt(iItem)).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Getter for the set of available late choices.
	 */
	private java.util.Vector getLateChoices() {
		if (this.lateChoices == null) {
			this.lateChoices = new java.util.Vector();
		}
		return this.lateChoices;
	}

	public final int getLateChoiceCount() {
		java.util.Vector list = this.lateChoices;
		if (list == null) return 0;
		return list.size();
	}

	/**
	 * Same bounds rule as getTakeChoice: an index outside the list gives -1 instead of an
	 * exception.
	 */
	public final int getLateChoice(int iItem) {
		java.util.Vector list = this.lateChoices;
		if ((list != null) && ((iItem >= 0) && (iItem < list.size()))) {
			return ((Integer) list.elementAt(iItem)).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Getter for the set of available dispatcher phones.
	 */
	private java.util.Vector getPhones() {
		if (this.phones == null) {
			this.phones = new java.util.Vector();
		}
		return this.phones;
	}

	public final int getPhoneCount() {
		java.util.Vector list = this.phones;
		if (list == null) return 0;
		return list.size();
	}

	/**
	 * An index outside the list gives null instead of an exception.
	 */
	public final PrefixedName getPhone(int iItem) {
		java.util.Vector list = this.phones;
		if ((list != null) && ((iItem >= 0) && (iItem < list.size()))) {
			return (PrefixedName) list.elementAt(iItem);
		} else {
			return null;
		}
	}

	public boolean restore() {
		// Clears login, password and plan, and always reports false.
		this.resetLogin();
		return false;
	}

	public boolean save() {
		return false;
	}

	/**
	 * Clears the login and password settings and the plan.
	 */
	public final void resetLogin() {
		// The plan object is kept and only emptied, so a reference obtained earlier from getPlan
		// still points at the live list. A running session is left as it is.
		this.login   = null;
		this.password  = null;

		if (this.plan != null) {
			this.plan.clear();
		}
	}

	/**
	 * Getter for the session timeout in milliseconds.
	 */
	public final long getTimeoutMs() {
		return this.timeoutMs;
	}

	public final void setTimeoutMs(long lTimeoutMs) {
		// Zero and negative values are ignored. This is how an "rcn" block of 0 or of unparsable
		// text leaves the timeout unchanged.
		if (lTimeoutMs <= 0) return;
		this.timeoutMs = lTimeoutMs;

		// A live connection gets the new wait timeout at once. Without a session or connection,
		// only the field changes.
		if (this.session != null) {
			SocketSession conn = this.session.getConnection();
			if (conn != null) {
				conn.setWaitMessageTimeout(lTimeoutMs);
			}
		}
	}

	/**
	 * Getter for the order mode flags.
	 */
	public final int getOrderMode() {
		return this.orderMode;
	}

	public final void setOrderMode(int mode) {
		this.orderMode = mode;
	}

	/**
	 * Getter for the server URL.
	 */
	public final String getServerUrl() {
		// setServerUrl stores its argument unchanged, null included. This getter maps null or
		// blank to "".
		if (CommonUtils.isBlank(this.serverUrl, false)) return "";
		return this.serverUrl;
	}

	public final void setServerUrl(String strUrl) {
		this.serverUrl = strUrl;
	}

	/**
	 * Getter for the selected theme.
	 */
	public final String getTheme() {
		// Unlike the other string getters, this one can return null. applyResponse writes the
		// field directly from a "theme" block, bypassing setTheme.
		return this.theme;
	}

	public final void setTheme(String idx) {
		this.theme = idx;
	}

	/**
	 * Sets the cancelled flag.
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	/**
	 * Sets the paused flag.
	 */
	public final void pause() {
		this.paused = true;
	}

	/**
	 * Getter for the delay.
	 */
	public final long getDelayMs() {
		return this.delayMs;
	}

	public final void setDelayMs(long delayMs) {
		this.delayMs = delayMs;
	}

	/**
	 * Decodes the given text, parses it as XML and applies the settings groups
	 * of its "data" node.
	 * 
	 * @param  text  The encoded configuration.
	 * @return true if the load was queued or any settings group was found; otherwise, false.
	 */
	public final boolean loadConfig(String text) {
		// Blank text is rejected before any queueing, so nothing is enqueued for it.
		if (CommonUtils.isBlank(text, false)) return false;

		// Unless the input is busy, hand the load over to its queue.
		if (!Input.getInstance().isBusy()) {
			// Runs when the input reports it is not busy. The text is wrapped in a DeferredCall
			// bound to this manager and queued, and the method returns true without parsing.
			// Decoding and applying happen only in a call made while isBusy reports true.
			DeferredCall caller = new DeferredCall(this, text);
			Input.getInstance().enqueue(caller);
			return true;
		}

		// Extract the XML content.
		byte[] data = null;
		// Decoding and the UTF-8 logging share one try block. A failure in either leaves data
		// null, and the load ends with false.
		try {
			data = Decoder.decode(text);

			// Output the local document that will be parsed.
			CommonUtils.logLine(new String(data, "UTF-8"));

		} catch (Exception ex) {
			data = null;
		}

		if (data == null) return false;

		// The entire packet must be in "data" form, or we cannot update the application data.
		Element node = DeviceUtil.parseXml(data, "UTF-8");
		if (node == null) return false;

		String value = node.getName();
		// The root name is compared without the trim and lowercase that the group tags get below.
		if (Packet.compareStrings(value, "data") != 1) return false;

		// Book the node by type and key.
		Element grpPz = null;
		Element grpT  = null;
		Element grpP  = null;
		Element grpI  = null;
		Element grpO  = null;
		Element grpL  = null;
		Element grpR  = null;
		Element grpZ  = null;
		Element grpF  = null;
		Element rec   = null;

		// Each recognised group tag has one slot. "g" goes to grpPz (timing), "s" to grpZ (columns
		// and sort), "i" to the main menu, "o" to the order menu, "t" to take choices, "l" to late
		// choices, "p" to phones, "r" to element settings and "f" to the filter. Any other tag is
		// ignored.
		int iCount = node.size();
		for (int ii = 0; ii < iCount; ii++) {
			rec = node.getChild(ii);
			if (rec == null) continue;

			// Tags are trimmed and lowercased before matching, so " T " selects the take choice
			// group. If a tag repeats, the last group wins.
			String tag = rec.getName();
			if (CommonUtils.isBlank(tag, true)) continue;
			tag = tag.trim().toLowerCase();

			if (Packet.compareStrings(tag, "f") == 1) {
				grpF = rec;
			} else
			if (Packet.compareStrings(tag, "s") == 1) {
				grpZ = rec;
			} else
			if (Packet.compareStrings(tag, "o") == 1) {
				grpO = rec;
			} else
			if (Packet.compareStrings(tag, "i") == 1) {
				grpI = rec;
			} else
			if (Packet.compareStrings(tag, "t") == 1) {
				grpT = rec;
			} else
			if (Packet.compareStrings(tag, "l") == 1) {
				grpL = rec;
			} else
			if (Packet.compareStrings(tag, "p") == 1) {
				grpP = rec;
			} else
			if (Packet.compareStrings(tag, "r") == 1) {
				grpR = rec;
			} else
			if (Packet.compareStrings(tag, "g") == 1) {
				grpPz = rec;
			}
		}

		// bResult becomes true as soon as any recognised group is present, even an empty one, and
		// it is the return value. bValue is reused per section to record whether any key was
		// added.
		boolean bResult = false;
		boolean bValue  = false;

		// Extract the extended settings.
		{
			// A "t" group replaces the default take choices entirely, even when none of its items
			// are usable. "o", zero, negative and unparsable items all become -1, and duplicates
			// are dropped. Example: items "10", "o", "10", "-5" give [10, -1].
			if (grpT != null) {
				bResult = true;
				this.getTakeChoices().removeAllElements();

				iCount = grpT.size();
				for (int ii = 0; ii < iCount; ii++) {
					rec = grpT.getChild(ii);
					if (rec == null) continue;

					String tag = rec.getName();
					if (CommonUtils.isBlank(tag, true)) continue;
					// Only children tagged "i" count. Item tags are matched as they are, without
					// the trim and lowercase applied to group tags.
					if (Packet.compareStrings(tag, "i") == 1) {
						String strValue = rec.joinStrings().trim();
						if (CommonUtils.isBlank(strValue, true)) continue;

						Integer intValue = null;
						String strKey = strValue.toLowerCase();
						if (Packet.compareStrings(strKey, "o") == 1) {
							intValue = new Integer(-1);
						} else {
							int iTemp = CommonUtils.parseInt(strKey, -1);
							if (iTemp <= 0) iTemp = -1;
							intValue = new Integer(iTemp);
						}
						// contains compares Integer values with equals, so a second "10" or a
						// second -1 is skipped and the first position is kept.
						if (!this.getTakeChoices().contains(intValue)) {
							this.getTakeChoices().addElement(intValue);
						}
					}
				}

			}
		}
		{
			// Same rules as the take choices, applied to the late choices of an "l" group.
			if (grpL != null) {
				bResult = true;
				this.getLateChoices().removeAllElements();

				iCount = grpL.size();
				for (int ii = 0; ii < iCount; ii++) {
					rec = grpL.getChild(ii);
					if (rec == null) continue;

					String tag = rec.getName();
					if (CommonUtils.isBlank(tag, true)) continue;
					if (Packet.compareStrings(tag, "i") == 1) {
						String strValue = rec.joinStrings().trim();
						if (CommonUtils.isBlank(strValue, true)) continue;

						Integer intValue = null;
						String strKey = strValue.toLowerCase();
						if (Packet.compareStrings(strKey, "o") == 1) {
							intValue = new Integer(-1);
						} else {
							int iTemp = CommonUtils.parseInt(strKey, -1);
							if (iTemp <= 0) iTemp = -1;
							intValue = new Integer(iTemp);
						}
						if (!this.getLateChoices().contains(intValue)) {
							this.getLateChoices().addElement(intValue);
						}
					}
				}

			}
		}
		{
			// Unlike the size lists, phones are not deduplicated. Every "i" item becomes a
			// PrefixedName, blank text included.
			if (grpP != null) {
				bResult = true;
				this.getPhones().removeAllElements();

				iCount = grpP.size();
				for (int ii = 0; ii < iCount; ii++) {
					rec = grpP.getChild(ii);
					if (rec == null) continue;

					String tag = rec.getName();
					if (CommonUtils.isBlank(tag, true)) continue;
					if (Packet.compareStrings(tag, "i") == 1) {
						// The joined text is passed untrimmed. Repeated numbers give repeated
						// entries.
						PrefixedName phone = new PrefixedName(rec.joinStrings());
						this.getPhones().addElement(phone);
					}
				}
			}
		}

		// Extract the filter column settings.
		bValue = false;
		{
			// Letters map to filter option keys: o to op, n to nearsct, s to os, c to oo, k to
			// kmcost and r to ol. Other letters are skipped. Example: items "o", "O", "x" give
			// [op]. "O" lowercases to a duplicate and "x" has no mapping.
			if (grpF != null) {
				bResult = true;
				// The form's option list is emptied first, so an "f" group with no usable items
				// leaves it empty.
				FilterListForm.getInstance().getOptionNames().removeAllElements();

				iCount = grpF.size();
				for (int ii = 0; ii < iCount; ii++) {
					rec = grpF.getChild(ii);
					if (rec == null) continue;

					String tag = rec.getName();
					if (CommonUtils.isBlank(tag, true)) continue;

					if (Packet.compareStrings(tag, "i") == 1) {
						value = rec.joinStrings().trim();

						String key = null;
						String letter = value.toLowerCase();

						if (Packet.compareStrings(letter, "o") == 1) {
							key = "op";
						} else
						if (Packet.compareStrings(letter, "n") == 1) {
							key = "nearsct";
						} else
						if (Packet.compareStrings(letter, "s") == 1) {
							key = "os";
						} else
						if (Packet.compareStrings(letter, "c") == 1) {
							key = "oo";
						} else
						if (Packet.compareStrings(letter, "k") == 1) {
							key = "kmcost";
						} else
						if (Packet.compareStrings(letter, "r") == 1) {
							key = "ol";
						} else {
							continue;
						}

						if (CommonUtils.isBlank(key, false)) continue;
						if (!FilterListForm.getInstance().getOptionNames().contains(key)) {
							FilterListForm.getInstance().getOptionNames().addElement(key);
							bValue = true;
						}
					}
				}

			}
		}
		// This runs whether or not an "f" group exists. Without one, or with no usable letters,
		// bValue is false and the filter list is deactivated. The AND means listening can be
		// switched off here but never on.
		FilterList.getInstance().setActive(bValue);
		FilterList.getInstance().setListenEnabled(FilterList.getInstance().isListenEnabled() & bValue);
		// Refreshes the status label after the filter state may have changed.
		StatusForm.getInstance().updateStatusLabel();

		// Extract the column and sort settings.
		bValue = false;
		{
			// Column letters: o to op, c to oo, k to kmcost, r to ol and d to ordt. The
			// filter-only letters n and s are skipped here.
			if (grpZ != null) {
				bResult = true;
				ColumnListForm.getInstance().getColumnNames().removeAllElements();

				iCount = grpZ.size();
				for (int ii = 0; ii < iCount; ii++) {
					rec = grpZ.getChild(ii);
					if (rec == null) continue;

					String tag = rec.getName();
					if (CommonUtils.isBlank(tag, true)) continue;
					if (Packet.compareStrings(tag, "i") == 1) {
						value = rec.joinStrings().trim();

						String key = null;
						String letter = value.toLowerCase();

						if (Packet.compareStrings(letter, "o") == 1) {
							key = "op";
						} else
						if (Packet.compareStrings(letter, "c") == 1) {
							key = "oo";
						} else
						if (Packet.compareStrings(letter, "k") == 1) {
							key = "kmcost";
						} else
						if (Packet.compareStrings(letter, "r") == 1) {
							key = "ol";
						} else
						if (Packet.compareStrings(letter, "d") == 1) {
							key = "ordt";
						} else {
							continue;
						}

						if (CommonUtils.isBlank(key, false)) continue;
						if (!ColumnListForm.getInstance().getColumnNames().contains(key)) {
							ColumnListForm.getInstance().getColumnNames().addElement(key);
							bValue = true;
						}
					}
				}

			}
		}
		// As with the filter, sorting is disabled when no column key was added, including when the
		// "s" group is absent. Listening can only be switched off here.
		SortManager.getInstance().setEnabled(bValue);
		SortManager.getInstance().setListenEnabled(SortManager.getInstance().isListenEnabled() & bValue);

		// Rebuild the item list forms for data display.
		OrderListForm.getHot().rebuildEntries();

		// Extract the menu selectors.
		{
			// Main menu letters: i is SECTOR_ON, t SECTOR_OFF, m SECTOR_MOVE_DOWN, o ORDER, f
			// FILTER, s SORT, d DANGER, c COMMUNICATION, e EXIT, g SETTINGS and r TAXIMETER.
			// Duplicates are dropped and document order is kept. No enable flag follows this list.
			if (grpI != null) {
				bResult = true;
				MainMenu.getInstance().getKeys().removeAllElements();

				iCount = grpI.size();
				for (int ii = 0; ii < iCount; ii++) {
					rec = grpI.getChild(ii);
					if (rec == null) continue;

					String tag = rec.getName();
					if (CommonUtils.isBlank(tag, true)) continue;
					if (Packet.compareStrings(tag, "i") == 1) {
						value = rec.joinStrings().trim();

						String key = null;
						String letter = value.toLowerCase();

						if (Packet.compareStrings(letter, "i") == 1) {
							key = MainMenu.SECTOR_ON;
						} else
						if (Packet.compareStrings(letter, "t") == 1) {
							key = MainMenu.SECTOR_OFF;
						} else
						if (Packet.compareStrings(letter, "m") == 1) {
							key = MainMenu.SECTOR_MOVE_DOWN;
						} else
						if (Packet.compareStrings(letter, "o") == 1) {
							key = MainMenu.ORDER;
						} else
						if (Packet.compareStrings(letter, "f") == 1) {
							key = MainMenu.FILTER;
						} else
						if (Packet.compareStrings(letter, "s") == 1) {
							key = MainMenu.SORT;
						} else
						if (Packet.compareStrings(letter, "d") == 1) {
							key = MainMenu.DANGER;
						} else
						if (Packet.compareStrings(letter, "c") == 1) {
							key = MainMenu.COMMUNICATION;
						} else
						if (Packet.compareStrings(letter, "e") == 1) {
							key = MainMenu.EXIT;
						} else
						if (Packet.compareStrings(letter, "g") == 1) {
							key = MainMenu.SETTINGS;
						} else
						if (Packet.compareStrings(letter, "r") == 1) {
							key = MainMenu.TAXIMETER;
						} else {
							continue;
						}

						if (CommonUtils.isBlank(key, false)) continue;
						if (!MainMenu.getInstance().getKeys().contains(key)) {
							MainMenu.getInstance().getKeys().addElement(key);
						}
					}
				}

			}
		}
		{
			if (grpO != null) {
				bResult = true;
				// Order menu letters: c is lateItem, l mapItem, m closeItem, t
				// takeOutPassengersItem, w withPassengersItem, a arrivedItem, x accidentlyItem, e
				// routeExtendItem, p phoneNumbersItem, g messagesItem and r taximeterItem.
				// Duplicates are dropped.
				OrderForm.getInstance().getMenuKeys().removeAllElements();

				iCount = grpO.size();
				for (int ii = 0; ii < iCount; ii++) {
					rec = grpO.getChild(ii);
					if (rec == null) continue;

					String tag = rec.getName();
					if (CommonUtils.isBlank(tag, true)) continue;
					if (Packet.compareStrings(tag, "i") == 1) {
						value = rec.joinStrings().trim();

						String key = null;
						String letter = value.toLowerCase();

						if (Packet.compareStrings(letter, "c") == 1) {
							key = OrderForm.lateItem;
						} else
						if (Packet.compareStrings(letter, "l") == 1) {
							key = OrderForm.mapItem;
						} else
						if (Packet.compareStrings(letter, "m") == 1) {
							key = OrderForm.closeItem;
						} else
						if (Packet.compareStrings(letter, "t") == 1) {
							key = OrderForm.takeOutPassengersItem;
						} else
						if (Packet.compareStrings(letter, "w") == 1) {
							key = OrderForm.withPassengersItem;
						} else
						if (Packet.compareStrings(letter, "a") == 1) {
							key = OrderForm.arrivedItem;
						} else
						if (Packet.compareStrings(letter, "x") == 1) {
							key = OrderForm.accidentlyItem;
						} else
						if (Packet.compareStrings(letter, "e") == 1) {
							key = OrderForm.routeExtendItem;
						} else
						if (Packet.compareStrings(letter, "p") == 1) {
							key = OrderForm.phoneNumbersItem;
						} else
						if (Packet.compareStrings(letter, "g") == 1) {
							key = OrderForm.messagesItem;
						} else
						if (Packet.compareStrings(letter, "r") == 1) {
							key = OrderForm.taximeterItem;
						} else {
							continue;
						}

						if (CommonUtils.isBlank(key, false)) continue;
						if (!OrderForm.getInstance().getMenuKeys().contains(key)) {
							OrderForm.getInstance().getMenuKeys().addElement(key);
						}
					}
				}

			}
		}

		// Extract the element settings.
		{
			if (grpR != null) {
				bResult = true;
				// getSettings creates the style on demand. reset runs once per "r" group, before
				// any of its tags are applied in document order.
				ComponentStyle settings = this.getSettings();
				if (settings != null) {
					settings.reset();

					// Retrieve each predefined element setting.
					iCount = grpR.size();
					for (int ii = 0; ii < iCount; ii++) {
						rec = grpR.getChild(ii);
						if (rec == null) continue;

						// Tags here are trimmed and lowercased, so "MN" and " mn " both start an
						// entry list.
						String tag = rec.getName().trim().toLowerCase();
						if (CommonUtils.isBlank(tag, true)) continue;

						if        (Packet.compareStrings(tag, "e")   == 1) {
							settings.setEnabled(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "os")  == 1) {
							settings.setIndex(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "li")  == 1) {
							settings.setTimestamp(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "ld")  == 1) {
							settings.setAlpha(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "t")   == 1) {
							settings.setScale(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "mt")  == 1) {
							settings.setLevel(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "md")  == 1) {
							settings.setWeight(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "ma")  == 1) {
							settings.setOpacity(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "mn")  == 1) {
							// Start a new entry list.
							settings.markDirty();

							// Each "i" child becomes a Bounds built from its "d" (threshold) and
							// "a" (margin) fields. An "i" with neither field is dropped. Example:
							// <i><d>5</d></i> adds one Bounds with only the threshold set, while
							// <i><x>1</x></i> adds nothing.
							int iMax = rec.size();
							for (int jj = 0; jj < iMax; jj++) {
								Element item = rec.getChild(jj);
								if (item == null) continue;

								String itemKey = item.getName().trim().toLowerCase();
								if (CommonUtils.isBlank(itemKey, true)) continue;

								if (Packet.compareStrings(itemKey, "i") != 1) continue;

								// Retrieve each entry element.
								Bounds inf = new Bounds();
								boolean bExists = false;

								int iLen = item.size();
								for (int kk = 0; kk < iLen; kk++) {
									Element field = item.getChild(kk);
									if (field == null) continue;

									String fieldKey = field.getName().trim().toLowerCase();
									if (CommonUtils.isBlank(fieldKey, true)) continue;

									if (Packet.compareStrings(fieldKey, "d") == 1) {
										bExists = true;
										inf.setThreshold(field.joinStrings());

									} else
									if (Packet.compareStrings(fieldKey, "a") == 1) {
										bExists = true;
										inf.setMargin(field.joinStrings());

									}
	
								} // For each field indexed as kk

								if (bExists) {
									settings.getItems().addElement(inf);
								}
	
							} // For each item indexed as jj
	
						} else if (Packet.compareStrings(tag, "wa")  == 1) {
							settings.setPosX(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "ws")  == 1) {
							settings.setPosY(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "ia")  == 1) {
							settings.setSize(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "is")  == 1) {
							settings.setRotation(rec.joinStrings());

							// Extract in document order.
						} else if (Packet.compareStrings(tag, "mu")  == 1) {
							// Each "i" child becomes an ItemOptions from its "m" mode, "t" count,
							// "a" value and "n" label fields, appended to getListeners. An "i"
							// with none of these is dropped. Unlike "mn", no markDirty call
							// precedes this list.
							int iMax = rec.size();
							for (int jj = 0; jj < iMax; jj++) {
								Element item = rec.getChild(jj);
								if (item == null) continue;

								String itemKey = item.getName().trim().toLowerCase();
								if (CommonUtils.isBlank(itemKey, true)) continue;

								if (Packet.compareStrings(itemKey, "i") != 1) continue;

								// Retrieve each predefined item option element.
								ItemOptions options = new ItemOptions();
								boolean bExists = false;

								int iLen = item.size();
								for (int kk = 0; kk < iLen; kk++) {
									Element field = item.getChild(kk);
									if (field == null) continue;

									String fieldKey = field.getName().trim().toLowerCase();
									if (CommonUtils.isBlank(fieldKey, true)) continue;

									if (Packet.compareStrings(fieldKey, "m") == 1) {
										bExists = true;
										options.setMode(field.joinStrings());
									} else
									if (Packet.compareStrings(fieldKey, "t") == 1) {
										bExists = true;
										options.setCount(field.joinStrings());
									} else
									if (Packet.compareStrings(fieldKey, "a") == 1) {
										bExists = true;
										options.setValue(field.joinStrings());
									} else
									if (Packet.compareStrings(fieldKey, "n") == 1) {
										bExists = true;
										options.setLabel(field.joinStrings());
									}

								}

								if (bExists) {
									settings.getListeners().addElement(options);
								}
								
							}

						} else if (Packet.compareStrings(tag, "sg")  == 1) {
							// Each "i" child becomes a GridSpec from its "p" columns, "m" rows and
							// "a" spacing fields, appended to getChildren. An "i" with none of
							// these is dropped.
							int iMax = rec.size();
							for (int jj = 0; jj < iMax; jj++) {
								Element item = rec.getChild(jj);
								if (item == null) continue;

								String itemKey = item.getName().trim().toLowerCase();
								if (CommonUtils.isBlank(itemKey, true)) continue;

								if (Packet.compareStrings(itemKey, "i") != 1) continue;

								// Retrieve each predefined grid specification element.
								GridSpec spec = new GridSpec();
								boolean bExists = false;

								int iLen = item.size();
								for (int kk = 0; kk < iLen; kk++) {
									Element field = item.getChild(kk);
									if (field == null) continue;

									String fieldKey = field.getName().trim().toLowerCase();
									if (CommonUtils.isBlank(fieldKey, true)) continue;

									if (Packet.compareStrings(fieldKey, "p") == 1) {
										bExists = true;
										spec.setColumns(field.joinStrings());
									} else
									if (Packet.compareStrings(fieldKey, "m") == 1) {
										bExists = true;
										spec.setRows(field.joinStrings());
									} else
									if (Packet.compareStrings(fieldKey, "a") == 1) {
										bExists = true;
										spec.setSpacing(field.joinStrings());
									}

								}

								if (bExists) {
									settings.getChildren().addElement(spec);
								}

							}

						} else if (Packet.compareStrings(tag, "dt")  == 1) {
							// These setters get the raw joined text, untrimmed. Parsing of the
							// value happens inside ComponentStyle.
							settings.setMinValue(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dta") == 1) {
							settings.setMaxValue(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dtc") == 1) {
							settings.setBias(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dca") == 1) {
							settings.setScaleFactor(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dcc") == 1) {
							settings.setSelected(rec.joinStrings());

						} else if (Packet.compareStrings(tag, "dw")  == 1) {
							settings.setStart(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dwa") == 1) {
							settings.setEnd(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dwc") == 1) {
							settings.setDelay(rec.joinStrings());

						} else if (Packet.compareStrings(tag, "dmt") == 1) {
							settings.setSpeed(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dmd") == 1) {
							settings.setOffset(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dm")  == 1) {
							settings.setZoom(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dma") == 1) {
							settings.setPadding(rec.joinStrings());
						} else if (Packet.compareStrings(tag, "dmc") == 1) {
							settings.setGain(rec.joinStrings());
						}

					}
				}
			}
		}

		// Apply the timing options.
		{
			// Timing tags: "i" is fetchTime, "d" minZoom, "li" timeLimit and "ld" maxZoom. "ndi"
			// and "m" are parsed and the results discarded.
			if (grpPz != null) {
				bResult = true;

				iCount = grpPz.size();
				for (int ii = 0; ii < iCount; ii++) {
					rec = grpPz.getChild(ii);
					if (rec == null) continue;

					// Save all the application configuration options.
					String tag = rec.getName().trim().toLowerCase();
					if (CommonUtils.isBlank(tag, true)) continue;
					if        (Packet.compareStrings(tag, "i") == 1) {
						this.setFetchTime(rec.joinStrings());
					} else if (Packet.compareStrings(tag, "d")  == 1) {
						this.setMinZoom(rec.joinStrings());
					} else if (Packet.compareStrings(tag, "li") == 1) {
						this.setTimeLimit(rec.joinStrings());
					} else if (Packet.compareStrings(tag, "ld") == 1) {
						this.setMaxZoom(rec.joinStrings());
					} else if (Packet.compareStrings(tag, "ndi") == 1) {
						ignoreLong(rec.joinStrings());
					} else if (Packet.compareStrings(tag, "m") == 1) {
						ignoreBoolean(rec.joinStrings());
					}
				}
			}
		}

		// Rebind the stored application settings.
		if (bResult) {
			DeviceUtil.getUnsetValue();

			// The saved pair starts as fetchTime and minZoom and is replaced by the fallback test
			// below.
			this.savedFetchTime = this.getFetchTime();
			this.savedMinZoom = this.getMinZoom();
			
			// The fallback to timeLimit and maxZoom applies in three cases: maxZoom is positive;
			// maxZoom < minZoom <= 0; or timeLimit is positive, minZoom is not positive, and
			// fetchTime is either not positive or above timeLimit. Example: fetchTime 30, minZoom
			// 0, timeLimit 20, maxZoom 0 matches the last case, giving 20 and 0. A fetchTime of 10
			// with the same other values keeps 10 and 0.
			if ((this.getMaxZoom() > 0) ||
			    ((this.savedMinZoom <= 0) && (this.savedMinZoom > this.getMaxZoom())) ||
				((this.getTimeLimit() > 0) && (this.savedMinZoom <= 0) && ((this.savedFetchTime <= 0) || (this.savedFetchTime > this.getTimeLimit())))
			) {
				this.savedFetchTime = this.getTimeLimit();
				this.savedMinZoom = this.getMaxZoom();
			}
			if (this.session != null) {
				SocketConnectionDispatcher sockMgr = this.session;
			}
		}

		// True when any recognised group was present, even if the filter or column steps found no
		// usable letters.
		return bResult;
	}

	/**
	 * After reading in a response packet, this method applies any relevant
	 * settings to the appropriate instance variables.
	 */
	public final boolean applyResponse(Packet response) {
		// Only a null packet is rejected. Every other packet is processed and reported as applied.
		if (response == null) return false;

		Element parent = null;
		String value  = null;
		int    iValue = 0;

		// 1. Get simple name-value settings.
		parent = response.root;
		// Root values: "v" is kept as the version text for the check at the end. "a" goes through
		// setLogin, so only positive numbers survive. "p" is stored trimmed. A repeated tag lets
		// the last one win.
		if (parent != null) {
			int iCount = parent.size();
			for (int ii = 0; ii < iCount; ii++) {
				Element rec = parent.getChild(ii);
				if (rec == null) continue;

				String key = rec.getName();
				if (CommonUtils.isBlank(key, true)) continue;
				key = key.trim().toLowerCase();

				if        (Packet.compareStrings(key, "v") == 1) {
					value = rec.joinStrings();
				} else if (Packet.compareStrings(key, "a") == 1) {
					this.setLogin(rec.joinStrings());
				} else if (Packet.compareStrings(key, "p") == 1) {
					this.setPassword(rec.joinStrings());
				}
			}
		}

		// 2. Get option blocks.
		parent = response.extras;
		// Extras blocks are handled in document order, and unrecognised tags are ignored.
		if (parent != null) {
			int iCount = parent.size();
			for (int ii = 0; ii < iCount; ii++) {
				Element node = parent.getChild(ii);
				if (node == null) continue;

				// Save all the application configuration options.
				String tag = node.getName();
				if (CommonUtils.isBlank(tag, true)) continue;
				tag = tag.trim().toLowerCase();

				if        (Packet.compareStrings(tag, "srv") == 1) {
					// Parsing holds the plan's monitor, so another thread synchronizing on the
					// same plan waits until the list is complete.
					synchronized (this.getPlan()) {
						this.getPlan().parseSettings(node);
					}

				} else if (Packet.compareStrings(tag, "fnt") == 1) {
					Packet.applyFontAttributes(node);

				} else if (Packet.compareStrings(tag, "int") == 1) {
					// An "int" block carries fonts, the display flags mask, an "msb" switch for
					// flag 8, brightness and three list line counts.
					Element grpFnt = null;
					Element grpP   = null;
					Element grpMsb = null;

					int iChildCount = node.size();
					for (int jj = 0; jj < iChildCount; jj++) {
						Element q = node.getChild(jj);
						if (q == null) continue;

						String qtag = q.getName();
						if (CommonUtils.isBlank(qtag, true)) continue;
						qtag = qtag.trim().toLowerCase();

						// "intp" and "lwuit" both fill grpP, so when both appear the later one
						// supplies the flags mask.
						if        (Packet.compareStrings(qtag, "fnt") == 1) {
							grpFnt = q;
						} else if (Packet.compareStrings(qtag, "intp") == 1) {
							grpP = q;
						} else if (Packet.compareStrings(qtag, "lwuit") == 1) {
							grpP = q;

						} else if (Packet.compareStrings(qtag, "msb") == 1) {
							grpMsb = q;

						} else if (Packet.compareStrings(qtag, "pbl") == 1) {
							// An unparsable value falls back to the default brightness; setBrightness
							// then clamps it.
							iValue = CommonUtils.parseInt(q.joinStrings(), DeviceUtil.defaultBrightness);
							this.setBrightness(iValue);

						} else if (Packet.compareStrings(qtag, "ordlcut") == 1) {
							// Unparsable line counts become 0. "ordlcut" sets the order lists,
							// "sctlcut" the sector list and "msglcut" the message lists.
							iValue = CommonUtils.parseInt(q.joinStrings(), 0);
							this.setOrderLineCount(iValue);

						} else if (Packet.compareStrings(qtag, "sctlcut") == 1) {
							iValue = CommonUtils.parseInt(q.joinStrings(), 0);
							this.setSectorLineCount(iValue);

						} else if (Packet.compareStrings(qtag, "msglcut") == 1) {
							iValue = CommonUtils.parseInt(q.joinStrings(), 0);
							this.setLineCount(iValue);

						}
					}

					// Extract the font settings.
					if (grpFnt != null) {
						// Fonts from an inner "fnt" are applied after the whole block is scanned,
						// so its position inside the block does not matter.
						Packet.applyFontAttributes(grpFnt);
					}

					// Without a flags entry, the block itself holds the flags value.
					if (grpP   == null) grpP   = node;
					DisplayManager display = DisplayManager.getInstance();

					{
						// Apply the flags mask.
						iValue = CommonUtils.parseInt(grpP.joinStrings(), 0);
						// The whole mask is replaced. Unparsable text gives 0, which clears every
						// flag before the "msb" adjustment.
						display.setFlags(iValue);

						// Set or clear flag 8 from the "msb" entry.
						if (grpMsb != null) {
							// parseBoolean defaults to true here, so unrecognised "msb" text sets
							// flag 8. Example: flags "12" with msb "false" gives 12 & ~8 = 4.
							if (CommonUtils.parseBoolean(grpMsb.joinStrings(), true)) {
								display.setFlags(display.getFlags() | 8);
							} else {
								display.setFlags(display.getFlags() & ~8);
							}
						}
					}

				} else if (Packet.compareStrings(tag, "ntf") == 1) {
					// The registry is cleared, then children are loaded in order until a load
					// reports true, after which the rest are skipped. Holding the registry's lock
					// keeps the clear and reload together for threads locking the same object.
					synchronized (NotificationRegistry.getInstance()) {
						NotificationRegistry.getInstance().clear();

						int iChildCount = node.size();
						for (int jj = 0; jj < iChildCount; jj++) {
							if (NotificationRegistry.getInstance().loadFrom(node.getChild(jj))) break;
						}
					}

				} else if (Packet.compareStrings(tag, "rcn") == 1) {
					// The value is in seconds and is converted to milliseconds: "90" gives 90000
					// ms. 0 or unparsable text gives 0, which setTimeoutMs ignores.
					long lSeconds = CommonUtils.parseLong(node.joinStrings(), 0);
					long lMs      = lSeconds * 1000;
					this.setTimeoutMs(lMs);

				} else if (Packet.compareStrings(tag, "olst") == 1) {
					// Same clear-then-load pattern as "ntf": loading stops at the first child for
					// which load reports true.
					synchronized (ItemCache.getInstance()) {
						ItemCache.getInstance().clear();

						int iChildCount = node.size();
						for (int jj = 0; jj < iChildCount; jj++) {
							if (ItemCache.getInstance().load(node.getChild(jj))) break;
						}
					}

				} else if (Packet.compareStrings(tag, "mlst") == 1) {
					// Same pattern for the message list, using loadRecords.
					synchronized (MessageDataList.getInstance()) {
						MessageDataList.getInstance().clear();

						int iChildCount = node.size();
						for (int jj = 0; jj < iChildCount; jj++) {
							if (MessageDataList.getInstance().loadRecords(node.getChild(jj))) break;
						}
					}

				} else if (Packet.compareStrings(tag, "filter") == 1) {
					// Existing filters are cleared under the list's lock before the block is read.
					synchronized (FilterList.getInstance()) {
						FilterList.getInstance().clearFilters();
						FilterList.getInstance().fromNode(node);
					}

				} else if (Packet.compareStrings(tag, "sort") == 1) {
					synchronized (SortManager.getInstance()) {
						SortManager.getInstance().clear();
						SortManager.getInstance().fromXmlNode(node);
					}

				} else if (Packet.compareStrings(tag, "theme") == 1) {
					// The raw joined text is stored untrimmed, even when blank.
					this.theme = node.joinStrings();

				} else if (Packet.compareStrings(tag, "tracking") == 1) {

				}

			}
		}

		// Versions below 0.3.5 with plan id 16 get flag 8 cleared.
		if ((CommonUtils.compareVersions(value, "0.3.5") < 0) && (this.getPlan().getId() == 16)) {
			// This runs after all extras, so it overrides any "msb" setting from this same
			// response. It reads the plan after any "srv" block has been parsed.
			DisplayManager.getInstance().setFlags(DisplayManager.getInstance().getFlags() & ~8);
		}

		// Any non-null packet reports true, whatever its contents.
		return true;
	}

	/**
	 * Created on demand, so loadConfig and other callers always get an object.
	 */
	public final ComponentStyle getSettings() {
		if (this.settings == null) {
			this.settings = new ComponentStyle();
		}
		return this.settings;
	}

	public final int getOrderLineCount() {
		return this.orderLineCount;
	}

	/**
	 * Equal values return early. After markInitialized, the new count goes to the hot, preliminary
	 * and own order lists.
	 */
	public final void setOrderLineCount(int orderLineCount) {
		if (this.orderLineCount == orderLineCount) return;
		this.orderLineCount = orderLineCount;

		if (this.initialized) {
			OrderListForm.getHot().setLineCount(this.orderLineCount);
			OrderListForm.getPreliminary().setLineCount(this.orderLineCount);
			OrderListForm.getOwn().setLineCount(this.orderLineCount);
		}
	}

	public final int getSectorLineCount() {
		return this.sectorLineCount;
	}

	public final void setSectorLineCount(int sectorLineCount) {
		// Before markInitialized only the field changes; afterwards the sector form's line count
		// follows it.
		if (this.sectorLineCount == sectorLineCount) return;
		this.sectorLineCount = sectorLineCount;

		if (this.initialized) {
			SectorListForm.getInstance().setLineCount(sectorLineCount);
		}
	}

	public final int getLineCount() {
		return this.lineCount;
	}

	/**
	 * After markInitialized, both the plain and the ordered message list instances get the count.
	 */
	public final void setLineCount(int lineCount) {
		if (this.lineCount == lineCount) return;
		this.lineCount = lineCount;

		if (this.initialized) {
			MessageListForm.getInstance().setLineCount(lineCount);
			MessageListForm.getOrderedInstance().setLineCount(lineCount);
		}
	}

	public final int getBrightness() {
		return this.brightness;
	}

	/**
	 * Example: -5 is stored as 0, and anything above DeviceUtil.maxBrightness is stored as that
	 * maximum. No form or device is updated here.
	 */
	public final void setBrightness(int brightness) {
		if (brightness < 0) {
			brightness = 0;
		} else
		if (brightness > DeviceUtil.maxBrightness) {
			brightness = DeviceUtil.maxBrightness;
		}
		this.brightness = brightness;

	}

	private long getFetchTime() {
		return this.fetchTime;
	}

	/**
	 * Unparsable text becomes 0, which the fallback test in loadConfig treats as "not positive".
	 */
	private void setFetchTime(String text) {
		this.fetchTime = CommonUtils.parseLong(text, 0);
	}

	private float getMinZoom() {
		return this.minZoom;
	}

	/**
	 * The float field is filled through an integer parse, with 0 for unparsable text.
	 */
	private void setMinZoom(String text) {
		this.minZoom = CommonUtils.parseInt(text, 0);
	}

	private long getTimeLimit() {
		return this.timeLimit;
	}

	private void setTimeLimit(String text) {
		this.timeLimit = CommonUtils.parseLong(text, 0);
	}

	private float getMaxZoom() {
		return this.maxZoom;
	}

	private void setMaxZoom(String text) {
		this.maxZoom = CommonUtils.parseInt(text, 0);
	}

	// parsed only; the values are not kept
	private static void ignoreLong(String text) {
		CommonUtils.parseLong(text, 0);
	}
	private static void ignoreBoolean(String text) {
		CommonUtils.parseBoolean(text, false);
	}
}
