package com.google.android.vending.expansion.downloader.impl;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Stand-in for Google Play's licensing server, which can not be reached here: it refuses every
 * request for the expansion files.
 */
class LicenseServer {
	static int RequestExpansionFiles( String packageName, String publicKey, byte[] salt ) {
		return IDownloaderClient.STATE_FAILED_UNLICENSED;
	}
}
