/*
 * Reads the first argument of the native-extension call as a boolean, passes it with the
 * application context to NativeCalls.AutoCacheInterstitial, and wraps the result in a new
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

public class AutoCacheInterstitialFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity activity = context.getActivity();
        Context applicationContext = activity.getApplicationContext();
        FREObject fre = null;

        try
        {
          fre = FREObject.newObject(NativeCalls.AutoCacheInterstitial(applicationContext, args[0].getAsBool()));
        }
        catch (FREWrongThreadException e){}
        catch (IllegalStateException e){}
        catch (FRETypeMismatchException e){}
        catch (FREInvalidObjectException e){}
        // Any of the caught exceptions, such as a non-boolean argument, leaves fre null and the
        // caller receives null.
        return fre;
	}
}
