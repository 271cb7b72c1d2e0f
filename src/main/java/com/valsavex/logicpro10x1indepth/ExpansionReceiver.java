/*
 * Restarts the expansion download when the downloader's alarm fires. ExpansionService names this
 * class as its alarm receiver, and the broadcast's Intent is passed on as the notification intent.
 */
package com.valsavex.logicpro10x1indepth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ExpansionReceiver extends BroadcastReceiver {
	// MARK: Receiver
	
	@Override
	public void onReceive( Context context, Intent intent ) {		
		try
        {
            DownloaderClientMarshaller.startDownloadServiceIfRequired( context, intent, ExpansionService.class );
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            // A lookup failure is only printed, so the broadcast ends without a download being
            // started.
            e.printStackTrace();
        }
	}
}
