/*
 * Checks VerifyActivity and the zip provider against the zips that ExpansionZip makes. An intact
 * expansion is accepted, remembered in shared preferences and leads to HomeActivity. A damaged one
 * of the same size brings up the verify dialog, whose button opens the app's Google Play page and
 * finishes the activity. The provider serves a stored entry byte for byte and refuses a missing
 * one.
 */
package com.valsavex.logicpro10x1indepth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith( RobolectricTestRunner.class )
public class VerifyTest {
	private final Host host = new Host();

	@Test
	public void ValidExpansionOpensHomeOnceChecked() throws Exception {
		host.InstallExpansion( ExpansionZip.Make( false ) );

		// Host.Start follows VerifyActivity's hand-off, so the screen returned is the home screen.
		assertEquals( HomeActivity.class, host.Start( VerifyActivity.class ).getClass() );
		// The default false makes an absent flag fail the check.
		assertTrue( host.context.getSharedPreferences( VerifyActivity.VerifyCachePreferencesName, Activity.MODE_PRIVATE ).getBoolean( VerifyActivity.VerifyCacheName, false ) );

		// Once the flag is set the entries are not read again, so damage of the same size goes unseen.
		host.InstallExpansion( ExpansionZip.Make( true ) );

		assertEquals( HomeActivity.class, host.Start( VerifyActivity.class ).getClass() );
	}

	@Test
	public void DamagedExpansionSendsToGooglePlay() throws Exception {
		host.InstallExpansion( ExpansionZip.Make( true ) );
		Activity activity = host.Start( VerifyActivity.class );
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		assertEquals( activity.getString( R.string.verifyTitle ), shadowOf( dialog ).getTitle() );
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		// Runs the click's posted work before the started activity is read.
		shadowOf( Looper.getMainLooper() ).idle();

		Intent browserIntent = host.application.getNextStartedActivity();

		assertEquals( Intent.ACTION_VIEW, browserIntent.getAction() );
		assertEquals( "https://play.google.com/store/apps/details?id=com.valsavex.logicpro10x1indepth", browserIntent.getDataString() );
		assertTrue( activity.isFinishing() );
	}

	@Test
	public void ProviderServesEntries() throws Exception {
		host.InstallExpansion( ExpansionZip.Make( false ) );
		ContentResolver resolver = host.context.getContentResolver();
		String base = "content://com.valsavex.logicpro10x1indepth.provider.ZipContentsProvider/package/";

		try ( InputStream stream = resolver.openInputStream( Uri.parse( base + "movie_1.mp4" ) ) ) {
			// Entries are stored uncompressed, so the bytes served are exactly those written.
			assertArrayEquals( ExpansionZip.Movie( 1 ), stream.readAllBytes() );
		}
		// movie_9.mp4 is not in the zip.
		assertThrows( FileNotFoundException.class, () -> resolver.openInputStream( Uri.parse( base + "movie_9.mp4" ) ) );
	}
}
