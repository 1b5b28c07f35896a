/*
 * Builds a table of ReliabilityInfoChunk values keyed by event prefix and answers lookups by cause
 * code. The constructor first fills the table from the DEFAULT_ constants. loadData then overrides
 * each value whose key, built from the templates, is present in the given Properties, so a partial
 * file changes only the keys it names. getReliabilityChunk maps a cause code to its prefix and
 * returns the shared chunk. Object's identity equals is not overridden, so each new instance
 * differs from any earlier one when compared.
 */
package com.ixtatia.tps.utilities;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ReliabilityInformation {
    public static final String EB_RELIABILITY = "EB";
    public static final String BDV_RELIABILITY = "BDV";
    public static final String VA_RELIABILITY = "VA";
    public static final String HL_RELIABILITY = "HL";
    public static final String HR_RELIABILITY = "HR";
    public static final String SR_RELIABILITY = "SR";
    public static final String FOG_RELIABILITY = "FOG";
    public static final String GW_RELIABILITY = "GW";

    /**
     * Only codes 15, 1, 5, 14, 18, 16, 6 and 7 have a prefix in getReliabilityChunk; 0 and 8 fall
     * to the default branch and yield null.
     */
    public static final int TPS_CAUSECODE_IDLE= 0;
    public static final int TPS_CAUSECODE_EMERGENCYBRAKING= 15;
    public static final int TPS_CAUSECODE_BREAKDOWNVEHICLE= 1;
    public static final int TPS_CAUSECODE_VEHICLEACCIDENT= 5;
    public static final int TPS_CAUSECODE_HAZARDLIGHTS= 14;
    public static final int TPS_CAUSECODE_HEAVYRAIN= 18;
    public static final int TPS_CAUSECODE_SLIPPERYROAD= 16;
    public static final int TPS_CAUSECODE_FOG= 6;
    public static final int TPS_CAUSECODE_GENERALWARNING= 7;
    public static final int TPS_CAUSECODE_CROSSWIND = 8;

    /**
     * Fallbacks used when a key is missing. For BDV the file written by PropertiesFileUtils holds
     * 5000 as the validity duration, so 1820000 applies only if that key is absent.
     */
    public static final int DEFAULT_TPS_EB_RELIABILITY = 90;
    public static final int DEFAULT_TPS_EB_RELIABILITY_DURATION = 40000;
    public static final int DEFAULT_TPS_EB_VALIDITY_DURATION = 60000;

    public static final int DEFAULT_TPS_BDV_RELIABILITY = 75;
    public static final int DEFAULT_TPS_BDV_RELIABILITY_DURATION = 600000;
    public static final int DEFAULT_TPS_BDV_VALIDITY_DURATION = 1820000;

    public static final int DEFAULT_TPS_VA_RELIABILITY = 75;
    public static final int DEFAULT_TPS_VA_RELIABILITY_DURATION =180000;
    public static final int DEFAULT_TPS_VA_VALIDITY_DURATION = 920000;

    public static final int DEFAULT_TPS_HL_RELIABILITY = 90;
    public static final int DEFAULT_TPS_HL_RELIABILITY_DURATION = 60000;
    public static final int DEFAULT_TPS_HL_VALIDITY_DURATION = 60000;

    public static final int DEFAULT_TPS_HR_RELIABILITY = 50;
    public static final int DEFAULT_TPS_HR_RELIABILITY_DURATION = 300000;
    public static final int DEFAULT_TPS_HR_VALIDITY_DURATION = 920000;

    public static final int DEFAULT_TPS_SR_RELIABILITY = 40;
    public static final int DEFAULT_TPS_SR_RELIABILITY_DURATION = 600000;
    public static final int DEFAULT_TPS_SR_VALIDITY_DURATION = 920000;

    public static final int DEFAULT_TPS_FOG_RELIABILITY = 30;
    public static final int DEFAULT_TPS_FOG_RELIABILITY_DURATION = 600000;
    public static final int DEFAULT_TPS_FOG_VALIDITY_DURATION = 920000;

    public static final int DEFAULT_TPS_GW_RELIABILITY = 40;
    public static final int DEFAULT_TPS_GW_RELIABILITY_DURATION = 300000;
    public static final int DEFAULT_TPS_GW_VALIDITY_DURATION = 600000;

    /**
     * loadData iterates this array, so a new prefix needs an entry here, a case in
     * getReliabilityChunk and a default chunk in the constructor; without the default it starts
     * from zeros.
     */
    String[] mAvailabileReliabilities = { EB_RELIABILITY,BDV_RELIABILITY,VA_RELIABILITY,
            HL_RELIABILITY,HR_RELIABILITY,SR_RELIABILITY,FOG_RELIABILITY,GW_RELIABILITY };
    Map<String, ReliabilityInfoChunk> mReliabilityChunks;
    /**
     * The % is replaced by a prefix, so for EB the three templates give TPS_EB_RELIABILITY,
     * TPS_EB_RELIABILITY_DURATION and TPS_EB_VALIDITY_DURATION.
     */
    public String TPS_RELIABILITY ="TPS_%_RELIABILITY";
    public String TPS_RELIABILITY_DURATION ="TPS_%_RELIABILITY_DURATION";
    public String TPS_VALIDITY_DURATION ="TPS_%_VALIDITY_DURATION";
    Properties properties;

    /**
     * properties must be non-null. Defaults are put before loadData runs so that missing keys keep
     * them, and a NumberFormatException from loadData escapes the constructor, so no instance is
     * created.
     */
    public ReliabilityInformation(Properties properties) {
        this.properties = properties;
        mReliabilityChunks= new HashMap<String, ReliabilityInfoChunk>();
        mReliabilityChunks.put(EB_RELIABILITY,new ReliabilityInfoChunk(DEFAULT_TPS_EB_RELIABILITY,
                DEFAULT_TPS_EB_RELIABILITY_DURATION,DEFAULT_TPS_EB_VALIDITY_DURATION));
        mReliabilityChunks.put(BDV_RELIABILITY,new ReliabilityInfoChunk(DEFAULT_TPS_BDV_RELIABILITY,
                DEFAULT_TPS_BDV_RELIABILITY_DURATION,DEFAULT_TPS_BDV_VALIDITY_DURATION));
        mReliabilityChunks.put(VA_RELIABILITY,new ReliabilityInfoChunk(DEFAULT_TPS_VA_RELIABILITY,
                DEFAULT_TPS_VA_RELIABILITY_DURATION,DEFAULT_TPS_VA_VALIDITY_DURATION));
        mReliabilityChunks.put(HL_RELIABILITY,new ReliabilityInfoChunk(DEFAULT_TPS_HL_RELIABILITY,
                DEFAULT_TPS_HL_RELIABILITY_DURATION,DEFAULT_TPS_HL_VALIDITY_DURATION));
        mReliabilityChunks.put(HR_RELIABILITY,new ReliabilityInfoChunk(DEFAULT_TPS_HR_RELIABILITY,
                DEFAULT_TPS_HR_RELIABILITY_DURATION,DEFAULT_TPS_HR_VALIDITY_DURATION));
        mReliabilityChunks.put(SR_RELIABILITY,new ReliabilityInfoChunk(DEFAULT_TPS_SR_RELIABILITY,
                DEFAULT_TPS_SR_RELIABILITY_DURATION,DEFAULT_TPS_SR_VALIDITY_DURATION));
        mReliabilityChunks.put(FOG_RELIABILITY,new ReliabilityInfoChunk(DEFAULT_TPS_FOG_RELIABILITY,
                DEFAULT_TPS_FOG_RELIABILITY_DURATION,DEFAULT_TPS_FOG_VALIDITY_DURATION));
        mReliabilityChunks.put(GW_RELIABILITY,new ReliabilityInfoChunk(DEFAULT_TPS_GW_RELIABILITY,
                DEFAULT_TPS_GW_RELIABILITY_DURATION,DEFAULT_TPS_GW_VALIDITY_DURATION));
        loadData();
    }

    private void loadData()
    {

        ReliabilityInfoChunk reliabilityChunk;
        // Each value is read and applied separately, so a file holding only TPS_HL_RELIABILITY=80
        // yields HL values of 80, 60000 and 60000.
        for (String reliability: mAvailabileReliabilities) {
            // start from the default values so that missing properties keep them
            reliabilityChunk = mReliabilityChunks != null ? mReliabilityChunks.get(reliability) : null;
            if(reliabilityChunk == null)
            {
                reliabilityChunk = new ReliabilityInfoChunk();
            }
            if(properties.getProperty(TPS_RELIABILITY.replace("%",reliability))!=null)
            {
                // trim tolerates surrounding spaces such as " 90 ", but a non-integer like "90.5"
                // throws NumberFormatException, which propagates to the caller.
                reliabilityChunk.setReliability(Integer.parseInt(properties.getProperty(TPS_RELIABILITY.replace("%",reliability)).trim()));
            }
            if(properties.getProperty(TPS_RELIABILITY_DURATION.replace("%",reliability))!=null)
            {
                reliabilityChunk.setReliabilityDuration(Integer.parseInt(properties.getProperty(TPS_RELIABILITY_DURATION.replace("%",reliability)).trim()));
            }
            if(properties.getProperty(TPS_VALIDITY_DURATION.replace("%",reliability))!=null)
            {
                reliabilityChunk.setValidityDuration(Integer.parseInt(properties.getProperty(TPS_VALIDITY_DURATION.replace("%",reliability)).trim()));
            }

            if(mReliabilityChunks != null)
            {
                // Putting back a chunk taken from the table changes nothing; the put matters only
                // for a freshly created chunk.
                mReliabilityChunks.put(reliability,reliabilityChunk);
            }
        }
    }
    /**
     * Returns the chunk held in the table, not a copy, so calling its setters changes what later
     * lookups return. For cause code 15 the prefix is EB, giving 90, 40000 and 60000 unless
     * overridden. An unmapped code leaves event null, and HashMap.get(null) then returns null, so
     * callers must handle null.
     */
    public ReliabilityInfoChunk getReliabilityChunk(int causeCode)
    {
        String event = null;
        switch (causeCode) {
            case TPS_CAUSECODE_EMERGENCYBRAKING:
                event = EB_RELIABILITY;
                break;
            case TPS_CAUSECODE_BREAKDOWNVEHICLE:
                event = BDV_RELIABILITY;
                break;
            case TPS_CAUSECODE_VEHICLEACCIDENT:
                event = VA_RELIABILITY;
                break;
            case TPS_CAUSECODE_FOG:
                event = FOG_RELIABILITY;
                break;
            case TPS_CAUSECODE_HAZARDLIGHTS:
                event = HL_RELIABILITY;
                break;
            case TPS_CAUSECODE_HEAVYRAIN:
                event = HR_RELIABILITY;
                break;
            case TPS_CAUSECODE_SLIPPERYROAD:
                event = SR_RELIABILITY;
                break;
            case TPS_CAUSECODE_GENERALWARNING:
                event = GW_RELIABILITY;
                break;
            default:
        }
        return mReliabilityChunks.get(event);
    }
}
