/*
 * Stand-in for the ad service's listener, which is not rebuilt here: subclasses override the
 * callbacks that AdView makes.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdClosed()
	{
	}
}
