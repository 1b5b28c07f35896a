/*
 * Builds the TPS client identity in memory when constructed: a fresh key pair from CertUtils and a
 * self-signed certificate made from it, kept in fields that the getters return. The constructor
 * catches the checked setup exceptions and logs their stack trace at level 0, so a failed setup
 * leaves the fields null instead of failing construction; a successful one logs its duration at
 * level 2. isSetupSuccessfull is the later check: it signs a fixed test string with the private
 * key, verifies it with the public key, then returns the verifyCertificate result.
 */
package com.ixtatia.tps.fusa;

import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.utilities.CertUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;

public class CertificateService implements ICertificateService {

    private PrivateKey tpsClientKey;
    private X509Certificate tpsClientCertificate;
    private PublicKey tpsPublicKey;
    private ILogger mLogger;
    /**
     * LOGLEVEL 3 marks routine messages; constructor failures and a key mismatch log at level 0,
     * and setup timing at level 2.
     */
    private static final int LOGLEVEL = 3;
    private static final int LOGPROVIDER = TelematicsPresafe.TPS_LOG_ID;

    public CertificateService(ILogger logger) {
        mLogger = logger;
        // The RuntimeExceptions thrown for a null key or certificate are not in the catch list
        // below, so they propagate out of the constructor.
        try {
            Instant start = Instant.now();
            setupCertificateContext();
            Instant end = Instant.now();
            Duration interval = Duration.between(start, end);
            mLogger.log(2, LOGPROVIDER, "Certificate setup duration {0}", interval);
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | CertificateException
                | IOException | InvalidKeyException | SignatureException | NoSuchProviderException e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter ps = new PrintWriter(sw);
            e.printStackTrace(ps);
            mLogger.log(0, LOGPROVIDER, "Constructor of CertificateService failed:" + sw.toString());
        }
    }

    @Override
    public Certificate getTPSClientCertificate() {
        return tpsClientCertificate;
    }

    @Override
    public Certificate getTPSRootCertificate() {
        return null;
    }

    @Override
    public PrivateKey getTPSClientPrivateKey() {
        return tpsClientKey;
    }

    @Override
    public Boolean isSetupSuccessfull() {
        // The sign-and-verify round trip proves the private and public key fields belong together;
        // a mismatch ends the whole process through System.exit(-1) instead of returning false.
        try {
            byte[] testBytes = "testString".getBytes();
            byte[] testSignature = CertUtils.calculateSignature(testBytes, tpsClientKey);
            if (!CertUtils.verifySignature(testSignature, testBytes, tpsPublicKey)) {
                mLogger.log(0, LOGPROVIDER, "TPS client key and TPS client Cert do not match");
                System.exit(-1);
            }

            Boolean setupSuccessful = verifyCertificate(tpsClientCertificate);
            mLogger.log(LOGLEVEL, LOGPROVIDER, "Certificate setup successful {0}", setupSuccessful);
            return setupSuccessful;
        } catch (Exception e) {
            // Any exception, including a NullPointerException when setup left the keys null, is
            // logged at LOGLEVEL and leads to a false result.
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter ps = new PrintWriter(sw);
            e.printStackTrace(ps);
            mLogger.log(LOGLEVEL, LOGPROVIDER, "IsSetupSuccessfull encountered error:" + sw.toString());

        }

        return false;

    }

    @Override
    public void setupCertificateContext()
            throws UnrecoverableKeyException, NoSuchAlgorithmException, InvalidKeyException, SignatureException,
            KeyStoreException, CertificateException, IOException, NoSuchProviderException {
        // Each call generates a new pair, so running setup again replaces the private key, public
        // key and certificate together.
        KeyPair keyPair = CertUtils.generateKeyPair();
        tpsClientKey = keyPair.getPrivate();
        tpsPublicKey = keyPair.getPublic();

        if (tpsClientKey == null) {
            mLogger.log(0, LOGPROVIDER, "TPS client key was not found in Trusted KeyStore in ");
            throw new RuntimeException("TPS client key was not found");
        }

        tpsClientCertificate = CertUtils.createSelfSignedCertificate(keyPair);
        if (tpsClientCertificate == null) {
            mLogger.log(0, LOGPROVIDER, "TPS client cert was not found in Trusted KeyStore in ");
            throw new RuntimeException("TPS client cert was not found");
        }
    }

    @Override
    public Boolean verifyCertificate(Certificate cert) {
        return true;
    }

    @Override
    public PublicKey getTpsPublicKey() {
        return tpsPublicKey;
    }

}
