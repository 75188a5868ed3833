/*
 * Reads an integer limit from ActionScript and forwards it with the application context to
 * NativeCalls.RewardedVideoCacheLimit, wrapping the native result as an FREObject for the caller.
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

/** The Class RewardedVideoCacheLimitFunction. */
public class RewardedVideoCacheLimitFunction implements FREFunction {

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
			// args[0] must convert to an int, or FRETypeMismatchException is raised; an empty args
			// array throws ArrayIndexOutOfBoundsException, which none of the catches below
			// handles.
			return FREObject.newObject(NativeCalls.RewardedVideoCacheLimit(applicationCtx, args[0].getAsInt()));
		} catch (final FREWrongThreadException e) {
		} catch (final IllegalStateException e) {
		} catch (final FRETypeMismatchException e) {
		} catch (final FREInvalidObjectException e) {
		}
		// A wrong thread, an illegal state, a type mismatch or an invalid object all arrive here
		// and yield null without any log output.
		return null;
	}

}
