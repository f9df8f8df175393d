/*
 * Adds nothing to MOMApplication; MOMTest checks that the app is this class.
 */
package com.dorrimex.matchfind3d.mi;

import com.dorrimex.MOMApplication;

public class AppApplication extends MOMApplication
{
}
