package com.alberia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alberia.db.cipher.EncryptedDatabaseHelper;
import com.alberia.db.item.Contact;
import com.alberia.db.item.DbItem;
import com.alberia.db.item.Message2;
import com.alberia.db.item.Workflow;
import com.alberia.db.query.Clause;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.db.sql.SqlDatabase;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The schema AppDatabaseHelper creates and upgrades holds what the items read; queries select by their criteria. */
@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

	/** Version 59 as far as the upgrade steps read and alter it (columns the steps leave alone are left out). */
	private static final String[] V59 = {
			"CREATE TABLE pages(_id INTEGER PRIMARY KEY AUTOINCREMENT, priority, subject, sender, responseoptions, response, initiated, read, messageid, responsesent, expiration)",
			"CREATE TABLE messageacknowledgement(_id INTEGER PRIMARY KEY AUTOINCREMENT)",
			"CREATE VIRTUAL TABLE contacts USING FTS3(version, title, firstName, lastName, otheremail, username, jid, role, department, location, custom1, custom2, officephone, cellphone, homephone, otherphone, aim, yahoo, msn, lcs, googletalk, private, subscriptionstatus, manualsubscription)",
			"CREATE TABLE groups(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, subscriptionstatus INTEGER NOT NULL, version INTEGER NOT NULL)",
			"CREATE TABLE groups_contacts(groups_id INTEGER REFERENCES groups(_id) ON DELETE CASCADE ON UPDATE CASCADE, contacts_id INTEGER)",
			"CREATE TABLE conversations(_id INTEGER PRIMARY KEY AUTOINCREMENT)",
			"CREATE TABLE conversationmembers(_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient, type, backupDisplayName)",
			"CREATE TABLE conversations_conversationmembers(conversations_id INTEGER REFERENCES conversations(_id) ON DELETE CASCADE ON UPDATE CASCADE, conversationmembers_id INTEGER)",
			"CREATE TABLE messages(_id INTEGER PRIMARY KEY AUTOINCREMENT, conversationid, conversationmemberid, text, incoming, read, messageid, batchid, timestampinsert, timestampsent, timestampdelivered, error)",
			"INSERT INTO conversations(_id) VALUES (1)",
			"INSERT INTO conversationmembers(_id, recipient, type, backupDisplayName) VALUES (1, 'bob', 1, 'Bob')",
			"INSERT INTO conversations_conversationmembers VALUES (1, 1)",
			"INSERT INTO messages VALUES (1, 1, 1, 'hello', 1, 0, 7, 'b1', 10, 20, 30, 0)",
	};

	/** The registries as Zipit.initDatabase fills them: AppDatabaseHelper registers the items and relations. */
	private final FactoryRegistry factories = new FactoryRegistry();
	private final ItemCache items = new ItemCache(factories);
	private final RelationList relations = new RelationList();
	private final AppDatabaseHelper helper = new AppDatabaseHelper(Zipit.getInstance(), items, factories, relations);

	@Test
	public void freshDatabaseHoldsEveryItemAndRelationTable() {
		assertSchema(Zipit.getInstance().getDatabase().getConnection());
	}

	@Test
	public void upgradeFrom59EndsWithTheItemSchema() {
		Zipit app = Zipit.getInstance();
		app.getDatabase().close();
		File file = app.getDatabasePath(ItemDatabase.ENCRYPTED_V3_DATABASE_NAME);
		SQLiteDatabase.deleteDatabase(file);
		SQLiteDatabase v59 = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String sql : V59) {
			v59.execSQL(sql);
		}
		v59.setVersion(59);
		v59.close();

		ItemDatabase database = new ItemDatabase(new EncryptedDatabaseHelper(app, ItemDatabase.ENCRYPTED_V3_DATABASE_NAME,
				null, ItemDatabase.DATABASE_VERSION, "key", helper), factories, items, relations, app.getEventDispatcher());
		assertSchema(database.getConnection());
		// the page request table's rebuild leaves no old copy for its link tables to point at
		assertNull(tableSql(database.getConnection(), "page_request_old"));
		assertFalse(tableSql(database.getConnection(), "page_request_page_user_recipient").contains("page_request_old"));
		List<Message2> messages = database.findAll(Message2.class);
		assertEquals(1, messages.size());
		assertEquals("hello", messages.get(0).getText());
	}

	@Test
	public void queriesReturnTheRowsTheirCriteriaSelect() {
		ItemDatabase database = Zipit.getInstance().getDatabase();
		String[] workflows = { "one", "two", "three" };
		long[] accounts = { 3, 12, 5 };
		for (int i = 0; i < workflows.length; i++) {
			Workflow workflow = new Workflow();
			workflow.setName(workflows[i]);
			workflow.setAccountId(accounts[i]);
			database.insertItem(workflow);
		}
		assertEquals(Arrays.asList("two"), names(database.findAll(accountIs(12, Operator.EQUALS))));
		assertEquals(Arrays.asList("one", "three"), names(database.findAll(accountIs(12, Operator.NOT_EQUAL))));
		assertEquals(Arrays.asList("one"), names(database.findAll(accountIs(5, Operator.LESS_THAN))));
		assertEquals(Arrays.asList("two"), names(database.findAll(accountIs(5, Operator.GREATER_THAN))));
		Query<Workflow> twoCriteria = accountIs(3, Operator.GREATER_THAN);
		twoCriteria.add(new ColumnFilter(Workflow.nameColumn, "three", Operator.NOT_EQUAL));
		assertEquals(Arrays.asList("two"), names(database.findAll(twoCriteria)));
		assertEquals(Arrays.asList("three"),
				names(database.findAll(new Query<Workflow>(Workflow.class, new ColumnFilter(Workflow.nameColumn, "three", Operator.EQUALS)))));

		for (String[] name : new String[][] { { "Ann", "Baker" }, { "Bob", "Allen" }, { "Carl", "Ames" } }) {
			Contact contact = new Contact();
			contact.setFirstName(name[0]);
			contact.setLastName(name[1]);
			database.insertItem(contact);
		}
		String[] columns = { Contact.FIRST_NAME, Contact.LAST_NAME };
		List<String> found = new ArrayList<String>();
		for (Contact contact : database.findAll(Contact.class, new Clause("a", columns), Contact.LAST_NAME)) {
			found.add(contact.getFirstName());
		}
		assertEquals(Arrays.asList("Bob", "Carl", "Ann"), found);
		// Every word must start one of the columns.
		List<Contact> both = database.findAll(Contact.class, new Clause("b al", columns), Contact.FIRST_NAME);
		assertEquals(1, both.size());
		assertEquals("Bob", both.get(0).getFirstName());
	}

	private static Query<Workflow> accountIs(long accountId, Operator operator) {
		return new Query<Workflow>(Workflow.class, new LongCriterion(Workflow.accountIdColumn, accountId, operator));
	}

	private static List<String> names(List<Workflow> workflows) {
		List<String> names = new ArrayList<String>();
		for (Workflow workflow : workflows) {
			names.add(workflow.getName());
		}
		return names;
	}

	/** Every registered item's table (virtual where the item says so) with its columns, every relation table, message_keys. */
	private void assertSchema(SqlDatabase db) {
		assertEquals(17, factories.getFactories().size());
		for (Class<? extends DbItem> itemClass : factories.getFactories().keySet()) {
			DbItem item = items.get(itemClass);
			String sql = tableSql(db, item.getTableName());
			assertNotNull("table " + item.getTableName(), sql);
			assertEquals(item.getTableName() + " virtual", item.isVirtualTable(), sql.contains("VIRTUAL"));
			Set<String> columns = columns(db, item.getTableName());
			for (String column : item.getColumnNames()) {
				// An FTS3 table's docid is implicit and not listed by table_info.
				assertTrue(item.getTableName() + "." + column,
						columns.contains(column.toLowerCase()) || item.isVirtualTable() && column.equals(ItemDatabase.DOCID_COLUMN));
			}
		}
		assertEquals(5, relations.getAll().size());
		for (ItemRelation relation : relations.getAll()) {
			assertTrue(relation.tableName(), columns(db, relation.tableName()).containsAll(Arrays.asList(relation.columns())));
		}
		assertTrue(columns(db, "message_keys").containsAll(Arrays.asList("account_id", "key_id", "key")));
	}

	private static String tableSql(SqlDatabase db, String table) {
		Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Lower-cased: SQLite matches column names without regard to case. */
	private static Set<String> columns(SqlDatabase db, String table) {
		Set<String> columns = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")");
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
		}
		cursor.close();
		return columns;
	}

	/** Settings' "export database" copies every table and row into a plain database file. */
	@Test
	public void exportWritesTheDecryptedDatabase() {
		ItemDatabase database = Zipit.getInstance().getDatabase();
		Contact contact = new Contact();
		contact.setFirstName("Ann");
		contact.setLastName("Baker");
		database.insertItem(contact);

		database.exportDecryptedDatabase();
		File exported = new File(android.os.Environment.getExternalStorageDirectory(), "zipit.sqlite");
		SQLiteDatabase plain = SQLiteDatabase.openDatabase(exported.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = plain.rawQuery("SELECT firstName FROM " + contact.getTableName() + " WHERE lastName = 'Baker'", null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Ann", cursor.getString(0));
		cursor.close();
		plain.close();
	}
}
