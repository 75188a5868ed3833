/*
 * Calls NativeCalls.InitAdolf with the application context, taking no arguments, and returns its
 * result to ActionScript wrapped in a new FREObject.
 */
package com.seltevel.ane.AirSelteVel.functions;

import android.app.Activity;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

public class InitAdolfFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity activity = context.getActivity();
        Context applicationContext = activity.getApplicationContext();
        FREObject fre = null;

        try
        {
            fre = FREObject.newObject(NativeCalls.InitAdolf(applicationContext));
        }
        catch (FREWrongThreadException e){}
        catch (IllegalStateException e){
			// An IllegalStateException prints its stack trace and then returns null, while a
			// wrong-thread exception returns null silently.
			e.printStackTrace();
		}
        return fre;

	}

}
