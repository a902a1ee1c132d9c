/*
 * Substring search in which each Hangul initial consonant in the query matches any precomposed
 * syllable beginning with that consonant, and every other character must match exactly.
 * matchString slides the query over each start position and compares character by character, using
 * getInitialSound for the syllable arithmetic.
 */
package com.dalnorex.gstexpense.util;

// 초성 검색: 검색어의 초성(ㄱ..ㅎ)은 그 초성으로 시작하는 한글 음절과 일치, 나머지 글자는 그대로 비교
public class ChosungSearchUtil {
    private static final char HANGUL_BEGIN = 0xAC00;   // 가
    private static final char HANGUL_END = 0xD7A3;     // 힣
    private static final int HANGUL_BASE_UNIT = 588;   // 중성 21 * 종성 28

    private static final char[] INITIAL_SOUND = {
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
            'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };

    private static boolean isInitialSound(char c) {
        for (char initial : INITIAL_SOUND) {
            if (initial == c) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHangul(char c) {
        return c >= HANGUL_BEGIN && c <= HANGUL_END;
    }

    /**
     * Syllables come in blocks of 588 per initial consonant starting at HANGUL_BEGIN, so the block
     * index picks the consonant, e.g. offset 1176 / 588 = 2 gives 'ㄴ'. Only call this after
     * isHangul, or the index leaves the array.
     */
    private static char getInitialSound(char c) {
        return INITIAL_SOUND[(c - HANGUL_BEGIN) / HANGUL_BASE_UNIT];
    }

    // value 안에 search 가 (초성 포함) 부분 문자열로 있는지
    public static boolean matchString(String value, String search) {
        if (value == null || search == null) {
            return false;
        }

        int searchLength = search.length();
        // A query longer than value makes lastStart negative, so the loop never runs and the
        // result is false; an empty query matches at position 0 and returns true.
        int lastStart = value.length() - searchLength;

        for (int i = 0; i <= lastStart; i++) {
            int t = 0;
            while (t < searchLength) {
                char s = search.charAt(t);
                char v = value.charAt(i + t);
                // An initial-consonant query character facing a non-syllable falls through to
                // exact comparison, so 'ㄱ' still matches a literal 'ㄱ'.
                if (isInitialSound(s) && isHangul(v)) {
                    if (getInitialSound(v) != s) {
                        break;
                    }
                } else if (v != s) {
                    break;
                }
                t++;
            }
            if (t == searchLength) {
                return true;
            }
        }
        return false;
    }
}
