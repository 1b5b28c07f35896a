/*
 * Contract for building a notification message from a cause code, situation id, cancellation flag
 * and timestamp.
 */
package com.ixtatia.tps.utilities;

import com.ixtatia.json.pojo.HazardousSituationNotificationMessage;

public interface IHSNMessageFactory {
    HazardousSituationNotificationMessage createHSNMessage(int causeCode, String uuid , boolean isCancellation, long timeStamp);
}
