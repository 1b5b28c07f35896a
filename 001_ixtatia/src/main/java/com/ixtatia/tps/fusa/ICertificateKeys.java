/*
 * Exposes the TPS client certificate, its private key and its public key through getters.
 */
package com.ixtatia.tps.fusa;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

public interface ICertificateKeys {

    public Certificate getTPSClientCertificate();

    public PrivateKey getTPSClientPrivateKey();

    public PublicKey getTpsPublicKey();

}
