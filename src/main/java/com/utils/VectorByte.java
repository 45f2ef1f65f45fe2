/*
 * Appends bytes to a growing array. arr may be longer than size(), and only its first size() bytes
 * hold data.
 */
package com.utils;

import java.util.Arrays;

/**
 * Growable byte buffer for the leaderboard files; arr holds size() bytes.
 */
public class VectorByte {
	public byte[] arr;
	private int size = 0;
	
	public VectorByte(int capacity) {
		arr = new byte[capacity];
	}
	
	public int size() { return size; }
	
	private void add(byte b) {
		if(size == arr.length)
			arr = Arrays.copyOf(arr, arr.length * 2 + 1);
		arr[size++] = b;
	}
	
	// Little-endian, the order of the engine's save file.
	public void addInt(int val) {
		for(int i = 0; i < 4; i++)
			add((byte) (val >> (8 * i)));
	}
	
	// The string's bytes in a field of exactly length bytes, cut or padded with zeros.
	public void addString(String str, int length) {
		byte[] bytes = str.getBytes();
		// For example, "Ace" in a field of 5 gives A, c, e, 0, 0, and in a field of 2 gives only
		// A, c.
		for(int i = 0; i < length; i++)
			add(i < bytes.length ? bytes[i] : 0);
	}
}
