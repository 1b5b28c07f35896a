/*
 * Holds a public key, a private key and a client certificate together. TelematicsPresafe takes
 * them from the idle state and passes them to the server communication service and the HSN message
 * factory.
 */
package com.ixtatia.pojo;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class CertificateKeys {

	private PublicKey tpsPublicKey;

	private PrivateKey tpsPrivateKey;

	private Certificate tpsClientCertificate;

	/**
	 * Stores the three references as given, with no null check, so each getter returns exactly
	 * what was passed here, null included.
	 */
	public CertificateKeys(final PublicKey tpsPublicKey, final PrivateKey tpsPrivateKey,
			final Certificate tpsClientCertificate) {
		this.tpsPublicKey = tpsPublicKey;
		this.tpsPrivateKey = tpsPrivateKey;
		this.tpsClientCertificate = tpsClientCertificate;
	}

	/**
	 * get the PublicKey
	 * 
	 * @return
	 */
	public PublicKey getTpsPublicKey() {
		return tpsPublicKey;
	}

	/**
	 * Gets the PrivateKey
	 * 
	 * @return
	 */
	public PrivateKey getTpsPrivateKey() {
		return tpsPrivateKey;
	}

	/**
	 * Gets the TLS certificate
	 * 
	 * @return
	 */
	public Certificate getTpsClientCertificate() {
		return tpsClientCertificate;
	}

}
