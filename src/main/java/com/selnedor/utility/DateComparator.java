/*
 * Compares last-message date strings in reverse lexicographic order, so chronology holds only for
 * fixed-width, most-significant-first formats.
 */
package com.selnedor.utility;

import com.selnedor.model.Contact;

import java.util.Comparator;

// 按最后消息日期降序排列
public class DateComparator implements Comparator<Contact>{

	@Override
	public int compare(Contact object1, Contact object2) {
		String last1 = object1.getLastMessageDate();
		String last2 = object2.getLastMessageDate();
		return last2.compareTo(last1);
	}
	
}
