/*
 * Computes an MD5-style 128-bit digest of a string and renders it as hex. convertTo64 stretches
 * the input to 64 characters, strToBinl packs the characters into little-endian 32-bit words, and
 * core_md_five pads the words and runs four rounds of sixteen steps per block through the shared
 * mixing helpers. intTohexa then turns the four result words into 32 hex characters, and
 * hexa_md_five chains these last three steps. The fields binary and array hold the latest packed
 * input and result, so calls on one instance overwrite each other's buffers.
 */
package com.lorlalin.wifipass.keygenerator;

public class WifiWep128Key {

    /**
     * Packed words from the latest strToBinl call; core_md_five also pads this array in place.
     */
    int [] binary ;

    //Number of bits per character
    int chrsz = 8;

    //Hex output case: 0 for lowercase, otherwise uppercase
    int hexaCase = 0;

    /**
     * Latest four-word result of core_md_five.
     */
    int [] array;

    /**
     * Repeats val until it has at least 64 characters, then cuts to exactly 64; for "abc", rep is
     * 64/3 + 1 = 22, giving 66 characters trimmed to 64. An empty val throws ArithmeticException
     * from the division.
     */
    public String convertTo64(String val){
        String ret="";
        int rep=(64/val.length())+1;
        for(int x=0; x<rep; x++){
            ret+=val;
        }
        return ret.substring(0,64);
    }


    /**
     * Puts character k into bits 8*(k%4) of word k/4, so "ab" yields binary[0] = 0x6261. Only the
     * low 8 bits of each char are kept, and each call allocates a fresh 64-word array.
     */
    public int[] strToBinl(String str){
        binary = new int[64];

        int mask = (1 << chrsz) - 1;

        for(int i = 0; i < str.length() * chrsz; i += chrsz){
            // Recovers the character index from the bit offset; the mask keeps it within 0 to 255.
            int l = mask & (i / chrsz);
            binary[i >> 5] |= (str.charAt(l) & mask) << (i % 32);
        }

        return binary;
    }

    /**
     * The bit length passed on is characters × 8, e.g. 512 for a 64-character string.
     */
    public String hexa_md_five(String str){
        return intTohexa(core_md_five(strToBinl(str), str.length() * chrsz));
    }


    /**
     * Modifies words in place by writing the marker bit and the bit length into it. The
     * message is expected to fill exactly one block, so the two-block loop reaches the padding.
     */
    public int [] core_md_five(int [] words,int length){
        int oldA,oldB,oldC,oldD;

        // Fixed starting values of the four chaining registers.
        int a = 1732584193;
        int b = -271733879;
        int c = -1732584194;
        int d = 271733878;


        // Sets the bit just after the message; for length 512 this ORs 0x80 into words[16].
        words[length >> 5] |= 0x80 << ((length) % 32);
        // For length 512 the index is ((576 >>> 9) << 4) + 14 = 30, so the bit count lands in the
        // second block, at words[30].
        words[(((length + 64) >>> 9) << 4) + 14] = length;

        // Processes exactly two 16-word blocks (i = 0 and i = 16)
        for(int i = 0; i < 17; i += 16){
            // Saved so the block's output can be added back onto the state it started from.
            oldA = a;
            oldB = b;
            oldC = c;
            oldD = d;

            a=md_five_ff( a, b, c, d, words[i+ 0], 7 , -680876936);
            d=md_five_ff( d, a, b, c, words[i+ 1], 12, -389564586);
            c=md_five_ff( c, d, a, b, words[i+ 2], 17, 606105819);
            b=md_five_ff( b, c, d, a, words[i+ 3], 22, -1044525330);
            a=md_five_ff( a, b, c, d, words[i+ 4], 7 , -176418897);
            d=md_five_ff( d, a, b, c, words[i+ 5], 12, 1200080426);
            c=md_five_ff( c, d, a, b, words[i+ 6], 17, -1473231341);
            b=md_five_ff( b, c, d, a, words[i+ 7], 22, -45705983);
            a=md_five_ff( a, b, c, d, words[i+ 8], 7 , 1770035416);
            d=md_five_ff( d, a, b, c, words[i+ 9], 12, -1958414417);
            c=md_five_ff( c, d, a, b, words[i+10], 17, -42063);
            b=md_five_ff( b, c, d, a, words[i+11], 22, -1990404162);
            a=md_five_ff( a, b, c, d, words[i+12], 7 , 1804603682);
            d=md_five_ff( d, a, b, c, words[i+13], 12, -40341101);
            c=md_five_ff( c, d, a, b, words[i+14], 17, -1502002290);
            b=md_five_ff( b, c, d, a, words[i+15], 22, 1236535329);

            a=md_five_gg( a, b, c, d, words[i+ 1], 5 , -165796510);
            d=md_five_gg( d, a, b, c, words[i+ 6], 9 , -1069501632);
            c=md_five_gg( c, d, a, b, words[i+11], 14, 643717713);
            b=md_five_gg( b, c, d, a, words[i+ 0], 20, -373897302);
            a=md_five_gg( a, b, c, d, words[i+ 5], 5 , -701558691);
            d=md_five_gg( d, a, b, c, words[i+10], 9 , 38016083);
            c=md_five_gg( c, d, a, b, words[i+15], 14, -660478335);
            b=md_five_gg( b, c, d, a, words[i+ 4], 20, -405537848);
            a=md_five_gg( a, b, c, d, words[i+ 9], 5 , 568446438);
            d=md_five_gg( d, a, b, c, words[i+14], 9 , -1019803690);
            c=md_five_gg( c, d, a, b, words[i+ 3], 14, -187363961);
            b=md_five_gg( b, c, d, a, words[i+ 8], 20, 1163531501);
            a=md_five_gg( a, b, c, d, words[i+13], 5 , -1444681467);
            d=md_five_gg( d, a, b, c, words[i+ 2], 9 , -51403784);
            c=md_five_gg( c, d, a, b, words[i+ 7], 14, 1735328473);
            b=md_five_gg( b, c, d, a, words[i+12], 20, -1926607734);

            a=md_five_hh( a, b, c, d, words[i+ 5], 4 , -378558);
            d=md_five_hh( d, a, b, c, words[i+ 8], 11, -2022574463);
            c=md_five_hh( c, d, a, b, words[i+11], 16, 1839030562);
            b=md_five_hh( b, c, d, a, words[i+14], 23, -35309556);
            a=md_five_hh( a, b, c, d, words[i+ 1], 4 , -1530992060);
            d=md_five_hh( d, a, b, c, words[i+ 4], 11, 1272893353);
            c=md_five_hh( c, d, a, b, words[i+ 7], 16, -155497632);
            b=md_five_hh( b, c, d, a, words[i+10], 23, -1094730640);
            a=md_five_hh( a, b, c, d, words[i+13], 4 , 681279174);
            d=md_five_hh( d, a, b, c, words[i+ 0], 11, -358537222);
            c=md_five_hh( c, d, a, b, words[i+ 3], 16, -722521979);
            b=md_five_hh( b, c, d, a, words[i+ 6], 23, 76029189);
            a=md_five_hh( a, b, c, d, words[i+ 9], 4 , -640364487);
            d=md_five_hh( d, a, b, c, words[i+12], 11, -421815835);
            c=md_five_hh( c, d, a, b, words[i+15], 16, 530742520);
            b=md_five_hh( b, c, d, a, words[i+ 2], 23, -995338651);

            a=md_five_ii( a, b, c, d, words[i+ 0], 6 , -198630844);
            d=md_five_ii( d, a, b, c, words[i+ 7], 10, 1126891415);
            c=md_five_ii( c, d, a, b, words[i+14], 15, -1416354905);
            b=md_five_ii( b, c, d, a, words[i+ 5], 21, -57434055);
            a=md_five_ii( a, b, c, d, words[i+12], 6 , 1700485571);
            d=md_five_ii( d, a, b, c, words[i+ 3], 10, -1894986606);
            c=md_five_ii( c, d, a, b, words[i+10], 15, -1051523);
            b=md_five_ii( b, c, d, a, words[i+ 1], 21, -2054922799);
            a=md_five_ii( a, b, c, d, words[i+ 8], 6 , 1873313359);
            d=md_five_ii( d, a, b, c, words[i+15], 10, -30611744);
            c=md_five_ii( c, d, a, b, words[i+ 6], 15, -1560198380);
            b=md_five_ii( b, c, d, a, words[i+13], 21, 1309151649);
            a=md_five_ii( a, b, c, d, words[i+ 4], 6 , -145523070);
            d=md_five_ii( d, a, b, c, words[i+11], 10, -1120210379);
            c=md_five_ii( c, d, a, b, words[i+ 2], 15, 718787259);
            b=md_five_ii( b, c, d, a, words[i+ 9], 21, -343485551);

            // The block output is added to its starting state with 32-bit wraparound.
            a = safe_addition(a, oldA);
            b = safe_addition(b, oldB);
            c = safe_addition(c, oldC);
            d = safe_addition(d, oldD);

        }
        array=new int[]{a, b, c, d};
        return array;
    }

    /**
     * Bitwise choice: bits of c where b is 1, bits of d where b is 0.
     */
    public int md_five_ff( int a, int b, int c, int d, int x, int s, int t)
    { return md_five_common((b & c) | ((~b) & d), a, b, x, s, t); }

    /**
     * One step: a + q + x + t, rotated left by s, then plus b, each addition wrapping at 32 bits.
     */
    public int md_five_common( int q, int a, int b, int x, int s, int t)
    { return safe_addition( rotate_left( safe_addition( safe_addition(a, q),  safe_addition(x, t)), s),b); }


    /**
     * Adds the 16-bit halves separately and carries the low overflow into the high half; for
     * 0xFFFF + 1, lsw is 0x10000, msw becomes 1, and the result is 0x10000, the same as plain
     * 32-bit wrapping addition.
     */
    public int safe_addition( int x, int y)
    {
        int lsw = (x & 0xFFFF) + (y & 0xFFFF);
        int msw = (x >> 16) + (y >> 16) + (lsw >> 16);
        return (msw << 16) | (lsw & 0xFFFF);
    }

    /**
     * The unsigned shift brings the high bits round to the bottom; count must be 1 to 31, and
     * every shift used here is 4 to 23.
     */
    public int rotate_left( int number, int count)
    { return (number << count) | (number >>>(32 - count)); }

    /**
     * Choice keyed on d: bits of b where d is 1, bits of c where d is 0.
     */
    public int md_five_gg( int a, int b, int c, int d, int x, int s, int t)
    { return md_five_common((b & d) | (c & (~d)),a, b, x, s, t); }

    /**
     * Per-bit parity of the three words.
     */
    public int md_five_hh( int a, int b, int c, int d, int x, int s, int t)
    { return md_five_common(b ^ c ^ d, a, b, x, s, t); }

    /**
     * XOR of c with (b OR NOT d).
     */
    public int md_five_ii( int a, int b, int c, int d, int x, int s, int t)
    { return md_five_common(c ^(~d | b), a, b, x, s, t); }

    /**
     * Emits each word's bytes lowest first, high nibble before low nibble, so the word 0x00000061
     * gives "61000000" and four words give 32 characters; hexaCase 0 picks lowercase digits.
     */
    public String intTohexa(int [] intarray){
        String hex_tab = (hexaCase == 0) ? "0123456789abcdef" : "0123456789ABCDEF";
        String str = "";
        for(int i = 0; i < intarray.length*4; i++){
            str = str + hex_tab.charAt((intarray[i>>2] >> ((i % 4) * 8 + 4)) & 0xF) +
                    hex_tab.charAt((intarray[i>>2] >> ((i % 4) * 8 )) & 0xF);
        }
        return str;
    }

}
