/*
 * Reads the first ActionScript argument as a String and passes it to
 * NativeCalls.SetGoogleAnalyticsId, together with the application context of the runtime's
 * activity. The native return value is wrapped as an FREObject.
 */
package com.seltevel.ane.AirSelteVel.functions;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

public class SetGoogleAnalyticsIdFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// This step runs outside the try block, so any exception from getActivity or
		// getApplicationContext is not turned into a null result.
		Context applicationContext = context.getActivity().getApplicationContext();
		
		FREObject result;

		try {
			result = FREObject.newObject(NativeCalls.SetGoogleAnalyticsId(applicationContext, args[0].getAsString()));
		} catch (FREWrongThreadException | IllegalStateException | FREInvalidObjectException | FRETypeMismatchException e) {
			// If the first argument is not an ActionScript String, is invalid, or the call comes
			// from the wrong thread, the caller receives null.
			result = null;
		}

		return result;
	}
}
