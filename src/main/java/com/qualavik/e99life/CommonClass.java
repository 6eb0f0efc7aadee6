/*
 * Turns tabular SOAP results held in a SparseArray of string arrays into maps, and builds the
 * request string from a map. Key 0 holds the column names, keys from 1 up hold data rows, and key
 * -2 holds an error row. Each row map pairs column names with values by position: a row shorter
 * than the header gets "" for the missing columns, and values past the header's length are
 * dropped.
 */
package com.qualavik.e99life;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonClass {
	/**
	 * Returns an empty table unless the array has at least 4 entries, index is at least 1, and
	 * both key 0 and key index exist.
	 */
	public static Hashtable<String,String> getRowFromSparseArrayWithIndex(SparseArray<String[]> spary,int index) {
		Hashtable<String,String> returntable = new Hashtable<String,String>();
		if (spary != null){
			if (spary.size() >= 4){
				if (index>=1){
					if (spary.indexOfKey(0)>=0 && spary.indexOfKey(index)>=0){
						String[] strTitleAry = spary.get(0);
						String[] strRowAry = spary.get(index);
						for (int col=0;col<strTitleAry.length;col++){
							// With header [A,B,C] and row [x], the result is {A=x, B="", C=""}.
							if (col < strRowAry.length){
								returntable.put(strTitleAry[col],strRowAry[col]);
							} else {
								returntable.put(strTitleAry[col],"");
							}
						}
					}
				}
			}
		}
		return  returntable;
		
	}
	public static List<Hashtable<String,String>> getRowsFromSparseArray(SparseArray<String[]> spary) {
		List<Hashtable<String,String>> returntables = new ArrayList<Hashtable<String,String>>();
		if (spary != null){
			if (spary.size() >= 4){
				String[] strTitleAry = spary.get(0);
				// Row keys 1 to size-1 are tried and missing ones skipped; with keys {-2,0,1,2,3}
				// the size is 5, so rows 1 to 3 are read and key 4 is skipped.
				for (int row=1;row<spary.size();row++){
					// The key 0 header sorts before any positive key, so a found row key has an
					// index above 0 and this test just means the row exists.
					if (spary.indexOfKey(row)>0){
						String[] strRowAry = spary.get(row);
						Hashtable<String,String> returntable = new Hashtable<String,String>();
						for (int col=0;col<strTitleAry.length;col++){
							if (col < strRowAry.length){
								returntable.put(strTitleAry[col],strRowAry[col]);
							} else {
								returntable.put(strTitleAry[col],"");
							}
						}
						returntables.add(returntable);
					}
				}
			}
		}
		return  returntables;
		
	}	
	
	/**
	 * Reads the key -2 row against the key 0 header; the map stays empty when there are fewer than
	 * 2 entries or either key is missing.
	 */
	public static Hashtable<String,String> getErrFromSparseArray(SparseArray<String[]> spary) {
		Hashtable<String,String> returntable = new Hashtable<String,String>();
		if (spary != null){
			if (spary.size() >= 2){
				if (spary.indexOfKey(0)>=0 && spary.indexOfKey(-2)>=0){
					String[] strTitleAry = spary.get(0);
					String[] strRowAry = spary.get(-2);
					for (int col=0;col<strTitleAry.length;col++){
						if (col < strRowAry.length){
							returntable.put(strTitleAry[col],strRowAry[col]);
						} else {
							returntable.put(strTitleAry[col],"");
						}
					}
				}
			}
		}
		return  returntable;
	}	
	/**
	 * Joins keys and values into "k1,k2^v1,v2"; Hashtable iteration order is not fixed, but keys
	 * and values stay aligned because both are added in the same pass.
	 */
	public static String soapStringFromHashTable(Hashtable<String,String> hashtable){
		if (hashtable != null){			
			Iterator<?> iter = hashtable.entrySet().iterator();
			String title = "";
			String data = "";
			boolean flag = true;
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String tit = entry.getKey().toString();
				// Only values have commas escaped, so "a,b" becomes "a\,b"; keys are added as they
				// are.
				String dat = entry.getValue().toString().replaceAll(",", "\\\\,");   //替换，号
				if (flag){
					title = title + tit;
					data = data + dat;
					flag = false;
				}else{
					title = title + "," + tit;
					data = data + "," + dat;
				}
			 }
			// A null or empty table gives "", and so does a single entry with an empty value:
			// {Sponsor=""} makes the title "Sponsor" and the data "".
			if (title.length() != 0 && data.length() != 0){
				return title + "^" + data;
			} else {
				return "";
			}
		}		
		return "";
	}
}
