package com.google.android.vending.expansion.downloader;

/**
 * Stands in for Google Play's Downloader Library: bytes downloaded of the expansion files' total.
 */
public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;

	public DownloadProgressInfo( long overallTotal, long overallProgress ) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
	}
}
