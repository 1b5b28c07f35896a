/*
 * Contract for the service that sets up and hands out the TPS client key material and
 * certificates, and reports whether that setup passed its checks.
 */
package com.ixtatia.tps.fusa;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public interface ICertificateService {

    /**
     * Declares every checked key store, algorithm, provider, certificate, I/O and signing failure,
     * so callers must catch or rethrow them.
     */
    public void setupCertificateContext() throws UnrecoverableKeyException, NoSuchAlgorithmException,
            InvalidKeyException, SignatureException, KeyStoreException, CertificateException, IOException, NoSuchProviderException;

    public Certificate getTPSClientCertificate();

    public Certificate getTPSRootCertificate();

    public PrivateKey getTPSClientPrivateKey();

    public PublicKey getTpsPublicKey();

    public Boolean isSetupSuccessfull();

    public Boolean verifyCertificate(Certificate cert);

}
