package unnamed;

import org.kxml2.io.KXmlSerializer;

final class XmlNullWriter extends KXmlSerializer {
	/**
	 * Drops the XML declaration. All other output is written as KXmlSerializer does.
	 */
	public final void startDocument(String encoding, Boolean standalone) {
		// DO NOTHING
	}
}
