/*
 * Calls NativeCalls.ShowPanel with three values: the runtime's activity, that activity's
 * application context, and the first ActionScript argument read as a boolean. The native return
 * value is wrapped in an FREObject for the caller.
 */
package com.seltevel.ane.AirSelteVel.functions;

import android.app.Activity;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

public class ShowPanelFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Both the activity and its application context are passed on, so the native call gets the
		// activity instance as well as the app-wide context. These lookups happen outside the try
		// block.
		Activity activity = context.getActivity();
		Context applicationContext = activity.getApplicationContext();
		
		FREObject result;
		
		try {
			result = FREObject.newObject(NativeCalls.ShowPanel(activity, applicationContext, args[0].getAsBool()));
		} catch (FREWrongThreadException | IllegalStateException | FRETypeMismatchException | FREInvalidObjectException e) {
			// A non-Boolean or invalid first argument, or a wrong-thread call, makes this return
			// null instead of throwing.
			result = null;
		}
		
		return result;
	}
}
