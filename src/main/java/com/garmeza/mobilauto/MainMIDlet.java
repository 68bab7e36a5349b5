/*
 * Bridges the MIDlet lifecycle to the Application singleton: the first startApp wraps this MIDlet
 * through MidletHost and builds the message table, a later startApp resumes, pauseApp pauses, and
 * destroyApp runs Application.shutdown at most once.
 */
package com.garmeza.mobilauto;

import javax.microedition.midlet.MIDlet;

import unnamed.Application;
import unnamed.CommonUtils;
import unnamed.MidletHost;

public class MainMIDlet extends MIDlet {

	private static MainMIDlet instance = null;
	private boolean destroyed = false;
	
    protected void destroyApp(boolean unconditional) {
    	if (destroyed) {
    		return;
    	}
    	destroyed = true;
    	Application.shutdown();
    }

    protected void pauseApp() {
    	Application.getInstance().pause();
    }

    protected void startApp() {
        try {
        	// The static instance tells a first start from a return after pauseApp, so
        	// initialization runs only once.
        	if (instance == null) {
        		instance = this;
    			Application.setInstance(MidletHost.wrap(this));
        	}else {
        		Application.getInstance().resume();
        		return;
        	}
    		Application.getInstance().initMessageTable();
		} catch (Exception e) {
			CommonUtils.logLine("MIDlet.startApp():" + (e.toString() == null ? "null" : e.toString()) + "|" + (e.getMessage() == null ? "null" : e.getMessage()));
		}
    	
    }
}
