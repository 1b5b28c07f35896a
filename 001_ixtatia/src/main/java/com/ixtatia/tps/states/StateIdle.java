/*
 * Start-up state that prepares the TPS key material before the event handlers are built. On
 * construction it opens the TPS storage bucket. If no public key is stored yet, it takes the
 * public key, private key and client certificate from CertificateService and persists them. It
 * then rebuilds the keys from the bucket into certificateKeys. sendKeyPairPayload sends the public
 * key to the backend only on that first run, and gotoStateEventListner switches to
 * StateEventListner with the shared handler map; call sendKeyPairPayload first, because only it
 * sets the HSN message factory that the new state passes to every validator.
 */
package com.ixtatia.tps.states;

import com.ixtatia.json.pojo.KeyExchange;
import com.ixtatia.pojo.CertificateKeys;
import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.statemachine.base.StateMachine;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.fusa.CertificateService;
import com.ixtatia.tps.fusa.ICertificateService;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.utilities.CertUtils;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.TPSConstants;
import com.ixtatia.tps.utilities.UuidUtility;
import com.norsalin.sdk.storage.StorageBucket;
import com.norsalin.sdk.storage.StorageBucketException;
import com.norsalin.sdk.storage.StorageService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.Map;

public class StateIdle extends StateMachine<ITpsServiceProvider> {
    private ILogger mLogger;
    private IEventBus mTpEventBus;
    private Gson mGson;
    private UuidUtility mUuidUtility;
    private IHSNMessageFactory mHsnMessageFactory;
    private ITpsServiceProvider serviceProvider;
    private IServerCommunicationService mServerCommunicationService;
    private Map<Class<?>, Object> mTpsEventHandlers;
    private CertificateKeys certificateKeys;
    private final StorageBucket bucket;
    /**
     * Read once in the constructor, before any key is stored. Null here marks a first run and
     * decides both key creation and the key exchange send.
     */
    private final byte[] tpsPublicKeyInBucket;

    public StateIdle(ILogger logger, IEventBus eventBus, UuidUtility uuidUtility, ITpsServiceProvider serviceProvider, Map<Class<?>, Object> tpsEventHandlers) {
        super(serviceProvider);
        mLogger=logger;
        mTpEventBus=eventBus;
        mUuidUtility =uuidUtility;
        this.serviceProvider=serviceProvider;
        mServerCommunicationService=(IServerCommunicationService) serviceProvider.getService(IServerCommunicationService.class);
        mTpsEventHandlers=tpsEventHandlers;
        mGson=new GsonBuilder().disableHtmlEscaping().create();
        bucket= StorageService.getBucket(TPSConstants.TPS_STORAGE_BUCKET_NAME);
        tpsPublicKeyInBucket=(byte[])bucket.get(TPSConstants.TPS_PUBLIC_KEY);
        initCreateKeyPair();
    }

    private void initCreateKeyPair() {

        // Bucket slots: 1 = public key, 2 = private key, 3 = certificate
        if (tpsPublicKeyInBucket==null) {
            ICertificateService certificateService = new CertificateService(mLogger);
            mLogger.log(3,TelematicsPresafe.TPS_LOG_ID,"CertificateService initialized successfully...");
            try {

                PublicKey tpsPublicKey  =  certificateService.getTpsPublicKey();
                bucket.put(TPSConstants.TPS_PUBLIC_KEY,tpsPublicKey.getEncoded());
                bucket.put(TPSConstants.TPS_PRIVATE_KEY,certificateService.getTPSClientPrivateKey().getEncoded());
                bucket.put(TPSConstants.TPS_CLIENT_CERTIFICATE,certificateService.getTPSClientCertificate().getEncoded());
                // Commit and syncAll persist the three values, so the next start finds the public
                // key and skips this block.
                bucket.commit();
                StorageService.syncAll();
            } catch (StorageBucketException | CertificateEncodingException e) {
                mLogger.log(0,TelematicsPresafe.TPS_LOG_ID,"Failed to access storage bucket: {0}",TPSConstants.TPS_STORAGE_BUCKET_NAME);
            }
        }
        try {
            // Keys are decoded as DSA from X.509 (public) and PKCS#8 (private) encodings, which
            // are the formats getEncoded returns for standard public and private keys.
            PublicKey pubKeyFromBucket = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec((byte[])bucket.get(TPSConstants.TPS_PUBLIC_KEY)));
            PrivateKey priKeyFromBucket = KeyFactory.getInstance("DSA").generatePrivate(new PKCS8EncodedKeySpec((byte[])bucket.get(TPSConstants.TPS_PRIVATE_KEY)));
            // The certificate in certificateKeys is a new self-signed one made from the stored key
            // pair, not the stored client certificate.
            X509Certificate certFromBucket = CertUtils.createSelfSignedCertificate(new KeyPair(pubKeyFromBucket,priKeyFromBucket));
            CertificateKeys certificateKeys=new CertificateKeys(pubKeyFromBucket,priKeyFromBucket,certFromBucket);
            setCertificateKeys(certificateKeys);
        } catch (InvalidKeySpecException | NoSuchAlgorithmException | InvalidKeyException | SignatureException | CertificateException | NoSuchProviderException | IOException e) {
            // On any failure here certificateKeys stays null, and getCertificateKeys returns null.
            mLogger.log(0,TelematicsPresafe.TPS_LOG_ID,"Failed to access keys from storage bucket: {0}",TPSConstants.TPS_STORAGE_BUCKET_NAME);
        }
    }

    public void sendKeyPairPayload(ITpsServiceProvider serviceProvider, IHSNMessageFactory  mHsnMessageFactory) {
        this.mHsnMessageFactory =mHsnMessageFactory;
        // Uses the check made at construction, so the key exchange goes out only on the run that
        // created the keys; later starts send nothing.
        if (tpsPublicKeyInBucket==null)
        {
            KeyExchange keyExchange = new KeyExchange();
            // The secret field carries the Base64 of the public key's encoded bytes, taken from
            // the keys loaded in the constructor.
            String strTpsPublicKey= Base64.getEncoder().encodeToString(getCertificateKeys().getTpsPublicKey().getEncoded());
            keyExchange.setVersion(TPSConstants.TPS_KEY_EXCHANGE_VERSION);
            // The generation time is the current instant formatted as ISO-8601 with a UTC offset.
            keyExchange.setGenerationTime(Instant.now().atOffset(ZoneOffset.UTC).toString());
            keyExchange.setSecret(strTpsPublicKey);
            String keyExchangePayLoad = mGson.toJson(keyExchange, KeyExchange.class);
            mServerCommunicationService.sendKeyExchangePayload(keyExchangePayLoad);
        }
    }

    public void gotoStateEventListner() {
        // Passes mHsnMessageFactory, which is null unless sendKeyPairPayload ran first.
        changeState(new StateEventListner(serviceProvider,mLogger, mTpEventBus, mUuidUtility, mHsnMessageFactory, mTpsEventHandlers,certificateKeys));
    }

    public CertificateKeys getCertificateKeys() {
        return certificateKeys;
    }

    private void setCertificateKeys(CertificateKeys certificateKeys) {
        this.certificateKeys = certificateKeys;
    }
}
