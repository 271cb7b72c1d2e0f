package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stands in for Google Play's Downloader Library: names and places of the expansion files, and
 * texts for the download screen.
 */
public class Helpers {
	public static String getExpansionAPKFileName( Context c, boolean mainFile, int versionCode ) {
		return ( mainFile ? "main." : "patch." ) + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static String generateSaveFileName( Context c, String fileName ) {
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName() + File.separator + fileName;
	}

	public static boolean doesFileExist( Context c, String fileName, long fileSize, boolean deleteFileOnMismatch ) {
		File file = new File( generateSaveFileName( c, fileName ) );

		if ( file.exists() ) {
			if ( file.length() == fileSize ) {
				return true;
			}
			if ( deleteFileOnMismatch ) {
				file.delete();
			}
		}
		return false;
	}

	public static String getDownloadProgressString( long overallProgress, long overallTotal ) {
		return String.format( "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f );
	}

	public static int getDownloaderStringResourceIDFromState( int state ) {
		switch ( state ) {
		case IDownloaderClient.STATE_COMPLETED:
			return R.string.state_completed;
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			return R.string.state_failed_unlicensed;
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			return R.string.state_failed_fetching_url;
		case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
			return R.string.state_failed_sdcard_full;
		case IDownloaderClient.STATE_FAILED_CANCELED:
			return R.string.state_failed_cancelled;
		// Other states give state_unknown here; the library maps its connecting, downloading and
		// paused states to texts of their own.
		default:
			return R.string.state_unknown;
		}
	}
}
