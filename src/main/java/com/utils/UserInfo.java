/*
 * Keeps one shared instance of the player's details and copies it to and from a binary file. The
 * constructor loads the file when it exists. The setters change memory only, so a caller must call
 * Write to keep a change. Read and Write use the same field order (name, country, language id,
 * object id), so the two must change together. Every accessor is synchronized on the instance, so
 * a whole Read or Write cannot interleave with a getter or setter.
 */
package com.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Singleton of the player's details, kept in userinfo.sda under Globals.imPath: name and country
 * ("unnamed" until set), language id (1, English, until set) and the Parse object id ("" until the
 * first upload).
 */
public class UserInfo {
	
	private static UserInfo _ref = null;
	
	/**
	 * The instance is built on the first call. Globals.imPath must be set by then, because the
	 * constructor fixes the file path from it.
	 */
	public static synchronized UserInfo GetInstance() {
		if(_ref == null)
			_ref = new UserInfo();
		return _ref;
	}
	
	private String _filePath;
	private String _name = "unnamed";
	private String _countryName = "unnamed";
	private int _languageID = 1;
	private String _objectID = "";
	
	private UserInfo() {
		_filePath = Globals.imPath + "/userinfo.sda";
		if(new File(_filePath).exists())
			Read();
	}
	
	/**
	 * A missing, short or unreadable file is only logged. Fields read before the failure keep
	 * their new values, and the rest stay as they were.
	 */
	public synchronized void Read() {
		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(_filePath));
			try {
				_name = dis.readUTF();
				_countryName = dis.readUTF();
				_languageID = dis.readInt();
				_objectID = dis.readUTF();
			} finally {
				dis.close();
			}
		} catch(Exception e) {
			Logger.print("ERROR : reading " + _filePath);
		}
	}
	
	public synchronized void Write() {
		try {
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(_filePath));
			try {
				dos.writeUTF(_name);
				dos.writeUTF(_countryName);
				dos.writeInt(_languageID);
				dos.writeUTF(_objectID);
			} finally {
				dos.close();
			}
		} catch(Exception e) {
			Logger.print("ERROR : writing " + _filePath);
		}
	}
	
	public String GetFilePath() { return _filePath; }
	
	public synchronized String GetName() { return _name; }
	public synchronized void SetName(String name) { _name = name; }
	
	public synchronized String GetCountryName() { return _countryName; }
	public synchronized void SetCountryName(String countryName) { _countryName = countryName; }
	
	public synchronized int GetLanguageID() { return _languageID; }
	public synchronized void SetLanguageID(int languageID) { _languageID = languageID; }
	
	public synchronized String GetObjectID() { return _objectID; }
	public synchronized void SetObjectID(String objectID) { _objectID = objectID; }
}
