/*
 * Start takes the activity only through onCreate, then creates, starts and binds every service
 * queued meanwhile before running the rest of the lifecycle, so a bind made after onCreate finds
 * its service ready. It then follows the next queued activity recursively, so Start returns the
 * last screen of a chain, and activities records each screen on the way. InstallExpansion copies a
 * file to the path that the Helpers stub derives for the main file of expansionBundleVersion.
 */
package com.valsavex.logicpro10x1indepth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.Helpers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Does Android's part under Robolectric: puts the expansion file where Google Play would, creates,
 * starts and binds each service that the app starts, and starts each activity that it starts.
 */
class Host {
	final Context context = RuntimeEnvironment.getApplication();
	final ShadowApplication application = shadowOf( RuntimeEnvironment.getApplication() );
	/**
	 * Every activity that Start has resumed, in order, including any that have since finished;
	 * Launch prints them all.
	 */
	final List<Activity> activities = new ArrayList<Activity>();

	Host() {
		// Background work runs in place, so that each screen is settled when Start returns.
		ShadowPausedAsyncTask.overrideExecutor( Runnable::run );
	}

	void InstallExpansion( File zip ) throws Exception {
		Path path = Paths.get( Helpers.generateSaveFileName( context, Helpers.getExpansionAPKFileName( context, true, ExpansionService.expansionBundleVersion ) ) );

		Files.createDirectories( path.getParent() );
		// Replacing lets one test install a good file and then a damaged one.
		Files.copy( zip.toPath(), path, StandardCopyOption.REPLACE_EXISTING );
	}

	Activity Start( Class<? extends Activity> activityClass ) throws Exception {
		return Start( new Intent( context, activityClass ) );
	}

	Activity Start( Intent intent ) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity( Class.forName( intent.getComponent().getClassName() ).asSubclass( Activity.class ), intent ).create();
		Intent serviceIntent;

		while ( ( serviceIntent = application.getNextStartedService() ) != null ) {
			Service service = Robolectric.buildService( Class.forName( serviceIntent.getComponent().getClassName() ).asSubclass( Service.class ), serviceIntent ).create().startCommand( 0, 1 ).get();

			// Registers the service's binder so that a later bindService for this intent connects
			// to it.
			application.setComponentNameAndServiceForBindServiceForIntent( serviceIntent, serviceIntent.getComponent(), service.onBind( serviceIntent ) );
		}
		Activity activity = controller.start().postCreate( null ).resume().visible().get();

		activities.add( activity );
		// Only one queued start is taken for each screen, and taking it removes it from the queue.
		Intent next = application.getNextStartedActivity();

		return next == null ? activity : Start( next );
	}
}
