package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Stands in for Google Play's Downloader Library: the client's end of its connection to the
 * download service.
 */
public interface IStub {
	Messenger getMessenger();

	void connect( Context c );

	void disconnect( Context c );
}
