/*
 * Calls NativeCalls.ShowInterstitial with the application context of the runtime's activity and
 * wraps its return value in an FREObject. Any ActionScript arguments are ignored.
 */
package com.seltevel.ane.AirSelteVel.functions;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

public class ShowInterstitialFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Context applicationContext = context.getActivity().getApplicationContext();
		
		FREObject result;

		try {
			result = FREObject.newObject(NativeCalls.ShowInterstitial(applicationContext));
		} catch (FREWrongThreadException e) {
			// No argument is read here, so the only caught failure is a wrong-thread error from
			// building the FREObject. In that case the caller gets null.
			result = null;
		}

		return result;
	}
}
