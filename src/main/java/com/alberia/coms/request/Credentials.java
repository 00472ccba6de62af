/*
 * Immutable value holding an account code, username, password and security token; PipApiClient
 * builds each request URL from the account code and sends the token as a header.
 */
package com.alberia.coms.request;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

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
	 * Username comes first, then the account code: username u1 on account c9 gives u1-c9.
	 */
	public String getLoginKey() {
		return username + "-" + accountCode;
	}

	/**
	 * Hashes the same four fields that equals compares, so equal credentials always hash alike.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(11, 7).append(accountCode).append(password).append(username).append(securityToken).toHashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Credentials)) {
			return false;
		} else if (o == this) {
			return true;
		} else {
			Credentials c = (Credentials)o;
			return new EqualsBuilder().append(accountCode, c.accountCode).append(username, c.username).append(password, c.password).append(securityToken, c.securityToken)
					.isEquals();
		}
	}

	/**
	 * Password and token appear only as <null> or <notnull>, so logged credentials show whether
	 * they are set but not their values.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
			.append("cac", accountCode)
			.append("username", username)
			.append("password", password == null ? "<null>" : "<notnull>")
			.append("securityToken", securityToken == null ? "<null>" : "<notnull>")
			.toString();
	}
}
