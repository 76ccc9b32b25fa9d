/*
 * Holds the application version and id strings and the two addresses from which version
 * information is read.
 */
package com.minovik.xoptimus.helper;

public class Constants {

	public static String APP_VERSION = "1.41";
	public static String APP_ID = "YOUR_APP_ID";
	
	public static final String readURL = "http://updates.example/windows/version.json";
	public static final String readDevURL = "http://updates.example/windows/dev-version.json";	
	
}
