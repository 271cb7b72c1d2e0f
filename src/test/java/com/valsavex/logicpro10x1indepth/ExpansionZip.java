package com.valsavex.logicpro10x1indepth;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Makes, once, expansion zips of exactly ExpansionService.expansionBundleFileSize bytes in
 * target/: stored package/movie_N.mp4 entries and a padding entry of zeros. The corrupt one has a
 * byte of its padding changed, so that its stored CRC32 no longer matches.
 */
class ExpansionZip {
	static byte[] Movie( int number ) {
		return ( "movie " + number ).getBytes();
	}

	static File Make( boolean corrupt ) throws IOException {
		File file = new File( "target", corrupt ? "expansion-corrupt.obb" : "expansion.obb" );

		// A file of the right size is reused as it is. The corrupt and sound zips have separate
		// names, so neither replaces the other.
		if ( file.length() != ExpansionService.expansionBundleFileSize ) {
			// The first write, with no padding, measures everything else. The second pads by what
			// is left to reach the expected size.
			Write( file, 0 );
			Write( file, ExpansionService.expansionBundleFileSize - file.length() );

			if ( corrupt ) {
				try ( RandomAccessFile raf = new RandomAccessFile( file, "rw" ) ) {
					// The middle byte lies in the padding, which is nearly all of the file.
					// Writing 1 over a zero keeps the size the same.
					raf.seek( file.length() / 2 );
					raf.write( 1 );
				}
			}
		}
		return file;
	}

	static void Write( File file, long paddingLength ) throws IOException {
		try ( ZipArchiveOutputStream zip = new ZipArchiveOutputStream( file ) ) {
			zip.setMethod( ZipArchiveOutputStream.STORED );

			for ( int number = 1; number <= 3; number++ ) {
				zip.putArchiveEntry( new ZipArchiveEntry( "package/movie_" + number + ".mp4" ) );
				zip.write( Movie( number ) );
				zip.closeArchiveEntry();
			}
			zip.putArchiveEntry( new ZipArchiveEntry( "padding" ) );

			// Zeros are written in 1 MiB chunks, and the last chunk is cut to what is left.
			byte[] zeros = new byte[ 1 << 20 ];

			for ( long left = paddingLength; left > 0; left -= zeros.length ) {
				zip.write( zeros, 0, (int)Math.min( left, zeros.length ) );
			}
			zip.closeArchiveEntry();
		}
	}
}
