package com.ixtatia.tps.services;

/**
 * Driver hint codes written to the vehicle signal service.
 */
public  interface IVmmSignalService {
    	/* Values - Idle=250
            EmergencyBraking=15
            Breakdown=1
            FogWarning=6
            Crosswind=8
            VehicleAccident=5
            HazardLights=14
            SlipperyRoad=16
            HeavyRain= 18
    	*/
        /* Name of the vehicle signal that carries the driver hint */
        String TPS_EDF_DRV_HINT = "TPS_EDF_DRV_HINT";
        int TPS_EDF_DRV_HINT_IDLE = 250;
        /**
         * These values must match the codes the receiving side expects, so renumbering one changes
         * which hint is shown.
         */
        int TPS_EDF_DRV_HINT_EMERGENCYBRAKING = 15;
        int TPS_EDF_DRV_HINT_FOG = 6;
        int TPS_EDF_DRV_HINT_BREAKDOWNVEHICLE = 1;
        int TPS_EDF_DRV_HINT_CROSSWIND = 8;
        /**
         * GENERALWARNING, WDW_THIS_VEHICLE and WDW_OTHER_VEHICLE are not listed in the values
         * comment above.
         */
        int TPS_EDF_DRV_HINT_GENERALWARNING = 7;
        int TPS_EDF_DRV_HINT_HAZARDLIGHTS = 14;
        int TPS_EDF_DRV_HINT_SLIPPERYROAD = 16;
        int TPS_EDF_DRV_HINT_VEHICLEACCIDENT = 5;
        int TPS_EDF_DRV_HINT_HEAVYRAIN = 18;
        int TPS_EDF_DRV_HINT_WDW_THIS_VEHICLE = 11;
        int TPS_EDF_DRV_HINT_WDW_OTHER_VEHICLE = 12;


        void setDrvHint(int state);
        /**
         * Overload that also takes a period, given as a long.
         */
        void setDrvHint(int state, long period);

}
