/*
 * Edits one Contact, passed in as a parcelable extra or created blank, through a form of text
 * fields. onCreate fills the fields from the contact, buildContactFromFields reads them back into
 * a fresh Contact, and hasUnsavedChanges compares that copy with the stored one. The Back key and
 * Up both check for changes and show a non-cancelable save-or-discard dialog, while the "Save"
 * menu item saves and keeps the screen open. After a successful save the saved copy becomes the
 * reference contact. A private contact on a special device also starts a backup of every private
 * contact for every account session.
 */
package com.alberia.zipitnowmessaging;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.amazon.ContactsBackupTask;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.util.DeviceCheck;
import com.alberia.zipitnowmessaging.actionbar.ZipitActivity;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.List;
import java.util.UUID;

public class ContactEditActivity extends ZipitActivity {

    /**
     * Key of the parcelable Contact extra read in onCreate; callers leave it out to create a new
     * contact.
     */
    public final static String EXTRA_CONTACT = "contact";
    private final static int DIALOG_UNSAVED_CHANGES = 0;
    /**
     * Reference copy the form is compared against; it is replaced by the saved copy after each
     * successful save.
     */
    private Contact contact;
    private EditText titleField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText roleField;
    private EditText locationField;
    private EditText custom1Field;
    private EditText custom2Field;
    private EditText officePhoneField;
    private EditText cellPhoneField;
    private EditText homePhoneField;
    private EditText otherPhoneField;
    private EditText otherEmailField;
    private EditText departmentField;
    private ItemDatabase dbSession;
    /**
     * Source of the account sessions that startBackup iterates.
     */
    private ItemCache  accountManager;

    private Boolean hasUnsavedChanges()
    {
        // The copy reuses contact's id, flags and backup data, so the comparison pits the form's
        // trimmed text against the stored values.
        Contact testContact = buildContactFromFields();
        return !contact.equals(testContact);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_edit);
        
        accountManager = Zipit.getInstance().getAccountManager();
        dbSession = Zipit.getInstance().getDatabase();
        
        titleField = (EditText)findViewById(R.id.contactEdit_titleEdit);
        firstNameField = (EditText)findViewById(R.id.contactEdit_firstEdit);
        lastNameField = (EditText)findViewById(R.id.contactEdit_lastEdit);
        roleField = (EditText)findViewById(R.id.contactEdit_roleEdit);
        locationField = (EditText)findViewById(R.id.contactEdit_locationEdit);
        departmentField = (EditText)findViewById(R.id.contactEdit_departmentEdit);
        custom1Field = (EditText)findViewById(R.id.contactEdit_custom1Edit);
        custom2Field = (EditText)findViewById(R.id.contactEdit_custom2Edit);
        officePhoneField = (EditText)findViewById(R.id.contactEdit_officePhoneEdit);
        homePhoneField = (EditText)findViewById(R.id.contactEdit_homePhoneEdit);
        cellPhoneField = (EditText)findViewById(R.id.contactEdit_cellPhoneEdit);
        otherPhoneField = (EditText)findViewById(R.id.contactEdit_otherPhoneEdit);
        otherEmailField = (EditText)findViewById(R.id.contactEdit_otherEmailEdit);
        
        Bundle extras = getIntent().getExtras();        
        if(extras != null)
        {        
            contact = extras.getParcelable(EXTRA_CONTACT);
        }
        
        // A missing extra or a null parcelable falls back to a blank Contact, so contact is never
        // null after this point.
        if(contact == null)
        {
            contact = new Contact();
        }
        
        // updateTitle runs only here, so the title keeps its first text after later saves.
        updateTitle();
        
        populateFields();
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {       
        Dialog dialog;
        
        // The framework calls this on the first showDialog for an id; onKeyDown and
        // onOptionsItemSelected only ever request DIALOG_UNSAVED_CHANGES.
        switch(id)
        {
            case DIALOG_UNSAVED_CHANGES:
                dialog = createUnsavedChangesDialog();
                break;
                
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        
        return dialog;
    }

    private Dialog createUnsavedChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(getString(R.string.contact_changed));
        builder.setMessage(getString(R.string.save_changed_contact_question));
        builder.setPositiveButton(getString(R.string.save),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) 
                {  
                    // finish follows whatever saveContact does, so a refused or failed save still
                    // closes the screen after its toast.
                    saveContact();
                    finish();
                }
        });

        builder.setNegativeButton(getString(R.string.do_not_save),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }       
            });
            
        AlertDialog alert = builder.create();
        // Non-cancelable, so Back or an outside tap can't dismiss it; the user must pick one of
        // the two buttons, and both finish.
        alert.setCancelable(false);

        return alert;
    }

    private void populateFields()
    {
        titleField.setText(contact.getTitle());
        firstNameField.setText(contact.getFirstName());
        lastNameField.setText(contact.getLastName());
        roleField.setText(contact.getRole());
        departmentField.setText(contact.getDepartment());
        locationField.setText(contact.getLocation());
        custom1Field.setText(contact.getCustom1());
        custom2Field.setText(contact.getCustom2());
        homePhoneField.setText(contact.getHomePhone());
        officePhoneField.setText(contact.getOfficePhone());
        cellPhoneField.setText(contact.getCellphone());
        otherPhoneField.setText(contact.getOtherPhone());
        otherEmailField.setText(contact.getOtherEmail());
    }
    
    /**
     * Identity and sync fields (id, private flag, username, jid, subscription status, version,
     * backup id) are copied from contact because the form can't edit them. Only the text fields
     * come from the UI, each trimmed so leading or trailing spaces never reach the saved record or
     * the change check.
     */
    private Contact buildContactFromFields() {
        Contact contact2 = new Contact();
        contact2.setItemId(contact.getItemId());
        contact2.setPrivate(contact.isPrivate());
        contact2.setUsername(contact.getUsername());
        contact2.setJid(contact.getJid());
        contact2.setSubscriptionStatus(contact.getSubscriptionStatus());
        contact2.setVersion(contact.getVersion());
        contact2.setBackupId(contact.getBackupId());
        contact2.setTitle(titleField.getText().toString().trim());
        contact2.setFirstName(firstNameField.getText().toString().trim());
        contact2.setLastName(lastNameField.getText().toString().trim());
        contact2.setDepartment(departmentField.getText().toString().trim());
        contact2.setRole(roleField.getText().toString().trim());
        contact2.setLocation(locationField.getText().toString().trim());
        contact2.setCustom1(custom1Field.getText().toString().trim());
        contact2.setCustom2(custom2Field.getText().toString().trim());
        contact2.setHomePhone(homePhoneField.getText().toString().trim());
        contact2.setOfficePhone(officePhoneField.getText().toString().trim());
        contact2.setCellphone(cellPhoneField.getText().toString().trim());
        contact2.setOtherPhone(otherPhoneField.getText().toString().trim());
        contact2.setOtherEmail(otherEmailField.getText().toString().trim());
        return contact2;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // The title "Save" is also how onOptionsItemSelected recognizes this item, so both
        // literals must stay identical.
        MenuItem menuItem = menu.add("Save");
        menuItem.setIcon(R.drawable.ic_done);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        
        // Only Back with pending changes is intercepted; Back without changes, and every other
        // key, go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
            showDialog(DIALOG_UNSAVED_CHANGES);
            handled = true;
        }
        else
            handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean handled = true;

        // Up mirrors the Back key: it prompts if the form differs and otherwise closes.
        if (item.getItemId() == android.R.id.home) 
        {
            if(hasUnsavedChanges())
                showDialog(DIALOG_UNSAVED_CHANGES);
            else
                finish();            
        }
        else if(item.getTitle().equals("Save"))
        {
            // Saving from the menu keeps the screen open, and later change checks compare against
            // what was just saved.
            saveContact();
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    final void saveContact() 
    {
        Contact contactToSave = buildContactFromFields();       
        
        try
        {
            // Either name is enough: first "Ann" with an empty last name passes. Both empty,
            // including whitespace-only input trimmed to empty, shows a toast and saves nothing.
            if(contactToSave.getFirstName().length() == 0 && contactToSave.getLastName().length() == 0)
            {
                Toast.makeText(getApplicationContext(),
                    "First or Last Name Required",
                    Toast.LENGTH_SHORT).show();
            }
            else
            {
                // A private contact gets a random UUID backup id on its first save; an existing id
                // is kept across later saves.
                if(contactToSave.isPrivate() && contactToSave.getBackupId().length() == 0) {
                    contactToSave.setBackupId(UUID.randomUUID().toString());
                }

                contactToSave.save();
                
                Toast.makeText(getApplicationContext(),
                    getString(R.string.contact_saved),
                    Toast.LENGTH_SHORT).show();

                // Assigned only after save() returns, so an SQLException leaves contact at its old
                // value and hasUnsavedChanges keeps reporting the edit.
                contact = contactToSave;
            }
        }
        catch (SQLException ex) 
        {
            Toast.makeText(getApplicationContext(),
                getString(R.string.error_saving_contact),
                Toast.LENGTH_SHORT).show();
        }

        // Runs whatever happened above; startBackup applies its own private-flag and device
        // checks.
        startBackup(contactToSave);
    }

    private void startBackup(Contact contact) {
        // Backs up the whole set of contacts whose private column equals 1, not only this one. It
        // does this once per account session, after setting that session's backup flag.
        if(contact.isPrivate() && DeviceCheck.isSpecialDevice()) {
            List<Contact> allPrivate = dbSession.findAllWhereEquals(Contact.class, "private", 1L);
            for(AccountSession acct : accountManager.getAll()) {
                acct.setBackupContacts(true);
                
                ContactsBackupTask.startBackup(allPrivate, acct);
            }
        }
    }

    private void updateTitle()
    {
        // INVALID_ID marks a contact not yet stored and gives the create title; otherwise the
        // title is the edit string, a space and the full name.
        setTitle(
            (contact.getItemId() == ItemDatabase.INVALID_ID) ?
                getString(R.string.create_new_contact) :
                getString(R.string.edit) + " " + contact.getFullName());
    }
}
