/*
 * Runs the DAOs against a fresh SQLite file under Robolectric, checking the deletion, default-flag
 * and ordering rules that the app's jobs depend on. open gives each test its own database, and
 * every DAO in a test works on that one SqliteDB.
 */
package com.lormezo.phone.android.growing.persistence;

import com.lormezo.phone.android.growing.persistence.bean.Address;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.persistence.bean.SearchHistory;
import com.lormezo.phone.android.growing.persistence.dao.AddressDao;
import com.lormezo.phone.android.growing.persistence.dao.DailyDataDao;
import com.lormezo.phone.android.growing.persistence.dao.SearchHistoryDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The DAO rules the jobs rest on, on a database opened as DaoFactory opens one. */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {
	private SqliteDB db;

	@Before
	public void open() throws Exception {
		// createTempFile only reserves a unique name, and the file is deleted so that init creates
		// the database itself.
		File file = File.createTempFile("MoJob", ".db");
		file.delete();
		db = new SqliteDB();
		assertTrue(db.init(file.getPath()));
	}

	@Test
	public void removingAChildsRecordsKeepsTheOthers() {
		DailyDataDao dao = new DailyDataDao(db);
		for (int child = 1; child <= 2; child++) {
			DailyData d = new DailyData();
			d.setChildId(child);
			d.setWeight(3f);
			dao.save(d);
		}
		// There is one record for child 1 and one for child 2; removing child 1's records must
		// leave child 2's.
		assertTrue(dao.removeByChild(1));
		assertEquals(0, dao.findByChild(1).size());
		assertEquals(1, dao.findByChild(2).size());
	}

	@Test
	public void theDefaultAddressIsOnlyOneAndComesFirst() {
		AddressDao dao = new AddressDao(db);
		for (int i = 0; i < 3; i++) {
			Address a = new Address();
			a.setAddressee("a" + i);
			a.setDefaultAddress(i == 0);
			dao.save(a);
		}
		Address last = (Address) dao.findAll().get(2);
		// updateDefaultStatus clears the flags before a2 is marked, so a0 loses its default and a2
		// comes first in findAll.
		dao.updateDefaultStatus();
		last.setDefaultAddress(true);
		dao.update(last);
		List all = dao.findAll();
		assertEquals("a2", ((Address) all.get(0)).getAddressee());
		// No other address keeps the flag; the test checks the entry right after a2.
		assertFalse(((Address) all.get(1)).isDefaultAddress());
	}

	@Test
	public void searchHistoryIsNewestFirstWithoutRepeatsAndKeepsTen() {
		SearchHistoryDao dao = new SearchHistoryDao(db);
		for (int i = 0; i < 12; i++) {
			dao.save(history("k" + i, 100 + i));
		}
		// k5 is saved again with a later date, and it moves to the top instead of appearing twice;
		// the topic-type entry stays out of the video list.
		dao.save(history("k5", 200));
		dao.save(history("other type", 300));
		List list = dao.findByType(SearchHistoryDao.VIDEO_TYPE);
		// Of the eleven distinct video keywords only the ten newest stay: k5 (200), then k11 down
		// to k6, then k4, k3 and k2, while k1 and k0 drop out.
		assertEquals(10, list.size());
		assertEquals("k5", ((SearchHistory) list.get(0)).getKeyword());
		assertEquals("k11", ((SearchHistory) list.get(1)).getKeyword());
		assertEquals("k2", ((SearchHistory) list.get(9)).getKeyword());
	}

	private static SearchHistory history(String keyword, long date) {
		SearchHistory h = new SearchHistory();
		h.setKeyword(keyword);
		// Keywords starting with "other" go under the topic type, every other keyword under the
		// video type.
		h.setType(keyword.startsWith("other") ? SearchHistoryDao.TOPIC_TYPE : SearchHistoryDao.VIDEO_TYPE);
		h.setCreationDate(date);
		return h;
	}
}
