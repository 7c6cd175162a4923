// Stand-in for the ad SDK's AdSize, an ad service that can't be had here.
package com.google.ads;

public enum AdSize {
	BANNER(320, 50);

	final int mWidth;
	final int mHeight;

	AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}
