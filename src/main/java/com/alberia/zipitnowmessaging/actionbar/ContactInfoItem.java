/*
 * A plain contact-view row that shows a label and a value, sets no icon and overrides nothing from
 * ContactViewTab.
 */
package com.alberia.zipitnowmessaging.actionbar;

class ContactInfoItem extends ContactViewTab
{
	final ContactViewFragment	contactFragment;
	
	public ContactInfoItem(ContactViewFragment fragment, String label, String value)
	{
		super(fragment);
		contactFragment = fragment;
		setSubtitle(label);
		setTitle(value);
	}
}
