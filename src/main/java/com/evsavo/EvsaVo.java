/*
 * Holds a static client identifier plus per-instance pay callback, context and debug flag fields,
 * with no behaviour.
 */
package com.evsavo;

import android.content.Context;

public  class EvsaVo {

    public static String clientID = "Ww6-CHWaNKmf8NRH-yQ-RA==";

    public EvsaVoPayCallback mEvsaVoPayCallback;
    public Context mContext;
    public boolean debugFlag;

}
