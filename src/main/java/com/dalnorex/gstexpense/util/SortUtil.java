/*
 * Provides a comparator that orders UserData by name using a Korean-locale Collator; a null name
 * is compared as an empty string, so those users sort before all named ones.
 */
package com.dalnorex.gstexpense.util;

import com.dalnorex.gstexpense.data.UserData;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class SortUtil {

    // 사용자 이름 가나다순
    public static final Comparator<UserData> userComparator = new Comparator<UserData>() {
        private final Collator collator = Collator.getInstance(Locale.KOREAN);

        @Override
        public int compare(UserData a, UserData b) {
            String nameA = a.getUserNm() == null ? "" : a.getUserNm();
            String nameB = b.getUserNm() == null ? "" : b.getUserNm();
            return collator.compare(nameA, nameB);
        }
    };
}
