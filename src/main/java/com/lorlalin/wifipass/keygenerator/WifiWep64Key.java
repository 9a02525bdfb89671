/*
 * Derives eight keys of five bytes each, as 10 uppercase hex characters per key, from a
 * passphrase. The character bytes are XOR-folded into a 32-bit seed, which drives a multiply-add
 * generator that yields one key byte per step.
 */
package com.lorlalin.wifipass.keygenerator;

import android.util.Log;

public class WifiWep64Key {


    public String [] convertWep64Key(String value){
        int [] prevSeed = {0,0,0,0,0,0,0,0};
        String [] wep64Key= {"","","","","","","",""};

        for (int i = 0; i < value.length(); i++) {
            // Folds byte k into seed byte k%4, so "ab" gives prevSeed[0] = 0x61 and prevSeed[1] =
            // 0x62; an empty value leaves the seed at 0.
            prevSeed[i % 4] ^= value.charAt(i) & 0xff;
        }

        // Combines the four bytes little-endian, e.g. 0x6261 for "ab".
        int randNumber = prevSeed[0] | (prevSeed[1] << 8) | (prevSeed[2] << 16) | (prevSeed[3] << 24);

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 5; j++) {
                // Int overflow wraps the product modulo 2^32, which keeps the state in 32 bits.
                randNumber = (randNumber * 214013 + 2531011) & 0xffffffff;
                // Each key byte is bits 16 to 23 of the new state.
                int result = (randNumber >> 16) & 0xff;
                wep64Key[i] += intToHexa(result);
            }
        }

        Log.d("MMM " +WifiWep64Key.class.getName() , "My Array is ........");

        return wep64Key;
    }

    /**
     * Formats the low byte of intValue as two uppercase hex digits, e.g. 0x3C gives "3C"; higher
     * bits are ignored.
     */
    public String intToHexa(int intValue){

        String refTable = "0123456789ABCDEF";
        String ret ="";
        int temp = (intValue >> 4) & 0x0F;
        ret += refTable.substring(temp, temp + 1);
        temp = intValue & 0x0F;
        ret += refTable.substring(temp, temp + 1);
        return ret;
    }

}
