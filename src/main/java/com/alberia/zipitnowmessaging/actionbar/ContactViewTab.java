package com.alberia.zipitnowmessaging.actionbar;

abstract class ContactViewTab {
	final ContactViewFragment fragment;
	int icon;
	private String title;
	private String subtitle;

	/**
	 * Icon starts at 0 (none) and title and subtitle start empty, never null, unless a subclass sets
	 * null.
	 */
	ContactViewTab(ContactViewFragment fragment) {
		this.fragment = fragment;
		icon = 0;
		title = "";
		subtitle = "";
	}

	public int getIcon() {
		return icon;
	}
	
	protected void setIcon(int icon) {
		this.icon = icon;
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
