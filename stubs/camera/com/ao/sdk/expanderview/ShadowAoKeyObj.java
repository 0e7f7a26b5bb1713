package com.ao.sdk.expanderview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native licence library AoKeyObjJNI, which the first commit does not hold: a
 * Robolectric shadow of AoKeyObj that skips the library load and always refuses. There is no key.
 */
@Implements(className = "com.ao.sdk.expanderview.AoKeyObj")
public class ShadowAoKeyObj {

    /**
     * Robolectric runs this empty body instead of AoKeyObj's static initializer, so none of that
     * initializer runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected boolean toVerifyKey(String packageName) {
        return false;
    }

    @Implementation
    protected int getVersion() {
        return 0;
    }
}
