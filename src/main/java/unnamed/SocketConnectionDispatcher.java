/*
 * Keeps one socket session open to a host from its host list, rotating through the hosts and
 * refreshing the list after every host has been tried. start launches run on a GuardedThread,
 * which ticks once a second. On each tick it drops sessions that have not both said hello and
 * received data within timeout milliseconds, and opens a session to the next host when none
 * exists. The session reports back through sendHello, onRead, onReadError, onTimeout and
 * onDisconnected. onRead parses frames into Packets and hands them to dispatch, which updates
 * caches, configuration, forms and filters.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class SocketConnectionDispatcher implements Runnable
{
	/**
	 * Milliseconds a session may go without both a successful hello and received data before run
	 * drops it.
	 */
	long timeout = 30000L;
	private SocketSession connection = null;
	/**
	 * Set by sendHello to the send result and cleared on a full stop; onRead drops frames while it
	 * is false.
	 */
	private boolean connected = false;
	/**
	 * Set by the first valid frame after hello; once it and connected are both true, run stops
	 * timing the session out.
	 */
	private boolean dataReceived = false;
	/**
	 * Start time of the current session from nowMillis; 0 after a full stop.
	 */
	private long connectStartDate = 0L;
	private ServerDataList hostList = null;
	private GuardedThread runner = null;
	/**
	 * 0 means the host list has never been fetched, which forces a fetch on the first full
	 * rotation.
	 */
	private long lastFetchTime = 0L;
	/**
	 * Five minutes between host list fetches.
	 */
	private long fetchInterval = 300000L;
	private Hashtable table = null;

	public final ServerDataList getHostList()
	{
		if (this.hostList == null)
			this.hostList = new ServerDataList();
		return this.hostList;
	}

	/**
	 * Replaces any previous runner reference; run loops only while runner is non-null and clears
	 * it on exit.
	 */
	public final boolean start()
	{
		this.runner = null;

		this.runner = new GuardedThread(this);
		this.runner.startOnce();

		return true;
	}

	/**
	 * Stops the session in both modes; only full=true forgets it and resets the flags, which lets
	 * run open a new session on its next tick.
	 */
	private boolean stopConnection(boolean full)
	{
		CommonUtils.logLine(new StringBuffer("SocketConnectionDispatcher.stopConnection(full=").append(full).append(")").append("instance=").append(this.connection).append(";").append("instanceConnected=").append(this.connected).append(";").append("instanceStartDate=").append(this.connectStartDate).append("(").append(CommonUtils.formatMillis(this.connectStartDate)).append(")").toString());

		if (this.connection != null)
			this.connection.stop();

		if (full)
		{
			this.connection = null;
			this.connected = false;
			this.dataReceived = false;
			this.connectStartDate = 0L;
		}

		return true;
	}

	/**
	 * Only requests the stop; run sees it on its next tick, within about a second, and then stops
	 * the session.
	 */
	public final boolean stop()
	{
		if (this.runner != null)
			this.runner.requestStop();

		return true;
	}

	public final void run()
	{
		// idx is the host to try, cnt counts attempts since the last session that got data, and
		// isFirst keeps the first attempt on the active host.
		int idx = 0;
		int cnt = 0;
		boolean isFirst = true;

		// Starts from the host marked active, else index 0. This call also creates hostList, so
		// the loop's direct uses of it are non-null.
		for (int inx = 0; inx < getHostList().size(); inx++)
		{
			HostAddress host = getHostList().getHost(inx);
			if ((host != null) && (host.active))
			{
				idx = inx;
				break;
			}
		}

		while (this.runner != null)
		{
			synchronized (this.runner)
			{
				if (this.runner.isStopRequested())
					break;
			}

			long now = CommonUtils.nowMillis();

			if (this.connection != null)
			{
				if ((this.connected) && (this.dataReceived))
				{
					cnt = 0;
				}
				else if (this.connectStartDate + this.timeout < now)
				{
					// onTimeout only stops the session; the full stop that follows clears it, so a
					// new host is tried below in the same tick.
					onTimeout(this.connection);
					stopConnection(true);
				}

			}

			if (this.connection == null)
			{
				// Resets the flags even when no session exists, so a new session starts clean.
				stopConnection(true);

				// After each host has been tried once since data last arrived, refresh the list
				// before starting another round.
				if (cnt >= this.hostList.size())
				{
					cnt = 0;

					ServerDataList conf = null;

					// true only when a fresh host list was fetched and it differs from the current one
					boolean isOK = false;

					if ((this.lastFetchTime == 0L) || (this.lastFetchTime + this.fetchInterval < now))
					{
						conf = ConfigManager.getInstance().getPlan();
						isOK = Application.getInstance().startRequest(conf, this.runner);
						if (isOK)
						{
							this.lastFetchTime = now;
							isOK = !conf.equals(this.hostList);
						}
					}
					// While the configuration is still uninitialized, the session is released, an
					// alert is shown and the loop ends; once initialized, rotation simply starts
					// over.
					if (!isOK)
					{
						if (!ConfigManager.getInstance().isInitialized())
						{
							ConfigManager.getInstance().releaseSession();
							Application.getInstance().showAlert(Application.getInstance().getString(12), Application.getInstance().getString(60), Application.getInstance().getForm());
						}

						if (!ConfigManager.getInstance().isInitialized())
							break;
					}
				}

				cnt++;

				// Example with three hosts and host 2 active: attempts use 2, then 0, 1, 2 as idx
				// wraps.
				if (isFirst)
					isFirst = false;
				else
					idx++;

				if ((idx < 0) || (idx >= this.hostList.size()))
					idx = 0;

				HostAddress host = this.hostList.getHost(idx);

				if (host != null)
				{
					// connectStartDate starts the timeout clock checked at the top of the loop.
					this.connection = new SocketSession();
					this.connection.setAddress(host);
					this.connection.start();
					this.connectStartDate = now;

				}

			}

			CommonUtils.sleepMillis(1000L);
		}
		// Stops a session still open when the loop exits; runner is then cleared so the loop
		// condition and later checks see no runner.
		if (this.connection != null)
		{
			CommonUtils.logLine(new StringBuffer("SocketConnectionDispatcher.run()").append("instance=").append(this.connection).append(";").append("instanceConnected=").append(this.connected).append(";").append("instanceStartDate=").append(this.connectStartDate).append("(").append(CommonUtils.formatMillis(this.connectStartDate)).append(")").toString());

			this.connection.stop();
		}

		this.runner = null;
	}

	/**
	 * Ignores any session but the current one. Sends a type 22 packet whose group is
	 * DeviceUtil.getZeroValue as text. On success with an initialized configuration it refreshes
	 * the status form when the ride order is current and asks PlaybackController to play 6.
	 */
	public final void sendHello(SocketSession connection_)
	{
		if ((this.connection != null) && (this.connection == connection_))
		{
			Packet msg = Packet.create(22);
			msg.group = Integer.toString(DeviceUtil.getZeroValue());

			// The reply (22) may be read before sendMessage returns; onRead drops frames until this is set.
			this.connected = true;
			boolean success = this.connection.sendMessage(msg);

			msg.reset();

			if ((success) && (ConfigManager.getInstance().isInitialized()))
			{
				if (OrderForm.getRideInstance().isCurrent())
					StatusForm.getInstance().refreshState();
				PlaybackController.getInstance().play(6);
			}
			this.connected = success;
		}
	}

	/**
	 * Unlike the other callbacks it does not compare connection_ with the current session; it only
	 * requires isConnected.
	 */
	public final void onRead(SocketSession connection_, String data)
	{
		if (!isConnected())
			return;

		if (CommonUtils.isBlank(data, false))
			return;

		CommonUtils.logLine(new StringBuffer("SocketConnectionDispatcher.read(").append("connection=").append(connection_ == null ? "NULL" : connection_.getAddress().toString()).append(",").append("string=").append(data).append(")").toString());

		Packet packet = null;

		int res = 0;
		boolean isKey = false;
		// Hash key frames count as valid traffic for liveness but are never dispatched.
		if (Packet.isHashKey(data))
		{
			res = 1;
			isKey = true;
		}
		else
		{
			packet = new Packet();
			res = packet.loadFromString(data) ? 1 : 0;
		}

		if (res != 0)
		{
			if (this.connection != null)
			{
				// Any valid frame refreshes the session's pending time, marks its host active in
				// the plan and sets dataReceived, which ends timeout checks in run.
				this.connection.setPendingSince(CommonUtils.nowMillis());

				HostAddress address = this.connection.getAddress();

				if (address != null)
					ConfigManager.getInstance().getPlan().selectHost(address);

				if ((this.connected) && (!this.dataReceived))
					this.dataReceived = true;
			}

			if ((!isKey) && (packet != null))
				dispatch(packet, true);
		}
	}

	/**
	 * With runLater and an idle Input the packet is queued as a DispatchTask, which calls back
	 * with runLater false; otherwise it is applied on the calling thread. Returns false only for a
	 * null packet.
	 */
	final boolean dispatch(Packet packet, boolean runLater)
	{
		if (packet == null)
			return false;
		if ((runLater) && (!Input.getInstance().isBusy()))
		{
			DispatchTask task = new DispatchTask(this, packet);
			Input.getInstance().enqueue(task);
			return true;
		}
		ItemCache.getInstance().applyRequest(packet);
		SectorRegistry.getInstance().applyUpdate(packet);
		MessageDataList.getInstance().parseItem(packet);
		StatusForm.getInstance().applyParameters(packet);

		// Records the delay, e.g. a packet stamped 1000 ms ago sets 1000.
		if (packet.timestamp > 0L)
			ConfigManager.getInstance().setDelayMs(CommonUtils.nowMillis() - packet.timestamp);

		switch (packet.getType())
		{
		case 25:
			SectorListForm.getInstance().showForm(null);
			break;
		// Hello reply: revision 0 loads the config from the group text, and on the first such
		// reply the lists are processed and the configuration is marked initialized. A non-zero
		// revision before initialization stops the dispatcher and shows the group text as the
		// alert message.
		case 22:
			if (packet.revision == 0)
				ConfigManager.getInstance().loadConfig(packet.getGroup());

			if (!ConfigManager.getInstance().isInitialized())
			{
				if (packet.revision == 0)
				{
					MessageListForm.getInstance().processChanges(null);
					OrderListForm.getRunning().processChanges(null);
					OrderListForm.getOwn().processChanges(null);
					ConfigManager.getInstance().markInitialized();
					TitledScreen.useBgColor = true;

					StatusForm.getInstance().refreshState();
				}
				else
				{
					stop();
					Application.getInstance().showAlert(Application.getInstance().getString(12), packet.getGroup(), Application.getInstance().getForm());
				}
			}
			else if (packet.revision == 0)
				ConfigManager.getInstance().loadConfig(packet.getGroup());
			break;
		case 201:
			if (packet.revision == 0)
			{
				ConfigManager.getInstance().loadConfig(packet.getGroup());
			}
			break;
		// Sector update: filters labelled nearsct whose value equals the first sector's index are
		// pointed at all received sector ids when revision is 0, and are removed when revision is
		// non-zero or no ids were collected.
		case 26:
			if ((packet.extras != null) && (packet.extras.size() > 0))
			{
				Vector vecSects = new Vector();

				int extraCount = packet.extras.size();
				for (int inx = 0; inx < extraCount; inx++)
				{
					SectorInfo sect = new SectorInfo();
					if (!sect.load(packet.extras.getChild(inx)))
						continue;
					vecSects.addElement(sect);
				}

				if (!vecSects.isEmpty())
				{
					// A non-positive first index leaves the filters unchanged.
					int sctId = ((SectorInfo)vecSects.elementAt(0)).getIndex();
					if (!CommonUtils.isPositive(sctId))
						break;

					FilterList filterList = FilterList.getInstance();
					boolean apply = false;

					// Locked so the filter count and indexes stay consistent while filters are
					// removed in place.
					synchronized (filterList)
					{
						int cntSects = vecSects.size();
						int cnt = filterList.size();

						Vector sectorIds = null;
						if (packet.revision == 0)
						{
							sectorIds = new Vector();

							for (int inx = 0; inx < cntSects; inx++)
							{
								SectorInfo sect = (SectorInfo)vecSects.elementAt(inx);
								if (sect == null)
									continue;

								sectorIds.addElement(new Integer(sect.getIndex()));
							}

							if (sectorIds.isEmpty())
								sectorIds = null;

						}

						for (int inx = 0; inx < cnt; inx++)
						{
							Object value;
							StandardFilter filter;
							Filter elem = filterList.getFilter(inx);
							if ((elem == null) || (!(elem instanceof StandardFilter)))
								continue;

							filter = (StandardFilter)elem;
							if (filter == null)
								continue;

							if (Packet.compareStrings(filter.getLabel(), "nearsct") != 1)
								continue;

							value = filter.value;

							if ((value == null) || (Packet.asInt(value, -1) != sctId))
								continue;

							if (sectorIds == null)
							{
								filterList.removeFilter(inx);

								// Steps back so the filter shifted into this slot is checked next;
								// e.g. removing index 1 of 4 makes the old index 2 the next one
								// checked and leaves cnt at 3.
								inx--;
								cnt--;
								apply = true;
							}
							else
							{
								filter.value = sectorIds;
								filter.useField = true;
								filter.active = true;
								apply = true;
							}

						}

					}

					// Hot orders are reprocessed only after a change, and only once initialized.
					if ((apply) && (ConfigManager.getInstance().isInitialized()))
						OrderListForm.getHot().reprocessAll();
				}

			}

			break;
		}

		return true;
	}

	/**
	 * Logs, ignores stale sessions, and alerts the user only if hello had succeeded under an
	 * initialized configuration; the full stop then lets run pick another host on its next tick.
	 */
	public final void onDisconnected(SocketSession connection_)
	{
		CommonUtils.logLine(new StringBuffer("SocketConnectionDispatcher.connectionDisconnected(").append("connection=").append(connection_ == null ? "NULL" : connection_.getAddress().toString()).append(")").toString());

		if ((this.connection == null) || (this.connection != connection_))
			return;

		if ((ConfigManager.getInstance().isInitialized()) && (this.connected))
		{
			if (OrderForm.getRideInstance().isCurrent())
				StatusForm.getInstance().refreshState();
			StatusForm.getInstance().updateMode(-1, 1, "Ошибка подключения", null);
			PlaybackController.getInstance().play(6);
		}

		stopConnection(true);
	}

	/**
	 * Stops the session but keeps the reference and its flags; clearing them is left to
	 * onDisconnected or the timeout check in run.
	 */
	public final void onReadError(SocketSession connection_, String error)
	{
		CommonUtils.logLine(new StringBuffer("SocketConnectionDispatcher.connectionReadError(").append("connection=").append(connection_ == null ? "NULL" : connection_.getAddress().toString()).append("):").append(CommonUtils.isBlank(error, false) ? "" : error).toString());

		if ((this.connection == null) || (this.connection != connection_))
			return;

		stopConnection(false);
	}

	/**
	 * Same partial stop as onReadError; when run calls this itself, it follows with a full stop.
	 */
	public final void onTimeout(SocketSession connection_)
	{
		CommonUtils.logLine(new StringBuffer("SocketConnectionDispatcher.connectionTimeout(").append("connection=").append(connection_ == null ? "NULL" : connection_.getAddress().toString()).append(")").toString());

		if ((this.connection == null) || (this.connection != connection_))
			return;

		stopConnection(false);
	}

	private boolean isConnected()
	{
		if ((this.connection == null) || (!this.connected))
			return false;
		return true;
	}

	/**
	 * Returns null until hello has succeeded, even while a session exists.
	 */
	public final SocketSession getConnection()
	{
		if (isConnected())
			return this.connection;
		return null;
	}
}
