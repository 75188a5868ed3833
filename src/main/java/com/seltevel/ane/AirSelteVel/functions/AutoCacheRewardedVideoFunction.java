/*
 * Reads the first native-extension argument as a boolean, passes it with the application context
 * to NativeCalls.AutoCacheRewardedVideo, and returns the result wrapped in a new FREObject.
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

public class AutoCacheRewardedVideoFunction implements FREFunction
{

	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity activity = context.getActivity();
        Context applicationContext = activity.getApplicationContext();
        FREObject fre = null;

        try
        {
          fre = FREObject.newObject(NativeCalls.AutoCacheRewardedVideo(applicationContext, args[0].getAsBool()));
        }
        catch (FREWrongThreadException e){}
        catch (IllegalStateException e){}
        catch (FRETypeMismatchException e){}
        catch (FREInvalidObjectException e){}
        // The caught exceptions are dropped, so a wrong-typed argument or a call on the wrong
        // thread gives null.
        return fre;
	}
}
