/*
 * Checks the lookup and delete answers of CollectDao, and checks that SupportDao keeps its rows
 * apart from collections.
 */
package com.example.newgen_hlj_hgb.dao;

import static org.junit.Assert.assertEquals;

import com.garlevel.zlj_szb.AppTestBase;
import com.google.gson.Gson;

import org.junit.Test;

public class CollectDaoTest extends AppTestBase {

	private static Collectentity row(int newsId) {
		// Only newsId and title are given in the JSON.
		return new Gson().fromJson("{\"newsId\":" + newsId + ",\"title\":\"t\"}", Collectentity.class);
	}

	/** -1 without rows, 1 on a match, 0 when rows exist but none match; likes are kept apart from collections. */
	@Test
	public void findAnswersAndDelete() throws Exception {
		CollectDao collects = new CollectDao(context());
		SupportDao supports = new SupportDao(context());
		assertEquals(-1, collects.findByNewsId(7));
		collects.insert(row(7));
		collects.insert(row(8));
		assertEquals(1, collects.findByNewsId(8));
		assertEquals(0, collects.findByNewsId(9));

		assertEquals(-1, supports.findByNewsId(7));
		supports.insert(row(9));
		assertEquals(1, supports.findByNewsId(9));
		assertEquals(0, supports.findByNewsId(7));
		// Row 9 exists only in supports, so collections still answer 0 for it.
		assertEquals(0, collects.findByNewsId(9));

		// deleteByid is passed the newsId and returns 1 for the removed row.
		assertEquals(1, collects.deleteByid(7));
		assertEquals(0, collects.findByNewsId(7));
		assertEquals(1, collects.findByNewsId(8));
		assertEquals(1, collects.deleteByid(8));
		// Once the last row is gone, the lookup returns -1 again, as it does on an empty table.
		assertEquals(-1, collects.findByNewsId(8));
	}
}
