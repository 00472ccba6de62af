/*
 * Creates, opens and migrates the app's SQLite schema. The constructor registers every item class
 * and relation with the shared registries. onCreate builds all tables from those registrations,
 * and onOpen turns foreign keys on. onUpgrade walks a fall-through switch of version steps from 59
 * to 84, mostly rebuilding a table by renaming it, creating the new layout and copying rows
 * across. Some steps also move data out of the app-wide credential and settings singletons into an
 * accounts row, decrypt stored attachment files into the attachment store, and turn the old
 * conversation member and message tables into conversation, chatter and message tables. An unknown
 * starting version drops every table and rebuilds the schema from scratch.
 */
package com.alberia.db;

import android.app.Application;
import android.database.Cursor;

import com.alberia.coms.AppSettings;
import com.alberia.coms.Attachments;
import com.alberia.coms.CredentialStore;
import com.alberia.crypto2.AesCipher;
import com.alberia.db.item.Account;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.Contact;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.ConversationChatter;
import com.alberia.db.item.DbItem;
import com.alberia.db.item.DownloadAttachment;
import com.alberia.db.item.Message2;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageTemplate;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.db.item.PagingGroup;
import com.alberia.db.item.ResponseOptionSet;
import com.alberia.db.item.UploadAttachment;
import com.alberia.db.item.Workflow;
import com.alberia.db.sql.DatabaseCallbacks;
import com.alberia.db.sql.SqlDatabase;
import com.alberia.db.sql.SqlStrings;
import com.alberia.util.Base64Codec;
import com.alberia.util.Base64Codec2;
import com.alberia.util.ColorUtil;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Logger;

/**
 * The DatabaseCallbacks hooks depend on the constructor having finished registration, because
 * onCreate and dropAllTables read the itemClasses list and the relation registry that
 * registerItems fills.
 */
public class AppDatabaseHelper implements DatabaseCallbacks {

    /**
     * Used to log attachment decryption failures, response option serialization failures and the
     * unknown-version reset.
     */
    private static final Logger LOG = Logger.getLogger(AppDatabaseHelper.class);
    /**
     * Used only to delete the named database file at the start of onCreate.
     */
    private final Application application;
    /**
     * Supplies the DbItem instances whose create and drop SQL is run, and is passed to every
     * ItemRelation so the relation can build its own table SQL.
     */
    private final ItemCache itemFactory;
    /**
     * A shared registry: onCreate and dropAllTables use its getAll() rather than the local
     * relations list, so they act on every relation it holds, including any that other code adds.
     */
    private final RelationList relationRegistry;
    /**
     * Each class in itemClasses is registered here, and the registry's factory count sets the
     * length of the array built by createItems.
     */
    private final FactoryRegistry classRegistry;
    /**
     * The order of this list is the order in which createItems returns items, so it is also the
     * order in which onCreate creates the item tables and dropAllTables drops them.
     */
    private final List<Class<? extends DbItem>> itemClasses = new ArrayList<Class<? extends DbItem>>();
    /**
     * Parent and child class pairs, one link table per pair, handed to the relation registry by
     * createRelations.
     */
    private final List<ItemRelation> relations = new ArrayList<ItemRelation>();

    /**
     * registerItems runs inside the constructor, so constructing the helper fills both shared
     * registries as a side effect before any callback can run.
     */
    public AppDatabaseHelper( Application application, ItemCache itemFactory, FactoryRegistry classRegistry, RelationList relationRegistry ) {
        this.application = application;
        this.itemFactory = itemFactory;
        this.relationRegistry = relationRegistry;
        this.classRegistry = classRegistry;
        registerItems();
    }

    /**
     * Returns column 0 of the first row, or INVALID_ID when the query returns no rows, and always
     * closes the cursor. The migration helpers use it both for last_insert_rowid and for single-id
     * lookups; for example, after an insert that got row 7, "SELECT last_insert_rowid()" returns
     * 7.
     */
    static long queryLong( SqlDatabase db, String sql ) {
        // Stays as the result when the cursor is empty, which callers test for to skip a row.
        long result = ItemDatabase.INVALID_ID;
        Cursor cursor = db.rawQuery( sql );
        if ( cursor.moveToNext() ) {
            result = cursor.getLong( 0 );
        }
        cursor.close();
        return result;
    }

    /**
     * Each old conversationmembers row becomes one conversation, one chatter and one link between
     * them, so every old member ends up in a one-to-one, non-group conversation. The
     * conversation_id is built as "local-" + recipient + "-" + accountId + "-" + type; for
     * recipient bob, account 3 and type 1 that gives local-bob-3-1. migrateMessages rebuilds the
     * same string to find the conversation, so the two formats must stay identical.
     */
    static void migrateConversations( SqlDatabase db ) {
        final String QUERY_MESSAGES = "SELECT accountId, recipient, type, backupDisplayName FROM conversationmembers";
        // Every migrated conversation gets the same fixed values: not muted, members already
        // retrieved, not a group, and an empty name.
        final String INSERT_CONVERSATION = "INSERT INTO conversation (conversation_id, account_db_id, muted, retrieved_members, is_group, name) VALUES (%s, %d, 0, 1, 0, '')";
        final String INSERT_CHATTER = "INSERT INTO chatter (name, address, type, account_db_id) VALUES (%s, %s, %d, %d)";
        final String INSERT_CONVERSATION_CHATTER = "INSERT INTO conversation_chatter (conversation_db_id, chatter_db_id) VALUES (%d, %d)";
        // last_insert_rowid reports the row of the most recent insert on this connection, so it
        // has to be read right after each insert and before the next one.
        final String SELECT_LAST_INSERT_ROWID = "SELECT last_insert_rowid()";
        // The three new tables are created from the item classes' current definitions before any
        // rows are copied into them.
        db.execSql( new Conversation().buildCreateTableSql() );
        db.execSql( new Chatter().buildCreateTableSql() );
        db.execSql( new ConversationChatter().buildCreateTableSql() );
        Cursor cursor = db.rawQuery( QUERY_MESSAGES );
        while ( cursor.moveToNext() ) {
            int index = 0;
            long accountId = cursor.getLong( index++ );
            String recipient = cursor.getString( index++ );
            long type = cursor.getLong( index++ );
            // The old backupDisplayName becomes the chatter's name and the recipient becomes its
            // address.
            String displayName = cursor.getString( index++ );
            db.execSql( String.format( INSERT_CONVERSATION, SqlStrings.quote( "local-" + recipient + "-" + accountId + "-" + type ), accountId ) );
            // Row id of the conversation just inserted, which the link row needs.
            long conversationId = queryLong( db, SELECT_LAST_INSERT_ROWID );
            db.execSql( String.format( INSERT_CHATTER, SqlStrings.quote( displayName ), SqlStrings.quote( recipient ), type, accountId ) );
            // Row id of the chatter just inserted; the link below pairs it with the conversation
            // read two steps earlier.
            long chatterId = queryLong( db, SELECT_LAST_INSERT_ROWID );
            db.execSql( String.format( INSERT_CONVERSATION_CHATTER, conversationId, chatterId ) );
        }
        cursor.close();
    }

    /**
     * Must run after migrateConversations, because each message is matched to the conversation and
     * chatter rows that method inserted. Message rows are first repaired by fixConversationMembers
     * and then copied one by one into the new message table.
     */
    static void migrateMessages( SqlDatabase db ) {
        // Runs first so the JOIN below reads the member that is actually listed for each message's
        // conversation.
        fixConversationMembers( db );
        final String INSERT_MESSAGE = "INSERT INTO message (chatter_db_id, text, incoming, read, message_id, batch_id, time_inserted, time_sent, time_delivered, conversation_db_id, error) VALUES (%d, %s, %d, %d, %d, %s, %d, %d, %d, %d, %d)";
        db.execSql( new Message2().buildCreateTableSql() );
        // This is an inner join, so an old message whose conversationmemberid matches no
        // conversationmembers row is not read and not copied.
        Cursor cursor = db.rawQuery( "SELECT text, messages.accountId, recipient, type, incoming, read, messageid, batchid, timestampinsert, timestampsent, timestampdelivered, error " +
                "FROM messages  JOIN conversationmembers ON messages.conversationmemberid = conversationmembers._id" );
        while ( cursor.moveToNext() ) {
            // The index steps through the columns in the same order as the SELECT list above;
            // reordering either one breaks the mapping.
            int index = 0;
            String text = cursor.getString( index++ );
            long accountId = cursor.getLong( index++ );
            String recipient = cursor.getString( index++ );
            long type = cursor.getLong( index++ );
            long incoming = cursor.getLong( index++ );
            long read = cursor.getLong( index++ );
            long messageId = cursor.getLong( index++ );
            String batchId = cursor.getString( index++ );
            long timestampInserted = cursor.getLong( index++ );
            long timestampSent = cursor.getLong( index++ );
            long timestampDelivered = cursor.getLong( index++ );
            long error = cursor.getLong( index++ );
            // Rebuilds the exact key used by migrateConversations, so the lookup finds the
            // conversation created for this message's member.
            long conversationId = queryLong( db, String.format( "SELECT _id FROM conversation WHERE conversation_id = %s LIMIT 1", SqlStrings.quote( "local-" + recipient + "-" + accountId + "-" + type ) ) );
            // The chatter is looked up by address, account and type, and LIMIT 1 takes one match
            // when several members share those values.
            long chatterId = queryLong( db, String.format( "SELECT docid FROM chatter WHERE address = %s AND account_db_id = %d AND type = %d LIMIT 1", SqlStrings.quote( recipient ), accountId, type ) );
            // A message is copied only when both lookups found a row; otherwise it is dropped.
            if ( conversationId != ItemDatabase.INVALID_ID && chatterId != ItemDatabase.INVALID_ID ) {
                db.execSql( String.format( INSERT_MESSAGE, chatterId, SqlStrings.quote( text ), incoming, read, messageId, SqlStrings.quote( batchId ), timestampInserted, timestampSent, timestampDelivered, conversationId, error ) );
            }
        }
        cursor.close();
    }

    /**
     * For each old message, checks whether its conversationmemberid is one of the members that
     * conversations_conversationmembers links to the message's conversation. When no listed member
     * matches, the message is rewritten to the last member id the inner loop read. For example, if
     * conversation 5 links members 8 and 9 and a message names member 4, it is updated to 9.
     */
    static void fixConversationMembers( SqlDatabase db ) {
        final String SELECT_MESSAGE = "SELECT conversationid, conversationmemberid, _id FROM messages";
        final String SELECT_CONVERSATION_MEMBERS = "SELECT conversationmembers_id FROM conversations_conversationmembers WHERE conversations_id = %d";
        final String UPDATE_CONVERSATION_MEMBER = "UPDATE messages SET conversationmemberid = %d WHERE _id = %d";
        Cursor cursor = db.rawQuery( SELECT_MESSAGE );
        while ( cursor.moveToNext() ) {
            int index = 0;
            long conversationId = cursor.getLong( index++ );
            long conversationMemberId = cursor.getLong( index++ );
            long messageId = cursor.getLong( index++ );
            // Assumes an update is needed until a listed member equals the message's own member
            // id.
            boolean shouldUpdate = true;
            long memberId = ItemDatabase.INVALID_ID;
            Cursor memberCursor = db.rawQuery( String.format( SELECT_CONVERSATION_MEMBERS, conversationId ), null );
            // memberId keeps the value from each pass, so after the loop it holds the last listed
            // member when no match was found.
            while ( memberCursor.moveToNext() ) {
                memberId = memberCursor.getLong( 0 );
                // A match means the message already points at a valid member, so it is left
                // unchanged.
                if ( memberId == conversationMemberId ) {
                    shouldUpdate = false;
                    break;
                }
            }
            // The inner cursor is closed on every outer pass, so one cursor does not stay open per
            // message.
            memberCursor.close();
            if ( shouldUpdate ) {
                db.execScript( String.format( UPDATE_CONVERSATION_MEMBER, memberId, messageId ) );
            }
        }
        cursor.close();
    }

    /**
     * Classes are registered before any relations are built. Each relation pairs a parent class
     * with a child class and gets the item cache so it can build its own table SQL. The version 75
     * upgrade step builds two of these same pairs and copies into tables named groups_contacts_v3
     * and page_template_contacts_v3, so it relies on the table names ItemRelation produces for
     * them.
     */
    private void registerItems() {
        itemClasses.add( Contact.class );
        itemClasses.add( Page.class );
        itemClasses.add( AddressBook.class );
        itemClasses.add( Conversation.class );
        itemClasses.add( ConversationChatter.class );
        itemClasses.add( Chatter.class );
        itemClasses.add( Message2.class );
        itemClasses.add( PageRequest.class );
        itemClasses.add( PageUserRecipient.class );
        itemClasses.add( PageUserRecipientStatus.class );
        itemClasses.add( ResponseOptionSet.class );
        itemClasses.add( PagingGroup.class );
        itemClasses.add( Account.class );
        itemClasses.add( UploadAttachment.class );
        itemClasses.add( DownloadAttachment.class );
        itemClasses.add( Workflow.class );
        itemClasses.add( PageTemplate.class );
        // No SQL runs here; this only registers each class with the class registry.
        createTables();
        relations.add( new ItemRelation( AddressBook.class, Contact.class, itemFactory ) );
        relations.add( new ItemRelation( PageRequest.class, PageUserRecipient.class, itemFactory ) );
        relations.add( new ItemRelation( PageRequest.class, PageUserRecipientStatus.class, itemFactory ) );
        relations.add( new ItemRelation( PageTemplate.class, Contact.class, itemFactory ) );
        relations.add( new ItemRelation( PageTemplate.class, PagingGroup.class, itemFactory ) );
        // Hands the pairs to the shared relation registry, which onCreate and dropAllTables read
        // later.
        createRelations();
    }

    /**
     * Registers every class in itemClasses with the class registry and nothing more; tables are
     * only created later, in onCreate.
     */
    private void createTables() {
        for ( final Class<? extends DbItem> itemClass : itemClasses ) {
            classRegistry.register( itemClass );
        }
    }

    /**
     * Appends each local relation to the shared registry.
     */
    private void createRelations() {
        for ( final ItemRelation relation : relations ) {
            relationRegistry.add( relation );
        }
    }

    /**
     * Fetches one DbItem per class from the item cache, in itemClasses order. The array length
     * comes from the class registry's factory count.
     */
    private DbItem[] createItems() {
        DbItem[] items = new DbItem[classRegistry.getFactories().size()];
        int index = 0;
        for ( Class<? extends DbItem> itemClass : itemClasses ) {
            items[index++] = itemFactory.get( itemClass );
        }
        return items;
    }

    @Override
    public void onCreate( SqlDatabase db ) {
        application.deleteDatabase( ItemDatabase.DATABASE_NAME );
        DbItem[] items = createItems();
        for ( final DbItem item : items ) {
            db.execScript( item.buildCreateTableSql() );
        }
        for ( final ItemRelation relation : relationRegistry.getAll() ) {
            db.execScript( relation.createTableSql() );
        }
        createMessageKeysTable( db );
    }

    @Override
    public void onOpen( SqlDatabase db ) {
        if ( !db.inTransaction() ) {
            db.execScript( "PRAGMA foreign_keys=ON" );
        }
    }

    @Override
    public void onUpgrade( SqlDatabase db, int from, int to ) {
        // These flags record work already done by an earlier step in the same upgrade, so later
        // steps do not repeat it. For example, starting from 75, the 75 step creates the message
        // table with notified already present and sets addedNotified, so the 76 step skips the
        // ALTER that would add a duplicate column. All flags start false, so a database starting
        // at 76 or later runs those later steps in full.
        boolean createdAccounts = false;
        boolean addedNotified = false;
        boolean recreatedMessages = false;
        boolean recreatedChatters = false;
        // Every case falls through to the next one on purpose. An upgrade from version N runs
        // every later step in order and returns after the 84 step. Version 66 has no step of its
        // own and runs the 67 step. Any from value outside 59..84 lands in default, which drops and
        // rebuilds the whole schema.
        switch ( from ) {
            // The acknowledgement timestamp default is the current time in milliseconds when the
            // upgrade runs, so every existing acknowledgement gets the moment of the upgrade.
            case 59:
                db.execScript( "ALTER TABLE pages ADD COLUMN custom_response_type INTEGER NOT NULL DEFAULT 0" );
                db.execScript( "ALTER TABLE messageacknowledgement ADD COLUMN timestamp INTEGER NOT NULL DEFAULT " + ( new Date() ).getTime() );

                // Page request table
                db.execScript( "CREATE TABLE page_request(_id INTEGER PRIMARY KEY AUTOINCREMENT, batchid TEXT NOT NULL, groups TEXT NOT NULL, subject TEXT NOT NULL, text TEXT NOT NULL, customresponsetype INTEGER NOT NULL, options TEXT NOT NULL, priority INTEGER NOT NULL, sent INTEGER NOT NULL, defaultexpirationminutes INTEGER NOT NULL, timesent INTEGER NOT NULL, detailsrequested INTEGER NOT NULL, inserted INTEGER NOT NULL, denied INTEGER NOT NULL, deniedpaginggroups TEXT NOT NULL, detailsreceived INTEGER NOT NULL)" );
                db.execScript( "CREATE TABLE page_user_recipient(_id INTEGER PRIMARY KEY AUTOINCREMENT, firstname TEXT NOT NULL, lastname TEXT NOT NULL, username TEXT NOT NULL)" );
                db.execScript( "CREATE TABLE page_recipient_status(_id INTEGER PRIMARY KEY AUTOINCREMENT, response TEXT NOT NULL, deliveredstatus INTEGER NOT NULL, respondedtime , recipientid INTEGER NOT NULL, deliveredtime )" );
                // Relation tables
                db.execScript( "CREATE TABLE responseoptions(_id INTEGER PRIMARY KEY AUTOINCREMENT, options TEXT NOT NULL)" );
                // Both link tables cascade deletes and updates from page_request and from the
                // child table; the 63 step later rebuilds them with a reference on the
                // page_request side only.
                db.execScript( "CREATE TABLE page_request_page_user_recipient(_id INTEGER PRIMARY KEY AUTOINCREMENT, page_request_id INTEGER REFERENCES page_request(_id) ON DELETE CASCADE ON UPDATE CASCADE, page_user_recipient_id INTEGER REFERENCES page_user_recipient(_id) ON DELETE CASCADE ON UPDATE CASCADE)" );
                db.execScript( "CREATE TABLE page_request_page_recipient_status(_id INTEGER PRIMARY KEY AUTOINCREMENT, page_request_id INTEGER REFERENCES page_request(_id) ON DELETE CASCADE ON UPDATE CASCADE, page_recipient_status_id INTEGER REFERENCES page_recipient_status(_id) ON DELETE CASCADE ON UPDATE CASCADE)" );
                db.execScript( "CREATE TABLE paging_group(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)" );
            // Foreign key checks are switched off while the tables below are renamed, copied and
            // dropped, and switched back on at the end of this step.
            case 63:
                db.execScript( "PRAGMA foreign_keys=OFF" );
                // Accounts
                db.execScript( "CREATE TABLE accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, serverUrl TEXT NOT NULL, c2dmSender TEXT NOT NULL, cac TEXT NOT NULL, username TEXT NOT NULL, password TEXT NOT NULL, sms TEXT NOT NULL, c2dmRegistrationId TEXT NOT NULL, c2dmDeviceToken TEXT NOT NULL, amzQueueName TEXT NOT NULL, amzQueueUrl TEXT NOT NULL, amzAccessKey TEXT NOT NULL, amzSecretKey TEXT NOT NULL, restNeedsValidation INTEGER NOT NULL, locked INTEGER NOT NULL, addressBookLock INTEGER NOT NULL, subscribedGlobalSettings INTEGER NOT NULL, subscribedScreenSaver INTEGER NOT NULL, subscribedVcards INTEGER NOT NULL, subscribedGroups INTEGER NOT NULL, subscribedMessageLimits INTEGER NOT NULL, subscribedEmailDomain INTEGER NOT NULL, subscribedRapUrl INTEGER NOT NULL, emailDomain TEXT NOT NULL, rapUrl TEXT NOT NULL, pagingPermission INTEGER NOT NULL, defaultPagingPriority INTEGER NOT NULL, pagingPriority INTEGER NOT NULL, maxPagingPriority INTEGER NOT NULL, messageDaysLimit INTEGER NOT NULL, lockTimeoutRequired INTEGER NOT NULL, globalSettingsVersion INTEGER NOT NULL, globalSearch INTEGER NOT NULL, userModifiedPaging INTEGER NOT NULL, responseOptions TEXT NOT NULL, lockTimeoutStart INTEGER NOT NULL, pagingExpiration INTEGER NOT NULL, customResponse , lockTimeout INTEGER NOT NULL, requestedUnanswered INTEGER NOT NULL, color INTEGER NOT NULL, pageUnlock INTEGER NOT NULL, gcmVersion INTEGER NOT NULL, customResponseType TEXT NOT NULL)" );

                // Moves the credential and settings singletons into the new accounts table and
                // returns the new row's id, or INVALID_ID when nothing was configured. That id
                // becomes the DEFAULT for every accountId column added below, so every existing
                // contact, page, group, member, message and page request row is tied to it.
                long accountId = insertAccount( db );

                db.execScript( "CREATE VIRTUAL TABLE contacts_v2 USING FTS3( version INTEGER NOT NULL, title TEXT NOT NULL, firstName TEXT NOT NULL, lastName TEXT NOT NULL, otheremail TEXT NOT NULL, username TEXT NOT NULL, jid TEXT NOT NULL, role TEXT NOT NULL, department TEXT NOT NULL, location TEXT NOT NULL, custom1 TEXT NOT NULL, custom2 TEXT NOT NULL, officephone TEXT NOT NULL, cellphone TEXT NOT NULL, homephone TEXT NOT NULL, otherphone TEXT NOT NULL, aim TEXT NOT NULL, yahoo TEXT NOT NULL, msn TEXT NOT NULL, lcs TEXT NOT NULL, googletalk TEXT NOT NULL, private INTEGER NOT NULL, subscriptionstatus INTEGER NOT NULL, manualsubscription INTEGER NOT NULL, accountId INTEGER NOT NULL )" );
                // SELECT * relies on contacts holding exactly the contacts_v2 columns, in the same
                // order, apart from the appended accountId.
                db.execScript( "INSERT INTO contacts_v2 SELECT *, " + accountId + " FROM contacts" );
                db.execScript( "DROP TABLE contacts" );

                // Pages
                db.execScript( "ALTER TABLE pages ADD COLUMN accountId INTEGER NOT NULL DEFAULT " + accountId );

                // Groups
                db.execScript( "ALTER TABLE groups ADD COLUMN accountId INTEGER NOT NULL DEFAULT " + accountId );

                // Conversations
                db.execScript( "ALTER TABLE conversationmembers ADD COLUMN accountId INTEGER NOT NULL DEFAULT " + accountId );
                db.execScript( "ALTER TABLE messages ADD COLUMN accountId INTEGER NOT NULL DEFAULT " + accountId );

                // Page requests
                db.execScript( "ALTER TABLE page_request ADD COLUMN accountId INTEGER NOT NULL DEFAULT " + accountId );
                db.execScript( "ALTER TABLE page_user_recipient ADD COLUMN accountId INTEGER NOT NULL DEFAULT " + accountId );
                db.execScript( "ALTER TABLE responseoptions ADD COLUMN accountId INTEGER NOT NULL DEFAULT " + accountId );
                db.execScript( "ALTER TABLE paging_group ADD COLUMN accountId INTEGER NOT NULL DEFAULT " + accountId );

                // Each link table is rebuilt the same way: rename, create, copy, drop. In the new
                // table only the parent side has a REFERENCES clause; the child id is a plain NOT
                // NULL column, so removing a child row no longer cascades into the link.
                db.execScript( "ALTER TABLE groups_contacts RENAME TO groups_contacts_old" );
                db.execScript( "CREATE TABLE groups_contacts_v2( groups_id INTEGER REFERENCES groups(_id) ON DELETE CASCADE ON UPDATE CASCADE, contacts_v2_id INTEGER NOT NULL )" );
                db.execScript( "INSERT INTO groups_contacts_v2( groups_id, contacts_v2_id ) SELECT groups_id, contacts_id FROM groups_contacts_old" );
                db.execScript( "DROP TABLE groups_contacts_old" );

                // Same rebuild for conversation links; removing a conversation still cascades,
                // removing a member does not.
                db.execScript( "ALTER TABLE conversations_conversationmembers RENAME TO conversations_conversationmembers_old" );
                db.execScript( "CREATE TABLE conversations_conversationmembers( conversations_id INTEGER REFERENCES conversations(_id) ON DELETE CASCADE ON UPDATE CASCADE, conversationmembers_id INTEGER NOT NULL )" );
                db.execScript( "INSERT INTO conversations_conversationmembers( conversations_id, conversationmembers_id ) SELECT conversations_id, conversationmembers_id FROM conversations_conversationmembers_old" );
                db.execScript( "DROP TABLE conversations_conversationmembers_old" );

                // Same rebuild for page request recipients; only the page_request side still
                // cascades.
                db.execScript( "ALTER TABLE page_request_page_user_recipient RENAME TO page_request_page_user_recipient_old" );
                db.execScript( "CREATE TABLE page_request_page_user_recipient( page_request_id INTEGER REFERENCES page_request(_id) ON DELETE CASCADE ON UPDATE CASCADE, page_user_recipient_id INTEGER NOT NULL )" );
                db.execScript( "INSERT INTO page_request_page_user_recipient( page_request_id, page_user_recipient_id ) SELECT page_request_id, page_user_recipient_id FROM page_request_page_user_recipient_old" );
                db.execScript( "DROP TABLE page_request_page_user_recipient_old" );

                // Same rebuild for page request statuses.
                db.execScript( "ALTER TABLE page_request_page_recipient_status RENAME TO page_request_page_recipient_status_old" );
                db.execScript( "CREATE TABLE page_request_page_recipient_status( page_request_id INTEGER REFERENCES page_request(_id) ON DELETE CASCADE ON UPDATE CASCADE, page_recipient_status_id INTEGER NOT NULL )" );
                db.execScript( "INSERT INTO page_request_page_recipient_status( page_request_id, page_recipient_status_id ) SELECT page_request_id, page_recipient_status_id FROM page_request_page_recipient_status_old" );
                db.execScript( "DROP TABLE page_request_page_recipient_status_old" );
                db.execScript( "PRAGMA foreign_keys=ON" );
                // The 64 step reads this flag so it does not add a gcmVersion column that the
                // accounts table created here already has.
                createdAccounts = true;
            case 64:
                // The accounts table created above already has gcmVersion
                if ( !createdAccounts ) {
                    // Existing account rows get -1 for the new gcmVersion column.
                    db.execScript( "ALTER TABLE accounts ADD COLUMN gcmVersion INTEGER NOT NULL DEFAULT -1" );
                }
            case 65:
                // Clears the vCard subscription on every account and sets every contact's version
                // to -1.
                db.execScript( "UPDATE accounts SET subscribedVcards=0");
                db.execScript( "UPDATE contacts_v2 SET version=-1" );

                db.execScript( "ALTER TABLE accounts ADD COLUMN lockMessage TEXT DEFAULT ''" );
                db.execScript( "ALTER TABLE pages ADD COLUMN conversation TEXT DEFAULT ''" );
                db.execScript( "ALTER TABLE pages ADD COLUMN opaque INTEGER DEFAULT '0'" );
                db.execScript( "ALTER TABLE pages ADD COLUMN alerted INTEGER DEFAULT '1'" );
                db.execScript( "ALTER TABLE messages ADD COLUMN alerted INTEGER DEFAULT '1'" );
                db.execScript( "ALTER TABLE page_request ADD COLUMN status INTEGER DEFAULT '0'" );
                // The sent and denied flags are folded into a single status column: sent becomes
                // 1, denied becomes 2. A row with both flags set ends up as 2, because the denied
                // update runs second.
                db.execScript( "UPDATE page_request SET status = '1' WHERE sent = '1'" );
                db.execScript( "UPDATE page_request SET status = '2' WHERE denied = '1'" );
                db.execScript( "PRAGMA foreign_keys=OFF" );
                // With legacy_alter_table on, renaming page_request does not rewrite the
                // REFERENCES clauses in the link tables to point at page_request_old, so after the
                // drop they name the rebuilt page_request again.
                db.execScript( "PRAGMA legacy_alter_table=ON" );
                db.execScript( "ALTER TABLE page_request RENAME TO page_request_old" );
                // The rebuilt table no longer has the sent and denied columns and adds
                // conversationId, which is filled with an empty string for copied rows.
                db.execScript( "CREATE TABLE page_request(_id INTEGER PRIMARY KEY AUTOINCREMENT, batchid TEXT NOT NULL, groups TEXT NOT NULL, subject TEXT NOT NULL, text TEXT NOT NULL, customresponsetype INTEGER NOT NULL, options TEXT NOT NULL, priority INTEGER NOT NULL, defaultexpirationminutes INTEGER NOT NULL, timesent INTEGER NOT NULL, detailsrequested INTEGER NOT NULL, inserted INTEGER NOT NULL, deniedpaginggroups TEXT NOT NULL, detailsreceived INTEGER NOT NULL, accountId INTEGER NOT NULL, status INTEGER NOT NULL, conversationId TEXT NOT NULL)" );
                // _id is copied as it is, so link rows keep pointing at the same page requests.
                db.execScript( "INSERT INTO page_request( _id, batchid, groups, subject, text, customresponsetype, options, priority, defaultexpirationminutes, timesent, detailsrequested, inserted, deniedpaginggroups, detailsreceived, accountId, status, conversationId ) SELECT _id, batchid, groups, subject, text, customresponsetype, options, priority, defaultexpirationminutes, timesent, detailsrequested, inserted, deniedpaginggroups, detailsreceived, accountId, status, '' FROM page_request_old" );
                db.execScript( "DROP TABLE IF EXISTS page_request_old" );
                db.execScript( "PRAGMA legacy_alter_table=OFF" );
                db.execScript( "PRAGMA foreign_keys=ON" );
                // The 81 step reads upload rows with status 1, along with their path, enckey and
                // iv columns.
                db.execScript( "CREATE TABLE upattachments(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, batchId TEXT NOT NULL, contentType TEXT NOT NULL, path TEXT NOT NULL, status INTEGER NOT NULL, enckey TEXT NOT NULL, iv TEXT NOT NULL, filename TEXT NOT NULL)" );
                db.execScript( "CREATE TABLE downattachments(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, messageId TEXT NOT NULL, contentType TEXT NOT NULL, filename TEXT NOT NULL, status INTEGER NOT NULL, size INTEGER NOT NULL, key TEXT NOT NULL, iv TEXT NOT NULL, encrypted_filepath TEXT NOT NULL)" );
            case 66:
            case 67:
                // Adds five account settings, each defaulting to 0 for existing rows.
                db.execScript( "ALTER TABLE accounts ADD COLUMN pushType INTEGER NOT NULL DEFAULT '0'" );
                db.execScript( "ALTER TABLE accounts ADD COLUMN offCallChatSound INTEGER NOT NULL DEFAULT '0'" );
                db.execScript( "ALTER TABLE accounts ADD COLUMN offCallChatNotify INTEGER NOT NULL DEFAULT '0'" );
                db.execScript( "ALTER TABLE accounts ADD COLUMN offCallPageNotify INTEGER NOT NULL DEFAULT '0'" );
                db.execScript( "ALTER TABLE accounts ADD COLUMN offCallEnd INTEGER NOT NULL DEFAULT '0'" );
            case 68:
                db.execScript( "ALTER TABLE accounts ADD COLUMN securityToken TEXT DEFAULT ''" );
                // Every contact with an empty username is marked private.
                db.execScript( "UPDATE contacts_v2 SET private='1' WHERE LENGTH(username)=0" );
                db.execScript( "ALTER TABLE page_request ADD COLUMN workflow TEXT DEFAULT ''" );
                // Workflow names, stored per account.
                db.execScript( "CREATE TABLE workflows(_id INTEGER PRIMARY KEY AUTOINCREMENT, accountId INTEGER NOT NULL, name TEXT NOT NULL)" );
            case 69:
                // Page templates, with link tables to contacts and to paging groups; the contact
                // link table is moved to a _v3 name by the 75 step.
                db.execScript( "CREATE TABLE page_template(_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL, expirationMinutes INTEGER NOT NULL, customresponsetype INTEGER NOT NULL, optionsId INTEGER NOT NULL, priority INTEGER NOT NULL, accountId INTEGER NOT NULL, workflow TEXT NOT NULL, name TEXT NOT NULL)" );
                db.execScript( "CREATE TABLE page_template_contacts_v2(page_template_id INTEGER REFERENCES page_template(_id) ON DELETE CASCADE ON UPDATE CASCADE, contacts_v2_id INTEGER NOT NULL)" );
                db.execScript( "CREATE TABLE page_template_paging_group(page_template_id INTEGER REFERENCES page_template(_id) ON DELETE CASCADE ON UPDATE CASCADE, paging_group_id INTEGER NOT NULL)" );
                // IF EXISTS keeps these drops from failing on databases that never had the tables.
                db.execScript( "DROP TABLE IF EXISTS local_encrypted_data" );
                db.execScript( "DROP TABLE IF EXISTS messageacknowledgement" );
            case 70:
                // Adds three logoff and off-call flags, each defaulting to 0.
                db.execScript( "ALTER TABLE accounts ADD COLUMN subscribedLogoffSettings INTEGER NOT NULL DEFAULT '0'" );
                db.execScript( "ALTER TABLE accounts ADD COLUMN logoffEnabled INTEGER NOT NULL DEFAULT '0'" );
                db.execScript( "ALTER TABLE accounts ADD COLUMN offcallEnabled INTEGER NOT NULL DEFAULT '0'" );
            case 71:
                // Adds a Wi-Fi subscription flag with default 0.
                db.execScript( "ALTER TABLE accounts ADD COLUMN subscribedWifi INTEGER NOT NULL DEFAULT '0'" );
            case 72:
                // Adds a firmware subscription flag with default 0.
                db.execScript( "ALTER TABLE accounts ADD COLUMN subscribedFirmware INTEGER NOT NULL DEFAULT '0'" );
            case 73:
                // Remove C2DM Registration
                db.execScript( "ALTER TABLE accounts RENAME TO accounts_old" );
                // The rebuilt accounts table has no c2dmSender, c2dmRegistrationId or gcmVersion
                // column, and it adds deviceToken.
                db.execScript( "CREATE TABLE accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, serverUrl TEXT NOT NULL, cac TEXT NOT NULL, username TEXT NOT NULL, password TEXT NOT NULL, sms TEXT NOT NULL, amzQueueName TEXT NOT NULL, amzQueueUrl TEXT NOT NULL, amzAccessKey TEXT NOT NULL, amzSecretKey TEXT NOT NULL, restNeedsValidation INTEGER NOT NULL, locked INTEGER NOT NULL, addressBookLock INTEGER NOT NULL, subscribedGlobalSettings INTEGER NOT NULL, subscribedScreenSaver INTEGER NOT NULL, subscribedVcards INTEGER NOT NULL, subscribedGroups INTEGER NOT NULL, subscribedMessageLimits INTEGER NOT NULL, subscribedEmailDomain INTEGER NOT NULL, subscribedRapUrl INTEGER NOT NULL, emailDomain TEXT NOT NULL, rapUrl TEXT NOT NULL, pagingPermission INTEGER NOT NULL, defaultPagingPriority INTEGER NOT NULL, pagingPriority INTEGER NOT NULL, maxPagingPriority INTEGER NOT NULL, messageDaysLimit INTEGER NOT NULL, lockTimeoutRequired INTEGER NOT NULL, globalSettingsVersion INTEGER NOT NULL, globalSearch INTEGER NOT NULL, userModifiedPaging INTEGER NOT NULL, responseOptions TEXT NOT NULL, lockTimeoutStart INTEGER NOT NULL, pagingExpiration INTEGER NOT NULL, customResponseType , lockTimeout INTEGER NOT NULL, requestedUnanswered INTEGER NOT NULL, color INTEGER NOT NULL, pageUnlock INTEGER NOT NULL, lockMessage TEXT NOT NULL, offCallEnd INTEGER NOT NULL, offCallPageNotify INTEGER NOT NULL, offCallChatNotify INTEGER NOT NULL, offCallChatSound INTEGER NOT NULL, securityToken TEXT NOT NULL, subscribedLogoffSettings INTEGER NOT NULL, logoffEnabled INTEGER NOT NULL, offcallEnabled INTEGER NOT NULL, subscribedWifi INTEGER NOT NULL, subscribedFirmware INTEGER NOT NULL, deviceToken TEXT NOT NULL)" );
                // Columns are named on both sides, so their order in the old table does not
                // matter. _id is kept, and the old c2dmDeviceToken value fills deviceToken.
                db.execScript( "INSERT INTO accounts(_id, serverUrl, cac, username, password, sms, amzQueueName, amzQueueUrl, amzAccessKey, amzSecretKey, restNeedsValidation, locked, addressBookLock, subscribedGlobalSettings, subscribedScreenSaver, subscribedVcards, subscribedGroups, subscribedMessageLimits, subscribedEmailDomain, subscribedRapUrl, emailDomain, rapUrl, pagingPermission, defaultPagingPriority, pagingPriority, maxPagingPriority, messageDaysLimit, lockTimeoutRequired, globalSettingsVersion, globalSearch, userModifiedPaging, responseOptions, lockTimeoutStart, pagingExpiration, customResponseType , lockTimeout, requestedUnanswered, color, pageUnlock, lockMessage, offCallEnd, offCallPageNotify, offCallChatNotify, offCallChatSound, securityToken, subscribedLogoffSettings, logoffEnabled, offcallEnabled, subscribedWifi, subscribedFirmware, deviceToken) SELECT _id, serverUrl, cac, username, password, sms, amzQueueName, amzQueueUrl, amzAccessKey, amzSecretKey, restNeedsValidation, locked, addressBookLock, subscribedGlobalSettings, subscribedScreenSaver, subscribedVcards, subscribedGroups, subscribedMessageLimits, subscribedEmailDomain, subscribedRapUrl, emailDomain, rapUrl, pagingPermission, defaultPagingPriority, pagingPriority, maxPagingPriority, messageDaysLimit, lockTimeoutRequired, globalSettingsVersion, globalSearch, userModifiedPaging, responseOptions, lockTimeoutStart, pagingExpiration, customResponseType , lockTimeout, requestedUnanswered, color, pageUnlock, lockMessage, offCallEnd, offCallPageNotify, offCallChatNotify, offCallChatSound, securityToken, subscribedLogoffSettings, logoffEnabled, offcallEnabled, subscribedWifi, subscribedFirmware, c2dmDeviceToken FROM accounts_old" );
                db.execScript( "DROP TABLE IF EXISTS accounts_old" );
            case 74:
                // IF EXISTS lets this drop succeed whether or not the table is present.
                db.execScript( "DROP TABLE IF EXISTS pendingamazonmessagedeletion" );
            case 75:
                // Convert stored account colors
                Cursor colorCursor = db.rawQuery( "SELECT _id, color FROM accounts", null );
                while ( colorCursor.moveToNext() ) {
                    long rowId = colorCursor.getLong( 0 );
                    db.execScript( "UPDATE accounts SET color=" + ColorUtil.normalizeColor( colorCursor.getInt( 1 ) ) + " WHERE _id=" + rowId );
                }
                colorCursor.close();
                // Conversations must be migrated before messages, and the three old tables are
                // only dropped after both copies are done, because migrateMessages still reads
                // them.
                migrateConversations( db );
                migrateMessages( db );
                db.execScript( "DROP TABLE conversations" );
                db.execScript( "DROP TABLE conversationmembers" );
                db.execScript( "DROP TABLE messages" );
                // contacts_v3 adds groupChat and backupId at the end; copied rows get 0 and an
                // empty string for them.
                db.execScript( "CREATE VIRTUAL TABLE contacts_v3 USING FTS3(version INTEGER NOT NULL, title TEXT NOT NULL, firstName TEXT NOT NULL, lastName TEXT NOT NULL, otheremail TEXT NOT NULL, username TEXT NOT NULL, jid TEXT NOT NULL, role TEXT NOT NULL, department TEXT NOT NULL, location TEXT NOT NULL, custom1 TEXT NOT NULL, custom2 TEXT NOT NULL, officephone TEXT NOT NULL, cellphone TEXT NOT NULL, homephone TEXT NOT NULL, otherphone TEXT NOT NULL, aim TEXT NOT NULL, yahoo TEXT NOT NULL, msn TEXT NOT NULL, lcs TEXT NOT NULL, googletalk TEXT NOT NULL, private INTEGER NOT NULL, subscriptionstatus INTEGER NOT NULL, manualsubscription INTEGER NOT NULL, accountId INTEGER NOT NULL, groupChat INTEGER NOT NULL, backupId TEXT NOT NULL )" );
                // SELECT * copies contacts_v2 positionally, so its columns must line up with the
                // first columns of contacts_v3.
                db.execScript( "INSERT INTO contacts_v3 SELECT *, 0, '' FROM contacts_v2" );
                db.execScript( "DROP TABLE contacts_v2" );
                // Creates the group-to-contact link table from the relation definition; the next
                // insert expects it to be named groups_contacts_v3.
                db.execScript( new ItemRelation( AddressBook.class, Contact.class, itemFactory ).createTableSql() );
                db.execScript( "INSERT INTO groups_contacts_v3 SELECT * FROM groups_contacts_v2" );
                db.execScript( "DROP TABLE groups_contacts_v2" );
                // Creates the template-to-contact link table the same way; the next insert expects
                // it to be named page_template_contacts_v3.
                db.execScript( new ItemRelation( PageTemplate.class, Contact.class, itemFactory ).createTableSql() );
                db.execScript( "INSERT INTO page_template_contacts_v3 SELECT * FROM page_template_contacts_v2" );
                db.execScript( "DROP TABLE page_template_contacts_v2" );
                // Give every private contact a backup id
                Cursor contactsCursor = db.rawQuery( "SELECT docid FROM contacts_v3 WHERE private = 1" );
                while ( contactsCursor.moveToNext() ) {
                    long docId = contactsCursor.getLong( 0 );
                    // Each private contact gets its own random UUID string; non-private contacts
                    // keep the empty backupId.
                    db.execScript( String.format( "UPDATE contacts_v3 SET backupId = %s WHERE docid = %d", SqlStrings.quote( UUID.randomUUID().toString() ), docId ) );
                }
                contactsCursor.close();
                db.execScript( "ALTER TABLE accounts RENAME TO accounts_old" );
                // The accounts table is rebuilt again, adding backupContacts, restoreContacts,
                // zipitSecurityToken, expireMessage and expired.
                db.execScript( "CREATE TABLE accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, serverUrl TEXT NOT NULL, cac TEXT NOT NULL, username TEXT NOT NULL, password TEXT NOT NULL, sms TEXT NOT NULL, amzQueueName TEXT NOT NULL, amzQueueUrl TEXT NOT NULL, amzAccessKey TEXT NOT NULL, amzSecretKey TEXT NOT NULL, restNeedsValidation INTEGER NOT NULL, deviceToken TEXT NOT NULL, locked INTEGER NOT NULL, addressBookLock INTEGER NOT NULL, subscribedGlobalSettings INTEGER NOT NULL, subscribedScreenSaver INTEGER NOT NULL, subscribedVcards INTEGER NOT NULL, subscribedGroups INTEGER NOT NULL, subscribedMessageLimits INTEGER NOT NULL, subscribedEmailDomain INTEGER NOT NULL, subscribedRapUrl INTEGER NOT NULL, emailDomain TEXT NOT NULL, rapUrl TEXT NOT NULL, pagingPermission INTEGER NOT NULL, defaultPagingPriority INTEGER NOT NULL, pagingPriority INTEGER NOT NULL, maxPagingPriority INTEGER NOT NULL, messageDaysLimit INTEGER NOT NULL, lockTimeoutRequired INTEGER NOT NULL, globalSettingsVersion INTEGER NOT NULL, globalSearch INTEGER NOT NULL, userModifiedPaging INTEGER NOT NULL, responseOptions TEXT NOT NULL, lockTimeoutStart INTEGER NOT NULL, pagingExpiration INTEGER NOT NULL, customResponseType, lockTimeout INTEGER NOT NULL, requestedUnanswered INTEGER NOT NULL, color INTEGER NOT NULL, pageUnlock INTEGER NOT NULL, lockMessage TEXT NOT NULL, offCallEnd INTEGER NOT NULL, offCallPageNotify INTEGER NOT NULL, offCallChatNotify INTEGER NOT NULL, offCallChatSound INTEGER NOT NULL, securityToken TEXT NOT NULL, subscribedLogoffSettings INTEGER NOT NULL, logoffEnabled INTEGER NOT NULL, offcallEnabled INTEGER NOT NULL, subscribedWifi INTEGER NOT NULL, subscribedFirmware INTEGER NOT NULL, backupContacts INTEGER NOT NULL, restoreContacts INTEGER NOT NULL, zipitSecurityToken TEXT NOT NULL, expireMessage TEXT NOT NULL, expired INTEGER NOT NULL)" );
                db.execScript( "INSERT INTO accounts SELECT *, 1, 1, '', '', 0 FROM accounts_old" );
                db.execScript( "DROP TABLE IF EXISTS accounts_old" );
                // The message and chatter tables created above are already current
                addedNotified = true;
                recreatedMessages = true;
                recreatedChatters = true;
            case 76:
                // Adds the notified column, default 0, unless the 75 step already created the
                // message table with it in this run.
                if ( !addedNotified ) {
                    db.execScript( "ALTER TABLE message ADD COLUMN notified INTEGER NOT NULL DEFAULT '0'" );
                }
            case 77:
                // The message table is rebuilt from the current Message2 definition, with the old
                // _id copied into docid so message ids survive. The flag stops the 79 step from
                // rebuilding it a second time.
                if ( !recreatedMessages ) {
                    db.execScript( "ALTER TABLE message RENAME TO message_old" );
                    db.execScript( new Message2().buildCreateTableSql() );
                    db.execScript( "INSERT INTO message(docid, chatter_db_id, text, incoming, read, message_id, batch_id, time_inserted, time_sent, time_delivered, conversation_db_id, error) SELECT _id, chatter_db_id, text, incoming, read, message_id, batch_id, time_inserted, time_sent, time_delivered, conversation_db_id, error FROM message_old" );
                    db.execScript( "DROP TABLE IF EXISTS message_old" );
                    recreatedMessages = true;
                }
            case 78:
                // Adds the message key table; its UNIQUE constraint rejects a second row with the
                // same account, key id and key.
                createMessageKeysTable( db );
            case 79:
                // Reached with the flag false only when the upgrade started at 78 or 79; starting
                // at 77 or earlier, the 75 or 77 step has already rebuilt the table.
                if ( !recreatedMessages ) {
                    db.execScript( "ALTER TABLE message RENAME TO message_old" );
                    db.execScript( new Message2().buildCreateTableSql() );
                    db.execScript( "INSERT INTO message(docid, chatter_db_id, text, incoming, read, message_id, batch_id, time_inserted, time_sent, time_delivered, conversation_db_id, error) SELECT _id, chatter_db_id, text, incoming, read, message_id, batch_id, time_inserted, time_sent, time_delivered, conversation_db_id, error FROM message_old" );
                    db.execScript( "DROP TABLE IF EXISTS message_old" );
                }
                // Recreate pages table
                db.execScript( "ALTER TABLE pages RENAME TO pages_old" );
                // Pages are rebuilt from the current Page definition, and only the columns listed
                // in the insert carry over.
                db.execScript( new Page().buildCreateTableSql() );
                db.execScript( "INSERT INTO pages(priority, subject, sender, responseoptions, response, initiated, read, messageid, responsesent, expiration, custom_response_type, accountId, conversation, opaque, alerted) SELECT priority, subject, sender, responseoptions, response, initiated, read, messageid, responsesent, expiration, custom_response_type, accountId, conversation, opaque, alerted FROM pages_old" );
                db.execScript( "DROP TABLE IF EXISTS pages_old" );
            case 80:
                // The chatter table is rebuilt from the current definition, with _id copied into
                // docid, unless the 75 step already created it in this run.
                if ( !recreatedChatters ) {
                    db.execScript( "ALTER TABLE chatter RENAME TO chatter_old" );
                    db.execScript( new Chatter().buildCreateTableSql() );
                    db.execScript( "INSERT INTO chatter(docid, type, name, address, account_db_id) SELECT _id, type, name, address, account_db_id FROM chatter_old" );
                    db.execScript( "DROP TABLE IF EXISTS chatter_old" );
                }
            case 81:
                // Collect encrypted upload attachments
                final List<EncryptedFileParams> attachments = new ArrayList<EncryptedFileParams>();
                // Collects upload attachments whose status is 1, reading each one's path, base64
                // key, base64 IV and id.
                final Cursor uploadCursor = db.rawQuery( "SELECT path, enckey, iv, id FROM upattachments WHERE status = 1", null );
                while ( uploadCursor.moveToNext() ) {
                    // The key and IV are base64-decoded into an AES key and an IvParameterSpec,
                    // and the id becomes the name under which the decrypted content is stored.
                    attachments.add( new EncryptedFileParams( new File( uploadCursor.getString( 0 ) ), AesCipher.createKey( Base64Codec2.decodeBase64( uploadCursor.getString( 1 ) ) ), new IvParameterSpec( Base64Codec2.decodeBase64( uploadCursor.getString( 2 ) ) ), uploadCursor.getString( 3 ) ) );
                }
                uploadCursor.close();
                // Collect encrypted download attachments
                final Cursor cursor = db.rawQuery( "SELECT encrypted_filepath, key, iv, id FROM downattachments", null );
                while ( cursor.moveToNext() ) {
                    final String encrypted_filepath = cursor.getString( 0 );
                    final String key = cursor.getString( 1 );
                    final String iv = cursor.getString( 2 );
                    final String id = cursor.getString( 3 );
                    // A download row missing any of the four values is skipped, so its file is
                    // never decrypted or moved.
                    if ( encrypted_filepath == null || encrypted_filepath.length() <= 0 || key == null || key.length() <= 0 || iv == null || iv.length() <= 0 || id == null || id.length() <= 0 ) {
                        continue;
                    }
                    attachments.add( new EncryptedFileParams( new File( encrypted_filepath ), AesCipher.createKey( Base64Codec2.decodeBase64( key ) ), new IvParameterSpec( Base64Codec2.decodeBase64( iv ) ), id ) );
                }
                cursor.close();
                // Decrypt the attachments into the attachment store
                for ( final EncryptedFileParams param : attachments ) {
                    try {
                        final Cipher cipher = AesCipher.createCipher();
                        cipher.init( Cipher.DECRYPT_MODE, param.key, param.iv );
                        // Closing the CipherInputStream also closes the FileInputStream it wraps.
                        final InputStream input = new CipherInputStream( new FileInputStream( param.file ), cipher );
                        try {
                            Attachments.INSTANCE.put( param.name, input );
                        } finally {
                            input.close();
                        }
                    } catch ( Exception ex ) {
                        LOG.error( ex.getMessage(), ex );
                    }
                }
                // The rebuilt downattachments table keeps only _id, id, messageId, contentType and
                // filename. The key, iv and encrypted path are gone afterwards, which is why
                // decryption has to run before this rebuild.
                db.execScript( "ALTER TABLE downattachments RENAME TO downattachments_old" );
                db.execScript( new DownloadAttachment().buildCreateTableSql() );
                db.execScript( "INSERT INTO downattachments(_id, id, messageId, contentType, filename) SELECT _id, id, messageId, contentType, filename FROM downattachments_old" );
                db.execScript( "DROP TABLE IF EXISTS downattachments_old" );
            case 82:
                db.execScript( "ALTER TABLE accounts RENAME TO accounts_old" );
                // Adds allowedDelayPushes and pushDelay; existing accounts get 0 and 5 from the
                // insert below.
                db.execScript( "CREATE TABLE accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, serverUrl TEXT NOT NULL, cac TEXT NOT NULL, username TEXT NOT NULL, password TEXT NOT NULL, sms TEXT NOT NULL, amzQueueName TEXT NOT NULL, amzQueueUrl TEXT NOT NULL, amzAccessKey TEXT NOT NULL, amzSecretKey TEXT NOT NULL, restNeedsValidation INTEGER NOT NULL, deviceToken TEXT NOT NULL, locked INTEGER NOT NULL, addressBookLock INTEGER NOT NULL, subscribedGlobalSettings INTEGER NOT NULL, subscribedScreenSaver INTEGER NOT NULL, subscribedVcards INTEGER NOT NULL, subscribedGroups INTEGER NOT NULL, subscribedMessageLimits INTEGER NOT NULL, subscribedEmailDomain INTEGER NOT NULL, subscribedRapUrl INTEGER NOT NULL, emailDomain TEXT NOT NULL, rapUrl TEXT NOT NULL, pagingPermission INTEGER NOT NULL, defaultPagingPriority INTEGER NOT NULL, pagingPriority INTEGER NOT NULL, maxPagingPriority INTEGER NOT NULL, messageDaysLimit INTEGER NOT NULL, lockTimeoutRequired INTEGER NOT NULL, globalSettingsVersion INTEGER NOT NULL, globalSearch INTEGER NOT NULL, userModifiedPaging INTEGER NOT NULL, responseOptions TEXT NOT NULL, lockTimeoutStart INTEGER NOT NULL, pagingExpiration INTEGER NOT NULL, customResponseType , lockTimeout INTEGER NOT NULL, requestedUnanswered INTEGER NOT NULL, color INTEGER NOT NULL, pageUnlock INTEGER NOT NULL, lockMessage TEXT NOT NULL, offCallEnd INTEGER NOT NULL, offCallPageNotify INTEGER NOT NULL, offCallChatNotify INTEGER NOT NULL, offCallChatSound INTEGER NOT NULL, securityToken TEXT NOT NULL, subscribedLogoffSettings INTEGER NOT NULL, logoffEnabled INTEGER NOT NULL, offcallEnabled INTEGER NOT NULL, subscribedWifi INTEGER NOT NULL, subscribedFirmware INTEGER NOT NULL, backupContacts INTEGER NOT NULL, restoreContacts INTEGER NOT NULL, zipitSecurityToken TEXT NOT NULL, expireMessage TEXT NOT NULL, expired INTEGER NOT NULL, allowedDelayPushes INTEGER NOT NULL, pushDelay INTEGER NOT NULL)" );
                db.execScript( "INSERT INTO accounts SELECT _id, serverUrl, cac, username, password, sms, amzQueueName, amzQueueUrl, amzAccessKey, amzSecretKey, restNeedsValidation, deviceToken, locked, addressBookLock, subscribedGlobalSettings, subscribedScreenSaver, subscribedVcards, subscribedGroups, subscribedMessageLimits, subscribedEmailDomain, subscribedRapUrl, emailDomain, rapUrl, pagingPermission, defaultPagingPriority, pagingPriority, maxPagingPriority, messageDaysLimit, lockTimeoutRequired, globalSettingsVersion, globalSearch, userModifiedPaging, responseOptions, lockTimeoutStart, pagingExpiration, customResponseType , lockTimeout, requestedUnanswered, color, pageUnlock, lockMessage, offCallEnd, offCallPageNotify, offCallChatNotify, offCallChatSound, securityToken, subscribedLogoffSettings, logoffEnabled, offcallEnabled, subscribedWifi, subscribedFirmware, backupContacts, restoreContacts, zipitSecurityToken, expireMessage, expired, 0, 5 FROM accounts_old" );
                db.execScript( "DROP TABLE IF EXISTS accounts_old" );
            case 83:
                db.execScript( "ALTER TABLE accounts RENAME TO accounts_old" );
                // This rebuild drops subscribedLogoffSettings and keeps the other columns in the
                // same order.
                db.execScript( "CREATE TABLE accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, serverUrl TEXT NOT NULL, cac TEXT NOT NULL, username TEXT NOT NULL, password TEXT NOT NULL, sms TEXT NOT NULL, amzQueueName TEXT NOT NULL, amzQueueUrl TEXT NOT NULL, amzAccessKey TEXT NOT NULL, amzSecretKey TEXT NOT NULL, restNeedsValidation INTEGER NOT NULL, deviceToken TEXT NOT NULL, locked INTEGER NOT NULL, addressBookLock INTEGER NOT NULL, subscribedGlobalSettings INTEGER NOT NULL, subscribedScreenSaver INTEGER NOT NULL, subscribedVcards INTEGER NOT NULL, subscribedGroups INTEGER NOT NULL, subscribedMessageLimits INTEGER NOT NULL, subscribedEmailDomain INTEGER NOT NULL, subscribedRapUrl INTEGER NOT NULL, emailDomain TEXT NOT NULL, rapUrl TEXT NOT NULL, pagingPermission INTEGER NOT NULL, defaultPagingPriority INTEGER NOT NULL, pagingPriority INTEGER NOT NULL, maxPagingPriority INTEGER NOT NULL, messageDaysLimit INTEGER NOT NULL, lockTimeoutRequired INTEGER NOT NULL, globalSettingsVersion INTEGER NOT NULL, globalSearch INTEGER NOT NULL, userModifiedPaging INTEGER NOT NULL, responseOptions TEXT NOT NULL, lockTimeoutStart INTEGER NOT NULL, pagingExpiration INTEGER NOT NULL, customResponseType , lockTimeout INTEGER NOT NULL, requestedUnanswered INTEGER NOT NULL, color INTEGER NOT NULL, pageUnlock INTEGER NOT NULL, lockMessage TEXT NOT NULL, offCallEnd INTEGER NOT NULL, offCallPageNotify INTEGER NOT NULL, offCallChatNotify INTEGER NOT NULL, offCallChatSound INTEGER NOT NULL, securityToken TEXT NOT NULL, logoffEnabled INTEGER NOT NULL, offcallEnabled INTEGER NOT NULL, subscribedWifi INTEGER NOT NULL, subscribedFirmware INTEGER NOT NULL, backupContacts INTEGER NOT NULL, restoreContacts INTEGER NOT NULL, zipitSecurityToken TEXT NOT NULL, expireMessage TEXT NOT NULL, expired INTEGER NOT NULL, allowedDelayPushes INTEGER NOT NULL, pushDelay INTEGER NOT NULL)" );
                // logoffEnabled is not copied: every account gets 1 in its place.
                db.execScript( "INSERT INTO accounts SELECT _id, serverUrl, cac, username, password, sms, amzQueueName, amzQueueUrl, amzAccessKey, amzSecretKey, restNeedsValidation, deviceToken, locked, addressBookLock, subscribedGlobalSettings, subscribedScreenSaver, subscribedVcards, subscribedGroups, subscribedMessageLimits, subscribedEmailDomain, subscribedRapUrl, emailDomain, rapUrl, pagingPermission, defaultPagingPriority, pagingPriority, maxPagingPriority, messageDaysLimit, lockTimeoutRequired, globalSettingsVersion, globalSearch, userModifiedPaging, responseOptions, lockTimeoutStart, pagingExpiration, customResponseType , lockTimeout, requestedUnanswered, color, pageUnlock, lockMessage, offCallEnd, offCallPageNotify, offCallChatNotify, offCallChatSound, securityToken, 1, offcallEnabled, subscribedWifi, subscribedFirmware, backupContacts, restoreContacts, zipitSecurityToken, expireMessage, expired, allowedDelayPushes, pushDelay FROM accounts_old" );
                db.execScript( "DROP TABLE IF EXISTS accounts_old" );
            case 84:
                db.execScript( "ALTER TABLE accounts RENAME TO accounts_old" );
                // Adds subscribedLogoff as the last column; existing accounts get 0, and
                // logoffEnabled is set to 1 again.
                db.execScript( "CREATE TABLE accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, serverUrl TEXT NOT NULL, cac TEXT NOT NULL, username TEXT NOT NULL, password TEXT NOT NULL, sms TEXT NOT NULL, amzQueueName TEXT NOT NULL, amzQueueUrl TEXT NOT NULL, amzAccessKey TEXT NOT NULL, amzSecretKey TEXT NOT NULL, restNeedsValidation INTEGER NOT NULL, deviceToken TEXT NOT NULL, locked INTEGER NOT NULL, addressBookLock INTEGER NOT NULL, subscribedGlobalSettings INTEGER NOT NULL, subscribedScreenSaver INTEGER NOT NULL, subscribedVcards INTEGER NOT NULL, subscribedGroups INTEGER NOT NULL, subscribedMessageLimits INTEGER NOT NULL, subscribedEmailDomain INTEGER NOT NULL, subscribedRapUrl INTEGER NOT NULL, emailDomain TEXT NOT NULL, rapUrl TEXT NOT NULL, pagingPermission INTEGER NOT NULL, defaultPagingPriority INTEGER NOT NULL, pagingPriority INTEGER NOT NULL, maxPagingPriority INTEGER NOT NULL, messageDaysLimit INTEGER NOT NULL, lockTimeoutRequired INTEGER NOT NULL, globalSettingsVersion INTEGER NOT NULL, globalSearch INTEGER NOT NULL, userModifiedPaging INTEGER NOT NULL, responseOptions TEXT NOT NULL, lockTimeoutStart INTEGER NOT NULL, pagingExpiration INTEGER NOT NULL, customResponseType , lockTimeout INTEGER NOT NULL, requestedUnanswered INTEGER NOT NULL, color INTEGER NOT NULL, pageUnlock INTEGER NOT NULL, lockMessage TEXT NOT NULL, offCallEnd INTEGER NOT NULL, offCallPageNotify INTEGER NOT NULL, offCallChatNotify INTEGER NOT NULL, offCallChatSound INTEGER NOT NULL, securityToken TEXT NOT NULL, logoffEnabled INTEGER NOT NULL, offcallEnabled INTEGER NOT NULL, subscribedWifi INTEGER NOT NULL, subscribedFirmware INTEGER NOT NULL, backupContacts INTEGER NOT NULL, restoreContacts INTEGER NOT NULL, zipitSecurityToken TEXT NOT NULL, expireMessage TEXT NOT NULL, expired INTEGER NOT NULL, allowedDelayPushes INTEGER NOT NULL, pushDelay INTEGER NOT NULL, subscribedLogoff INTEGER NOT NULL)" );
                db.execScript( "INSERT INTO accounts SELECT _id, serverUrl, cac, username, password, sms, amzQueueName, amzQueueUrl, amzAccessKey, amzSecretKey, restNeedsValidation, deviceToken, locked, addressBookLock, subscribedGlobalSettings, subscribedScreenSaver, subscribedVcards, subscribedGroups, subscribedMessageLimits, subscribedEmailDomain, subscribedRapUrl, emailDomain, rapUrl, pagingPermission, defaultPagingPriority, pagingPriority, maxPagingPriority, messageDaysLimit, lockTimeoutRequired, globalSettingsVersion, globalSearch, userModifiedPaging, responseOptions, lockTimeoutStart, pagingExpiration, customResponseType , lockTimeout, requestedUnanswered, color, pageUnlock, lockMessage, offCallEnd, offCallPageNotify, offCallChatNotify, offCallChatSound, securityToken, 1, offcallEnabled, subscribedWifi, subscribedFirmware, backupContacts, restoreContacts, zipitSecurityToken, expireMessage, expired, allowedDelayPushes, pushDelay, 0 FROM accounts_old" );
                db.execScript( "DROP TABLE IF EXISTS accounts_old" );
                // This is the last step, so it returns here and never falls into default. A new
                // version needs a new case placed after this one and before this return.
                return;
            default:
                // Reached for any starting version without a case: below 59, above 84, and also
                // 60, 61 and 62, which have no case of their own.
                LOG.warn( "Unknown version, dropping all tables" );
                dropAllTables( db );
                // AppState is notified after the rebuild so it can react to the loss of all stored
                // data.
                AppState.getInstance().onDatabaseReset();
                return;
        }
    }

    /**
     * Relation tables are dropped first, then two legacy tables, then every item table, and
     * onCreate then builds the full current schema on the same handle.
     */
    private void dropAllTables( SqlDatabase db ) {
        for ( final ItemRelation relation : relationRegistry.getAll() ) {
            db.execScript( relation.dropTableSql() );
        }
        // IF EXISTS makes these legacy drops harmless on databases that never had the tables.
        db.execScript( "DROP TABLE IF EXISTS conversations_messages" );
        db.execScript( "DROP TABLE IF EXISTS contacts" );
        DbItem[] items = createItems();
        for ( final DbItem item : items ) {
            db.execScript( item.getDropTableSql() );
        }
        onCreate( db );
    }

    /**
     * Only when the credential store is fully configured does this build a column map from the two
     * singletons, insert it as an accounts row and read back the row's id. In every case it then
     * clears the stored credentials and paging settings, so when nothing was configured it returns
     * INVALID_ID and leaves the singletons empty.
     */
    private long insertAccount( SqlDatabase db ) {
        long id = ItemDatabase.INVALID_ID;
        CredentialStore credentialStore = CredentialStore.getInstance();
        AppSettings appSettings = AppSettings.getInstance();
        if ( credentialStore.isFullyConfigured() ) {
            Map<String, Object> params = new HashMap<String, Object>();
            String cac = credentialStore.getCac();
            String responseOptions = "";
            // If serialization fails, the error is logged, responseOptions stays an empty string,
            // and the insert still goes ahead.
            try {
                responseOptions = Base64Codec.serialize( (Serializable) appSettings.getUserResponseOptions() );
            } catch ( IOException ex ) {
                LOG.error( "Unable to upgrade users response options", ex );
            }
            params.put( "cac", cac );
            params.put( "c2dmSender", credentialStore.getC2dmSender() );
            params.put( "serverUrl", credentialStore.buildHostUrl( cac ) );
            params.put( "username", credentialStore.getCredentials().username );
            params.put( "password", credentialStore.getCredentials().password );
            params.put( "sms", credentialStore.getSmsNumber() );
            params.put( "c2dmRegistrationId", credentialStore.getRegistrationId() );
            params.put( "c2dmDeviceToken", credentialStore.getDeviceToken() );
            params.put( "amzQueueName", credentialStore.getAmazonConfig().queueName );
            params.put( "amzQueueUrl", credentialStore.getAmazonQueueUrl() );
            params.put( "amzAccessKey", credentialStore.getAmazonConfig().accessKey );
            params.put( "amzSecretKey", credentialStore.getAmazonConfig().secretKey );
            params.put( "restNeedsValidation", credentialStore.shouldValidateRestCredentials() ? 1 : 0 );
            params.put( "locked", credentialStore.isLocked() ? 1 : 0 );
            params.put( "addressBookLock", credentialStore.isAddressBookLocked() ? 1 : 0 );
            params.put( "subscribedGlobalSettings", credentialStore.isGlobalSettingsSubscribed() ? 1 : 0 );
            params.put( "subscribedScreenSaver", credentialStore.isScreensaverSubscribed() ? 1 : 0 );
            params.put( "subscribedVcards", credentialStore.isVcardsSubscribed() ? 1 : 0 );
            params.put( "subscribedGroups", 0 );
            params.put( "subscribedMessageLimits", credentialStore.isMessageLimitsSubscribed() ? 1 : 0 );
            params.put( "subscribedEmailDomain", credentialStore.isEmailDomainRequested() ? 1 : 0 );
            params.put( "subscribedRapUrl", credentialStore.isRapUrlRequested() ? 1 : 0 );
            params.put( "emailDomain", credentialStore.getEmailDomain() );
            params.put( "rapUrl", credentialStore.getRapUrl() );
            params.put( "pagingPermission", appSettings.isPagingPermitted() ? 1 : 0 );
            params.put( "defaultPagingPriority", appSettings.getDefaultPagingPriority().getValue() );
            params.put( "pagingPriority", appSettings.getPagingPriority().getValue() );
            params.put( "maxPagingPriority", appSettings.getMaxPagingPriority().getValue() );
            params.put( "messageDaysLimit", appSettings.getMessageDaysLimit() );
            params.put( "lockTimeoutRequired", appSettings.isLockTimeoutRequired() ? 1 : 0 );
            params.put( "globalSettingsVersion", appSettings.isLockTimeoutRequired() ? 1 : 0 );
            params.put( "globalSearch", credentialStore.isGlobalSearchEnabled() ? 1 : 0 );
            params.put( "userModifiedPaging", appSettings.isUserModifiedPagingPriority() ? 1 : 0 );
            params.put( "lockTimeoutStart", appSettings.getLockTimeoutStart().getTime() );
            params.put( "customResponseType", appSettings.getUserPagingCustomResponse().getValue() );
            params.put( "lockTimeout", appSettings.getLockTimeout() );
            params.put( "requestedUnanswered", credentialStore.hasRequestedUnanswered() ? 1 : 0 );
            // An empty list is passed as the set of colors already in use.
            params.put( "color", ColorUtil.pickColor( new ArrayList<Integer>() ) );
            params.put( "pageUnlock", appSettings.isPageUnlock() ? 1 : 0 );
            params.put( "responseOptions", responseOptions );
            params.put( "pagingExpiration", appSettings.getUserPagingExpiration() );
            params.put( "gcmVersion", appSettings.getRegisteredGcm() );

            // Only String, Integer and Long values become columns. Any other type, including null,
            // is left out of the insert.
            List<String> keys = new ArrayList<String>();
            List<String> values = new ArrayList<String>();
            // HashMap iteration order is arbitrary, but keys and values are filled in the same
            // pass, so each column name stays next to its value.
            for ( final Map.Entry<String, Object> param : params.entrySet() ) {
                final String name = param.getKey();
                final Object value = param.getValue();
                if ( value instanceof String ) {
                    keys.add( name );
                    // String values are passed through SqlStrings.quote before going into the SQL
                    // text, and numbers are written as plain decimal text.
                    values.add( SqlStrings.quote( (String) value ) );
                } else if ( value instanceof Integer ) {
                    keys.add( name );
                    values.add( Integer.toString( ( (Integer) value ).intValue() ) );
                } else if ( value instanceof Long ) {
                    keys.add( name );
                    values.add( Long.toString( ( (Long) value ).longValue() ) );
                }
            }
            // Builds a statement of the form INSERT INTO accounts ( locked, color ) VALUES ( 0, 7
            // ), with the columns in whatever order the map returned them.
            db.execScript( "INSERT INTO accounts ( " + StringUtils.joinStrings( keys, ", " ) + " ) VALUES ( " + StringUtils.joinStrings( values, ", " ) + " )" );
            // The accounts table was created earlier in the same step, so the highest _id is the
            // row just inserted.
            Cursor cursor = db.rawQuery( "SELECT _id FROM accounts ORDER BY _id DESC LIMIT 1", null );
            if ( cursor != null ) {
                // An empty result leaves id as INVALID_ID.
                id = cursor.moveToFirst() ? cursor.getLong( 0 ) : id;
                cursor.close();
            }
        }
        // Runs whether or not a row was inserted, so after this upgrade the accounts table is the
        // only place these values are kept.
        credentialStore.clearAll();
        appSettings.clearPagingSettings();
        return id;
    }

    private void createMessageKeysTable( SqlDatabase db ) {
        // Has no IF NOT EXISTS, so it must run only once per database; onCreate and the 78 step
        // are never both applied to the same database.
        db.execScript( "CREATE TABLE message_keys(account_id INTEGER NOT NULL, key_id INTEGER NOT NULL, key TEXT NOT NULL, UNIQUE(account_id, key_id, key));" );
    }

}
