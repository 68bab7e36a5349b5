/*
 * Static device helpers for a MIDP MIDlet: alert-type names, vibration, backlight control, phone
 * calls and update requests through platformRequest, kXML parsing and writing, and cached platform
 * and version lookups. Backlight requests pass from the public methods through dispatchLight. That
 * method either queues a LightTask on Input or calls applyLight at once. applyLight picks a vendor
 * API by the light type that detectLightType probes and caches in lightType. Flash modes start a
 * timer thread that later calls applyLightDirect with level 0. Failures come back as false, null
 * or "" rather than as exceptions.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

public final class DeviceUtil {
	private static String platformName=null;
	private static String appVersion=null;

	/**
	 * Nokia level used for a requested level of zero or less; after a Nokia flash the off timer
	 * asks for level 0, so the light returns to this level.
	 */
	protected static int defaultBrightness=30;

	/**
	 * Level that Motorola, Nokia and Siemens flashes switch on at before their timer fires, and
	 * the ceiling for Nokia levels.
	 */
	protected static int maxBrightness=100;

	/**
	 * -1 means not yet probed; detectLightType replaces it with one of the LIGHT_ constants, and
	 * later calls reuse that value.
	 */
	private static int lightType=-1;

	/**
	 * True only when Class.forName resolves the trimmed name; a blank name, or anything thrown
	 * (errors included), gives false, so probing a vendor class that a phone lacks cannot abort
	 * detection.
	 */
	private static boolean isClassAvailable(String className) {
		if(CommonUtils.isBlank(className, true))
			return false;

		try {
			Class clazz=Class.forName(className.trim());
			if(clazz!=null)
				return true;
		} catch (RuntimeException e) {
		} catch (OutOfMemoryError e) {
		} catch (ClassNotFoundException e) {
			// Class not found
		} catch (Error e) {
		} catch (Exception e) {
		} catch(Throwable t) {
		}
		return false;
	}

	/**
	 * getAlertTypeName indexes this array, and localizeAlertType accepts the same five keys.
	 */
	private static String[] ALERT_TYPES={"ALARM", "CONFIRMATION", "ERROR", "INFO", "WARNING"};
	public static int getAlertTypeCount() {
		return ALERT_TYPES.length;
	}
	/**
	 * Any index outside 0 to length minus one, negatives included, gives null.
	 */
	public static String getAlertTypeName(int idx) {
		if(idx<0||idx>=ALERT_TYPES.length)
			return null;
		else
			return ALERT_TYPES[idx];
	}
	/**
	 * The key is trimmed and upper-cased first, so " info " matches INFO. A compareStrings result
	 * of 1 counts as a match, and a blank or unknown key gives null.
	 */
	public static String localizeAlertType(String typeKey) {
		if(CommonUtils.isBlank(typeKey, true))
			return null;

		String type=null;

		if(Packet.compareStrings(
				(type=typeKey.trim().toUpperCase()),
				"ALARM")==1) {
			return "\u0422\u0440\u0435\u0432\u043E\u0433\u0430";

		} else if (Packet.compareStrings(type,"CONFIRMATION")==1) {
			return "\u041F\u043E\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043D\u0438\u0435";

		} else if (Packet.compareStrings(type, "ERROR")==1) {
			return "\u041E\u0448\u0438\u0431\u043A\u0430";

		} else if (Packet.compareStrings(type, "INFO")==1) {
			return "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f";

		} else if (Packet.compareStrings(type, "WARNING")==1) {
			return "\u041F\u0440\u0435\u0434\u0443\u043F\u0440\u0435\u0436\u0434\u0435\u043D\u0438\u0435";

		} else {
			return null;
		}
	}

	/**
	 * False for a negative duration or when no Display is reachable; otherwise it returns
	 * Display.vibrate's result, with any exception turned into false.
	 */
	public static boolean vibrate(int durationMillis) {
		try {
			if(durationMillis<0)
				return false;

			Display disp=null;
			if((disp=MidletHost.getDisplay())==null)
				return false;
			else
				return disp.vibrate(durationMillis);
		} catch (Exception e) {
			return false;
		}
	}

	private static final int LIGHT_NONE=0;
	private static final int LIGHT_SIEMENS=1;
	private static final int LIGHT_NOKIA=2;
	private static final int LIGHT_MOTOROLA=3;
	private static final int LIGHT_SAMSUNG=4;

	/**
	 * Probes only while lightType is negative. Vendor classes are tried in the order Nokia,
	 * Siemens, Motorola, Samsung, and the first one found wins, so a phone that exposes several
	 * gets Nokia handling.
	 */
	private static int detectLightType() {
		try {
			if(lightType<0) {
				if(isClassAvailable("com.nokia.mid.ui.DeviceControl"))
					lightType=LIGHT_NOKIA;
				else if(isClassAvailable("com.siemens.mp.game.Light"))
					lightType=LIGHT_SIEMENS;
				else if(isClassAvailable("com.motorola.multimedia.Lighting"))
					lightType=LIGHT_MOTOROLA;
				else if(isClassAvailable("com.samsung.util.LCDLight"))
					lightType=LIGHT_SAMSUNG;
				else
					lightType=LIGHT_NONE;

				if(lightType<0)
					lightType=LIGHT_NONE;
			}
		} catch (Exception e) {
			// IGNORE
		}
		return lightType;
	}

	/**
	 * Every constant, LIGHT_NONE included, counts as available; only a lightType still at -1 after
	 * detection gives false.
	 */
	public static boolean isLightAvailable() {
		detectLightType();
		switch(lightType) {
			case LIGHT_SAMSUNG:
			case LIGHT_MOTOROLA:
			case LIGHT_NOKIA:
			case LIGHT_SIEMENS:
			case LIGHT_NONE: return true;
			default: return false;
		}
	}

	/**
	 * Always dispatched as LIGHT_NONE, so the flash goes through Display.flashBacklight whatever
	 * vendor was detected.
	 */
	public static boolean flashBacklight(int durationMillis) {
		if(!isLightAvailable())
			return false;

		return dispatchLight(LIGHT_NONE, true, durationMillis);
	}

	/**
	 * True for the four vendor types only; LIGHT_NONE is left out because applyLight returns false
	 * for it whenever flash is false.
	 */
	public static boolean supportsBacklightLevel() {
		detectLightType();
		switch(lightType) {
			case LIGHT_SAMSUNG:
			case LIGHT_MOTOROLA:
			case LIGHT_NOKIA:
			case LIGHT_SIEMENS: return true;
			default: return false;
		}
	}

	public static boolean supportsDeviceLight() {
		detectLightType();
		switch(lightType) {
			case LIGHT_NOKIA: return true;
			default: return false;
		}
	}

	/**
	 * Sends the detected vendor type with flash false, so level is read as a brightness or on/off
	 * value rather than as a duration.
	 */
	public static boolean setBacklightLevel(int level) {
		if(!supportsBacklightLevel())
			return false;

		return dispatchLight(lightType, false, level);
	}

	/**
	 * When Input is not busy, the request is queued as a LightTask, and true then means only that
	 * it was queued. When Input is busy, the request runs at once on the calling thread and its
	 * own result is returned. The lightType parameter hides the static field.
	 */
	private static boolean dispatchLight(int lightType, boolean flash, int valueOrDelay) {
		Input input = Input.getInstance();
		if(!input.isBusy()) {
			try {
				input.enqueue(new LightTask(lightType, flash, valueOrDelay));
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			return applyLight(lightType, flash, valueOrDelay);
		}
	}
	/**
	 * With flash true, valueOrDelay is read as milliseconds; with flash false, it is read as a
	 * level, where zero or less means off. Results of nested calls are ignored, so a vendor case
	 * returns true whenever its calls do not throw.
	 */
	private static boolean applyLight(int lightType, boolean flash, int valueOrDelay) {
		switch(lightType) {
			case LIGHT_SAMSUNG:
				try {
					// Samsung has no level. A positive level becomes a flash of 10000000 ms, so
					// setBacklightLevel(50) ends in LCDLight.on(10000000), and zero or less
					// becomes a 10 ms display flash.
					if(flash)
						com.samsung.util.LCDLight.on(valueOrDelay);
					else if(valueOrDelay<=0)
						applyLight(LIGHT_NONE, true, 10);
					else
						applyLight(lightType, true, 10000000);
					return true;
				} catch (Exception e) {
					return false;
				}
			case LIGHT_MOTOROLA:
				try {
					if(flash) {
						// Switches on at maxBrightness, then the timer thread switches off after
						// valueOrDelay ms.
						applyLight(lightType, false, maxBrightness);
						new MotorolaLightOffTimer(valueOrDelay, lightType).start();
					} else {
						// Only the sign of the level matters here. A positive level turns the
						// backlight on; zero or less, which includes the off timer's 0, becomes a
						// 10 ms display flash.
						if(valueOrDelay<=0)
							applyLight(LIGHT_NONE, true, 10);
						else
							com.motorola.multimedia.Lighting.backlightOn();
					}
					return true;
				} catch (Exception e) {
					return false;
				}
			// Levels are clamped: 150 becomes setLights(0, 100) with maxBrightness 100. Zero or
			// less uses defaultBrightness, 30.
			case LIGHT_NOKIA:
				try {
					// Jumps to maxBrightness at once; the timer's later level 0 takes the
					// zero-or-less branch below.
					if(flash) {
						applyLight(lightType, false, maxBrightness);
						new NokiaLightOffTimer(valueOrDelay, lightType).start();
					} else if(valueOrDelay<=0)
						com.nokia.mid.ui.DeviceControl.setLights(
								0, defaultBrightness);
					else
						com.nokia.mid.ui.DeviceControl.setLights(
								0, valueOrDelay > maxBrightness ? maxBrightness  :valueOrDelay);
					return true;
				} catch (Exception e) {
					return false;
				}
			case LIGHT_SIEMENS:
				try {
					if(flash) {
						applyLight(lightType, false, maxBrightness);
						new SiemensLightOffTimer(valueOrDelay, lightType).start();
					} else {
						// As with Motorola, a positive level just switches the light on, and zero
						// or less becomes a 10 ms display flash.
						if(valueOrDelay<=0)
							applyLight(LIGHT_NONE, true, 10);
						else
							com.siemens.mp.game.Light.setLightOn();
					}
					return true;
				} catch (Exception e) {
					return false;
				}
			// Unknown types land here too; without flash there is no action to take, so the result
			// is false.
			default:
			case LIGHT_NONE:
				try {
					Display disp=null;
					if(flash)
						if((disp=MidletHost.getDisplay())==null)
							return false;
						else
							return disp.flashBacklight(valueOrDelay);
					else
						return false;
				} catch (Exception e) {
					return false;
				}
		}
	}

	/**
	 * Needs the running Application to be a MidletHost with a MIDlet. True means platformRequest
	 * accepted tel: plus the trimmed number without throwing; any exception is logged and gives
	 * false.
	 */
	public static boolean callPhoneNumber(String phoneNum) {
		if(CommonUtils.isBlank(phoneNum, true))
			return false;
		try {
			Application app = Application.getInstance();
			if(app==null 
			|| !(app instanceof MidletHost)) {
				return false;
			}
			MIDlet mid=((MidletHost)app).getMidlet();
			if(mid==null)
				return false;
			mid.platformRequest("tel:" + phoneNum.trim());
			return true;
		} catch (ConnectionNotFoundException t) {
			CommonUtils.logLine("callPhoneNumber(phoneNumber="+phoneNum+"):ConnectionNotFoundException:"+t.getMessage()+"|"+t.toString());
		} catch (Exception t) {
			CommonUtils.logLine("callPhoneNumber(phoneNumber="+phoneNum+"):Exception:"+t.getMessage()+"|"+t.toString());
		}
		return false;
	}

	/**
	 * platformRequest returns true when the MIDlet must exit before the request can be served, and
	 * only in that case is host.exit called, after the try.
	 */
	public static boolean requestUpdate() {
		String url = ConfigManager.getInstance().getServerUrl();
		if(CommonUtils.isBlank(url, true))
			return false;

		MidletHost host=null;
		boolean mustExit=false;
		try {
			Application app = Application.getInstance();
			if(app==null 
			|| !(app instanceof MidletHost)) {
				return false;
			}
			MIDlet mid=(host=(MidletHost)app).getMidlet();
			if(mid==null)
				return false;
			mustExit = mid.platformRequest(url);
		} catch (Exception t) {
			CommonUtils.logLine("update("+url+"):" + t.getMessage());
			return false;
		}
		if(mustExit && host != null)
			host.exit();
		return true;
	}

	/**
	 * No stub is passed, so the parsed root is wrapped in a new Element.
	 */
	public static Element parseXml(byte[] bytes, String encoding) {
		return parseXmlInto(bytes, encoding, null);
	}

	/**
	 * @return null on failure, otherwise the root element
	 */
	public static Element parseXmlInto(byte[] bytes, String encoding, Element stub) {
		Element root=null;
		// A null encoding is read as UTF-8.
		if(encoding==null)
			encoding = "UTF-8";
		try {
			Document textDoc = new Document();
			KXmlParser reader = new KXmlParser();
			reader.setInput(new ByteArrayInputStream(bytes), encoding);
			textDoc.parse(reader);
	
			// Throws for a rootless document, which the catch below turns into null.
			org.kxml2.kdom.Element store=textDoc.getRootElement();
	
			if(store==null)
				return null;
	
			// With a stub, the caller's Element is reused and its store replaced, so the returned
			// root is the stub itself.
			if(stub==null)
				root=new Element(store);
			else
				(root=stub).store=store;
		} catch (Exception e) {
			// Any parser failure is printed and reported as null, the same as a missing root.
			e.printStackTrace();
			root = null;
		}  
		return root;
	}

	/**
	 * @return <code>null</code> without an element, <code>""</code> on failure, else XML
	 */
	public static String writeXml(Element root, String docEncoding, String streamEncoding) {
		if(root==null)
			return null;

		String xml=null;
		try {
			org.kxml2.kdom.Element store = root.store;
			// An Element without a store is treated like a null root.
			if(store==null)
				return null;
			
			Document doc=new Document();
			// docEncoding is recorded in the Document, while streamEncoding sets how the
			// serializer turns characters into bytes.
			doc.setEncoding(docEncoding);
			doc.addChild(Node.ELEMENT,store);
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			// XmlNullWriter ignores startDocument, so no XML declaration is written before the
			// root element.
			KXmlSerializer writer = new XmlNullWriter();
			writer.setOutput(out, streamEncoding);
			doc.write(writer);
			writer.flush();
		
			try {
		        // The bytes are decoded as UTF-8 whatever streamEncoding was; if that throws,
		        // out.toString uses the platform default.
		        xml = new String(out.toByteArray(), "UTF-8");                
		    } catch (Exception t) {
		        xml = out.toString();
		    }
		} catch (Exception ex) {
		}
		// An exception leaves xml null, which is reported as "".
		if(CommonUtils.isBlank(xml, false))
			return "";
		else
			return xml;
	}

	/**
	 * Caches the property in platformName. A missing value leaves the cache null, so the property
	 * is read again on each call and "" is returned until a value is found.
	 */
	public static String getPlatformName() {
		if(CommonUtils.isBlank(platformName, false))
			platformName = getSystemProperty("microedition.platform");
		if(CommonUtils.isBlank(platformName, false))
			return "";
		else
			return platformName;
	}

	/**
	 * Cached like the platform name; with no MidletHost or no MIDlet, "" is returned and nothing
	 * is cached.
	 */
	public static String getAppVersion() {
		if(CommonUtils.isBlank(appVersion, false)) {
			Application app = Application.getInstance();
			if(app==null 
			|| !(app instanceof MidletHost)) {
				return "";
			}
			MIDlet mid=((MidletHost)app).getMidlet();
			if(mid==null)
				return "";
			appVersion = mid.getAppProperty("MIDlet-Version");
		}
		if(CommonUtils.isBlank(appVersion, false))
			return "";
		else
			return appVersion;
	}

	public static boolean isDisabled() {
		return false;

	}

	public static int getUnsetValue() {
		return -1;
	}

	public static int getZeroValue() {
		return 0;
	}

	public static void refresh() {
	}

	public static void refreshLocation() {
	}

	/**
	 * Blank results, and the text null in any letter case such as " NULL ", become null;
	 * exceptions from System.getProperty are swallowed and also give null.
	 */
	private static String getSystemProperty(String property) {
		if(CommonUtils.isBlank(property, true))
			return null;

		String result=null;

		try {
			result = System.getProperty(property);
		} catch (Exception ex) {
			// IGNORE
		}
		if(CommonUtils.isBlank(result, true) 
		|| result.trim().toLowerCase().equals("null")) {
			result = null;
		}
		
		return result;
	}

	/**
	 * Package-level entry to applyLight for LightTask and the off timers, so they apply the light
	 * directly instead of going back through dispatchLight's queue.
	 */
	static boolean applyLightDirect(int lightType, boolean flash, int valueOrDelay) {
		return applyLight(lightType, flash, valueOrDelay);
	}

}
