package com.google.android.vending.expansion.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Stands in for Google Play's Downloader Library: carries a client's requests to the download
 * service's Messenger.
 */
public class DownloaderServiceMarshaller {
	public static IDownloaderService CreateProxy( final Messenger messenger ) {
		return new IDownloaderService() {
			@Override
			public void onClientUpdated( Messenger clientMessenger ) {
				Message msg = Message.obtain();

				msg.replyTo = clientMessenger;
				DownloaderClientMarshaller.Send( messenger, msg );
			}
		};
	}

	public static Messenger CreateStub( final IDownloaderService service ) {
		return new Messenger( new Handler( Looper.getMainLooper() ) {
			@Override
			public void handleMessage( Message msg ) {
				// Every message is read as onClientUpdated; the library's stub also carries pause,
				// continue and abort requests.
				service.onClientUpdated( msg.replyTo );
			}
		} );
	}
}
