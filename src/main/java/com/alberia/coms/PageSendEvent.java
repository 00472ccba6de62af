/*
 * Request that pairs an outgoing message with the page send request to deliver. As a Request, its
 * job is the outgoing message and its payload is the PageSendRequest.
 */
package com.alberia.coms;

public class PageSendEvent implements Request<Job, Object> {
	private final OutgoingMessage account;
	private final PageSendRequest request;

	@Override
	public Object getPayload() {
		return getRequest();
	}

	@Override
	public Job getJob() {
		return getAccount();
	}

	public PageSendEvent(OutgoingMessage account, PageSendRequest request) {
		this.account = account;
		this.request = request;
	}

	public OutgoingMessage getAccount() {
		return this.account;
	}

	public PageSendRequest getRequest() {
		return this.request;
	}
}
