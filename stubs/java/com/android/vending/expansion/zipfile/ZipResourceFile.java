package com.android.vending.expansion.zipfile;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Stands in for Google Play's zip_file library: the entries of an expansion zip, read with
 * Commons Compress.
 */
public class ZipResourceFile {
	/**
	 * ZipEntryRO has four public fields here; the library's class also holds the compression
	 * method and offers getAssetFileDescriptor.
	 */
	public static final class ZipEntryRO {
		public String mFileName;
		public long mCRC32;
		public long mUncompressedLength;
		public long mOffset;
	}

	private final ZipFile zipFile;

	public ZipResourceFile( String zipFileName ) throws IOException {
		zipFile = ZipFile.builder().setFile( zipFileName ).get();
	}

	public ZipEntryRO[] getAllEntries() {
		ArrayList<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();

		for ( ZipArchiveEntry zipEntry : Collections.list( zipFile.getEntries() ) ) {
			ZipEntryRO entry = new ZipEntryRO();

			entry.mFileName = zipEntry.getName();
			entry.mCRC32 = zipEntry.getCrc();
			entry.mUncompressedLength = zipEntry.getSize();
			entry.mOffset = zipEntry.getDataOffset();
			entries.add( entry );
		}
		return entries.toArray( new ZipEntryRO[0] );
	}

	public InputStream getInputStream( String entryName ) throws IOException {
		return zipFile.getInputStream( zipFile.getEntry( entryName ) );
	}
}
