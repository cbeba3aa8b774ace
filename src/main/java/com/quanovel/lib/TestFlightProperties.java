package com.quanovel.lib;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Static utility class. Retrieves property values from 
 * <code>tf.properties</code> file.
 *
 */
public class TestFlightProperties {
    public static final String TAG = TestFlightProperties.class.getName();
    
    private static Properties sProperties = new Properties();

    private static volatile boolean sIsLoaded = false;

    private TestFlightProperties() {
        // hide empty constructor.
    }

    /**
     * Keys to properties.
     *
     */
    public static class PropertyKey {
        public static final String SDK_VERSION = "tfsdk.version";
    }

    /**
     * Closes stream objet. Helper private method
     * for <code>loadPropertiesFromFile()</code>
     * method. 
     */
    private static void close(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // ignore.
        }
    }

    /**
     * Retrieves string variable from properties file using given key
     * Returns default property value if property with given key did not load
     *
     * @param name of property to be printed out.
     * @return string value.
     */
    public static String getString(String name) {
        initProperties();
        if (sIsLoaded) {
            // Missing keys return a readable message instead of null, so callers never have to
            // handle null.
            return sProperties.getProperty(name, "Can not find property with key :" + name);
        }
        // This is reached only when loading failed. The next call will try loading again.
        return "Property file is not initialized!";
    }

    /**
     * Loads resource from raw package.
     */
    private static synchronized void initProperties() {
        // Concurrent callers wait here until the load is done, so none sees the flag set before
        // the properties are in. A failed load resets it so the next call tries again.
        if (!sIsLoaded) {
            sIsLoaded = true;
            loadPropertiesFromFile("/res/raw/tf.properties");
        }
    }

    private static void loadPropertiesFromFile(String name) {
        // If the resource is absent, this returns null. Properties.load then throws, and the catch
        // below handles that as a load failure.
        InputStream stream = TestFlightProperties.class.getResourceAsStream(name);
        try {
            sProperties.load(stream);
        } catch (Exception e) {
            Log.e(TAG, "FATAL ERROR! Application could not find properties file: " + name);
            // can not initialize labels properties
            sIsLoaded = false;
        } finally {
            close(stream);
        }
    }

}
