/*
 * Packs two integers into one shareable code and reads them back. Both values are scaled by 256
 * and combined with Cantor pairing. The code is that number, an underscore, then the hex CRC32 of
 * the number with a fixed prefix.
 */
package com.welvotec.welvotec.util;

import android.util.Pair;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class URLEncrypter {
    
    /** getting url for sharing burble city
     * input two integers */
    public String encryptSharingBurbleCode(int a, int b) {
        double x = Math.pow(2, 8) * a;
        double y = Math.pow(2, 8) * b; 
        Double z = (y + x) * (y + x + 1)/2 + y;//Cantor pairing
        String zString = "sampleco_" + z.longValue();
        String urlWith0 = "";
        Checksum checksum = new CRC32();
        checksum.update(zString.getBytes(), 0, zString.getBytes().length);
        long checkSumResult = checksum.getValue();
        String hexString = Long.toHexString(checkSumResult);
        urlWith0 = z.longValue() + "_" + hexString; 
        return urlWith0;
    }
    
    /** decrypt the string and get result of x and y*/
    public Pair<Integer, Integer> decryptSharingBurbleCode(String code) {
        Pair<Integer, Integer> result = null;
        try {
            String[] encryptedcode = code.split("_");
            if (encryptedcode.length > 1) {//encrypted code
                Double z = Double.valueOf(encryptedcode[0]);
                // Inverts the pairing: for a=1 and b=0, z is 32896, w is 256 and t is 33152, so x
                // is (33152-32896)/256 = 1 and y is 0.
                double w = Math.floor((-1 + Math.sqrt(8 * z + 1))/2);
                double t = (3+w) * w/2;
                double xd = (t - z)/Math.pow(2, 8);
                double yd = (z - ((w*(w+1))/2))/Math.pow(2, 8);
                int x = (int) xd;
                int y = (int) yd;
                result = Pair.create(x, y);
            } else {
                // A code without an underscore is read as a plain integer for the first value,
                // with 0 for the second; any failure while parsing gives (0, 0).
                int x = Integer.parseInt(encryptedcode[0]);
                result = Pair.create(x, 0);
            }
        } catch (Exception e) {
            result = Pair.create(0, 0);
            ErrorHandler.logError("URLEncrypter", e);
        }
        return result;
    }
    
}
