/*
 * Sending contract for backend messages: the service and function ids, and one send method for
 * each message kind.
 */
package com.ixtatia.tps.services;

public interface IServerCommunicationService {

     int TPS_MIN_SID = 14000000;
     int TPS_MAX_SID = 14000000;
     int TPS_FID_CURRENT_POSITION = 1;
     int TPS_FID = 2;
     int TPS_FID_KEY_EXCHANGE = 3;
     int TPS_FID_HSNM = 4;

     void sendCurrentPositionMessage(String payload);
     void sendHSNM(String payload);
     void sendKeyExchangePayload(String payload);
}
