/*
 * Drives a logged-in account's address screens and checks both the visible lists and the local
 * address store. Each test starts from openAddresses; submit fills and sends the edit form and
 * waits until it closes, and add uses submit from the list's new-address button and returns the
 * stored record. Because records are matched later by server id, the server's answers decide what
 * the asserts see. After each edit the list or detail screen is resumed so it shows the stored
 * data.
 */
package com.lormezo.phone.android.growing.jobs;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.user.SyncUserInfoPoster;
import com.lormezo.phone.android.growing.persistence.bean.Address;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.user.BrowseAddressUI;
import com.lormezo.phone.android.growing.ui.user.CreateAndEditAddressUI;
import com.lormezo.phone.android.growing.ui.user.MyAddressUI;
import com.lormezo.phone.android.growing.ui.user.MySelfUI;
import com.lormezo.phone.android.growing.ui.user.PersonInfoUI;

import org.junit.Test;

import java.util.List;

import static com.lormezo.phone.android.growing.jobs.GrowthJobsTest.closed;
import static com.lormezo.phone.android.growing.jobs.GrowthJobsTest.confirm;
import static com.lormezo.phone.android.growing.jobs.GrowthJobsTest.login;
import static com.lormezo.phone.android.growing.jobs.GrowthJobsTest.resume;
import static com.lormezo.phone.android.growing.jobs.GrowthJobsTest.swipeAndDelete;
import static com.lormezo.phone.android.growing.jobs.GrowthJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A logged-in account's shipping addresses, from My → profile → addresses, against the stand-in server. */
public class AddressJobsTest extends AppTest {

	/** The My tab's profile row, then its address row. */
	private MyAddressUI openAddresses() throws Exception {
		// Logging in before the launcher is built is what makes the My tab show MySelfUI rather
		// than a login screen.
		login();
		LauncherUI launcher = launch();
		click(launcher, R.id.main_tab_my);
		MySelfUI my = SocialJobsTest.tab(launcher, MySelfUI.class).get();
		click(my, R.id.userhome_personinfo_ly);
		PersonInfoUI info = next(my, PersonInfoUI.class);
		click(info, R.id.personinfo_address_lv);
		return next(info, MyAddressUI.class);
	}

	private static CreateAndEditAddressUI submit(CreateAndEditAddressUI edit, String name, String address) throws Exception {
		type(edit, R.id.myaddress_modify_nameet, name);
		// Every address gets the same phone number; only the name and address text vary.
		type(edit, R.id.myaddress_modify_phoneet, "13800000000");
		type(edit, R.id.myaddress_modify_adet, address);
		click(edit, R.id.submit_btn);
		// Waits until the form has finished, so the caller sees the saved record.
		closed(edit);
		return edit;
	}

	private static Address add(MyAddressUI list, String name) throws Exception {
		click(list, R.id.myaddress_new);
		submit(next(list, CreateAndEditAddressUI.class), name, name + "的地址");
		// The list is resumed so it reloads before the store is read.
		resume(list);
		List all = AppCore.getDao().getAddressDao().findAll();
		// Takes the last record of findAll as the one just added, so the store must list records
		// in the order they were added.
		return (Address) all.get(all.size() - 1);
	}

	private static TextView row(MyAddressUI list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.myaddress_lv);
		// getView with no view to reuse builds a fresh row from the adapter's data for that
		// position, whether or not the ListView has laid out its rows.
		return (TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.myaddress_item_nametv);
	}

	@Test
	public void addAndEditAnAddress() throws Exception {
		MyAddressUI list = openAddresses();
		// With no addresses yet, the empty layout shows instead of the list.
		assertTrue(list.findViewById(R.id.myaddress_emptyly).isShown());
		click(list, R.id.myaddress_new);
		CreateAndEditAddressUI edit = next(list, CreateAndEditAddressUI.class);
		type(edit, R.id.myaddress_modify_nameet, "张三");
		type(edit, R.id.myaddress_modify_phoneet, "13800000000");
		// With name and phone filled but the address empty, the submit button stays disabled.
		assertFalse("empty address", edit.findViewById(R.id.submit_btn).isEnabled());
		((CheckBox) edit.findViewById(R.id.myaddress_modify_default)).setChecked(true);
		submit(edit, "张三", "北京市海淀区1号");
		resume(list);
		assertTrue(list.findViewById(R.id.myaddress_lv).isShown());
		assertEquals("张三", row(list, 0).getText().toString());
		Address saved = (Address) AppCore.getDao().getAddressDao().findAll().get(0);
		// A non-zero server id means the server's answer was stored with the record.
		assertTrue("server id", saved.getServerId() != 0);
		assertTrue(saved.isDefaultAddress());

		// Edit: the row opens the address, its title button the form with the values in it.
		((ListView) list.findViewById(R.id.myaddress_lv)).performItemClick(null, 0, 0);
		BrowseAddressUI browse = next(list, BrowseAddressUI.class);
		// The set-as-default button is hidden here, since this address was saved as the default.
		assertFalse(browse.findViewById(R.id.myaddress_browse_default).isShown());
		click(browse, R.id.title_btn1);
		CreateAndEditAddressUI change = next(browse, CreateAndEditAddressUI.class);
		assertEquals("北京市海淀区1号", ((TextView) change.findViewById(R.id.myaddress_modify_adet)).getText().toString());
		submit(change, "张三", "上海市2号");
		resume(browse);
		assertEquals("上海市2号", ((TextView) browse.findViewById(R.id.myaddress_browse_adtv)).getText().toString());
		// The edited address is still found by the same server id, so editing updates the record
		// rather than adding one.
		assertEquals(saved.getServerId(), AppCore.getDao().getAddressDao().findByServerId(saved.getServerId()).getServerId());
	}

	@Test
	public void setTheDefaultAndDeleteAddresses() throws Exception {
		final MyAddressUI list = openAddresses();
		Address first = add(list, "张三");
		Address second = add(list, "李四");

		// The second becomes the default and comes first in the list.
		((ListView) list.findViewById(R.id.myaddress_lv)).performItemClick(null, 1, 1);
		BrowseAddressUI browse = next(list, BrowseAddressUI.class);
		assertEquals("李四", ((TextView) browse.findViewById(R.id.myaddress_browse_nametv)).getText().toString());
		click(browse, R.id.myaddress_browse_default);
		confirm();
		closed(browse);
		assertTrue(AppCore.getDao().getAddressDao().findByServerId(second.getServerId()).isDefaultAddress());
		assertFalse(AppCore.getDao().getAddressDao().findByServerId(first.getServerId()).isDefaultAddress());
		// The server holds the same default: the profile sync brings it back.
		final boolean[] synced = { false };
		// The callback is registered before the poster is offered, so an early answer cannot be
		// missed.
		AppCore.getNetQueue().registerCallback(16, (status, code, message, poster) -> synced[0] = true);
		AppCore.getNetQueue().offer(new SyncUserInfoPoster(0));
		waitFor("the sync", () -> synced[0]);
		// Still true after the sync, so the server stored the new default.
		assertTrue(AppCore.getDao().getAddressDao().findByServerId(second.getServerId()).isDefaultAddress());
		assertFalse(AppCore.getDao().getAddressDao().findByServerId(first.getServerId()).isDefaultAddress());
		resume(list);
		assertEquals("李四", row(list, 0).getText().toString());

		// Swipe a row and tap delete; then the delete button of the address screen.
		settle(100);
		// Row 1 is now 张三, since 李四 moved to the top as the default.
		swipeAndDelete((ListView) list.findViewById(R.id.myaddress_lv), 1);
		confirm();
		waitFor("the removal", () -> AppCore.getDao().getAddressDao().findAll().size() == 1);
		((ListView) list.findViewById(R.id.myaddress_lv)).performItemClick(null, 0, 0);
		BrowseAddressUI last = next(list, BrowseAddressUI.class);
		click(last, R.id.myaddress_browse_deletetv);
		confirm();
		closed(last);
		resume(list);
		// With the last address deleted, the empty layout shows again.
		assertTrue(list.findViewById(R.id.myaddress_emptyly).isShown());
	}
}
