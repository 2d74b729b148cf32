// Stand-in for the Tamil Unicode utility library, which no package registry serves: a small
// converter from Unicode Tamil to TSCII 1.7, each TSCII byte given as the char of that value.
package com.mayuonline.tamilandroidunicodeutil;

public class TamilUtil {

    static final String CONSONANTS = "கஙசஜஞடணதநனபமயரறலளழவஷஸஹ";
    static final int[] BASE = {0xb8, 0xb9, 0xba, 0x83, 0xbb, 0xbc, 0xbd, 0xbe, 0xbf, 0xc9, 0xc0,
            0xc1, 0xc2, 0xc3, 0xc8, 0xc4, 0xc7, 0xc6, 0xc5, 0x84, 0x85, 0x86};
    static final int[] PULLI = {0xec, 0xed, 0xee, 0x88, 0xef, 0xf0, 0xf1, 0xf2, 0xf3, 0xfd, 0xf4,
            0xf5, 0xf6, 0xf7, 0xfc, 0xf8, 0xfb, 0xfa, 0xf9, 0x89, 0x8a, 0x8b};
    /** Ligatures of the u and uu signs; the grantha letters have none (0) and take the signs apart. */
    static final int[] U = {0xcc, 0x99, 0xcd, 0, 0x9a, 0xce, 0xcf, 0xd0, 0xd1, 0xdb, 0xd2,
            0xd3, 0xd4, 0xd5, 0xda, 0xd6, 0xd9, 0xd8, 0xd7, 0, 0, 0};
    static final int[] UU = {0xdc, 0x9b, 0xdd, 0, 0x9c, 0xde, 0xdf, 0xe0, 0xe1, 0xeb, 0xe2,
            0xe3, 0xe4, 0xe5, 0xea, 0xe6, 0xe9, 0xe8, 0xe7, 0, 0, 0};
    static final String VOWELS = "அஆஇஈஉஊஎஏஐஒஓஔஃ";
    static final int[] VOWEL = {0xab, 0xac, 0xfe, 0xae, 0xaf, 0xb0, 0xb1, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7};
    /** Vowel signs ா ி ீ ு ூ ெ ே ை ொ ோ ௌ, with the glyphs written before and after the consonant. */
    static final String SIGNS = "\u0bbe\u0bbf\u0bc0\u0bc1\u0bc2\u0bc6\u0bc7\u0bc8\u0bca\u0bcb\u0bcc";
    static final int[] BEFORE = {0, 0, 0, 0, 0, 0xa6, 0xa7, 0xa8, 0xa6, 0xa7, 0xa7};
    static final int[] AFTER = {0xa1, 0xa2, 0xa3, 0xa4, 0xa5, 0, 0, 0, 0xa1, 0xa1, 0xaa};

    /** Type 1, the only one called, gives TSCII; all but Tamil letters passes unchanged. */
    public static String convertToTamil(int type, String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int k = CONSONANTS.indexOf(c), v = VOWELS.indexOf(c);
            int s = i + 1 < text.length() ? SIGNS.indexOf(text.charAt(i + 1)) : -1;
            if (text.startsWith("ஸ்ரீ", i)) {
                out.append('\u0082');
                i += 3;
            } else if (v >= 0) {
                out.append((char) VOWEL[v]);
            } else if (k < 0) {
                out.append(c);
            } else if (i + 1 < text.length() && text.charAt(i + 1) == '\u0bcd') {
                out.append((char) PULLI[k]);
                i++;
            } else if (s < 0) {
                out.append((char) BASE[k]);
            } else {
                int glyph = BASE[k], after = AFTER[s];
                int ligature = s == 3 ? U[k] : s == 4 ? UU[k] : c == 'ட' && s == 1 ? 0xca : c == 'ட' && s == 2 ? 0xcb : 0;
                if (ligature != 0) {
                    glyph = ligature;
                    after = 0;
                }
                if (BEFORE[s] != 0) {
                    out.append((char) BEFORE[s]);
                }
                out.append((char) glyph);
                if (after != 0) {
                    out.append((char) after);
                }
                i++;
            }
        }
        return out.toString();
    }
}
