/*
 * Orders PersonDto entries by sort letter: entries marked ☆ come first, then entries marked #,
 * then all others by String.compareTo.
 */
package com.velrovel.smarthome.view;

import com.velrovel.smarthome.vo.PersonDto;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PersonDto> {

	public int compare(PersonDto o1, PersonDto o2) {
		int result = -1;
		if (o1.getSortLetters().equals("☆")) {
			return o2.getSortLetters().equals("☆") ? 0 : result;
		}
		if (o2.getSortLetters().equals("☆")) {
			return 1;
		}

		// For example, with o1 "#" and o2 "A" the result is -1, so # entries sit ahead of lettered
		// ones.
		if (o1.getSortLetters().equals("#")) {
			return o2.getSortLetters().equals("#") ? 0 : result;
		}
		if (o2.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
