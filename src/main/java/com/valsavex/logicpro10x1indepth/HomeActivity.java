/*
 * Builds the home screen from the raw manifest resource. onCreate parses the resource into a
 * MediaManifest and hands it to SetupUI, which fills the three title labels and a one-line list of
 * video names. A tap on a row passes the row's position to ShowMedia, which starts MediaActivity
 * with that position as the index extra. The list order therefore decides which index
 * MediaActivity receives.
 */
package com.valsavex.logicpro10x1indepth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The course's home screen: the titles from the manifest and its videos, each opening
 * MediaActivity.
 */
public class HomeActivity extends Activity {
	// MARK: UI Handling
	
	public void SetupUI( MediaManifest manifest ) {
		// The layout must be set before the findViewById calls below, which would otherwise find
		// nothing.
		setContentView( R.layout.home );
		
		( (TextView)findViewById( R.id.programTitleLabel ) ).setText( manifest.GetProgramTitle() );
		( (TextView)findViewById( R.id.applicationTitleLabel ) ).setText( manifest.GetApplicationTitle() );
		( (TextView)findViewById( R.id.trainerTitleLabel ) ).setText( manifest.GetTrainerTitle() );
		
		ListView videoList = findViewById( R.id.videoList );
		
		videoList.setAdapter( new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1, manifest.GetVideos() ) );
		videoList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				ShowMedia( position );
			}
		} );
	}
	
	public void ShowMedia( int index ) {
		Intent myIntent = new Intent( this, MediaActivity.class );
		
		myIntent.putExtra( MediaActivity.MediaScreenIndexExtra, index );
		startActivity( myIntent );
	}
	
	// MARK: Activity Support
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		SetupUI( new MediaManifest( getResources().openRawResource( R.raw.manifest ) ) );
	}
}
