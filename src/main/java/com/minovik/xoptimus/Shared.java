/*
 * Keeps a string key/value store in one properties file under the user's Documents folder. Both
 * `get` and `put` first load that file into the static `props`, then read or change it. `put` also
 * writes the whole set back through `store`. Loading merges into the existing `props`, so keys
 * seen earlier in this process stay in memory even if the file later drops them.
 */
package com.minovik.xoptimus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Shared {
    public static Properties props = new Properties();
    /**
     * The path ends with a separator, so callers just append the file name.
     */
    static String path = System.getProperty("user.home") + File.separator + "Documents" + File.separator + "xoptimus" + File.separator;

    public static void put(String key, String value) throws FileNotFoundException, IOException{
        // The file is loaded before the new key is set, so `store` rewrites the file with its
        // earlier keys plus this one.
        try (FileInputStream in = new FileInputStream( path+ "local.properties" )) {
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        props.setProperty( key, value );
       try {
           store();
       } catch (FileNotFoundException e){
           e.printStackTrace();
       }
    }

    public static String get(String key){
        FileInputStream in = null;
        try {
            in = new FileInputStream( path +  "local.properties" );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file can't be opened, the value comes only from what `props` already holds, or
        // null.
        if (in != null) {
            try {
                props.load( in );
            } catch (IOException e) {
            	 e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) { e.printStackTrace(); }
        }
        return props.getProperty( key );
    }
    
    private static void store() throws FileNotFoundException, IOException {
        // The file is truncated and rewritten with every key currently in `props`.
        try (FileOutputStream out = new FileOutputStream( path + "local.properties" )) {
            props.store( out, null );
        }
    }
}
