/*
 * Forwards an AIR call to NativeCalls.LoadPlayable with the application context obtained from the
 * extension's activity, returning the native result to ActionScript as an FREObject.
 */
package com.seltevel.ane.AirSelteVel.functions;

import android.app.Activity;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

/** The Class LoadPlayableFunction. */
public class LoadPlayableFunction implements FREFunction {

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
			return FREObject.newObject(NativeCalls.LoadPlayable(applicationCtx));
		} catch (final FREWrongThreadException e) {
		}
		// Null comes back only when the try block throws FREWrongThreadException; other exceptions
		// escape the method.
		return null;
	}

}
