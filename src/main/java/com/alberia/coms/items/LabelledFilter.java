package com.alberia.coms.items;

final class LabelledFilter implements ItemPredicate
{
	/**
	 * Filters all of the labelled items, meaning any item that has a device
	 * token.
	 */
	@Override
	public boolean matches(AccountSession item)
	{
		// An empty device token counts as having no label.
		return (item.getZipitSecurityToken().length() > 0);
	}
}
