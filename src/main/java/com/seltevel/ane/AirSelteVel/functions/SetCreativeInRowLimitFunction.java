/*
 * Reads the first ActionScript argument as an int and passes it to
 * NativeCalls.SetCreativeInRowLimit. The native method's return value goes back to the caller
 * wrapped in a new FREObject.
 */
package com.seltevel.ane.AirSelteVel.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

public class SetCreativeInRowLimitFunction implements FREFunction {
    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {

        FREObject result;

        try {
            result = FREObject.newObject(NativeCalls.SetCreativeInRowLimit(args[0].getAsInt()));
        } catch (FREWrongThreadException | IllegalStateException | FRETypeMismatchException | FREInvalidObjectException e) {
            // If the first argument is not an ActionScript int, is invalid, or is read off the
            // runtime's thread, this method returns null and does not throw.
            result = null;
        }

        return result;
    }
}
