package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stands in for Google Play's Downloader Library: starts the download service, and carries the
 * service's state and progress to the client's Messenger.
 */
public class DownloaderClientMarshaller {
	/**
	 * The library also defines DOWNLOAD_REQUIRED, which this stub neither defines nor returns.
	 */
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;
	public static final String EXTRA_PENDING_INTENT = "EPI";
	private static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	private static final int MSG_ONDOWNLOADPROGRESS = 11;

	// MARK: Service Start

	/**
	 * The licensing stand-in grants no file, so none is ever on record as delivered and the
	 * service is always started to check the licence.
	 */
	public static int startDownloadServiceIfRequired( Context context, PendingIntent notificationClient, Class<?> serviceClass ) throws NameNotFoundException {
		context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );

		Intent intent = new Intent( context, serviceClass );
		intent.putExtra( EXTRA_PENDING_INTENT, notificationClient );
		context.startService( intent );
		return LVL_CHECK_REQUIRED;
	}

	public static int startDownloadServiceIfRequired( Context context, Intent alarmIntent, Class<?> serviceClass ) throws NameNotFoundException {
		return startDownloadServiceIfRequired( context, (PendingIntent)alarmIntent.getParcelableExtra( EXTRA_PENDING_INTENT ), serviceClass );
	}

	// MARK: Messaging

	static void Send( Messenger messenger, Message msg ) {
		try {
			messenger.send( msg );
		} catch ( RemoteException e ) {
			e.printStackTrace();
		}
	}

	public static IDownloaderClient CreateProxy( final Messenger messenger ) {
		return new IDownloaderClient() {
			@Override
			public void onServiceConnected( Messenger m ) {}

			@Override
			public void onDownloadStateChanged( int newState ) {
				Send( messenger, Message.obtain( null, MSG_ONDOWNLOADSTATE_CHANGED, newState, 0 ) );
			}

			@Override
			public void onDownloadProgress( DownloadProgressInfo progress ) {
				Message msg = Message.obtain( null, MSG_ONDOWNLOADPROGRESS );
				Bundle data = msg.getData();

				// Only total and progress cross here; the library's DownloadProgressInfo also
				// carries time remaining and current speed, which this stub cannot hold.
				data.putLong( "total", progress.mOverallTotal );
				data.putLong( "progress", progress.mOverallProgress );
				Send( messenger, msg );
			}
		};
	}

	public static IStub CreateStub( final IDownloaderClient client, final Class<?> serviceClass ) {
		return new IStub() {
			private boolean bound;
			private final Messenger messenger = new Messenger( new Handler( Looper.getMainLooper() ) {
				@Override
				public void handleMessage( Message msg ) {
					// Anything other than a state change is read as progress; the library's
					// handler also has a service-connected message.
					if ( msg.what == MSG_ONDOWNLOADSTATE_CHANGED ) {
						client.onDownloadStateChanged( msg.arg1 );
					} else {
						client.onDownloadProgress( new DownloadProgressInfo( msg.getData().getLong( "total" ), msg.getData().getLong( "progress" ) ) );
					}
				}
			} );
			private final ServiceConnection connection = new ServiceConnection() {
				@Override
				public void onServiceConnected( ComponentName name, IBinder service ) {
					client.onServiceConnected( new Messenger( service ) );
				}

				@Override
				public void onServiceDisconnected( ComponentName name ) {}
			};

			@Override
			public Messenger getMessenger() {
				return messenger;
			}

			@Override
			public void connect( Context c ) {
				if ( !bound ) {
					bound = c.bindService( new Intent( c, serviceClass ), connection, Context.BIND_AUTO_CREATE );
				}
			}

			@Override
			public void disconnect( Context c ) {
				if ( bound ) {
					c.unbindService( connection );
					bound = false;
				}
			}
		};
	}
}
