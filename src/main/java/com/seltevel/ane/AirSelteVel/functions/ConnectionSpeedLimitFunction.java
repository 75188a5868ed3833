/*
 * Reads the first argument as an int, passes it with the application context to
 * NativeCalls.ConnectionSpeedLimit, and returns the result to ActionScript wrapped in a new
 * FREObject.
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

public class ConnectionSpeedLimitFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity activity = context.getActivity();
        Context applicationContext = activity.getApplicationContext();
        FREObject fre = null;

        try
        {
          fre = FREObject.newObject(NativeCalls.ConnectionSpeedLimit(applicationContext, args[0].getAsInt()));
        }
        catch (FREWrongThreadException e){}
        catch (IllegalStateException e){}
        catch (FRETypeMismatchException e){}
        catch (FREInvalidObjectException e){}
        // Any of the four caught exceptions, such as a non-int argument, leaves fre null, and null
        // is returned.
        return fre;
	}
}
