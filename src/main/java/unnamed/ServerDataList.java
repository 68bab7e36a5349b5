/*
 * Keeps an ordered, duplicate-free list of host/port addresses plus a numeric id, name and style,
 * and converts them to and from an Element tree tagged srv. parseSettings rebuilds the list from
 * such a tree and toSettings writes it back. Both write or read id, name and style only when the
 * id is positive. As a Runnable, run asks an HTTP service for a host list, keyed by the id when it
 * is positive or else by the toString form of the current hosts. It reports the body or a
 * cancellation and then a release to Application, passing the thread field with each call.
 * selectHost marks which address is active.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ServerDataList implements Runnable
{
	/**
	 * Created lazily by getHosts; isEmpty and size treat null and empty alike as no hosts.
	 */
	private Vector hosts = null;
	/**
	 * A positive value switches run to an id query and gates the id, nm and stl entries in
	 * toSettings and parseSettings.
	 */
	int id = 0;
	String name = null;
	private String style = null;

	/**
	 * Not assigned in this class; run passes it unchanged to each Application callback together
	 * with this list.
	 */
	Thread thread = null;

	public ServerDataList()
	{
		hosts = null;
	}

	public final void clear()
	{
		if (this.hosts != null)
			this.hosts.removeAllElements();
	}

	public final boolean isEmpty()
	{
		if ((this.hosts == null) || (this.hosts.isEmpty()))
			return true;
		return false;
	}

	public final int size()
	{
		if (isEmpty())
			return 0;
		return this.hosts.size();
	}

	private Vector getHosts()
	{
		if (this.hosts == null)
			this.hosts = new Vector();
		return this.hosts;
	}

	/**
	 * Returns null rather than throwing for an empty list or an index outside 0..size()-1.
	 */
	public final HostAddress getHost(int index)
	{
		if (isEmpty())
			return null;
		int cnt = size();
		if (cnt <= 0)
			return null;
		if ((index < 0) || (index >= cnt))
			return null;
		return (HostAddress)this.hosts.elementAt(index);
	}

	/**
	 * Duplicates are found with Vector.contains, i.e. HostAddress.equals; for a duplicate the
	 * argument is returned without being stored, so the caller may hold a different but equal
	 * object.
	 */
	private HostAddress addHost(HostAddress host)
	{
		if (host == null)
			return null;
		if (getHosts().contains(host))
			return host;
		getHosts().addElement(host);
		return host;
	}

	/**
	 * Validates the untrimmed text, then stores the trimmed host; returns null for an invalid
	 * pair.
	 */
	public final HostAddress createHost(String host, int port)
	{
		if (!HostAddress.isValid(host, port))
			return null;
		return addHost(new HostAddress(host.trim(), port));
	}

	public final Element toSettings()
	{
		Element root = new Element();
		root.setName("srv");

		Element list = root.createChildWithText("e", null);

		if (this.hosts != null)
		{
			Enumeration e = this.hosts.elements();
			while (e.hasMoreElements())
			{
				HostAddress host = (HostAddress)e.nextElement();
				if (host == null)
					continue;

				Element child = null;

				if (!HostAddress.isValid(host.getHost(), host.getPort()))
					child = null;
				else
				{
					child = new Element();
					child.setName("i");
					child.createChildWithText("sdhost", host.getHost());
					child.createChildWithText("sdport", Integer.toString(host.getPort()));

					if (host.active)
						child.createChildWithText("sdinit", Integer.toString(host.active ? 1 : 0));
				}

				list.addChild(child);
			}
		}

		// id, nm and stl are written only for a positive id, matching the gate parseSettings uses
		// when reading them back.
		if (CommonUtils.isPositive(this.id))
		{
			root.createChildWithText("id", Integer.toString(this.id));

			if (!CommonUtils.isBlank(this.name, false))
				root.createChildWithText("nm", this.name);

			if (!CommonUtils.isBlank(this.style, false))
				root.createChildWithText("stl", this.style);
		}

		return root;
	}

	/**
	 * Clears the hosts first, then matches top-level tags case-insensitively; when a tag repeats,
	 * the last one wins. Returns true only if at least one valid host was added. clear() leaves
	 * id, name and style alone, so they keep their old values when the tree has no id or ts tag or
	 * the id is not positive.
	 */
	public final boolean parseSettings(Element settings)
	{
		clear();

		if (settings == null)
			return false;

		Element list = null;
		Element timestamp = null;
		Element name = null;
		Element style = null;

		int settingCount = settings.size();
		for (int inx = 0; inx < settingCount; inx++)
		{
			Element elem = settings.getChild(inx);
			if (elem == null)
				continue;

			String text = elem.getName();
			if (CommonUtils.isBlank(text, true))
				continue;
			text = text.trim().toLowerCase();

			// Both id and ts feed setId; for example ts=42 sets the id to 42.
			if (Packet.compareStrings(text, "e") == 1)
				list = elem;
			else if ((Packet.compareStrings(text, "id") == 1) || (Packet.compareStrings(text, "ts") == 1))
				timestamp = elem;
			else if (Packet.compareStrings(text, "nm") == 1)
				name = elem;
			else if (Packet.compareStrings(text, "stl") == 1)
				style = elem;
		}

		if (list != null)
		{
			int cnt = list.size();
			for (int inx = 0; inx < cnt; inx++)
			{
				// A fresh HostAddress per entry, so a rejected entry leaves nothing behind;
				// unknown child tags are ignored.
				HostAddress host = new HostAddress();

				Element entry = list.getChild(inx);

				boolean isValidHost = false;

				host.reset();

				if (entry != null)
				{
					String text = entry.getName();

					if (Packet.compareStrings(text.trim(), "i") == 1)
					{
						int fieldCount = entry.size();
						for (int j = 0; j < fieldCount; j++)
						{
							Element elem = entry.getChild(j);
							if (elem == null)
								continue;

							String tagName = elem.getName().trim().toLowerCase();

							if (Packet.compareStrings(tagName, "sdhost") == 1)
								host.setHost(elem.joinStrings());
							else if (Packet.compareStrings(tagName, "sdport") == 1)
								host.port = CommonUtils.parseInt(elem.joinStrings(), 5555);
							else if (Packet.compareStrings(tagName, "sdinit") == 1)
								host.active = CommonUtils.parseBoolean(elem.joinStrings(), false);
						}

						// Only entries tagged i that pass isValid are kept; addHost drops
						// duplicates.
						isValidHost = HostAddress.isValid(host.getHost(), host.getPort());
					}
				}

				if (isValidHost)
					addHost(host);
			}
		}

		if (timestamp != null)
		{
			// setId falls back to 0, so a non-numeric value makes the id non-positive and skips nm
			// and stl.
			setId(timestamp.joinStrings());

			if (CommonUtils.isPositive(this.id))
			{
				if (name != null)
					this.name = name.joinStrings();

				if (style != null)
					this.style = style.joinStrings();
			}
		}

		if (isEmpty())
			return false;
		return true;
	}

	/**
	 * Uses HostAddress.equals: matching entries become active and all others are cleared, so
	 * passing null deactivates every host.
	 */
	public final void selectHost(HostAddress selected)
	{
		int cnt = size();
		for (int inx = 0; inx < cnt; inx++)
		{
			HostAddress host = getHost(inx);
			if (host != null)
				host.active = (((selected != null) && (host.equals(selected))));
		}
	}

	/**
	 * Blocks on network I/O. Every path except the early return for an empty host list ends in
	 * releaseRequest; a non-200 code or an exception calls cancelRequest first.
	 */
	public final void run()
	{
		int responseCode = 0;
		InputStream in = null;
		HttpConnection connection = null;
		String url = "http://hosts.example/hosts.php?";

		// With id 7 the query ends in id=7; otherwise the hosts are sent, e.g. hosts=a:1;b:2, and
		// nothing is requested when there are none.
		if (CommonUtils.isPositive(this.id))
			url = new StringBuffer(String.valueOf(url)).append("id=").append(Integer.toString(this.id)).toString();
		else
		{
			String hostText = toString();
			if (CommonUtils.isBlank(hostText, false))
				return;

			url = new StringBuffer(String.valueOf(url)).append("hosts=").append(hostText).toString();
		}

		try
		{
			connection = (HttpConnection)Connector.open(url);
			responseCode = connection.getResponseCode();

			CommonUtils.logLine("ServerDataList.run():url=" + url + ";responseCode=" + responseCode);

			switch (responseCode)
			{
			case 200:
				in = connection.openInputStream();
				int contentLength = (int)connection.getLength();
				CommonUtils.logLine("ServerDataList.run():contentLength=" + contentLength);

				// With a known length the body is read in chunks of at most 1024 bytes until that
				// many arrive or the stream ends; e.g. length 2500 reads 1024, 1024, 452. A short
				// body is decoded from what arrived, and zero bytes gives an empty response.
				if (contentLength > 0)
				{
					int received = 0;
					int actual = 0;
					ByteArrayOutputStream incomingData = new ByteArrayOutputStream();
					byte[] chunk = new byte[1024];

					while (received < contentLength)
					{
						actual = in.read(chunk, 0, Math.min(chunk.length, contentLength - received));
						if (actual == -1)
							break;
						incomingData.write(chunk, 0, actual);
						received += actual;
					}

					if (received > 0)
					{
						String str = new String(incomingData.toByteArray(), 0, received, "UTF-8");
						Application.getInstance().handleServerResponse(this.thread, this, str);
					}
					else
						Application.getInstance().handleServerResponse(this.thread, this, "");
				}
				else
				{
					// Unknown length (getLength gives -1) or zero: read byte by byte until end of
					// stream.
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					int ch = 0;
					while ((ch = in.read()) != -1)
					{
						buf.write(ch);
					}
					Application.getInstance().handleServerResponse(this.thread, this, new String(buf.toByteArray(), "UTF-8"));
				}

				break;
			default:
				new StringBuffer("HTTP result: ").append(Integer.toString(responseCode));
				Application.getInstance().cancelRequest(this.thread, this);
			}
		}
		catch (ClassCastException e)
		{
			Application.getInstance().cancelRequest(this.thread, this);
		}
		catch (Exception ex)
		{
			new StringBuffer("HTTP Error: ").append(ex.getMessage());
			Application.getInstance().cancelRequest(this.thread, this);
		}

		// Closing is best effort and runs after both success and failure, before releaseRequest.
		try
		{
			if (in != null)
				in.close();
		}
		catch (Exception e)
		{
		}

		try
		{
			if (connection != null)
				connection.close();
		}
		catch (Exception e)
		{
		}

		Application.getInstance().releaseRequest(this.thread, this);
	}

	/**
	 * Joins host:port pairs with ';' and no trailing separator, e.g. a:1;b:2; an empty list gives
	 * an empty string, which makes run return without a request.
	 */
	public final String toString()
	{
		String result = "";

		int cnt = size();
		for (int inx = 0; inx < cnt; inx++)
		{
			HostAddress host = getHost(inx);
			if (host != null)
				result = new StringBuffer(String.valueOf(result)).append(CommonUtils.isBlank(result, false) ? "" : ";").append(host.getHost()).append(":").append(host.getPort()).toString();
		}

		return result;
	}

	/**
	 * Order-sensitive: sizes must match and each pair at the same index must give
	 * Packet.compareValues == 1. Other argument types fall back to Object.equals.
	 */
	public final boolean equals(Object obj)
	{
		if ((obj != null) && ((obj instanceof ServerDataList)))
		{
			ServerDataList other = (ServerDataList)obj;

			int cnt = size();
			if (cnt != (other == null ? 0 : other.size()))
				return false;

			for (int inx = 0; inx < cnt; inx++)
			{
				if (Packet.compareValues(getHost(inx), other == null ? null : other.getHost(inx)) != 1)
					return false;
			}

			return true;
		}

		return super.equals(obj);
	}

	public final int getId()
	{
		return this.id;
	}

	/**
	 * A parseInt default of 0 means null or unparsable input yields id 0, which the class treats
	 * as having no id.
	 */
	public final void setId(String id)
	{
		this.id = CommonUtils.parseInt(id, 0);
	}
}
