/*
 * Static intercept check on a bundle of extra parameters; as written it returns false whatever the
 * bundle holds.
 */
package com.draletro.core.datacenter;

import android.os.Bundle;

public class PrepareInterceptor {
    public static boolean intercept(Bundle extraParams) {
        return false;
    }
}
