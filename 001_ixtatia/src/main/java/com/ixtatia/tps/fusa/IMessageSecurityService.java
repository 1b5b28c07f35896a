/*
 * Adds message security to a hazardous situation notification, passed either as a message object
 * or as a string.
 */
package com.ixtatia.tps.fusa;

import com.ixtatia.json.pojo.HazardousSituationNotificationMessage;

public interface IMessageSecurityService {

    public void extendHSNMessage(HazardousSituationNotificationMessage message);

    public void extendHSNMessage(String hSNMessage);

}
