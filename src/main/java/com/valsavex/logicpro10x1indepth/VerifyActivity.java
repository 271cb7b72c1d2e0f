/*
 * Confirms the downloaded expansion zip is intact before opening HomeActivity. A saved preference
 * flag, together with a size check of the file, skips the work on later launches. Otherwise a
 * background task recomputes the CRC32 of every zip entry that carries a checksum and compares it
 * with the stored value. Success saves the flag and opens HomeActivity, while failure shows a
 * dialog that sends the user to the app's store page.
 */
package com.valsavex.logicpro10x1indepth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class VerifyActivity extends Activity {
    public static final String VerifyCachePreferencesName = "VerifyPreferences";
    public static final String VerifyCacheName = "didVerifyExpansion";

		@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.verify );

		VerifyExpansion( this );
	}
			
	public void DisplayFailedDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
		.setTitle(R.string.verifyTitle)
		.setMessage(R.string.verifyDescription)
		.setCancelable(false)
		.setPositiveButton(R.string.verifyButtonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// Opens this app's own store listing, built from the package name, then finishes
				// the activity.
				Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + getPackageName() ) );
				
				startActivity( browserIntent );
				finish();
			}
		  });
 
			// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
 
			// show it
			alertDialog.show();
	}
			
	public void VerifyExpansion( final VerifyActivity activity ) {		
		// If we have already verified the download is delivered and completed, skip verification
		SharedPreferences settings = getSharedPreferences( VerifyCachePreferencesName, MODE_PRIVATE );
		boolean didVerifyExpansion = settings.getBoolean( VerifyCacheName, false );
		
		// The flag alone is not enough: the file must also still exist at its expected size, so a
		// deleted file forces a full check.
		if ( didVerifyExpansion && ExpansionService.VerifyExpansionDelivered( this ) ) {
			Intent myIntent = new Intent( activity, HomeActivity.class );
			
			startActivity( myIntent );
			finish();
			
			return;
		}
		
		// Verify we have a file validate that the content is as expected
		AsyncTask<Object, Integer, Boolean> verifyContentTask = new AsyncTask<Object, Integer, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
				// Look at the downloaded zip file CRC32 to make sure everything is okay.
			@Override
			protected Boolean doInBackground( Object... params ) {
				// Stays false when the file is missing or the wrong size, which leads to the
				// failure dialog.
				boolean verified = false;
				String fileName = Helpers.getExpansionAPKFileName( VerifyActivity.this, true, ExpansionService.expansionBundleVersion );
				
				if ( Helpers.doesFileExist( VerifyActivity.this, fileName, ExpansionService.expansionBundleFileSize, false ) ) {
					// Turns the bare expansion file name into the full path on storage that
					// ZipResourceFile needs.
					fileName = Helpers.generateSaveFileName( VerifyActivity.this, fileName );
					
					byte[] buf = new byte[ 256 * 1024 ];

					try {
						ZipResourceFile zrf = new ZipResourceFile( fileName );
						// Read every entry as a stream and compare its CRC32 with the one stored in the zip
						ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
						verified = true;
						
						for ( ZipResourceFile.ZipEntryRO entry : entries ) {
							// Entries whose stored CRC is -1 are skipped.
							if ( -1 != entry.mCRC32 ) {
								long length = entry.mUncompressedLength;
								CRC32 crc = new CRC32();
								DataInputStream dis = null;
								
								try {
									dis = new DataInputStream( zrf.getInputStream( entry.mFileName ) );			        
									
									while ( length > 0 ) {
										// Reads at most 256 KiB per pass. A 600000-byte entry is
										// read as 262144, 262144 and then 75712 bytes.
										int seek = (int) ( length > buf.length ? buf.length : length );
										
										// readFully throws EOFException, an IOException, if the
										// entry is shorter than its recorded length, which marks
										// verification as failed.
										dis.readFully( buf, 0, seek );
										crc.update( buf, 0, seek );
										length -= seek;
									}
							
									if ( crc.getValue() != entry.mCRC32 ) {
										verified = false;
										// The first mismatch ends the loop, and the finally block
										// below still closes the stream.
										break;
									}
								}
								finally {
									if ( null != dis ) {
										dis.close();
									}
								}		
							}
						}
					} catch ( IOException e ) {
						e.printStackTrace();
						verified = false;
					}					
				}
		        
			    return verified;
			}
			
			@Override
			protected void onProgressUpdate( Integer... values ) {}
			
			@Override
			protected void onPostExecute( Boolean result ) {
				if ( result ) {
					SharedPreferences settings = getSharedPreferences( VerifyCachePreferencesName, MODE_PRIVATE );
					SharedPreferences.Editor editor = settings.edit();
					
					editor.putBoolean( VerifyCacheName, true );
					
				    // Commit the edits!
					editor.commit();
					
					Intent myIntent = new Intent( activity, HomeActivity.class );
			
					startActivity( myIntent );
					finish();
				} else {
					activity.DisplayFailedDialog();
				}
				
				super.onPostExecute( result );
			}	
		};
				
		verifyContentTask.execute( new Object() );
		
		return;
	}
}
