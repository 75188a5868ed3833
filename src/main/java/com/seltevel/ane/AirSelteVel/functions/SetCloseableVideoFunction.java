/*
 * Converts the first ActionScript argument to a boolean and passes it, with the application
 * context from the extension's activity, to NativeCalls.SetCloseableVideo, returning the result as
 * an FREObject.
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
 * The Class SetCloseableVideoFunction. 
 */
public class SetCloseableVideoFunction implements FREFunction {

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
            // args[0] must be a Boolean, or getAsBool raises FRETypeMismatchException and the
            // native setting is left unchanged; an empty args array throws
            // ArrayIndexOutOfBoundsException past the catches.
            final boolean closeable = args[0].getAsBool();
            return FREObject.newObject(NativeCalls.SetCloseableVideo(applicationCtx, closeable));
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
        // Every caught exception is swallowed and turned into this null, with nothing printed.
        return null;
    }

}
