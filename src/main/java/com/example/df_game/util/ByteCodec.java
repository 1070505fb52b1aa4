/*
 * Decodes standard Base64 text into bytes with strict checks, and encodes a compressed bitmap to
 * Base64 with the platform encoder. A static block builds a 128-entry decode table, with -1 for
 * characters outside the alphabet, and a 64-entry encode table. decode strips whitespace in place
 * and requires a multiple of four characters. It converts every quadruple but the last directly,
 * then handles the last separately so it can accept zero, one or two '=' characters. Invalid input
 * yields null rather than an exception.
 */
package com.example.df_game.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ByteCodec {

    private static final byte[] decodeTable;

    private static final char[] encodeTable;

    static {

        // Covers only ASCII; isValidBase64Char checks the range before indexing, so characters at
        // or above 128 never read past the end.
        decodeTable = new byte[128];
        for (int i = 0; i < 128; i++)
            decodeTable[i] = -1;

        for (int i = 'Z'; i >= 'A'; i--)
            decodeTable[i] = (byte) (i - 'A');

        for (int i = 'z'; i >= 'a'; i--)
            decodeTable[i] = (byte) (i - 'a' + 26);

        for (int i = '9'; i >= '0'; i--)
            decodeTable[i] = (byte) (i - '0' + 52);

            decodeTable['+'] = 62;
            decodeTable['/'] = 63;

            encodeTable = new char[64];

            for (int i = 0; i <= 25; i++)
                encodeTable[i] = (char) ('A' + i);

            for (int i = 0, j = 26; i + j <= 51; i++)
                encodeTable[i + j] = (char) ('a' + i);

            for (int i = 0, j = 52; i + j <= 61; i++)
                encodeTable[i + j] = (char) ('0' + i);

            encodeTable[62] = '+';
            encodeTable[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isValidBase64Char(char c) {
        return (c < '\200' && decodeTable[c] != -1);
    }

    private static boolean isPadding(char c){
        return (c == '=');
    }

    /**
     * Moves non-whitespace characters to the front of the same array and returns how many remain,
     * e.g. "QU JD" leaves "QUJD" and 4; the tail beyond that count is stale and must be ignored.
     */
    private static int stripWhitespace(char []data) {
        if (data == null)
            return 0;
        int i = 0;
        for (char aData : data) {
            if (!isWhitespace(aData))
                data[i++] = aData;
        }
        return i;
    }

    public static byte[] decode(String s) {

        if (s == null) return null;

        char[] base64Data = s.toCharArray();
        int len = stripWhitespace(base64Data);

        // E.g. 5 characters left after stripping return null here, while 0 characters give an
        // empty array below.
        if (len % 4 != 0) {
            return null;
        }

        int numberQuadruple = len / 4;
        if (numberQuadruple == 0) return new byte[0];

        // Sized for full triples; when padding turns up, the last group is copied into a shorter
        // array instead.
        byte decodedData[] = new byte[numberQuadruple * 3];
        int encodedIndex = 0, decodedIndex = 0;

        // Stops one quadruple early because the last one may carry padding.
        for (int i = 0; i < numberQuadruple - 1; i++) {

            char c1 = base64Data[encodedIndex++];
            if (!isValidBase64Char(c1))return null;
            char c2 = base64Data[encodedIndex++];
            if (!isValidBase64Char(c2))return null;
            char c3 = base64Data[encodedIndex++];
            if (!isValidBase64Char(c3))return null;
            char c4 = base64Data[encodedIndex++];
            if (!isValidBase64Char(c4))return null;

            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            byte b4 = decodeTable[c4];
            // Packs four 6-bit values into three bytes. E.g. "QUJD" gives 16, 20, 9, 3. The first
            // byte is 16<<2|20>>4 = 65 and the second is (20&15)<<4|(9>>2&15) = 66. The third is
            // 9<<6|3 = 579, whose low byte is 67, so the result is "ABC".
            decodedData[decodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
            decodedData[decodedIndex++] = (byte) (b3 << 6 | b4);

        }

        byte[] lastData;
        char d1 = base64Data[encodedIndex++];

        if (!isValidBase64Char(d1)) return null;
        char d2 = base64Data[encodedIndex++];
        if (!isValidBase64Char(d2)) return null;
        char d3 = base64Data[encodedIndex++];
        // d3 and d4 are not validated yet because either may be '='.
        char d4 = base64Data[encodedIndex++];

        if (isValidBase64Char(d3) && isValidBase64Char(d4)) {
            byte decodedByte1 = decodeTable[d1];
            byte decodedByte2 = decodeTable[d2];
            byte decodedByte3 = decodeTable[d3];
            byte decodedByte4 = decodeTable[d4];

            decodedData[decodedIndex++] = (byte) (decodedByte1 << 2 | decodedByte2 >> 4);
            decodedData[decodedIndex++] = (byte) ((decodedByte2 & 0xf) << 4 | (decodedByte3 >> 2 & 0xf));
            decodedData[decodedIndex++] = (byte) (decodedByte4 | decodedByte3 << 6);
            return decodedData;
        }
        else if (isPadding(d3) && isPadding(d4)) {
            byte decodedByte1 = decodeTable[d1];
            byte decodedByte2 = decodeTable[d2];
            // With "==", only the top 2 bits of d2 belong to the byte, and set low bits are
            // rejected: "QQ==" decodes to 65, but "QR==" returns null.
            if ((decodedByte2 & 0xf) != 0)
                return null;
            // decodedIndex equals 3 * (numberQuadruple - 1) here, the slot just after the copied
            // full groups.
            lastData = new byte[3 * (numberQuadruple - 1) + 1];
            System.arraycopy(decodedData, 0, lastData, 0, 3 * (numberQuadruple - 1));
            lastData[decodedIndex] = (byte) (decodedByte1 << 2 | decodedByte2 >> 4);
            return lastData;
        }
        else if (isValidBase64Char(d3) && isPadding(d4)) {

            byte decodedByte1 = decodeTable[d1];
            byte decodedByte2 = decodeTable[d2];
            byte decodedByte3 = decodeTable[d3];
            // With one '=', the low 2 bits of d3 must be zero; e.g. "QUI=" gives 65, 66 while
            // "QUJ=" returns null.
            if ((decodedByte3 & 0x3) != 0) return null;
            lastData = new byte[3 * (numberQuadruple - 1) + 2];
            System.arraycopy(decodedData, 0, lastData, 0, 3 * (numberQuadruple - 1));
            lastData[decodedIndex] = (byte) (decodedByte1 << 2 | decodedByte2 >> 4);
            lastData[decodedIndex + 1] = (byte) ((decodedByte2 & 0xf) << 4 | (decodedByte3 >> 2 & 0xf));
            return lastData;
        }

        // Padding followed by a data char, as in "QQ=Q", or a third char outside the alphabet ends
        // up here.
        return null;

    }

    public static String encodeBitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // NO_WRAP keeps the result on a single line, without the line breaks the default flags
        // insert.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

}
