/*
 * Checks the course screens against the test manifest. HomeActivity shows the manifest's titles
 * and three videos, and passes the tapped row's position to MediaActivity. MediaActivity plays
 * movie_N.mp4 from the zip provider, where N is the index plus one. Next and previous stop at the
 * ends instead of wrapping, and finishing a video starts the next one, except after the last. An
 * index past the end shows the last video.
 */
package com.valsavex.logicpro10x1indepth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith( RobolectricTestRunner.class )
public class HomeTest {
	private final Host host = new Host();

	@Test
	public void HomeListsTheCourse() throws Exception {
		Activity activity = host.Start( HomeActivity.class );
		ListView videoList = activity.findViewById( R.id.videoList );
		String[] videos = { "Video One", "Video Two", "Video Three" };

		assertEquals( "Program Title", ( (TextView)activity.findViewById( R.id.programTitleLabel ) ).getText().toString() );
		assertEquals( "Course Title", ( (TextView)activity.findViewById( R.id.applicationTitleLabel ) ).getText().toString() );
		assertEquals( "Trainer", ( (TextView)activity.findViewById( R.id.trainerTitleLabel ) ).getText().toString() );
		assertEquals( videos.length, videoList.getCount() );

		for ( int index = 0; index < videos.length; index++ ) {
			assertEquals( videos[index], videoList.getItemAtPosition( index ) );
		}
		// Position 1, the second row, must reach MediaActivity as index 1.
		videoList.performItemClick( null, 1, 1 );

		Intent mediaIntent = host.application.getNextStartedActivity();

		assertEquals( MediaActivity.class.getName(), mediaIntent.getComponent().getClassName() );
		// The default 0 makes a missing extra fail the check.
		assertEquals( 1, mediaIntent.getIntExtra( MediaActivity.MediaScreenIndexExtra, 0 ) );
	}

	@Test
	public void PlaybackMovesAlongTheVideos() throws Exception {
		String movie = "content://com.valsavex.logicpro10x1indepth.provider.ZipContentsProvider/package/movie_";
		Activity activity = host.Start( new Intent( host.context, MediaActivity.class ).putExtra( MediaActivity.MediaScreenIndexExtra, 1 ) );
		VideoView videoView = activity.findViewById( R.id.videoView );
		ShadowVideoView player = shadowOf( videoView );
		// The controller and its private next and previous listeners are read by reflection,
		// standing in for taps on its buttons.
		MediaController controller = ReflectionHelpers.getField( activity, "mediaPlayerController" );
		View.OnClickListener next = ReflectionHelpers.getField( controller, "mNextListener" );
		View.OnClickListener previous = ReflectionHelpers.getField( controller, "mPrevListener" );

		assertEquals( movie + "2.mp4", player.getVideoURIString() );
		// From movie 2, two presses give 3 and then stay at 3.
		next.onClick( null );
		next.onClick( null );
		assertEquals( movie + "3.mp4", player.getVideoURIString() );
		// From 3, three presses give 2, then 1, and then stay at 1.
		previous.onClick( null );
		previous.onClick( null );
		previous.onClick( null );
		assertEquals( movie + "1.mp4", player.getVideoURIString() );

		// Stopping first makes the START state below proof that completion itself restarted
		// playback.
		videoView.stopPlayback();
		player.getOnCompletionListener().onCompletion( null );
		assertEquals( movie + "2.mp4", player.getVideoURIString() );
		assertEquals( ShadowVideoView.START, player.getCurrentVideoState() );

		next.onClick( null );
		videoView.stopPlayback();
		// On the last video, completion neither moves on nor starts playing, so the state stays
		// STOP.
		player.getOnCompletionListener().onCompletion( null );
		assertEquals( movie + "3.mp4", player.getVideoURIString() );
		assertEquals( ShadowVideoView.STOP, player.getCurrentVideoState() );

		// Index 7 is past the three videos and falls back to the last one.
		activity = host.Start( new Intent( host.context, MediaActivity.class ).putExtra( MediaActivity.MediaScreenIndexExtra, 7 ) );
		assertEquals( movie + "3.mp4", shadowOf( (VideoView)activity.findViewById( R.id.videoView ) ).getVideoURIString() );
	}
}
