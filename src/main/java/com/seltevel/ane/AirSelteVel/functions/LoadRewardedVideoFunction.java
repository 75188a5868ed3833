/*
 * Lets AIR code call NativeCalls.LoadRewardedVideo, passing the application context obtained
 * through the extension's activity and wrapping the native result with FREObject.newObject.
 */
package com.seltevel.ane.AirSelteVel.functions;

import android.app.Activity;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

/** The Class LoadRewardedVideoFunction. */
public class LoadRewardedVideoFunction implements FREFunction {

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
			return FREObject.newObject(NativeCalls.LoadRewardedVideo(applicationCtx));
		} catch (final FREWrongThreadException e) {
		}
		// A FREWrongThreadException from the try block is swallowed and turns into this null
		// result; other exceptions propagate.
		return null;
	}

}
