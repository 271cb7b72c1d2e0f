/*
 * Configures the expansion-file downloader service with its licensing key, salt and alarm
 * receiver. It also records the version and expected byte size of the main expansion file.
 * VerifyExpansionDelivered combines those two values so that the activities can check whether the
 * file already exists on the device.
 */
package com.valsavex.logicpro10x1indepth;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ExpansionService extends DownloaderService {
    // You must use the public key belonging to your publisher account
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    // You should also modify this salt
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Builds the expected main expansion file name, and VerifyActivity reuses it when opening the
     * zip.
     */
    public static final int expansionBundleVersion = 1;
    /**
     * Expected length in bytes. doesFileExist with false as its last argument compares the file's
     * size against this value.
     */
    public static final long expansionBundleFileSize = 274101744;

    @Override
    public String getPublicKey() {
            return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
            return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
            // The library schedules alarms against this class, and ExpansionReceiver restarts the
            // service when they fire.
            return ExpansionReceiver.class.getName();
    }
    
    static boolean VerifyExpansionDelivered( Context context ) {
    	// The true argument selects the main expansion file rather than the patch file.
    	String fileName = Helpers.getExpansionAPKFileName( context, true, expansionBundleVersion );
    	
    	return Helpers.doesFileExist( context, fileName, expansionBundleFileSize, false );
    }
}
