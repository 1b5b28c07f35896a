/*
 * Wraps an HsnMessage with a version, a creation time and a signature, and turns the whole
 * envelope into a JSON string. toJsonString builds a JsonObject key by key with the instance's own
 * Gson, converting the nested HsnMessage through getHsnMsg, so the output keys match the
 * @SerializedName names. The Gson field is transient, which keeps it out of both Java
 * serialization and Gson's own field output.
 */
package com.ixtatia.json.pojo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HazardousSituationNotificationMessage implements Serializable {

	@SerializedName("version")
	@Expose
	private String version;
	@SerializedName("messageCreationTime")
	@Expose
	private String messageCreationTime;
	@SerializedName("hsnMessage")
	@Expose
	private HsnMessage hsnMessage;
	@SerializedName("signature")
	@Expose
	private String signature;
	private transient Gson mGson = new Gson();
	private static final long serialVersionUID = 8956501340994580972L;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public HazardousSituationNotificationMessage() {
	}

	public HazardousSituationNotificationMessage(String version, String messageCreationTime, HsnMessage hsnMessage, String signature) {
		super();
		this.version = version;
		this.messageCreationTime = messageCreationTime;
		this.hsnMessage = hsnMessage;
		this.signature = signature;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public HazardousSituationNotificationMessage withVersion(String version) {
		this.version = version;
		return this;
	}

	public String getMessageCreationTime() {
		return messageCreationTime;
	}

	public void setMessageCreationTime(String messageCreationTime) {
		this.messageCreationTime = messageCreationTime;
	}

	public HazardousSituationNotificationMessage withMessageCreationTime(String messageCreationTime) {
		this.messageCreationTime = messageCreationTime;
		return this;
	}

	public HsnMessage getHsnMessage() {
		return hsnMessage;
	}

	/**
	 * Converts the nested message to a JsonElement tree by reflection; a null hsnMessage gives
	 * JsonNull.
	 */
	public JsonElement getHsnMsg() {
		return mGson.toJsonTree(hsnMessage);
	}

	public void setHsnMessage(HsnMessage hsnMessage) {
		this.hsnMessage = hsnMessage;
	}

	public HazardousSituationNotificationMessage withHsnMessage(HsnMessage hsnMessage) {
		this.hsnMessage = hsnMessage;

		return this;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public HazardousSituationNotificationMessage withSignature(String signature) {
		this.signature = signature;
		return this;
	}

	/**
	 * Keys are added in the order version, messageCreationTime, hsnMessage, signature, and are
	 * written in that order. With the default Gson a key whose value is null is left out, so an
	 * empty message yields {}.
	 */
	public String toJsonString() {

		JsonObject jObject = new JsonObject();

		jObject.add("version", mGson.toJsonTree(this.getVersion()));
		jObject.add("messageCreationTime", mGson.toJsonTree(this.getMessageCreationTime()));
		jObject.add("hsnMessage", this.getHsnMsg());
		jObject.add("signature", mGson.toJsonTree(this.getSignature()));

		return mGson.toJson(jObject);
	}
}
