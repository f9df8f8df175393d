/*
 * Forwards each memory-trim level to MOM.ins() after the platform's own handling.
 */
package com.dorrimex;

import android.app.Application;

public class MOMApplication extends Application
{
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MOM.ins().onTrimMemory(level);
    }
}
