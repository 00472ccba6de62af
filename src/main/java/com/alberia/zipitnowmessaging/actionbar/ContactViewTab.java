package com.alberia.zipitnowmessaging.actionbar;

abstract class ContactViewTab {
	final ContactViewFragment fragment;
	int position;
	private String title;
	private String subtitle;

	/**
	 * Position starts at 0 and title and subtitle start empty, never null, unless a subclass sets
	 * null.
	 */
	ContactViewTab(ContactViewFragment fragment) {
		this.fragment = fragment;
		position = 0;
		title = "";
		subtitle = "";
	}

	public int getPosition() {
		return position;
	}
	
	protected void setPosition(int position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}
	
	protected void setTitle(String title) {
		this.title = title;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	protected void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	//empty method to be overwritten.
	public void reload() {}
}
