package com.alberia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.ChatterType;
import com.alberia.db.item.Contact;
import com.alberia.db.item.SubscriptionState;
import com.alberia.zipitnowmessaging.StartTest;
import com.alberia.zipitnowmessaging.Zipit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Text to typed recipients: the recipient field's text becomes Recipients, and each resolves
 * to a Chatter of the sending account through its contacts, a phone number or an address book.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactResolverTest {

	private ItemDatabase database;
	private AccountSession alice;

	@Before
	public void setUp() {
		database = Zipit.getInstance().getDatabase();
		alice = account("alice");
	}

	// Parsing: ConversationFragment.sendMessage and addRecipient

	@Test
	public void bracketsGiveNameAndAddress() {
		Recipient r = ContactResolver.parseRecipient(" Ann Lee < ann >", 7);
		assertEquals("Ann Lee", r.name);
		assertEquals("ann", r.address);
		assertEquals(7, r.accountId);
		assertFalse(r.verified);
	}

	@Test
	public void addressAloneIsAlsoTheName() {
		Recipient bare = ContactResolver.parseRecipient("bob", 7);
		assertEquals("bob", bare.name);
		assertEquals("bob", bare.address);
		Recipient noName = ContactResolver.parseRecipient(" <bob>", 7);
		assertEquals("bob", noName.name);
		assertEquals("bob", noName.address);
	}

	@Test
	public void noAddressGivesNoRecipient() {
		assertNull(ContactResolver.parseRecipient("  ", 7));
		assertNull(ContactResolver.parseRecipient("a<b>c", 7));
	}

	@Test
	public void textSplitsOnCommasIntoRecipientsOfNoAccount() {
		List<Recipient> list = ContactResolver.parseRecipients("Ann <ann>, ,bob,");
		assertEquals(2, list.size());
		assertEquals("ann", list.get(0).address);
		assertEquals("bob", list.get(1).address);
		assertEquals(ItemDatabase.INVALID_ID, list.get(1).accountId);
	}

	// Resolving: ConversationFragment.sendToRecipients sends only when nothing is unresolved

	@Test
	public void usernameOfTheAccountsContactResolvesOnce() {
		contact(alice, "carol", "Carol", "5551234567");
		ResolveResult first = resolve(alice, "carol");
		assertTrue(first.unresolved.isEmpty());
		Chatter chatter = first.resolved.get(0);
		assertEquals("carol", chatter.getAddress());
		assertEquals("Carol", chatter.getName());
		assertEquals(ChatterType.ZIPIT, chatter.getType());
		assertEquals(alice.getItemId(), chatter.getAccountDbId());

		// A second send reuses the stored chatter.
		assertEquals(chatter.getItemId(), resolve(alice, "carol").resolved.get(0).getItemId());
		assertEquals(1, database.findAll(Chatter.class).size());
	}

	@Test
	public void anotherAccountsContactIsUnresolved() {
		contact(account("bob"), "carol", "Carol", "");
		ResolveResult result = resolve(alice, "carol");
		assertTrue(result.resolved.isEmpty());
		assertEquals("carol", result.unresolved.get(0).address);
	}

	@Test
	public void phoneNumberOfAContactResolvesAsTextOnlyForTextingAccount() {
		contact(alice, "carol", "Carol", "5551234567");
		assertEquals(1, resolve(alice, "5551234567").unresolved.size());

		alice.getAccount().setSms("5550000000");
		Chatter chatter = resolve(alice, "5551234567").resolved.get(0);
		assertEquals("5551234567", chatter.getAddress());
		assertEquals("Carol", chatter.getName());
		assertEquals(ChatterType.ZTEXT, chatter.getType());
	}

	@Test
	public void unknownPhoneNumberResolvesAsTextUnderTypedName() {
		alice.getAccount().setSms("5550000000");
		List<Recipient> recipients = ContactResolver.parseRecipients("Dan <(555) 765-4321>");
		Chatter chatter = ContactResolver.resolveRecipients(database, recipients, alice).resolved.get(0);
		assertEquals("(555) 765-4321", chatter.getAddress());
		assertEquals("Dan", chatter.getName());
		assertEquals(ChatterType.ZTEXT, chatter.getType());
	}

	@Test
	public void addressBookNameOfTheAccountResolvesToEachMember() {
		long carol = contact(alice, "carol", "Carol", "");
		long dave = contact(alice, "dave", "Dave", "");
		book(alice, "team", carol, dave);
		book(alice, "empty");
		book(account("bob"), "others", carol);

		ResolveResult result = resolve(alice, "team");
		assertTrue(result.unresolved.isEmpty());
		assertEquals(2, result.resolved.size());
		assertEquals("carol", result.resolved.get(0).getAddress());
		assertEquals("Dave", result.resolved.get(1).getName());
		assertEquals(ChatterType.ZIPIT, result.resolved.get(1).getType());

		assertEquals(1, resolve(alice, "empty").unresolved.size());
		assertEquals(1, resolve(alice, "others").unresolved.size());
	}

	private ResolveResult resolve(AccountSession account, String text) {
		return ContactResolver.resolveRecipients(database, ContactResolver.parseRecipients(text), account);
	}

	private static AccountSession account(String username) {
		return StartTest.createActiveAccount(username);
	}

	/** As MessageHandler stores a subscribed group's member. */
	private static long contact(AccountSession account, String username, String name, String phone) {
		Contact contact = new Contact();
		contact.setAccount(account);
		contact.setUsername(username);
		contact.setFirstName(name);
		contact.setCellphone(phone);
		contact.setSubscriptionStatus(SubscriptionState.CACHED);
		contact.save();
		return contact.getItemId();
	}

	/** As SaveAddressBookClickListener stores a local book. */
	private static void book(AccountSession account, String name, Long... contactIds) {
		AddressBook book = new AddressBook();
		book.setName(name);
		book.setContactIds(new ArrayList<Long>(Arrays.asList(contactIds)));
		book.setSubscriptionState(SubscriptionState.NONE);
		book.setAccountId(account.getItemId());
		book.setVersion(-1);
		book.save();
	}
}
