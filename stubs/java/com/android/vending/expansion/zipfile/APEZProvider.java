package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stands in for Google Play's zip_file library: serves content://<authority>/<entry path> from
 * the app's main expansion zip, over the zip file itself since the entries are stored
 * uncompressed.
 */
public abstract class APEZProvider extends ContentProvider {
	private String zipFileName;
	private ZipResourceFile zipFile;

	public abstract String getAuthority();

	@Override
	public AssetFileDescriptor openAssetFile( Uri uri, String mode ) throws FileNotFoundException {
		String entryName = uri.getPath().substring( 1 );

		try {
			if ( zipFile == null ) {
				Context context = getContext();
				int versionCode = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionCode;

				zipFileName = Helpers.generateSaveFileName( context, Helpers.getExpansionAPKFileName( context, true, versionCode ) );
				zipFile = new ZipResourceFile( zipFileName );
			}
		} catch ( NameNotFoundException | IOException e ) {
			throw new FileNotFoundException( e.toString() );
		}

		// Any entry is handed out from its data offset at its uncompressed length, whereas the
		// library's ZipResourceFile gives a descriptor only for stored entries.
		for ( ZipResourceFile.ZipEntryRO entry : zipFile.getAllEntries() ) {
			if ( entry.mFileName.equals( entryName ) ) {
				ParcelFileDescriptor fd = ParcelFileDescriptor.open( new File( zipFileName ), ParcelFileDescriptor.MODE_READ_ONLY );

				return new AssetFileDescriptor( fd, entry.mOffset, entry.mUncompressedLength );
			}
		}
		throw new FileNotFoundException( entryName );
	}

	// MARK: Unused ContentProvider Members

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
		// query gives null here; the library's provider answers with a cursor of the zip's
		// entries.
		return null;
	}

	@Override
	public String getType( Uri uri ) {
		return null;
	}

	@Override
	public Uri insert( Uri uri, ContentValues values ) {
		return null;
	}

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs ) {
		return 0;
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
		return 0;
	}
}
