/*
 * Plays numbered videos from the expansion zip through a VideoView. The zip is served by the
 * ZipContentsProvider content authority. onCreate loads the manifest first, because every index
 * change clamps against its video count. It then wires the controller's next/previous buttons and
 * the completion listener, and finally opens the index passed in the launching Intent. Each index
 * maps to a file named movie_N.mp4, with N one above the index.
 */
package com.valsavex.logicpro10x1indepth;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

public class MediaActivity extends Activity {
	/**
	 * Intent extra key for the zero-based video index, which defaults to 0 when absent.
	 */
	static String MediaScreenIndexExtra = "videoPlayerIndex";
	
	private MediaManifest manifest;
	
	// MARK: Instance Variables
	private VideoView mediaPlayerView;
	private MediaController mediaPlayerController;
	private int currentMediaIndex;
	
	public MediaActivity() {
		super();
		
		mediaPlayerView = null;
		mediaPlayerController = null;
		currentMediaIndex = 0;
		manifest = null;
	}
	
	// MARK: MediaPlayer Controls
	
	public void NextMedia() {
		// Stops at the last video, so Next on the final one does nothing.
		if ( currentMediaIndex < manifest.GetVideoCount() - 1 ) {
			SetMediaIndex( currentMediaIndex + 1 );
		}		
	}
	
	public void PreviousMedia() {
		if ( currentMediaIndex > 0 ) {
			SetMediaIndex( currentMediaIndex - 1 );
		}
	}
	
	public void SetMediaIndex( int index ) {
		// Clamps into range. With 5 videos, index 7 becomes 4 and plays movie_5.mp4. With 0
		// videos, min gives -1 and max lifts it to 0.
		currentMediaIndex = Math.max( Math.min( manifest.GetVideoCount() - 1, index ), 0 );
		
		SetMediaFilename( "movie_" + String.format( "%d", currentMediaIndex + 1 ) + ".mp4" );
	}
	
	public void SetMediaFilename( String filename ) {
		// Set the URI of the video to play
        Uri CONTENT_URI = Uri.parse( "content://com.valsavex.logicpro10x1indepth.provider.ZipContentsProvider" );
        Uri mediaURI = Uri.parse( CONTENT_URI + "/package/" + filename );
		
        try {
        	mediaPlayerView.setVideoURI( mediaURI );
        } catch ( Exception e ) {
		}
	}
	
	// MARK: UI Setup
	
	public void SetupMediaController() {
		// setPrevNextListeners takes the next listener first and the previous listener second.
		mediaPlayerController.setPrevNextListeners(	new View.OnClickListener() {	
			@Override
			public void onClick( View v ) {
				NextMedia();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				PreviousMedia();
			}
		} );
	}
	
	public void SetupMediaPlayer() {
		mediaPlayerView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion( MediaPlayer mp ) {
				// Saves the index so that playback restarts only if NextMedia actually advanced.
				// After the last video, playback simply stops.
				int mediaIndex = currentMediaIndex;
				
				NextMedia();
				
				if ( currentMediaIndex != mediaIndex ) {
					mediaPlayerView.start();					
				}
			}
		} );
		
		mediaPlayerView.setMediaController( mediaPlayerController );
		mediaPlayerView.requestFocus();
		mediaPlayerView.start();
	}
	
	// MARK: Activity Support
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.media );
		
		// Load the manifest with the media information
		manifest = new MediaManifest( getResources().openRawResource( R.raw.manifest ) );
				
		// Hook up to the video player and configure it
		mediaPlayerView = findViewById( R.id.videoView );
		mediaPlayerController = new MediaController( this, false );
		
		SetupMediaController();
		SetupMediaPlayer();
		
		// Setup playing the video the user is interested in
		SetMediaIndex( getIntent().getIntExtra( MediaScreenIndexExtra, 0 ) );
	}
}
