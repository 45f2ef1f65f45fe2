package com.utils;

/**
 * Short name of Logger: p.print is Logger.print.
 */
public class p extends Logger {
}
