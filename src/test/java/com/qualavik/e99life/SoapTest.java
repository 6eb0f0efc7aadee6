package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SoapTest extends ServiceRunner {
	private static SparseArray<String[]> call(String method, Hashtable<String, String> csv) throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		Soap soap = new Soap(RuntimeEnvironment.getApplication(), method, CommonClass.soapStringFromHashTable(csv), latch);
		soap.start();
		latch.await();
		return soap.getresult();
	}

	@Test
	public void communitiesComeNearestFirstAndFilterByName() throws Exception {
		Hashtable<String, String> csv = new Hashtable<String, String>();
		csv.put("lat", "40.03");
		csv.put("lon", "116.33");
		csv.put("Name", "");
		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(call("Get_manger", csv));
		assertEquals(3, rows.size());
		assertEquals("清河家园", rows.get(0).get("Name"));
		assertEquals("0.0", rows.get(0).get("distance"));
		csv.put("Name", "东方");
		rows = CommonClass.getRowsFromSparseArray(call("Get_manger", csv));
		assertEquals(1, rows.size());
		assertEquals("0103", rows.get(0).get("Manger"));
	}

	@Test
	public void unknownMethodAnswersAnErrorStatus() throws Exception {
		Hashtable<String, String> err = CommonClass.getErrFromSparseArray(call("NoSuchMethod", new Hashtable<String, String>()));
		assertEquals("-1", err.get("status"));
	}
}
