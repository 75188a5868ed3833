/*
 * Passes a boolean from the first ActionScript argument to NativeCalls.SetCreativeCappedByAdType
 * and returns whatever it produces, wrapped as an FREObject.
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
 * The Class SetCreativeCappedByAdTypeFunction. 
 */
public class SetCreativeCappedByAdTypeFunction implements FREFunction {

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
            // A non-Boolean args[0] makes getAsBool raise FRETypeMismatchException, so the native
            // method is not reached; an empty args array throws ArrayIndexOutOfBoundsException,
            // which is not caught.
            final boolean state = args[0].getAsBool();
            return FREObject.newObject(NativeCalls.SetCreativeCappedByAdType(state));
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
        // All four caught failures fall through their empty catches to this same null result.
        return null;
    }

}
