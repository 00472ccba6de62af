package com.alberia.coms.request;

import org.apache.a.c.a.EqualsBuilder;
import org.apache.a.c.a.HashCodeBuilder;
import org.apache.a.c.a.ToStringBuilder;

public class Credentials {
	public final String accountCode;
	public final String username;
	public final String password;
	public final String securityToken;

	public Credentials(String accountCode, String username, String password, String securityToken) {
		this.accountCode = accountCode;
		this.username = username;
		this.password = password;
		this.securityToken = securityToken;
	}

	/**
	 * Username first, then account code, e.g. "user-ACC"; MessageIds and the settings node use the
	 * same pairing.
	 */
	public String getLoginKey() {
		return username + "-" + accountCode;
	}

	/**
	 * Covers the same four fields as equals, so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(11, 7).d(accountCode).d(password).d(username).d(securityToken).c();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Credentials)) {
			return false;
		} else if (o == this) {
			return true;
		} else {
			Credentials c = (Credentials)o;
			return new EqualsBuilder().e(accountCode, c.accountCode).e(username, c.username).e(password, c.password).e(securityToken, c.securityToken)
					.c();
		}
	}

	/**
	 * Password and token appear only as "<null>" or "<notnull>", so their values stay out of logs.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
			.a("cac", accountCode)
			.a("username", username)
			.a("password", password == null ? "<null>" : "<notnull>")
			.a("securityToken", securityToken == null ? "<null>" : "<notnull>")
			.toString();
	}
}
