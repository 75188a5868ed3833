/*
 * createContext ignores the requested context type and returns a new AirSelteVelContext each time;
 * initialize and dispose do nothing.
 */
package com.seltevel.ane.AirSelteVel;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/** The class that AIR loads: it makes the one context through which the game calls the functions. */
public class AirSelteVelExtension implements FREExtension {
	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		return new AirSelteVelContext();
	}

	@Override
	public void dispose() {
	}
}
