/*
 * Stand-in for the ad-rotator component's AdvertisementsHomePage: the same working carousel, as the
 * home page uses it.
 */
package com.example.adrotatorcomponent.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class AdvertisementsHomePage extends Advertisements {

	public AdvertisementsHomePage(Context context, boolean fitXY, LayoutInflater inflater, int interval,
			View.OnClickListener onClickListener) {
		super(context, fitXY, inflater, interval, onClickListener);
	}
}
