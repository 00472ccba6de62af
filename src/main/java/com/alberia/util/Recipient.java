package com.alberia.util;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Wrapper class for a name/address pair. Can resolve account specific local db item.
 *
 */
public class Recipient implements Serializable {
	private static final long FORMAT_VERSION = 0L;
	public String name;
	public String address;
	public long accountId;
	public boolean verified;
	
	public Recipient(String name, String address, boolean verified, long accountId) {
		super();
		this.name = name;
		this.address = address;
		this.accountId = accountId;
		this.verified = verified;
	}
	
	/**
	 * Get a user friendly label for this recipient
	 * @return A user friendly label
	 */
	public String getLabel() {
		// For example, name "Ann" and address "ann" give "Ann <ann>". This is the same bracket
		// form that parseRecipient splits.
		return this.name + " <" + this.address + ">";
	}
	
	/**
	 * Resolve this recipient's account
	 * @param cache The ItemCache to use to resolve
	 * @return The resolved account
	 */
	public AccountSession resolveAccount(ItemCache cache) throws ItemNotFoundException {
		// The account is looked up by this recipient's accountId.
		return cache.getById(this.accountId);
	}
	
	@Override public String toString() {
		return this.getLabel();
	}
	
	private void writeFields(ObjectOutputStream out) throws IOException {
		out.writeLong(this.accountId);
		out.writeObject(this.name);
		out.writeObject(this.address);
		out.writeBoolean(this.verified);
	}
	
	/**
	 * Reads in the exact order writeFields writes: accountId, name, address, verified. A change to
	 * one must be matched in the other.
	 */
	private void readFields(ObjectInputStream in) throws IOException, ClassNotFoundException {
		this.accountId = in.readLong();
		this.name = (String)in.readObject();
		this.address = (String)in.readObject();
		this.verified = in.readBoolean();
	}
}
