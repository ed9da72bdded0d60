/*
 * Puts "#" rows after all others, since by plain String.compareTo '#' (35) would sort before 'A'
 * (65); two "#" rows tie, and other letters compare by char code.
 */
package com.example.android.shopkeeper.fragment_two.search;

import java.util.Comparator;

/**
 * Orders SortModel rows by their section letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if (o1.getSortLetters().equals("#")) {
            return o2.getSortLetters().equals("#") ? 0 : 1;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
