/*
 * Orders Module objects by ascending priority and, where priorities are equal, by the natural
 * ordering of their accounts.
 */
package com.selnedor.utility;

import java.util.Comparator;

import com.selnedor.model.Module;

/**
 * Tool Class implements Comparator
 * 
 * 
 */
public class PublicAccountComparator implements Comparator<Module> {

	@Override
	/**
	 * Priority first then account
	 */
	public int compare(Module o1, Module o2) {
		int result = compare(o1.getPriority(), o2.getPriority()) == 0 ? o1
				.getAccount().compareTo(o2.getAccount()) : compare(
				o1.getPriority(), o2.getPriority());
		return result;
	}

	public int compare(final Integer x, final Integer y) {
		// Unboxes before testing equality, since == on two Integer objects compares references;
		// priorities 3 and 7 give -1.
		return (x < y) ? -1 : ((x.intValue() == y.intValue()) ? 0 : 1);
	}

}
