/*
 * Reads eight ActionScript arguments, three of them into locals and five inline, and passes them
 * with the application context and the activity to NativeCalls.ScheduleNotification, returning its
 * result wrapped as an FREObject.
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

public class ScheduleNotificationFunction implements FREFunction {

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
		String title, contentText;
		int delay;
		try {
			title = args[0].getAsString();
			contentText = args[1].getAsString();
			// args[2] and args[3] must convert to int and the other six to String; args needs at
			// least eight elements, or ArrayIndexOutOfBoundsException escapes the method.
			delay = args[2].getAsInt();

			// the native call takes args[3] before the first three values
			return FREObject.newObject(NativeCalls.ScheduleNotification(applicationCtx,
					activity,
					args[3].getAsInt(),
					title,
					contentText,
					delay,
					args[4].getAsString(),
					args[5].getAsString(),
					args[6].getAsString(),
					args[7].getAsString()));
		} catch (FREWrongThreadException e) {
			// A wrong-thread failure returns null without output, while the three catches below
			// print a stack trace and then fall through to the final null.
			return null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		}
		return null;
	}
}
