/*
 * Stand-in for the ad service, which is not rebuilt here: it connects to no ad server and
 * ignores the app id.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
	public static void initialize(Context context, String appId)
	{
	}
}
