/*
 * Creates 2048-bit DSA key pairs and wraps a pair's public key in a self-signed certificate, built
 * and signed through Bouncy Castle. It also signs and checks byte arrays with SHA256withDSA.
 * createSelfSignedCertificate calls initSecurity itself, so callers need not register the provider
 * first. Key generation and the two signature methods name no provider, so any installed provider
 * offering the algorithm serves them.
 */
package com.ixtatia.tps.utilities;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * DSA keys, the self-signed X.509 client certificate, and the signatures of the messages.
 */
public class CertUtils {

	private static final String KEY_ALGORITHM = "DSA";
	private static final int KEY_SIZE = 2048;
	private static final String SIGNATURE_ALGORITHM = "SHA256withDSA";
	private static final String CERTIFICATE_SUBJECT = "CN=TelematicsPresafe";
	private static final Duration CERTIFICATE_VALIDITY = Duration.ofDays(3650);

	private CertUtils() {
		// Thrown so that even a reflective call cannot create an instance.
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Registers the Bouncy Castle provider that builds the certificates, once.
	 */
	public static synchronized void initSecurity() {
		// The lookup by name stops repeated calls from adding a second provider. The class lock
		// stops two threads from both finding it absent and both adding it.
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(KEY_SIZE);
		return generator.generateKeyPair();
	}

	/**
	 * Builds a certificate for the pair's public key, signed with its own private key.
	 */
	public static X509Certificate createSelfSignedCertificate(KeyPair keyPair) throws InvalidKeyException,
			SignatureException, CertificateException, NoSuchProviderException, NoSuchAlgorithmException, IOException {
		initSecurity();
		// One instant serves as the serial number in epoch milliseconds, as the start of validity,
		// and as the base for the end of validity 3650 days later.
		Instant now = Instant.now();
		X500Name subject = new X500Name(CERTIFICATE_SUBJECT);
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject,
				BigInteger.valueOf(now.toEpochMilli()), Date.from(now), Date.from(now.plus(CERTIFICATE_VALIDITY)),
				subject, keyPair.getPublic());
		try {
			X509Certificate certificate = new JcaX509CertificateConverter()
					.setProvider(BouncyCastleProvider.PROVIDER_NAME)
					.getCertificate(builder.build(new JcaContentSignerBuilder(SIGNATURE_ALGORITHM)
							.setProvider(BouncyCastleProvider.PROVIDER_NAME).build(keyPair.getPrivate())));
			// Checks the fresh signature against the pair's own public key before returning the
			// certificate; a mismatch throws instead.
			certificate.verify(keyPair.getPublic());
			return certificate;
		} catch (OperatorCreationException e) {
			// A signer build failure is rethrown as a CertificateException, so callers handle only
			// the declared checked types.
			throw new CertificateException("Failed to sign the certificate", e);
		}
	}

	public static byte[] calculateSignature(byte[] data, PrivateKey privateKey)
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(privateKey);
		signature.update(data);
		return signature.sign();
	}

	public static boolean verifySignature(byte[] signatureBytes, byte[] data, PublicKey publicKey)
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(publicKey);
		signature.update(data);
		// Returns false when the signature does not match the data; a badly encoded signature can
		// throw SignatureException instead.
		return signature.verify(signatureBytes);
	}
}
