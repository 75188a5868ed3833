/*
 * Reads an integer from ActionScript and passes it to NativeCalls.SetCampaignsInRowLimit,
 * returning the native result to the caller wrapped as an FREObject.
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
 * The Class SetCampaignsInRowFunction. 
 */
public class SetCampaignsInRowFunction implements FREFunction {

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
            // The value must convert to an int, or FRETypeMismatchException is raised and the
            // native limit is never set; args must hold at least one element, or
            // ArrayIndexOutOfBoundsException escapes.
            final int campaignsInRow = args[0].getAsInt();
            return FREObject.newObject(NativeCalls.SetCampaignsInRowLimit(campaignsInRow));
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
        // All four caught exception types end silently here with a null result.
        return null;
    }

}
