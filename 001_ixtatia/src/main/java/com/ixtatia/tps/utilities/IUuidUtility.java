/*
 * Contract for handing out a random UUID, used as the source of ids.
 */
package com.ixtatia.tps.utilities;

import java.util.UUID;

public interface IUuidUtility {
    UUID getRandomUuid();
}
