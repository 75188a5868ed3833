/*
 * Calls NativeCalls.GetActiveNotificationList with the application context, taking no arguments,
 * and returns its result to ActionScript as a new FREObject.
 */
package com.seltevel.ane.AirSelteVel.functions;

import android.app.Activity;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

public class GetActiveNotificationListFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity activity = context.getActivity();
        Context applicationContext = activity.getApplicationContext();
        FREObject fre = null;

        try
        {
          fre = FREObject.newObject(NativeCalls.GetActiveNotificationList(applicationContext));
        }
        catch (FREWrongThreadException e){}
        // Only a wrong-thread exception is caught, and it makes the call return null.
        return fre;
	}
}
