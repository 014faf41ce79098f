/*
 * Serializable bean describing a business premises: its size, ownership, certification, usage,
 * location and contact details, all stored exactly as set with no checks or conversions. Every
 * instance field is an object type, so each reads as null until its setter runs.
 */
package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

public class BusinessSite implements Serializable {
	/**
	 * Fixed at 1, so serialized forms stay readable across builds as long as later field changes
	 * remain compatible under Java serialization rules.
	 */
	private static final long serialVersionUID = 1L;
	private String area;
	/**
	 * certified and cqzs are Boolean wrappers rather than primitives, so each can be true, false
	 * or null when never set; unboxing a null into a boolean throws NullPointerException.
	 */
	private Boolean certified;
	private Boolean cqzs;
	/**
	 * expiry and area are plain Strings, so no date or number format is imposed here.
	 */
	private String expiry;

	private String owner;

	private String ownerContact;

	private String ownershipId;

	private String phoneNumber;

	private String regionId;

	private String streetAddress;

	private String stuffs;

	private String usage;
	private String usageAuth;

	private String usageId;

	private String zipCode;

	public String getUsageAuth() {
		return usageAuth;
	}

	public void setUsageAuth(String usageAuth) {
		this.usageAuth = usageAuth;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public void setUsageId(String usageId) {
		this.usageId = usageId;
	}

	public Boolean getCertified() {
		return certified;
	}

	public void setCertified(Boolean certified) {
		this.certified = certified;
	}

	public String getOwnershipId() {
		return ownershipId;
	}

	public void setOwnershipId(String ownershipId) {
		this.ownershipId = ownershipId;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwnerContact() {
		return ownerContact;
	}

	public void setOwnerContact(String ownerContact) {
		this.ownerContact = ownerContact;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public Boolean getCqzs() {
		return cqzs;
	}

	public void setCqzs(Boolean cqzs) {
		this.cqzs = cqzs;
	}

	public String getStuffs() {
		return stuffs;
	}

	public void setStuffs(String stuffs) {
		this.stuffs = stuffs;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * Both this static method and getSerialversionuid further down return the same
	 * serialVersionUID constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getUsageId() {
		return usageId;
	}

	public String getStreetAddress() {
		return streetAddress;
	}

	public void setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
