package com.valsavex.logicpro10x1indepth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaManifest {
	private String programTitle;
	private String applicationTitle;
	private String trainerTitle;
	private String[] videos;
	
	/**
	 * Reads the whole stream into one string and parses it as a JSON object, taking three title
	 * strings and a "Videos" array whose entries each contain a "Title". Lines are joined without
	 * newlines, which JSON parsing does not need. On an IOException or JSONException the error is
	 * printed and construction still succeeds. Fields read before the failure keep their values
	 * and the rest stay null, so GetVideoCount would then throw.
	 */
	public MediaManifest( InputStream inputStream ) {
		BufferedReader buffer = new BufferedReader( new InputStreamReader( inputStream ) );
		
		if ( buffer != null ) {
			try {
				String line;
				StringBuilder stringBuilder = new StringBuilder();
				
				while ( ( line = buffer.readLine() ) != null ) {
					stringBuilder.append( line );
				}
				
				JSONObject jsonObject = new JSONObject( stringBuilder.toString() );
				
				programTitle = jsonObject.getString( "ProgramTitle" );
				applicationTitle = jsonObject.getString( "ApplicationTitle" );
				trainerTitle = jsonObject.getString( "TrainerTitle" );

				JSONArray videoArray = jsonObject.getJSONArray( "Videos" );
				
				// The array is sized from the JSON array, so its length is exactly the number of
				// video entries.
				videos = new String[videoArray.length()];
				
				for ( int index = 0; index < videoArray.length(); index++ ) {
					JSONObject videoObject = videoArray.getJSONObject( index );
					
					videos[index] = videoObject.getString( "Title" );
				}
				
				buffer.close();
			}
			catch ( IOException e ) {
				e.printStackTrace();
			} catch ( JSONException e ) {
				System.out.println( "JSONError " + e );
				e.printStackTrace();
			}
		}
	}
	
	public String GetProgramTitle() {
		return programTitle;
	}
	
	public String GetApplicationTitle() {
		return applicationTitle;
	}
	
	public String GetTrainerTitle() {
		return trainerTitle;
	}
	
	public int GetVideoCount() {
		return videos.length;
	}
	
	/**
	 * Returns the internal array itself, so changes by the caller affect this manifest.
	 */
	public String[] GetVideos() {
		return videos;
	}
	
	public String GetVideoTitle( int index ) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to count-1.
		return videos[index];
	}
}
