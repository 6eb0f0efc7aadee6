/*
 * Checks how Soap.getResultFromCsv splits a reply and how CommonClass reads the result. Rows are
 * split on ^ and fields on commas; the header sits at key 0, data rows at 1 upward, and a trailing
 * status,describing header and its value row at keys -1 and -2. The tests pin down padding of
 * short rows, the key counts below which no rows come back, replies that carry only an error, and
 * key/value alignment in soapStringFromHashTable.
 */
package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply rules every screen rests on: Soap.getResultFromCsv, then CommonClass. */
@RunWith(RobolectricTestRunner.class)
public class CommonClassTest {
	@Test
	public void dataReplyGivesHeaderRowsAndTrailerApart() {
		// Five ^ parts: header, two data rows, then status,describing and the row 2, which land at
		// -1 and -2 rather than at 3 and 4.
		SparseArray<String[]> r = Soap.getResultFromCsv("Name,Manger^远大花园,0101^清河家园,0102^status,describing^2,");
		assertEquals("Name", r.get(0)[0]);
		assertEquals("清河家园", r.get(2)[0]);
		assertEquals("status", r.get(-1)[0]);
		assertEquals("2", r.get(-2)[0]);
		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(r);
		assertEquals(2, rows.size());
		assertEquals("0101", rows.get(0).get("Manger"));
		assertEquals("清河家园", rows.get(1).get("Name"));
		// Index 2 picks the second data row, since index 0 is the header.
		assertEquals("0102", CommonClass.getRowFromSparseArrayWithIndex(r, 2).get("Manger"));
	}

	@Test
	public void shortRowIsPaddedAndFewerThanFourKeysGiveNothing() {
		// The row 1 fills only a; fields it lacks come back as empty strings, as c shows.
		Hashtable<String, String> row = CommonClass.getRowsFromSparseArray(
				Soap.getResultFromCsv("a,b,c^1^status,describing^1,")).get(0);
		assertEquals("1", row.get("a"));
		assertEquals("", row.get("c"));
		// header + one row, no trailer: 2 keys
		assertTrue(CommonClass.getRowsFromSparseArray(Soap.getResultFromCsv("a,b^1,2")).isEmpty());
		// a header and no rows: 3 keys
		assertTrue(CommonClass.getRowsFromSparseArray(Soap.getResultFromCsv("a^status,describing^0,")).isEmpty());
		// Three parts again give fewer than four keys, so even an index that exists returns an
		// empty row.
		assertTrue(CommonClass.getRowFromSparseArrayWithIndex(Soap.getResultFromCsv("a^1^2"), 1).isEmpty());
		// three bare rows count as data
		assertEquals(3, CommonClass.getRowsFromSparseArray(Soap.getResultFromCsv("a^1^2^3")).size());
	}

	@Test
	public void errorRowReadsUnderItsHeader() {
		// A reply made only of status,describing and one row is read as an error: the header names
		// the two fields and the row gives -1 and its text.
		SparseArray<String[]> r = Soap.getResultFromCsv("status,describing^-1,无此小区");
		Hashtable<String, String> err = CommonClass.getErrFromSparseArray(r);
		assertEquals("-1", err.get("status"));
		assertEquals("无此小区", err.get("describing"));
		assertTrue(CommonClass.getRowsFromSparseArray(r).isEmpty());
		// A trailing comma yields an empty describing, not a missing key.
		assertEquals("", CommonClass.getErrFromSparseArray(Soap.getResultFromCsv("status,describing^0,")).get("describing"));
		// A lone header with no row gives an empty error map.
		assertTrue(CommonClass.getErrFromSparseArray(Soap.getResultFromCsv("a,b")).isEmpty());
	}

	@Test
	public void soapStringKeepsKeysAndValuesAligned() {
		Hashtable<String, String> csv = new Hashtable<String, String>();
		// null, an empty table and a table whose only value is empty all give an empty string.
		assertEquals("", CommonClass.soapStringFromHashTable(null));
		assertEquals("", CommonClass.soapStringFromHashTable(csv));
		csv.put("Name", "");
		assertEquals("", CommonClass.soapStringFromHashTable(csv));
		csv.put("lat", "40.03");
		csv.put("lon", "116.33");
		// Hashtable order is not fixed, so keys and values are split and checked pair by pair
		// instead of comparing one whole string; limit -1 keeps empty fields.
		String[] parts = CommonClass.soapStringFromHashTable(csv).split("\\^", -1);
		String[] keys = parts[0].split(",", -1), values = parts[1].split(",", -1);
		assertEquals(3, keys.length);
		for (int i = 0; i < keys.length; i++)
			assertEquals(csv.get(keys[i]), values[i]);
	}
}
