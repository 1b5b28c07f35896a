/*
 * Supplies random version 4 UUIDs by delegating to UUID.randomUUID.
 */
package com.ixtatia.tps.utilities;

import java.util.UUID;

public class UuidUtility implements IUuidUtility {
  @Override
  public UUID getRandomUuid() {
    return UUID.randomUUID();
  }
}
