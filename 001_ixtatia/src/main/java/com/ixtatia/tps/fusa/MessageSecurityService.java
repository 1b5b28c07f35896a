/*
 * Signs hazardous situation notification messages with the TPS private key from the
 * CertificateKeys it was built with. extendHSNMessage turns the inner HSN message into JSON bytes,
 * signs them through CertUtils and stores the signature on the message as Base64. Any exception is
 * logged and the message is left unchanged. CertUtils.initSecurity runs on every construction,
 * before any signing.
 */
package com.ixtatia.tps.fusa;

import com.ixtatia.json.pojo.HazardousSituationNotificationMessage;
import com.ixtatia.pojo.CertificateKeys;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.utilities.CertUtils;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.security.PrivateKey;
import java.util.Base64;

public class MessageSecurityService implements IMessageSecurityService {

    private CertificateKeys certificateKeys;
    private boolean isServiceRunning;
    private ILogger mLogger;

    public MessageSecurityService(CertificateKeys certKeys, ILogger log) {
        certificateKeys = certKeys;
        isServiceRunning = true;
        mLogger = log;
        CertUtils.initSecurity();
    }

    @Override
    public void extendHSNMessage(HazardousSituationNotificationMessage message) {
        if (isServiceRunning) {
            byte[] signatureInBytes;
            mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "getRelevantDataToSign(messageToExtend)");
            try {
                byte[] dataToSign = getRelevantDataToSign(message);

                PrivateKey tpsPrivateKey = certificateKeys.getTpsPrivateKey();
                mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "Certificate {0}", certificateKeys.getTpsClientCertificate().getEncoded());
                signatureInBytes = CertUtils.calculateSignature(dataToSign, tpsPrivateKey);
                mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "Data to Sign {0}", dataToSign);
                mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "Signature in Bytes {0}", signatureInBytes);
                // Base64 keeps the binary signature as text inside the message; setSignature is
                // reached only when signing succeeded.
                message.setSignature(Base64.getEncoder().encodeToString(signatureInBytes));

            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                PrintWriter ps = new PrintWriter(sw);
                e.printStackTrace(ps);
                mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "Failure while appending Message Security." + sw.toString());
            }

        } else {
            mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "Security Service is not running. Not gonna extend the Hazard message with MessageSecurity");
        }

    }

    public static byte[] getRelevantDataToSign(HazardousSituationNotificationMessage message) {
        // The buffer is fixed at 10000 bytes. JSON longer than that makes put throw
        // BufferOverflowException, and shorter JSON is followed by zero bytes, because array()
        // returns the whole backing array. Every signed input is therefore 10000 bytes long, and a
        // verifier must rebuild it the same way.
        ByteBuffer byteBuffer = ByteBuffer.allocate(10000);
        byteBuffer.put(new Gson().toJson(message.getHsnMessage()).getBytes());
        byte[] result = byteBuffer.array();
        System.out.println("Get Relevant Data to Sign: " + result.length + " " + new String(result));
        return result;
    }

    @Override
    public void extendHSNMessage(String hSNMessage) {
    }

}
