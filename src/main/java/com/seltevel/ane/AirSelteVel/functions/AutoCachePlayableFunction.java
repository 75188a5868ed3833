/*
 * Converts the first argument to a boolean, calls NativeCalls.AutoCachePlayable with it and the
 * application context, and hands the result back to ActionScript as a new FREObject.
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

public class AutoCachePlayableFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity activity = context.getActivity();
        Context applicationContext = activity.getApplicationContext();
        FREObject fre = null;

        try
        {
          fre = FREObject.newObject(NativeCalls.AutoCachePlayable(applicationContext, args[0].getAsBool()));
        }
        catch (FREWrongThreadException e){}
        catch (IllegalStateException e){}
        catch (FRETypeMismatchException e){}
        catch (FREInvalidObjectException e){}
        // Any caught exception leaves fre null, for example a non-boolean argument, and the caller
        // receives null.
        return fre;
	}
}
