/*
 * Stand-in for the ad service's request, which is not rebuilt here: no ad is requested, so the
 * test device ids are not kept.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private AdRequest()
	{
	}

	public static class Builder
	{
		public Builder addTestDevice(String deviceId)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
