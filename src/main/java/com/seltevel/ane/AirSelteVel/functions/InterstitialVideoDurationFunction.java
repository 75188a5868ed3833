/*
 * Reads the first argument as an int and passes it, without any context, to
 * NativeCalls.SetInterstitialVideoDuration, returning the result as a new FREObject.
 */
package com.seltevel.ane.AirSelteVel.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

public class InterstitialVideoDurationFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
	    FREObject fre = null;

	    try
	    {
	      fre = FREObject.newObject(NativeCalls.SetInterstitialVideoDuration(args[0].getAsInt()));
	    }
	    catch (FREWrongThreadException e){}
	    catch (IllegalStateException e){}
	    catch (FRETypeMismatchException e){}
	    catch (FREInvalidObjectException e){}
	    // Any caught exception, such as a non-int argument, leaves fre null, and null is returned.
	    return fre;
	}
}
