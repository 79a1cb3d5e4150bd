/*
 * Plain data holder for one chord record, built on Identity. Its getters and setters copy values
 * in and out with no checks or conversion, and since the fields are public, callers can also
 * bypass the setters.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class Chord extends Identity {

	public String alternativeName;
	
	public Integer base;
	
	/**
	 * fingerS1 through fingerS6 and fretS1 through fretS6 are all strings, so any numeric parsing
	 * is up to callers, and nothing checks that the twelve are set together.
	 */
	public String fingerS1;
	
	public String fingerS2;
	
	public String fingerS3;
	
	public String fingerS4;
	
	public String fingerS5;
	
	public String fingerS6;
	
	public String fretS1;
	
	public String fretS2;
	
	public String fretS3;
	
	public String fretS4;
	
	public String fretS5;
	
	public String fretS6;
	
	public String fullName;
	
	/**
	 * keyId and keyName, like modId and modName, are set separately; nothing here keeps a name in
	 * step with its id.
	 */
	public Long keyId;
	
	public String keyName;
	
	public Long modId;
	
	public String modName;
	
	public Integer type;

	/**
	 * Getters return fields as stored. The Integer and Long ones may be null, and unboxing them
	 * into int or long throws NullPointerException.
	 */
	public String getAlternativeName() {
		return alternativeName;
	}

	public Integer getBase() {
		return base;
	}

	public String getFingerS1() {
		return fingerS1;
	}

	public String getFingerS2() {
		return fingerS2;
	}

	public String getFingerS3() {
		return fingerS3;
	}

	public String getFingerS4() {
		return fingerS4;
	}

	public String getFingerS5() {
		return fingerS5;
	}

	public String getFingerS6() {
		return fingerS6;
	}

	public String getFretS1() {
		return fretS1;
	}

	public String getFretS2() {
		return fretS2;
	}

	public String getFretS3() {
		return fretS3;
	}

	public String getFretS4() {
		return fretS4;
	}

	public String getFretS5() {
		return fretS5;
	}

	public String getFretS6() {
		return fretS6;
	}

	public String getFullName() {
		return fullName;
	}

	public Long getKeyId() {
		return keyId;
	}

	public String getKeyName() {
		return keyName;
	}

	public Long getModId() {
		return modId;
	}

	public String getModName() {
		return modName;
	}

	public Integer getType() {
		return type;
	}

	public void setAlternativeName(String alternativeName) {
		this.alternativeName = alternativeName;
	}

	public void setBase(Integer base) {
		this.base = base;
	}

	public void setFingerS1(String fingerS1) {
		this.fingerS1 = fingerS1;
	}

	public void setFingerS2(String fingerS2) {
		this.fingerS2 = fingerS2;
	}

	public void setFingerS3(String fingerS3) {
		this.fingerS3 = fingerS3;
	}

	public void setFingerS4(String fingerS4) {
		this.fingerS4 = fingerS4;
	}

	public void setFingerS5(String fingerS5) {
		this.fingerS5 = fingerS5;
	}

	public void setFingerS6(String fingerS6) {
		this.fingerS6 = fingerS6;
	}

	public void setFretS1(String fretS1) {
		this.fretS1 = fretS1;
	}

	public void setFretS2(String fretS2) {
		this.fretS2 = fretS2;
	}

	public void setFretS3(String fretS3) {
		this.fretS3 = fretS3;
	}

	public void setFretS4(String fretS4) {
		this.fretS4 = fretS4;
	}

	public void setFretS5(String fretS5) {
		this.fretS5 = fretS5;
	}

	public void setFretS6(String fretS6) {
		this.fretS6 = fretS6;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setKeyId(Long keyId) {
		this.keyId = keyId;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public void setModId(Long modId) {
		this.modId = modId;
	}

	public void setModName(String modName) {
		this.modName = modName;
	}

	public void setType(Integer type) {
		this.type = type;
	}
	
	
	
}
