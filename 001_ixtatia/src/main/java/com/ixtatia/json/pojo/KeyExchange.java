/*
 * Holds a key-exchange record of three strings (version, generation time and secret), bound to
 * JSON keys of the same names. Unlike the other beans here it has only getters and setters, with
 * no chaining with-methods, and any key absent from the input leaves its field null.
 */
package com.ixtatia.json.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyExchange implements Serializable {

	@SerializedName("version")
	@Expose
	private String version;
	@SerializedName("generationTime")
	@Expose
	private String generationTime;
	@SerializedName("secret")
	@Expose
	private String secret;
	private static final long serialVersionUID = -5144573875976017290L;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public KeyExchange() {
	}

	/**
	 * Assigns the three strings without checks; nulls are kept.
	 */
	public KeyExchange(String version, String generationTime, String secret) {
		super();
		this.version = version;
		this.generationTime = generationTime;
		this.secret = secret;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getGenerationTime() {
		return generationTime;
	}

	public void setGenerationTime(String generationTime) {
		this.generationTime = generationTime;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

}
