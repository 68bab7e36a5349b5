/*
 * Persists the app's preferences in the "MOBILAUTO" record store, one serialized Packet per
 * record. save builds a type 2 packet and appends it as a new record: its root carries version,
 * client id, login and password, and its extras carry the plan, display, notification, timeout,
 * cache, message, filter, sort and theme settings. restore reads only the last record, decodes it
 * as UTF-8, parses it and passes it to applyResponse. It recounts the message list only when both
 * of those steps succeed.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStore;

public final class PreferenceStore extends ConfigManager {

    public final boolean restore() {
        if (this.cancelled) return true;
        // resetLogin runs before anything is read, so it takes effect even when restore then
        // returns false.
        resetLogin();
        RecordStore rs;
        if ((rs = Packet.openStore("MOBILAUTO", false)) == null) {
            return false;
        }
        byte[] data;
        // Only the newest record is read here; older appended records stay in the store.
        data = Packet.readLastRecord(rs);
        // The store is closed before the data is checked, so every later return leaves it closed.
        Packet.closeStore(rs);
        if (data == null) {
            return false;
        }
        String message = null;
        try {
            message = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 is unsupported, the bytes are decoded with the platform's default encoding.
            message = new String(data);
        }
        CommonUtils.logLine("Preferences.restore:" + message);
        if (CommonUtils.isBlank(message, false)) {
            return false;
        }
        Packet packet = new Packet();
        boolean loaded = packet.loadFromString(message);
        if (loaded) {
            // applyResponse runs only on a packet that parsed, and its result decides whether the
            // message list is recounted.
            loaded = applyResponse(packet);
        }
        if (!loaded) {
            return false;
        }
        MessageDataList.getInstance().recount();
        return true;
    }

	public final boolean save() {
            if (!this.cancelled) { return false; }
            if (this.paused) return true;
            RecordStore rs;
            if ((rs = Packet.openStore("MOBILAUTO", true)) == null) {
                return false;
            }
            Packet packet = new Packet();
            boolean saved = true;
            packet.type = 2;
            Element root = packet.root;
            if (root == null) {
                root = packet.root = new Element();
            }
            root.createChildWithText("v", DeviceUtil.getAppVersion());
            String appId = "j2me";
            appId = appId + "/lwuit";
            // appId is the fixed string "j2me/lwuit", so this check always passes and "x" is
            // always written.
            if (!CommonUtils.isBlank(appId, false)) {
                root.createChildWithText("x", appId);
            }
            root.createChildWithText("a", this.getLogin());
            root.createChildWithText("p", this.getPassword());
            Element extras = packet.extras;
            if (extras == null) {
                extras = packet.extras = new Element();
            }
            // Each optional section is added only when its builder returns a node, so a missing
            // section is absent rather than empty.
            Element sessionNode = this.getPlan().toSettings();
            if (sessionNode != null) extras.addChild(sessionNode);
            Element displayNode = extras.createChildWithText("int", null);
            Font2 font;
            if (displayNode != null) {
                Element fontNode = null;
                // The font node is added only when a default font exists and Packet.isFontObject
                // accepts it. It is built named "i" and renamed "fnt" before it joins the "int"
                // node.
                if ((font = Font2.getDefault()) != null && Packet.isFontObject(font)) {
                    Element styleNode;
                    (styleNode = new Element()).setName("i");
                    styleNode.createChildWithText("fontface", Integer.toString(font.getFace()));
                    styleNode.createChildWithText("fontsize", Integer.toString(font.getSize()));
                    styleNode.createChildWithText("fontstyle", Integer.toString(font.getStyle()));
                    fontNode = styleNode;
                }
                if (fontNode != null) {
                    fontNode.setName("fnt");
                    displayNode.addChild(fontNode);
                }
                // The display node holds the display manager flags, the brightness, and the line
                // counts for orders, sectors and messages, each as decimal text.
                displayNode.createChildWithText("intp", Integer.toString(DisplayManager.getInstance().getFlags()));
                displayNode.createChildWithText("pbl", Integer.toString(this.brightness));
                displayNode.createChildWithText("ordlcut", Integer.toString(this.orderLineCount));
                displayNode.createChildWithText("sctlcut", Integer.toString(this.sectorLineCount));
                displayNode.createChildWithText("msglcut", Integer.toString(this.lineCount));
            }
            Element notifNode = NotificationRegistry.getInstance().toNode();
            if (notifNode != null) extras.createChild("ntf").addChild(notifNode);
            // The timeout is stored in whole seconds, truncated, so 90500 ms becomes "90".
            extras.createChildWithText("rcn", Long.toString(this.timeoutMs / 1000L));
            Element orderBundle = ItemCache.getInstance().toBundle();
            if (orderBundle != null) extras.createChild("olst").addChild(orderBundle);
            Element msgRecords = MessageDataList.getInstance().toRecords();
            if (msgRecords != null) extras.createChild("mlst").addChild(msgRecords);
            Element filterNode = FilterList.getInstance().toNode();
            if (filterNode != null) extras.addChild(filterNode);
            if ((filterNode = SortManager.getInstance().toXmlNode()) != null) {
                extras.addChild(filterNode);
            }
            extras.createChildWithText("theme", this.theme);
            String message;
            // Only a non-blank serialization is appended. That record becomes the last one, which
            // restore reads back.
            if (saved = !CommonUtils.isBlank(message = packet.serialize(), false)) {
                CommonUtils.logLine("Preferences.save:message=" + message);
                Packet.appendRecord(rs, message);
                Packet.closeStore(rs);
            }
            // saved is false when serialization gave blank text, and no record is written in that
            // case.
            return saved;
	}

    /**
     * Each call returns a new PreferenceStore rather than a shared one.
     */
    public static PreferenceStore getInstance() {
        return new PreferenceStore();
    }
}
