package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderService;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for Google Play's Downloader Library: asks the licensing server for the expansion
 * files and tells every client the state. The server is LicenseServer's stand-in, which refuses,
 * so no download follows.
 */
public abstract class DownloaderService extends Service implements IDownloaderService {
	private final Messenger serviceMessenger = DownloaderServiceMarshaller.CreateStub( this );
	private final Set<Messenger> clients = new HashSet<Messenger>();
	private int state;

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind( Intent intent ) {
		return serviceMessenger.getBinder();
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		// This runs on the calling thread, whereas the library's service handles its start intents
		// on a worker thread.
		SetState( LicenseServer.RequestExpansionFiles( getPackageName(), getPublicKey(), getSALT() ) );
		return START_NOT_STICKY;
	}

	@Override
	public void onClientUpdated( Messenger clientMessenger ) {
		// Every client is kept here, whereas the library's service keeps only the latest one.
		clients.add( clientMessenger );
		DownloaderClientMarshaller.CreateProxy( clientMessenger ).onDownloadStateChanged( state );
	}

	private void SetState( int newState ) {
		state = newState;

		for ( Messenger client : clients ) {
			DownloaderClientMarshaller.CreateProxy( client ).onDownloadStateChanged( newState );
		}
	}
}
