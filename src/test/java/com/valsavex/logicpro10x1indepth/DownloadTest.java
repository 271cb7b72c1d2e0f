/*
 * Drives ExpansionActivity through the download path, with Host acting as Android and the stub
 * libraries acting as Google Play. An installed expansion of the right size goes straight to
 * VerifyActivity. A wrong one starts and binds the download service, whose licence refusal reaches
 * the status label and a failure dialog. Progress and completion sent to the activity's client
 * Messenger reach the screen. The alarm receiver restarts ExpansionService with its PendingIntent.
 */
package com.valsavex.logicpro10x1indepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith( RobolectricTestRunner.class )
public class DownloadTest {
	private final Host host = new Host();

	@Test
	public void DeliveredFileOpensVerification() throws Exception {
		host.InstallExpansion( ExpansionZip.Make( false ) );
		// Built without Host.Start, so the VerifyActivity it launches stays queued for the check
		// below instead of being started.
		Activity activity = Robolectric.buildActivity( ExpansionActivity.class ).setup().get();

		assertEquals( VerifyActivity.class.getName(), host.application.getNextStartedActivity().getComponent().getClassName() );
		assertTrue( activity.isFinishing() );
	}

	@Test
	public void MissingFileIsRefusedItsLicence() throws Exception {
		// An empty temp file, so the installed expansion cannot have the expected length.
		File wrongSize = File.createTempFile( "expansion", ".obb" );

		host.InstallExpansion( wrongSize );
		Activity activity = host.Start( ExpansionActivity.class );

		// There is one connection: the activity bound to the service that Host started and
		// registered, and the service's refusal arrives over that binding.
		assertEquals( 1, host.application.getBoundServiceConnections().size() );
		assertEquals( host.context.getString( Helpers.getDownloaderStringResourceIDFromState( IDownloaderClient.STATE_FAILED_UNLICENSED ) ), ( (TextView)activity.findViewById( R.id.statusLabel ) ).getText().toString() );

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		assertEquals( activity.getString( R.string.downloadFailedTitle ), shadowOf( dialog ).getTitle() );
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		// The dialog button's handler runs from a posted message, so the looper is idled before
		// finishing is checked.
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( activity.isFinishing() );
	}

	@Test
	public void ProgressAndCompletionReachTheScreen() throws Exception {
		Activity activity = host.Start( ExpansionActivity.class );
		// Sending through a proxy on this private stub's Messenger plays the download service's
		// part.
		IStub stub = ReflectionHelpers.getField( activity, "remoteDownloadServiceStub" );
		IDownloaderClient client = DownloaderClientMarshaller.CreateProxy( stub.getMessenger() );

		client.onDownloadProgress( new DownloadProgressInfo( 274101744, 137050872 ) );
		// Messages land on a main-looper Handler, so nothing reaches the screen until the looper
		// is idled.
		shadowOf( Looper.getMainLooper() ).idle();

		ProgressBar bar = activity.findViewById( R.id.downloadProgressBar );

		// The expected values are the byte counts divided by 256 and truncated: 274101744 / 256 =
		// 1070709.94 gives 1070709, and 137050872 / 256 = 535354.97 gives 535354. Since 137050872
		// is exactly half the total, the label reads 50%.
		assertEquals( 1070709, bar.getMax() );
		assertEquals( 535354, bar.getProgress() );
		assertEquals( "50%", ( (TextView)activity.findViewById( R.id.percentLabel ) ).getText().toString() );
		assertEquals( Helpers.getDownloadProgressString( 137050872, 274101744 ), ( (TextView)activity.findViewById( R.id.fileSizeLabel ) ).getText().toString() );

		client.onDownloadStateChanged( IDownloaderClient.STATE_COMPLETED );
		shadowOf( Looper.getMainLooper() ).idle();

		// Completion hands over to VerifyActivity, just as an already installed file does.
		assertEquals( VerifyActivity.class.getName(), host.application.getNextStartedActivity().getComponent().getClassName() );
	}

	@Test
	public void AlarmRestartsTheService() {
		PendingIntent pendingIntent = PendingIntent.getActivity( host.context, 0, new Intent( host.context, ExpansionActivity.class ), PendingIntent.FLAG_UPDATE_CURRENT );

		new ExpansionReceiver().onReceive( host.context, new Intent().putExtra( DownloaderClientMarshaller.EXTRA_PENDING_INTENT, pendingIntent ) );

		Intent started = host.application.getNextStartedService();

		assertEquals( ExpansionService.class.getName(), started.getComponent().getClassName() );
		// assertSame checks that the very PendingIntent object is carried from the alarm intent to
		// the service intent.
		assertSame( pendingIntent, started.getParcelableExtra( DownloaderClientMarshaller.EXTRA_PENDING_INTENT ) );
	}
}
