package com.norsalin.sdk.lib.android.vehicle;

import com.norsalin.sdk.lib.vehicle.IVehicleError;
import com.norsalin.sdk.lib.vehicle.IVehicleMessage;

/**
 * Interface to be implemented by the creator of the
 * frontend listener.
 */
public interface IVehicleClientCallback {
    /**
     * Called when the client has successfully connected to the frontend
     * service.
     */
    void onVehicleClientConnected();

    /**
     * Called, when the client is unexpectedly disconnected from the
     * frontend service (because it was killed).
     */
    void onVehicleClientDisconnected();

    /**
     * Method for receiving vehicle messages.
     * @param message The incoming message.
     */
    void handleVehicleMessage(IVehicleMessage message);

    /**
     * Called when an error occurs on the vehicle frontend service and has
     * to be delivered to the client.
     * @param errorType The type of the error.
     */
    void onError(IVehicleError errorType);
}
