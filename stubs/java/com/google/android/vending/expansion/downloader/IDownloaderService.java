package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stands in for Google Play's Downloader Library: what a client asks of the download service.
 */
public interface IDownloaderService {
	void onClientUpdated( Messenger clientMessenger );
}
