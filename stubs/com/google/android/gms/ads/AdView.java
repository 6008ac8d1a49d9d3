/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: it shows no ad and calls
 * no network, so it takes no height. loadAd reports a load to the listener, posted, since the app
 * sets its listener after calling loadAd.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	public void loadAd(AdRequest request)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if(adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void resume()
	{
	}

	public void pause()
	{
	}

	public void destroy()
	{
	}
}
