/*
 * Sends string payloads to the backend through the SDK server communication proxy, with one
 * function id for each message kind. Each send method logs the payload, wraps it as UTF-8 bytes in
 * a ThirdPartyMessage under service id TPS_MIN_SID, and hands it to the proxy with this object as
 * the response listener. A send that throws IOException is only logged. Otherwise the outcome
 * arrives later in sendMessageResponse, which logs any nonzero result. The HSN path also reloads
 * the properties file into mPropertiesFile before it builds the message.
 */
package com.ixtatia.tps.services;

import com.ixtatia.pojo.CertificateKeys;
import com.ixtatia.sdk.ISdkServiceProvider;
import com.ixtatia.sdk.listeners.IncomingMessageListener;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.fusa.MessageSecurityService;
import com.ixtatia.tps.utilities.PropertiesFileUtils;
import com.norsalin.sdk.ServerCommunicationServiceProxy;
import com.norsalin.sdk.ThirdPartyMessage;
import com.norsalin.sdk.listener.ISendMessageResponseListener;
import com.norsalin.sdk.listener.InboundMessageListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ServerCommunicationService implements IServerCommunicationService,ISendMessageResponseListener{

    private ServerCommunicationServiceProxy mServerCommunicationServiceProxy;
    private ILogger mLogger;
    private IncomingMessageListener mIncomingMessageListener;
    private MessageSecurityService  messageSecurityService = null;
    private Properties mPropertiesFile;

    public ServerCommunicationService(ILogger logger,ISdkServiceProvider serviceProvider,CertificateKeys certificateKeys){
        mLogger=logger;
        // The proxy and the inbound listener are looked up by class from the provider and cast, so
        // a provider that returns another type fails here with ClassCastException.
        mServerCommunicationServiceProxy=(ServerCommunicationServiceProxy)serviceProvider.getProxy(ServerCommunicationServiceProxy.class);
        mIncomingMessageListener = (IncomingMessageListener) serviceProvider.getSDKListener(InboundMessageListener.class);
        messageSecurityService = new MessageSecurityService(certificateKeys,mLogger);
    }

    /**
     * Result callback shaped like the one in VmmSignalService: a nonzero result is logged with its
     * code and zero is ignored.
     */
    public void setVMMIntegerSignalResponse(int result){
        if(result!=0)
        {
            mLogger.log(0,TelematicsPresafe.TPS_LOG_ID,"Setting EDF hint failed {0}",result);
        }
    }

    @Override
    public void sendCurrentPositionMessage(String payload) {
       logPayload(payload);
        ThirdPartyMessage message = new ThirdPartyMessage();
        message.setServiceId(TPS_MIN_SID);
        message.setFunctionId(TPS_FID_CURRENT_POSITION);
        message.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        try {
            // Reaching this log only means the proxy accepted the message; the delivery result
            // comes back through sendMessageResponse.
            mServerCommunicationServiceProxy.sendMessage(message,this);
            mLogger.log(2,TelematicsPresafe.TPS_LOG_ID,"CurrentPosition message queued successfully");
        } catch (IOException e) {
            mLogger.log(0,TelematicsPresafe.TPS_LOG_ID,"Failed sending CurrentPosition message}");
        }
    }

    private void  logPayload(String payload){
        mLogger.log(2,TelematicsPresafe.TPS_LOG_ID,"{0}", payload);
    }

    @Override
    public void sendHSNM(String payload) {
        logPayload(payload);
        int fid;
        ThirdPartyMessage message = new ThirdPartyMessage();
        message.setServiceId(TPS_MIN_SID);
        // Reloads the properties on every HSN send; a load failure is logged inside that method
        // and the message is still sent.
        loadPropertiesFile();
        fid = TPS_FID_HSNM;
        mLogger.log(2,TelematicsPresafe.TPS_LOG_ID,"constructing hsnm with FID: {0}", fid);
        message.setFunctionId(fid);
        message.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        try {
            mServerCommunicationServiceProxy.sendMessage(message,this);
            mLogger.log(2,TelematicsPresafe.TPS_LOG_ID,"HSN message queued successfully");
        } catch (IOException e) {
            mLogger.log(0,TelematicsPresafe.TPS_LOG_ID,"Failed sending HSN message}");
        }

    }

    @Override
    public void sendKeyExchangePayload(String payload) {

        logPayload(payload);
        ThirdPartyMessage message = new ThirdPartyMessage();
        message.setServiceId(TPS_MIN_SID);
        message.setFunctionId(TPS_FID_KEY_EXCHANGE);
        message.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        try {
            mServerCommunicationServiceProxy.sendMessage(message,this);
            mLogger.log(2,TelematicsPresafe.TPS_LOG_ID,"Key exchange message queued successfully");
        } catch (IOException e) {
            mLogger.log(0,TelematicsPresafe.TPS_LOG_ID,"Failed sending Key exchange message}");
        }
    }

    /**
     * Replaces mPropertiesFile with a fresh Properties before reading, so a failed read leaves it
     * empty or partly loaded rather than holding the previous contents.
     */
    private void loadPropertiesFile() {
        try {
            mPropertiesFile = new Properties();
            // Properties.load reads through this FileInputStream, closed when the load is done.
            try (FileInputStream inputStream = new FileInputStream(PropertiesFileUtils.getPropertyFile().getAbsolutePath())) {
                mPropertiesFile.load(inputStream);
            }

        } catch (Exception e) {
            // Any exception, including a missing file, is printed and logged here instead of
            // reaching the caller.
            e.printStackTrace();
            mLogger.log(3,TelematicsPresafe.TPS_LOG_ID,"error in loading prperties file e: {0}",e.getMessage());
        }
    }


    @Override
    public void sendMessageResponse(int result){
        if(result!=0)
        {
            mLogger.log(0,TelematicsPresafe.TPS_LOG_ID, "Failed to send ThirdPartyMessage {0}",result);
        }
    }
}
