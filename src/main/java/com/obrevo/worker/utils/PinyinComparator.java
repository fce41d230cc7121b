/*
 * Orders SortModel entries by their sort-letter string. "@" sorts before everything and "#" after
 * everything, and the rest use plain string comparison.
 */
package com.obrevo.worker.utils;

import com.obrevo.worker.entity.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    public int compare(SortModel o1, SortModel o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        // Example: "#" against "B" returns 1, so "#" sorts last even though its character code is
        // lower than any letter's. "@" against "#" returns -1.
        if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }

    }

}
