/*
 * Pairs a group name with a mutable list of address-book members that starts empty.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.AddressBook;

import java.util.ArrayList;
import java.util.List;

class ContactGroup
{
    final List<AddressBook> members = new ArrayList<AddressBook>();
    final String name;

    ContactGroup( String name )
    {
        this.name = name;
    }
}
