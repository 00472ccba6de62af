/*
 * Acts on a choice made in the contact action dialog. Index 1 composes a message to the address
 * books named by contactIds through MainActivity.sendCompose. Every other index opens
 * SendPageActivity for the owner's account and contact ids.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.db.item.AddressBook;
import com.alberia.zipitnowmessaging.sendpage.SendPageActivity;

import java.util.ArrayList;
import java.util.List;

class ContactChoiceListener
    implements DialogInterface.OnClickListener
{
    final ContactActionDialogFragment owner;
    final long[] contactIds;

    ContactChoiceListener( ContactActionDialogFragment owner, long[] contactIds )
    {
        this.owner = owner;
        this.contactIds = contactIds;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        // The default label comes first, yet it matches only indexes other than 1, because case 1
        // is selected regardless of where it is written.
        switch ( which )
        {
            default :
                Intent intent = SendPageActivity.createContactsIntent( owner.getActivity(),
                                                                       owner.getAccountId(),
                                                                       owner.getContactIds() );
                owner.getActivity().startActivity( intent );
            break;
            case 1 :
                // A null id array yields an empty recipient list, so sendCompose is still called,
                // with no names.
                List<AddressBook> recipients = contactIds != null ? AddressBook.fromIds( owner.db, contactIds ) : new ArrayList<AddressBook>();
                // A book's name doubles as its address.
                ArrayList<String> names = new ArrayList<String>();
                for ( AddressBook book : recipients ) names.add( book.getName() );
                MainActivity.sendCompose( names, owner.getAccountId() );
            break;
        }
    }
}
