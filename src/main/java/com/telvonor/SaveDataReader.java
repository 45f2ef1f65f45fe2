/*
 * Loads one saved progress file into a lazily created singleton and derives level, star and time
 * totals from it. The constructor builds the path s1.sda under the internal files directory of
 * Globals.context, so that context must be set before the first GetInstance call, and then reads
 * at once. Read takes ints through UtilFuncs.readIntReverse in a fixed order: the level count, 100
 * star entries, 100 time entries, the last unlocked and current levels, then three survival
 * values. When the file is absent every field keeps its default.
 */
package com.telvonor;

import com.utils.Globals;
import com.utils.UtilFuncs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class SaveDataReader {
	
	private static SaveDataReader _saveDataReader = null;
	
	final static int ARRAY_SIZE = 100;
	final static int TOTAL_LEVELS = 60;
	
	int[] NumStarsArray = new int[ARRAY_SIZE];
	int[] TimeArray = new int[ARRAY_SIZE];
	DataInputStream dis = null;
	DataOutputStream dos = null;
	
	private String _filePath = "";
	int LastUnlockedLevel = 1, CurrLevel = 1;
	int GameMode;
	int TotalLevels;
	
	int Survive_Score, Survive_Time, Survive_Money;
	
	
	SaveDataReader() {
		String _internalDir = Globals.context.getFilesDir().getAbsolutePath();
		_filePath = _internalDir + "/s1.sda";
		Read();
	}
	
	public static synchronized SaveDataReader GetInstance()	{		
		if(_saveDataReader == null)			
			_saveDataReader = new SaveDataReader();		
		return _saveDataReader;
	}
	
	/**
	 * On an exception the stack trace is printed, and fields read before the failure keep their
	 * new values.
	 */
	public synchronized void Read() {
		File f = new File(_filePath);
		if(f.exists()) {
			try {
				dis = new DataInputStream(new FileInputStream(f));
				TotalLevels = UtilFuncs.readIntReverse(dis);
				int i;
				for(i = 0; i < ARRAY_SIZE; i++)
					NumStarsArray[i] = UtilFuncs.readIntReverse(dis);
				for(i = 0; i < ARRAY_SIZE; i++)
					TimeArray[i] = UtilFuncs.readIntReverse(dis);
				
				LastUnlockedLevel = UtilFuncs.readIntReverse(dis);
				CurrLevel = UtilFuncs.readIntReverse(dis);
				
				Survive_Score = UtilFuncs.readIntReverse(dis);
				Survive_Time = UtilFuncs.readIntReverse(dis);
				Survive_Money = UtilFuncs.readIntReverse(dis);
				
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public int GetNumTotalLevels()	{
		return TotalLevels;
	}
	
	/**
	 * Levels before the last unlocked one count as played: a last unlocked level of 5 gives 4, and
	 * the default of 1 gives 0.
	 */
	public int GetTotalLevelsPlayed() {
		return (GetLastUnlockedLevel() - 1);
	}
	
	private int GetLastUnlockedLevel() {
		return LastUnlockedLevel;
	}
	
	/**
	 * Sums only the first TotalLevels entries, so it returns 0 when no file was read and
	 * TotalLevels is still 0.
	 */
	public int GetTotalStars() { // total stars accumulated till now
		int sum = 0;
		for(int i = 0; i < TotalLevels; i++)
			sum += NumStarsArray[i];		
		return sum;
	}
	
	public int GetTotalTime()	{ // total time taken to complete the game
		int sum = 0;		
		for(int i = 0; i < TotalLevels; i++)
			sum += TimeArray[i];
		return sum;
	}
	
	public int GetScore() {
		return Survive_Score;
	}
	
	public synchronized String GetFilePath() { return _filePath; }
	
}
