/*
 * Reads the first ActionScript argument as a boolean and passes it to
 * NativeCalls.SetGameInRowCappingState. The value that call returns is wrapped as an FREObject and
 * handed back to the runtime.
 */
package com.seltevel.ane.AirSelteVel.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.seltevel.ane.AirSelteVel.NativeCalls;

public class SetGameInRowCappingStateFunction implements FREFunction {
    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {

        FREObject result;

        try {
            result = FREObject.newObject(NativeCalls.SetGameInRowCappingState(args[0].getAsBool()));
        } catch (FREWrongThreadException | IllegalStateException | FRETypeMismatchException | FREInvalidObjectException e) {
            // If the argument is not a Boolean, the object is invalid, or the call is on the wrong
            // thread, the caller gets null and no exception propagates.
            result = null;
        }

        return result;
    }
}
