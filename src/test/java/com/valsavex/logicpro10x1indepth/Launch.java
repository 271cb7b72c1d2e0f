/*
 * Run installs the file named by the expansion property, if any, and starts ExpansionActivity
 * through Host. It then prints each screen Host brought up, followed by the latest dialog if that
 * dialog is still showing. Print walks a view tree depth first, printing list rows from their
 * adapter and every non-empty text.
 */
package com.valsavex.logicpro10x1indepth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The start: `mvn -q test -Dtest=Launch [-Dexpansion=FILE]` launches the app under Robolectric
 * and prints each screen it shows.
 */
@RunWith( RobolectricTestRunner.class )
public class Launch {
	@Test
	public void Run() throws Exception {
		Host host = new Host();
		String expansion = System.getProperty( "expansion" );

		// An empty property counts as absent and leaves no file installed.
		if ( expansion != null && !expansion.isEmpty() ) {
			host.InstallExpansion( new File( expansion ) );
		}
		host.Start( ExpansionActivity.class );

		for ( Activity activity : host.activities ) {
			System.out.println( "== " + activity.getClass().getSimpleName() );
			Print( activity.getWindow().getDecorView() );
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		// A dialog already dismissed can still be the latest one, so only a showing dialog is
		// printed.
		if ( dialog != null && dialog.isShowing() ) {
			System.out.println( "== Dialog: " + shadowOf( dialog ).getTitle() );
			System.out.println( shadowOf( dialog ).getMessage() );
			System.out.println( "[" + dialog.getButton( AlertDialog.BUTTON_POSITIVE ).getText() + "]" );
		}
	}

	static void Print( View view ) {
		// AdapterView is tested first because it is also a ViewGroup; its rows are read from the
		// adapter, which holds them whether or not row views exist.
		if ( view instanceof AdapterView ) {
			AdapterView<?> list = (AdapterView<?>)view;

			for ( int index = 0; index < list.getCount(); index++ ) {
				System.out.println( "- " + list.getItemAtPosition( index ) );
			}
		} else if ( view instanceof ViewGroup ) {
			for ( int index = 0; index < ( (ViewGroup)view ).getChildCount(); index++ ) {
				Print( ( (ViewGroup)view ).getChildAt( index ) );
			}
		} else if ( view instanceof TextView && ( (TextView)view ).length() > 0 ) {
			System.out.println( ( (TextView)view ).getText() );
		}
	}
}
