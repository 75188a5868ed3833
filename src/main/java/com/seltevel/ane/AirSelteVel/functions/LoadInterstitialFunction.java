/*
 * Lets AIR code call NativeCalls.LoadInterstitial, passing the application context taken from the
 * extension's activity and returning the native result to ActionScript wrapped by
 * FREObject.newObject.
 */
package com.seltevel.ane.AirSelteVel.functions;

import android.app.Activity;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

/** The Class LoadInterstitialFunction. */
public class LoadInterstitialFunction implements FREFunction {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
	 * com.adobe.fre.FREObject[])
	 */

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		final Activity activity = context.getActivity();
		final Context applicationCtx = activity.getApplicationContext();

		try {
			return FREObject.newObject(NativeCalls.LoadInterstitial(applicationCtx));
		} catch (final FREWrongThreadException e) {
		}
		// Null is returned only when the try block throws FREWrongThreadException; any other
		// exception propagates to the runtime.
		return null;
	}

}
