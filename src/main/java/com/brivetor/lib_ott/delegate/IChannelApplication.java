/*
 * Declares the application lifecycle hooks onCreate and attachBaseContext that a Serializable
 * channel implementation supplies.
 */
package com.brivetor.lib_ott.delegate;

import android.app.Application;
import android.content.Context;

import java.io.Serializable;

public interface IChannelApplication extends Serializable {

    void onCreate(Application application);


    void attachBaseContext(Context context);

}
