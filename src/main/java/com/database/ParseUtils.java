package com.database;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telvonor.SaveDataReader;
import com.utils.Globals;
import com.utils.Logger;
import com.utils.UserInfo;
import com.utils.UtilFuncs;
import com.utils.VectorByte;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

// This class composes lb data and writes in files
class ParseUtils
{
	// Constants for compose pro and sur mode
	static final int FETCH_NUM_PLAYERS = 1000;
	
	static int requestCount = 0;
	
	// Compose for both Pro and Sur modes
	static void Compose(String className)
	{
		// Pro runs first, then sur, and each blocks until it succeeds.
		ComposeProMode(className);
		ComposeSurMode(className);
	}
	
	// Compose pro mode data with constant keys
	static void ComposeProMode( String className )
	{
		// These keys must match the ones FillSaveDataToPObject puts.
		ComposePro(className, "TS", "TT", "LP", Globals.imPath + "/" + "proLB.sda");
	}
	
	//	 Compose Sur mode data with constant keys
	static void ComposeSurMode( String className )
	{
		ComposeSur(className, "Score", Globals.imPath + "/" + "surLB.sda");	
	}
	
	// Compose the Pro Mode data using given key names
	static void ComposePro( String className, String starsStr, String timeStr, String levelsPlayed, String savePath )
	{
		boolean tryAgain = false;
		// This retries until a file is written. Each failure waits 10 seconds and then blocks
		// until the network is back, so the method can block the caller indefinitely.
		do
		{
			// Retry until composing succeeds
			tryAgain = false;
			
			try 
			{	
				// Get the users rank using this fun
				int userRank = GetRank( className, starsStr, SaveDataReader.GetInstance().GetTotalStars() );
				Logger.print("Rank from JavaDataBase(PRO MODE) : " + userRank);
				
				// Time before the server query is sent
				long fetch_beforetime = System.currentTimeMillis();
				
				// Create query
				ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
				
				// Get only the required keys and reduce data transfer
				query.selectKeys(Arrays.asList(new String[] { "userName", "countryName", starsStr, timeStr, levelsPlayed }));
				
				// Ignore if player is new, check by total time
				query.whereGreaterThan(timeStr, 0);
				
				// Exclude the current user
				query.whereNotEqualTo("objectId", UserInfo.GetInstance().GetObjectID() );	
				
				// Order the queried data by stars, next by total time
		        query.orderByDescending( new StringBuilder(starsStr).append(",").append(timeStr).toString() ); 
		        
		        // limit to fetch only 1000
		        query.setLimit(FETCH_NUM_PLAYERS);
				
		        // Fetch up to 1000 entries from server
		        List<ParseObject> resultsList = query.find();
		        Request();
		        Logger.print("Time taken for fetch 1000(PRO MODE) " + (System.currentTimeMillis() - fetch_beforetime) );
		        
		        // LB byte array
		        VectorByte vec = new VectorByte(130000);
		        
		        // Write the LB to vec first converted to byte array then composed
		        WriteLB_Pro(resultsList, FETCH_NUM_PLAYERS, starsStr, timeStr, levelsPlayed, savePath, vec);
	
		        // Add your rank as integer to the lb vec array
		        vec.addInt(userRank);
		        
		        // There should be no further use of the cached results 
		        ParseQuery.clearAllCachedResults();
		        
		        // Write vec to the save file
		        WriteVectorByteAsFile(vec, savePath);
		        
		        Logger.print("Successfully composed lb pro.");
			} 
			
			catch (Exception e ) 
			{	
				Logger.print("ERROR : Issue in composing data(PRO MODE), going to try again");
				e.printStackTrace();
				Runtime.getRuntime().gc();
				
				UtilFuncs.Sleep(10000);
    			UtilFuncs.CheckNetwork();
    			
				tryAgain = true;
			}
		} while( tryAgain );
	}
	
	// Compose the Sur Mode data using given key names
	static void ComposeSur( String className, String scoreStr, String savePath )
	{
		boolean tryAgain = false;
		do
		{
			// Retry until composing succeeds
			tryAgain = false;
			
			try 
			{	
				// Get the users rank using this fun
				int userRank = GetRank( className, scoreStr, SaveDataReader.GetInstance().GetScore() );
				Logger.print("Rank from JavaDataBase(PRO MODE) : " + userRank);
				
				// Time before the server query is sent
				long fetch_beforetime = System.currentTimeMillis();
				
				// Create query
				ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
				
				// Get only the required keys and reduce data transfer
				query.selectKeys(Arrays.asList(new String[] { "userName", "countryName", scoreStr }));
					
				// Ignore if player is new, check by score
				query.whereGreaterThan(scoreStr, 0);
				
				// Exclude the current user
				query.whereNotEqualTo("objectId", UserInfo.GetInstance().GetObjectID() );
				
				// Order the queried data by score
				query.orderByDescending(scoreStr);
		        
		        // limit to fetch only 1000
		        query.setLimit(FETCH_NUM_PLAYERS);
				
		        // Fetch up to 1000 entries from server
		        List<ParseObject> resultsList = query.find();
		        Request();
		        Logger.print("Time taken for fetch first 1000(SurMode) " + (System.currentTimeMillis() - fetch_beforetime) );
		        
		        // LB byte array
		        VectorByte vec = new VectorByte(130000);
		        
		        // Write the LB to vec first converted to byte array then composed
		        WriteLB_Sur(resultsList, FETCH_NUM_PLAYERS, scoreStr, savePath, vec);
	
		        // Add your rank as integer to the lb vec array
		        vec.addInt(userRank);
		        
		        // There should be no further use of the cached results 
		        ParseQuery.clearAllCachedResults();
		        
		        // Write vec to the save file
		        WriteVectorByteAsFile(vec, savePath);
		        
		        Logger.print("Successfully composed lb sur.");
			} 
			
			catch (Exception e ) 
			{	
				Logger.print("ERROR : Issue in composing data(SUR MODE), going to try again");
				e.printStackTrace();
				Runtime.getRuntime().gc();
				
				UtilFuncs.Sleep(10000);
    			UtilFuncs.CheckNetwork();
    			
				tryAgain = true;
			}
		} while( tryAgain );
	}
	
	// Get user rank using the correct mode keyword
	static int GetRank(String className, String modeKW, int userValue) throws Exception
	{
		// Query failures are thrown to the caller, whose retry loop handles them.
		long rank_beforetime = System.currentTimeMillis();
		// Create query
		ParseQuery<ParseObject> query_rank = ParseQuery.getQuery(className);
		// Get minimal keys to fast up the downloading
		query_rank.selectKeys(Arrays.asList(new String[] { modeKW }));
		// Count only the players with a higher value
		query_rank.whereGreaterThan(modeKW, userValue);
		// Do the query to get the rank
		int rank = query_rank.count();
		Request();
		Logger.print("Time taken for fetch Rank " + (System.currentTimeMillis() - rank_beforetime));
		return rank;
	}
	
	static void WriteVectorByteAsFile( VectorByte vec, String savePath ) throws Exception
	{
		// Binary file to store vec byte array
		DataOutputStream finalDos = new DataOutputStream(new FileOutputStream( savePath ));
		try
		{
			// Print the file size and write the bytes
			Logger.print( savePath + " file size " + vec.size());
			finalDos.write(vec.arr, 0, vec.size());

			finalDos.flush();
		}
		finally
		{
			finalDos.close();
		}
	}
	
	/**
	 * The data is written column by column, not row by row. Every column always has exactly
	 * SHOW_PLAYERS_ON_LB entries, padded with an empty id, "unnamed" and 0. Pro and sur write the
	 * same seven columns in the same order and zero the ones they do not own, so both files share
	 * one layout.
	 */
	static void WriteLB_Pro( List<ParseObject> resultsList, int SHOW_PLAYERS_ON_LB, 
			String starsStr, String timeStr, String levelsPlayed, String savePath, VectorByte vec )
	{
		try
		{
			// Fetched arrays vectors
			Vector<String> objectIDVec = new Vector<String>();
			Vector<String> userNameVec = new Vector<String>();
			Vector<String> countryNameVec = new Vector<String>();
			Vector<Integer> starsVec = new Vector<Integer>();
			Vector<Integer> timeVec = new Vector<Integer>();
			Vector<Integer> levelsPlayedVec = new Vector<Integer>();
			
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				// If Objects are not completely fetched from the server
				if ( i < resultsList.size() )
				{
					// Get the user parse object at i index
					ParseObject pObj = resultsList.get(i);
					
					objectIDVec.add(pObj.getObjectId());
					// A row without a name or country has no data for it, so it reads as unnamed
					userNameVec.add(pObj.has("userName") ? pObj.getString("userName") : "unnamed");
					countryNameVec.add(pObj.has("countryName") ? pObj.getString("countryName") : "unnamed");
					starsVec.add(pObj.getInt( starsStr ));
					timeVec.add(pObj.getInt( timeStr ));
					levelsPlayedVec.add(pObj.getInt( levelsPlayed ));
				}
				
				else
				{
					objectIDVec.add("");
					userNameVec.add("unnamed");
					countryNameVec.add("unnamed");
					starsVec.add(0);
					timeVec.add(0);
					levelsPlayedVec.add(0);
				}
			}
			
			// Strings are written in 32 byte fields
			// object ids
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addString(objectIDVec.get(i), 32);
			}
			
			// user names
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addString(userNameVec.get(i), 32);
			}
			
			// country names
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addString(countryNameVec.get(i), 32);
			}
			
			// stars 
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addInt( starsVec.get(i) );
			}
			
			// time
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addInt( timeVec.get(i) );
			}
			
			// levels played
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addInt( levelsPlayedVec.get(i) );
			}
			
			// scores ( Empty scores )
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addInt( 0 );
			}
				
			// Add this user details 
			vec.addString( UserInfo.GetInstance().GetName(), 32 );
			vec.addString( UserInfo.GetInstance().GetCountryName(), 32 );
		}
		
		catch(Exception err)
		{
			// The caller must not save a part-written board, so it retries instead
			throw err;
		}
	}
	
	/**
	 * This has the same layout as WriteLB_Pro, with only the object id, name, country and score
	 * columns filled.
	 */
	static void WriteLB_Sur( List<ParseObject> resultsList, int SHOW_PLAYERS_ON_LB, 
			String scoreStr, String savePath, VectorByte vec )
	{
		try
		{
			// Fetched arrays vectors
			Vector<String> objectIDVec = new Vector<String>();
			Vector<String> userNameVec = new Vector<String>();
			Vector<String> countryNameVec = new Vector<String>();
			Vector<Integer> scoreVec = new Vector<Integer>();
			
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				// If Objects are not completely fetched from the server
				if ( i < resultsList.size() )
				{
					// Get the user parse object at i index
					ParseObject pObj = resultsList.get(i);
					
					objectIDVec.add(pObj.getObjectId());
					// A row without a name or country has no data for it, so it reads as unnamed
					userNameVec.add(pObj.has("userName") ? pObj.getString("userName") : "unnamed");
					countryNameVec.add(pObj.has("countryName") ? pObj.getString("countryName") : "unnamed");
					scoreVec.add(pObj.getInt( scoreStr ));
				}
				
				else
				{
					objectIDVec.add("");
					userNameVec.add("unnamed");
					countryNameVec.add("unnamed");
					scoreVec.add(0);
				}
			}
			
			// Strings are written in 32 byte fields
			// object ids
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addString(objectIDVec.get(i), 32);
			}
			
			// user names
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addString(userNameVec.get(i), 32);
			}
			
			// country names
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addString(countryNameVec.get(i), 32);
			}
			
			// Empty stars 
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addInt( 0 );
			}
			
			// Empty time
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addInt( 0 );
			}
			
			// Empty levels played
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addInt( 0 );
			}
			
			// Write scores to the file
			for ( int i = 0; i < SHOW_PLAYERS_ON_LB; i++ )
			{
				vec.addInt( scoreVec.get(i) );
			}
				
			// Add this user details 
			vec.addString( UserInfo.GetInstance().GetName(), 32 );
			vec.addString( UserInfo.GetInstance().GetCountryName(), 32 );
		}
		
		catch(Exception err)
		{
			err.printStackTrace();
			Logger.print(" ERROR : " + err.getMessage());
			throw err;
		}
	}
	
	// Return true if saved ParseObject on to server successfully, false otherwise
	static boolean UpdateSaveDataToServer(ParseObject pObj)
	{
		// This loops only while the network is down. Any other failure returns false at once, and
		// success returns true.
		while( true )
		{
			// Intially write to the server
			boolean tryAgain = false;
			boolean isServerWriteSuccess = false;
					
			try
			{
				Logger.print("Going to save ParseObject to server");
				
				// Time before saving the parse object
				long beforeSaveTime = System.currentTimeMillis();
				
				// Save the object to the server
				pObj.save();
				Request();
				Logger.print("Saved ParseObject in " + (System.currentTimeMillis() - beforeSaveTime) + " milliseconds"); 
				isServerWriteSuccess = true;
			}
			
			// If n/w is not connected wait for it and try to save again
			catch ( Exception ex )
			{
				Logger.print("ERROR : Issue in saving parse object < " + ex.getMessage() + " >***");
				ex.printStackTrace();
				
				// With the network available, the error is treated as final and not retried.
				if ( UtilFuncs.isNetworkAvailable() == false )
				{
					// Sleep till it's connected
					UtilFuncs.CheckNetwork();
					
					tryAgain = true;
				}
			}
			
			// Try again to write to server object
			if ( tryAgain == true )		continue;
			else return isServerWriteSuccess;
		}
	}
	
	// This function pulls out the user parse object exists in parse server otherwise create one
	static ParseObject GetUserParseObject(String className, String uniqueID)
	{
		// initialize with null
		ParseObject pObj = null;
		
		// this check is for new players
		// there wont be any entry of this id 
		// hence a new object is created
		if ( uniqueID.length() != 0 )
		{
			// Try till we get parse object successfully from server
			ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
			
			// Checking the users data base info
			while ( true )
			{
				// Stop looping unless a retry is needed
				boolean tryAgainToFindObjectInServer = false;
				
				try
				{
					// Try get the object
					pObj = query.get(uniqueID);
					Request();
					
					// Got the object
					break;
				}
				
				catch ( ParseException err )
				{
					// Get the description of the error
					String errMsg = err.getMessage();
					
					// Print the error
					Logger.print("ERROR : Unble to retrive parse object by uniqueID, MSG : " + errMsg);
					err.printStackTrace();
					
					// If no results found just create a new parse object
					if ( errMsg.indexOf("no results") != -1 && errMsg.indexOf("found") != -1 )
					{
						// Create a new parse object
						pObj = new ParseObject(className);
						
						// Print Success message
						Logger.print("Created new parse object...");
						
						// No need to loop again
						tryAgainToFindObjectInServer = false;
					}
					
					// Network or server error
					else
					{
						// Power down this thread for some time and try once again to get the object
						UtilFuncs.Sleep(10000);
						
						// Wait till n/w is available again to try n/w calls again
						UtilFuncs.CheckNetwork();
						
						// Try again to load the object from the server
						tryAgainToFindObjectInServer = true;
					}
				}
				
				// Leave the loop unless a retry is needed
				if ( tryAgainToFindObjectInServer == false )
				{
					break;
				}
			}
		}
		
		// New parse object created
		else
		{
			// Create a new parse object
			pObj = new ParseObject(className);
		}
		
		// Return the parse object found or created
		return pObj;
	}
	
	// This function compares the data read from save and user info files 
	//      with the data in the parse object
	// And returns the status of which save is changed like PRO or SUR 
	static String IsSaveDataNew(ParseObject pObj)
	{
		// Return String
		String returnStr = "";
				
		// Save data reader
		SaveDataReader saveReader = SaveDataReader.GetInstance();
		
		// Read the latest data save data
		saveReader.Read();
		
		// Read userInfo save
		UserInfo.GetInstance().Read();
		
		// Compose the information changed in the save data
		// Name
		if ( pObj.getString("userName").equals( UserInfo.GetInstance().GetName()) == false )
		{
			returnStr = returnStr + "USERINFO";
		}
		
		// country Name
		if ( pObj.getString("countryName").equals( UserInfo.GetInstance().GetCountryName()) == false )
		{
			returnStr = returnStr + "USERINFO";
		}
		
		// Total stars
		if ( pObj.getInt("TS") != saveReader.GetTotalStars() )
		{
			returnStr = returnStr + "PRO";	
		}
		
		// Total playing time
		if ( pObj.getInt("TT") != saveReader.GetTotalTime() )
		{
			returnStr = returnStr + "PRO";	
		}
		
		// Sur mode score
		if ( pObj.getInt("Score") != saveReader.GetScore() )
		{
			returnStr = returnStr + "SUR";	
		}
		
		// Return the string composed
		return returnStr;
	}
	
	// Keeps an eye on requests sent to server
	static void Request()
	{
		// The count is used only for logging.
		requestCount++;
		Logger.print("*************---> RCOUNT : " + requestCount + " <---*****************");
	}
}
