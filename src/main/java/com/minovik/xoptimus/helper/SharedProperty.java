/*
 * Keeps string settings in local.properties in the application directory, backed by one static
 * Properties object shared by all calls. put and get both reload the file into it first. put then
 * writes the whole object back to the file.
 */
package com.minovik.xoptimus.helper;

import com.minovik.xoptimus.MainApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedProperty {
	public static Properties props = new Properties();
	static String path = MainApp.path+File.separator;
	private static final Logger logger = LoggerFactory.getLogger(SharedProperty.class);
	/**
	 * A missing or unreadable file is logged as 1, and the value is still set and written.
	 */
	public static void put(String key,String value)	{
        try (FileInputStream in = new FileInputStream( path+"local.properties")) {
			props.load(in);
		} catch (IOException e) {
			logger.error("1:- " + e.toString());
		}
        props.setProperty(key, value);        
        try {
			store();
		} catch (FileNotFoundException e) {
			logger.error("2:- " + e.toString());
		} catch (IOException e) {
			logger.error("3:- " + e.toString());
			}
		}
	
	 
	/**
	 * Returns null if the key is found in neither the file nor memory. load adds to existing
	 * entries, so keys loaded earlier stay available.
	 */
	public static String get(String key) {		 
		
		FileInputStream in = null;
		try {
			in = new FileInputStream( path+"local.properties");
		} catch (FileNotFoundException e) {
			logger.error("4:- " + e.toString());
		}		 
		if (in != null) {
			try {
				props.load( in );
			} catch (IOException e) {
				logger.error("5:- " + e.toString());
			}

			try {
				in.close();
			} catch (IOException e) {
				logger.error("6:- " + e.toString());
			}
		}
		 
		return props.getProperty(key);
		
	}
	
		    
	
	private static void store() throws FileNotFoundException, IOException{
        // Rewrites the whole file; the stream is closed on every path.
        try (FileOutputStream out = new FileOutputStream( path+"local.properties")) {
            props.store(out, null);
        }
    }
}
