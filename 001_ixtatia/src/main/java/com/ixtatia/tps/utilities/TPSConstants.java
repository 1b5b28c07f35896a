/*
 * Holds shared constants: a storage bucket name, four integer identifiers for kinds of keys and
 * certificates, and a key-exchange version string.
 */
package com.ixtatia.tps.utilities;

public final class TPSConstants {

    public static final String TPS_STORAGE_BUCKET_NAME = "tps-bucket";
    public static final int TPS_PUBLIC_KEY = 1;
    public static final int TPS_PRIVATE_KEY = 2;
    public static final int TPS_CLIENT_CERTIFICATE = 3;
    public static final int TPS_BACKEND_PUBLIC_KEY = 4;
    public static final String TPS_KEY_EXCHANGE_VERSION = "1.0";

}
