/*
 * Writes a default configuration file named tpsappconfig.properties into the user's home directory
 * the first time createPropertiesFile runs, and leaves any existing file untouched. A static
 * initializer fixes the target File once. updatePropertiesFile then gathers the defaults into the
 * shared static Properties, and they are stored in one pass. The TPS_<prefix>_RELIABILITY,
 * _RELIABILITY_DURATION and _VALIDITY_DURATION keys written here follow the templates that
 * ReliabilityInformation expands, so a file written here overrides that class's built-in defaults.
 */
package com.ixtatia.tps.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesFileUtils {

    /**
     * Throws so the class cannot be instantiated, even through reflection; every member is static.
     */
    private PropertiesFileUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Acts only when the file is absent, so edits to an existing file are kept, and keys added to
     * updatePropertiesFile later never reach a file already written. An IOException from opening
     * or writing propagates; try-with-resources closes the stream either way.
     */
    public static void createPropertiesFile() throws IOException {
        if(propertyFile!=null) {
            if(!propertyFile.exists()) {
                // props is filled only on this path, so it stays empty until a file is actually
                // created.
                updatePropertiesFile();
                try(FileOutputStream outputStream = new FileOutputStream(propertyFile)) {
                    // Properties.store escapes the values and writes a header comment; key order
                    // in the file follows the hash table, not the order of the put calls below.
                    props.store(outputStream, "This is a generated properties file");
                }
            }
        }
    }

    public static File getPropertyFile(){
        return propertyFile;
    }


    private static final String TPS_FILENAME = "tpsappconfig.properties";
    /**
     * Resolved once when the class loads; changing user.home afterwards does not move it.
     */
    private static final File propertyFile;
    static {
        // With user.home unset the prefix is empty, so the path becomes File.separator plus the
        // file name, for example /tpsappconfig.properties on Unix.
        String path = System.getProperty("user.home", "") + File.separator + TPS_FILENAME;
        propertyFile = new File(path);
    }

    private static final Properties props = new Properties();

    /**
     * Every value is stored as a string; the key suffixes such as _ms, _meters and _kmph name the
     * unit of each number.
     */
    private static void updatePropertiesFile() {
        //ToastMessage properties
        props.put("TOASTMSG_TRIGGER", "2");
        props.put("TOASTMSG_ON_APPROACH", "true");

        //CAR2X - Broken down Vehicle properties (BDV)
        props.put("TPS_C2X_BDV_VALID_VMIN_kmph","5");
        props.put("TPS_C2X_BDV_STANDINGTIME_TMIN_ms","5000"); //5 sec
        props.put("TPS_C2X_BDV_NEW_DETECTION_DWAIT_meters","1000");
        props.put("TPS_C2X_BDV_NEW_DETECTION_TWAIT_ms","20"); //20ms
        props.put("TPS_C2X_BDV_VALID_DMAX_meters","500");
        props.put("TPS_C2X_BDV_VALID_TMIN1_ms","5000"); //5 sec
        props.put("TPS_C2X_BDV_VALID_TMAX_ms","10000");//10 sec
        props.put("TPS_C2X_BDV_VALID_TMIN2_ms","5000");//5 sec

        //Emergency breaking car properties
        props.put("TPS_EB_VMIN_kmph","60");
        props.put("TPS_EB_NEW_DETECTION_TWAIT_ms","20"); //20ms
        props.put("TPS_EB_NEW_DETECTION_DWAIT_meters","1000");//1000 meter
        props.put("TPS_EB_XY_ACC_kmphpsec","-3.5");

        //FOG properties
        props.put("TPS_FOG_NEW_DETECTION_DWAIT_meters","1000");
        props.put("TPS_FOG_NEW_DETECTION_TWAIT_ms","1");
        props.put("TPS_FOG_VMAX1_kmph","90");
        props.put("TPS_FOG_TMIN_ms","20000");//20 sec
        props.put("TPS_FOG_DETECTED_THOLD_ms","5000"); //5 sec

        //HazardLight properties
        props.put("TPS_HL_TMIN_ms","3000"); //3sec
        props.put("TPS_HL_VMAX_kmph","30");
        props.put("TPS_HL_UPDATE_TIME_ms","5000");

        //Current gear state properties
        props.put("CURRENT_GEAR_STATE_REVERSE","0");

        //HeavyRain Wiper properties
        props.put("TPS_HR_NEW_DETECTION_DWAIT_meters","1000");
        props.put("TPS_HR_NEW_DETECTION_TWAIT_ms","1"); //1ms
        props.put("TPS_HR_VMAX1_kmph","90");
        props.put("TPS_HR_TMIN_ms","3000"); //3sec
        props.put("TPS_HR_WIPERSTATE_MAX","2");

        //Slippery road properties
        props.put("TPS_SR_NEW_DETECTION_TWAIT_ms","1");//1ms
        props.put("TPS_SR_NEW_DETECTION_DWAIT_meters","1000");//1000 meters
        props.put("TPS_SR_VMIN_kmph","10");

        //Vehicle accident properties
        props.put("TPS_VA_NEW_DETECTION_DWAIT_meters","1000");
        props.put("TPS_VA_NEW_DETECTION_TWAIT_ms","1");
        props.put("TPS_VA_VALID_DMAX_meters","500");
        props.put("TPS_VA_VALID_TMIN_ms","600000"); //10min
        props.put("TPS_VA_VALID_TMAX_ms","7200000");//2hours
        props.put("TPS_VA_UPDATE_PROPORTION","80"); //80%

        //Reliability values..
        props.put("TPS_EB_RELIABILITY", "90");
        props.put("TPS_EB_RELIABILITY_DURATION", "40000");
        props.put("TPS_EB_VALIDITY_DURATION", "60000");

        props.put("TPS_BDV_RELIABILITY", "75");
        props.put("TPS_BDV_RELIABILITY_DURATION", "600000");
        props.put("TPS_BDV_VALIDITY_DURATION", "5000");

        props.put("TPS_VA_RELIABILITY", "75");
        props.put("TPS_VA_RELIABILITY_DURATION", "180000");
        props.put("TPS_VA_VALIDITY_DURATION", "10000");

        props.put("TPS_HL_RELIABILITY", "90");
        props.put("TPS_HL_RELIABILITY_DURATION", "60000");
        props.put("TPS_HL_VALIDITY_DURATION", "60000");

        props.put("TPS_HR_RELIABILITY", "50");
        props.put("TPS_HR_RELIABILITY_DURATION", "300000");
        props.put("TPS_HR_VALIDITY_DURATION", "920000");

        props.put("TPS_SR_RELIABILITY", "40");
        props.put("TPS_SR_RELIABILITY_DURATION", "600000");
        props.put("TPS_SR_VALIDITY_DURATION", "920000");

        props.put("TPS_FOG_RELIABILITY", "30");
        props.put("TPS_FOG_RELIABILITY_DURATION", "600000");
        props.put("TPS_FOG_VALIDITY_DURATION", "920000");

        props.put("TPS_GW_RELIABILITY", "40");
        props.put("TPS_GW_RELIABILITY_DURATION", "300000");
        props.put("TPS_GW_VALIDITY_DURATION", "600000");


    }
}
