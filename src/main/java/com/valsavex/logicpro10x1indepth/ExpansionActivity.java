/*
 * Decides whether the app's expansion file still has to be downloaded and, if so, shows download
 * progress until the download finishes. onCreate first asks ExpansionService whether the file is
 * already present and, if it is, goes straight on to VerifyActivity. Otherwise it starts the
 * downloader service and creates a client stub. The stub is connected in onStart and onResume and
 * disconnected in onStop. The service then reports back through onServiceConnected,
 * onDownloadProgress and onDownloadStateChanged. A completed state hands off to verification, and
 * the failure states listed in SetDownloadState show a dialog that closes the activity.
 */
package com.valsavex.logicpro10x1indepth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class ExpansionActivity extends Activity implements IDownloaderClient {
	// MARK: Instance Variables
	private ProgressBar downloadProgressBar;
	private TextView downloadStatusLabel;
	private TextView downloadProgressSizeLabel;
	private TextView downloadProgressPercentLabel;

	/**
	 * Set only in onServiceConnected, from the Messenger the downloader service hands back.
	 */
	private IDownloaderService remoteDownloadService;
	/**
	 * Created in onCreate only when a download is required, so it stays null whenever verification
	 * was started instead, and the lifecycle methods then skip connecting.
	 */
	private IStub remoteDownloadServiceStub;
	/**
	 * Starts at 0, so the first state reported with a different value always updates the status
	 * label.
	 */
	private int downloadState;
	
	// MARK: UI Handling
	
	public void SetupUI() {
		// Must run before any progress or state callback, because those write to the views looked
		// up here.
		setContentView( R.layout.expansion );
		
		downloadProgressBar = findViewById( R.id.downloadProgressBar );
		downloadStatusLabel = findViewById( R.id.statusLabel );
		downloadProgressSizeLabel = findViewById( R.id.fileSizeLabel );
		downloadProgressPercentLabel = findViewById( R.id.percentLabel );
	}
	
	public void ShowVerification() {
		// Hands off to VerifyActivity and finishes this activity, so Back does not return to the
		// download screen.
		Intent myIntent = new Intent( this, VerifyActivity.class );
		
		startActivity( myIntent );
		finish();
	}
	
	public void DisplayFailedDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
		.setTitle(R.string.downloadFailedTitle)
		.setMessage(R.string.downloadFailedDescription)
		.setCancelable(false)
		.setPositiveButton(R.string.downloadFailedButtonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				finish();
			}
		  });
 
			// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
 
			// show it
			alertDialog.show();
	}
	
	// MARK: Activity Support	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// Verify the expansion files
		if ( ExpansionService.VerifyExpansionDelivered( this ) ) {
			ShowVerification();
			return;
		}
	
		try {
			// Tapping the downloader's notification reopens this same activity. CLEAR_TOP reuses
			// an instance already on the back stack instead of stacking a second one.
			Intent notifierIntent = new Intent( this, getClass() );
		
			notifierIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
									 Intent.FLAG_ACTIVITY_CLEAR_TOP );
		
			PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT );
		 
			// The result is anything but NO_DOWNLOAD_REQUIRED when the library has to fetch the
			// file, and the service is started in that case.
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired( this, pendingIntent, ExpansionService.class );
		 
			// If download has started, initialize UI -- otherwise continue with verification.
			if ( startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED ) {
				SetupUI();
			
				// This is where you do set up to interface with the service.
				remoteDownloadServiceStub = DownloaderClientMarshaller.CreateStub( this, ExpansionService.class );
					
				return;
			}
		} catch ( PackageManager.NameNotFoundException e ) {
			// If we can not verify the expansion on the app, proceed.
		}
		
		// Reached when no download is needed, or when the package lookup throws, so content is
		// always checked before use.
		ShowVerification();
	}
    
    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
		
		// Switch between displaying the content and downloading the content.
		if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
		    setContentView( R.layout.home );
		}
	}
    
    // MARK: IDownloaderService Support
    
    private void SetDownloadState( int newState ) {
    	// Only the label update is guarded. The switch below runs on every call, so reporting
    	// COMPLETED twice would start verification twice.
    	if ( downloadState != newState ) {
    		downloadState = newState;
    		
	        downloadStatusLabel.setText( Helpers.getDownloaderStringResourceIDFromState( newState ) );
    	}
    	
    	switch ( newState ) {
    	case IDownloaderClient.STATE_COMPLETED:
    		ShowVerification();
    		break;
    	case IDownloaderClient.STATE_FAILED_UNLICENSED:
    	case IDownloaderClient.STATE_FAILED_FETCHING_URL:
    	case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
    	case IDownloaderClient.STATE_FAILED_CANCELED:
    		DisplayFailedDialog();
    		break;
    	}
    }
    
	@Override
	public void onDownloadProgress( DownloadProgressInfo progress ) {
		// Both values are shifted right by 8 (divided by 256) so that byte counts fit the int
		// range of ProgressBar. For example, 274101744 bytes becomes a max of 1070709.
		downloadProgressBar.setMax( (int)(progress.mOverallTotal >> 8) );
        downloadProgressBar.setProgress( (int)(progress.mOverallProgress >> 8) );
        // Long arithmetic keeps progress*100 from overflowing. For example, 137050872 * 100 /
        // 274101744 gives "50%".
        downloadProgressPercentLabel.setText( Long.toString( progress.mOverallProgress * 100 /
                    progress.mOverallTotal ) + "%" );
        downloadProgressSizeLabel.setText( Helpers.getDownloadProgressString (progress.mOverallProgress,
                    progress.mOverallTotal ) );
	}

	@Override
	public void onDownloadStateChanged( int newState ) {
        SetDownloadState( newState );
	}

	@Override
	public void onServiceConnected( Messenger m ) {
        remoteDownloadService = DownloaderServiceMarshaller.CreateProxy( m );
        // Sends this client's messenger to the service so that progress and state updates are
        // delivered back to this activity.
        remoteDownloadService.onClientUpdated( remoteDownloadServiceStub.getMessenger() );
	}

    @Override
    protected void onResume() {
    	if ( remoteDownloadServiceStub != null ) {
            remoteDownloadServiceStub.connect( this );    		
    	}
    	
       	super.onResume();
    }

    @Override
    protected void onStart() {
    	if ( remoteDownloadServiceStub != null ) {
            remoteDownloadServiceStub.connect( this );    		
    	}
    	
       	super.onStart();
    }

    @Override
    protected void onStop() {
    	// Disconnecting while stopped means callbacks that touch the views only arrive between
    	// onStart and onStop.
    	if ( remoteDownloadServiceStub != null ) {
            remoteDownloadServiceStub.disconnect( this );    		
    	}
        
        super.onStop();
    }
}
