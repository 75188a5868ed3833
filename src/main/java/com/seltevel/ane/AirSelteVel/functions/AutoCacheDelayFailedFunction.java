/*
 * Handles an AIR native-extension call by reading the first argument as an int, passing it with
 * the application context to NativeCalls.AutoCacheDelayFailed, and wrapping the result in a new
 * FREObject for ActionScript.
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

public class AutoCacheDelayFailedFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity activity = context.getActivity();
        Context applicationContext = activity.getApplicationContext();
        FREObject fre = null;

        try
        {
          fre = FREObject.newObject(NativeCalls.AutoCacheDelayFailed(applicationContext, args[0].getAsInt()));
        }
        catch (FREWrongThreadException e){}
        catch (IllegalStateException e){}
        catch (FRETypeMismatchException e){}
        catch (FREInvalidObjectException e){}
        // If any caught exception occurs, for example a non-int argument, fre stays null and
        // ActionScript receives null.
        return fre;
	}
}
