/*
 * Forwards the first argument, read as a boolean, with the application context to
 * NativeCalls.AutoCacheInterstitialVideo and returns the result to ActionScript as a new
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

public class AutoCacheInterstitialVideoFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity activity = context.getActivity();
        Context applicationContext = activity.getApplicationContext();
        FREObject fre = null;

        try
        {
          fre = FREObject.newObject(NativeCalls.AutoCacheInterstitialVideo(applicationContext, args[0].getAsBool()));
        }
        catch (FREWrongThreadException e){}
        catch (IllegalStateException e){}
        catch (FRETypeMismatchException e){}
        catch (FREInvalidObjectException e){}
        // The four caught exceptions are dropped, so a wrong-typed or invalid argument, a wrong
        // thread or an illegal state all yield null.
        return fre;
	}
}
