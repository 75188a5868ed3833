/*
 * Reads a string from ActionScript and passes it, together with the application context, to
 * NativeCalls.SetConfigUrl, returning the native result wrapped as an FREObject.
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

/** 
 * The Class SetConfigUrlFunction. 
 */
public class SetConfigUrlFunction implements FREFunction {

    /* (non-Javadoc)
	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext, com.adobe.fre.FREObject[])
	 */
    @Override
    public FREObject call(final FREContext context, final FREObject[] args)
    {
        final Activity activity = context.getActivity();
        final Context applicationCtx = activity.getApplicationContext();
        try
        {
            // getAsString raises FRETypeMismatchException unless args[0] is a String, which skips
            // the native call; with no arguments, ArrayIndexOutOfBoundsException escapes the
            // method.
            final String url = args[0].getAsString();
            return FREObject.newObject(NativeCalls.SetConfigUrl(applicationCtx, url));
        }
        catch (final FREWrongThreadException e)
        {
        }
        catch (final IllegalStateException e)
        {
        }
        catch (FRETypeMismatchException e)
        {
        }
        catch (FREInvalidObjectException e)
        {
        }
        // A wrong thread, an illegal state, a type mismatch or an invalid object all end here with
        // null and no log output.
        return null;
    }

}
