package com.database;

import com.car.race.policechase.R;
import com.parse.Parse;
import com.parse.ParseObject;
import com.telvonor.SaveDataReader;
import com.utils.Globals;
import com.utils.Logger;
import com.utils.UserInfo;
import com.utils.UtilFuncs;

import java.io.File;

// Compose leaderboard - main class data base
public class DataBaseParse extends Thread
{
	private String  dataBaseCls = "PoliceChase";        // The name of the relative class in the data base
	private ParseObject _pObj = null;		// ParseObject which is pulled out from the server
	
	// Singleton instance of this class
	private static DataBaseParse ref = null;
	
	// Package-private, use GetInstance() to get the singleton
	DataBaseParse()
	{			
		// Start the thread/activity
		start();
	}
	
	// Returns singleton instance of this class
	public static DataBaseParse GetInstance()
	{
		// Lazy creation with no locking. The constructor starts the thread, so the first call also
		// begins the upload and the polling loop.
		if ( ref == null )
		{
			ref = new DataBaseParse();
		}
		
		return ref;
	}

	// Entry method for this activity/thread
	public void run()
	{
		try
		{
			// Prints this step on output console
			Logger.print("Step (1) : Network checking...");
			
			// Sleep for 1 second
			UtilFuncs.Sleep(1000);
			
			// Check internet connection for ever till it gets connected
			UtilFuncs.CheckNetwork();
			
			// Prints this step on output console
			Logger.print("Step : (2) : Init Parse...");
			
			// Initialize the parse and keys given by them, on the server that parse_server_url names
			Parse.initialize(new Parse.Configuration.Builder(Globals.context)
					.applicationId("YOUR_PARSE_APPLICATION_ID").clientKey("YOUR_PARSE_CLIENT_KEY")
					.server(Globals.context.getString(R.string.parse_server_url)).build());
		
			// Prints this step on output console
			Logger.print("Step : (3) : Get User ParseObject...");
			
			// Try to get the intial parse object or else create if doesn't exist 
			_pObj = ParseUtils.GetUserParseObject(dataBaseCls, UserInfo.GetInstance().GetObjectID());
			
			// Prints this step on output console
			Logger.print("Step : (4) : Filling SaveData & Pic to User ParseObject...");
			
			// Whether the save data was filled into the parse object
			boolean savedataFilled = false;
			
			// Fill the ParseObject with save data read
			if ( _pObj != null )
			{
				// The leaderboards below are composed even if this fill fails.
				savedataFilled = FillSaveDataToPObject(_pObj);
			}
			
			// Prints this step on output console
			Logger.print("Step : (5) : Sending ParseObject to server...");
			
			// Save parse object to server
			if ( _pObj != null && savedataFilled == true )
			{
				// Save parse object to server
				ParseUtils.UpdateSaveDataToServer(_pObj);
			}
			
			// Prints this step on output console
			Logger.print("Step : (7) : Updating object id...");
			
			// write the object id
			if ( _pObj != null )
			{
				// write the object id
				UserInfo.GetInstance().SetObjectID(_pObj.getObjectId());
				// Keeping the object id lets a later run fetch this row instead of creating a new
				// one.
				UserInfo.GetInstance().Write();
			}
			
			// get the file for checking in the near future for the changes in the saves data
			File userinfo = new File(UserInfo.GetInstance().GetFilePath());
			// This is read after Write() above, so the thread's own write of the object id is not
			// seen as a change by the loop.
			long userinfofmt = userinfo.lastModified();
	
			// Prints this step on output console
	        Logger.print("Step : (11) : Fetching Data from server and composing LB...");
			
	        // Compose whole data for leader boards
	        ParseUtils.Compose(dataBaseCls);
	        
	        // Prints this step on output console
	        Logger.print("Step : (12) : Checking (Looping...)");
			
			// Checking the change occured in save and user info file
			SaveDataReader obj1 = SaveDataReader.GetInstance();
			File gamesave = new File(obj1.GetFilePath());
			// Changes made to the save file before this point are not picked up by the loop.
			long fmt = gamesave.lastModified();
			
			// This loop never ends by itself. Only an exception escaping its body stops the
			// thread, through the outer catch below.
			while( true )
			{
				// When ever the modification time of the save data or user info file changes, update the server
				if ( fmt != gamesave.lastModified() || userinfofmt != userinfo.lastModified() )
				{
					// Print the file that is modified for testing purpose
					if ( fmt != gamesave.lastModified() ) 	Logger.print("SaveData file modified");
					else									Logger.print("UserInfo file modified");
					
					// Update the stored modification times
					fmt = gamesave.lastModified();
					userinfofmt = userinfo.lastModified();
					
					// Only when a parse object is available
				    if ( _pObj != null )
					{	
						// Compose the information changed in the save files
				    	String returnStr = ParseUtils.IsSaveDataNew(_pObj);
				    	
				    	// Fill the save data to paser object
				    	boolean filledSave = FillSaveDataToPObject(_pObj);
				    	
						// If everything is good save
						if ( filledSave == true && returnStr.length() > 0 )
						{					
						    // save object
						    ParseUtils.UpdateSaveDataToServer(_pObj);
						}
						
						// If PRO stars or Total Playing Time has changed, the present 
						// data in PRO LB is no longer help full so Re-Compose the PRO Leaderboard
						if ( returnStr.indexOf("PRO") != -1 )
						{
							// returnStr can hold "PRO" twice, once for stars and once for time,
							// but one match is enough to recompose.
							ParseUtils.ComposeProMode(dataBaseCls);
						}
						
						// If Score got changed re compose Sur LB
						if ( returnStr.indexOf("SUR") != -1 )
						{
							ParseUtils.ComposeSurMode(dataBaseCls);
						}
					}
					
				   // Collect garbage	
				   Runtime.getRuntime().gc();			
				}
				
				try
				{
					// An interrupted sleep is ignored and polling goes on.
					Thread.sleep(250);
				}
				
				catch(Exception err)
				{
					
				}
			}	
		}
		
		// Any failure stops the database thread
		catch ( Exception ex )
		{
			Logger.print("ERROR : DATABASE");
		}
	}
	
	// This function writes the save data in to the ParseObject
	//     With added key and values 
	private boolean FillSaveDataToPObject( ParseObject pObj )
	{
		// This returns false without touching pObj if levels played, stars or time is negative.
		// Score is not checked.
		boolean saveDatFilled = false;
		SaveDataReader saveReader = SaveDataReader.GetInstance();
		
		// Only fill when the save values are valid
		if ( saveReader.GetTotalLevelsPlayed() >= 0 && saveReader.GetTotalStars() >= 0  && 
				saveReader.GetTotalTime() >= 0 )
		{
			// Fill save data to Parse Object
			pObj.put("userName", UserInfo.GetInstance().GetName());
			pObj.put("countryName", UserInfo.GetInstance().GetCountryName());
			pObj.put("LP", saveReader.GetTotalLevelsPlayed());
			pObj.put("TS", saveReader.GetTotalStars());
			pObj.put("TT", saveReader.GetTotalTime());
			pObj.put("Score", saveReader.GetScore());
			saveDatFilled = true;
		}
		
		// return whether the data was filled
		return saveDatFilled;
	}
}
