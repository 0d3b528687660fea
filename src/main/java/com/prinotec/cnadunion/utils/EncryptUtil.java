/*
 * Reversible scrambling of text. encrypt Base64-encodes the UTF-8 bytes, then moves each Base64
 * character forward in a custom alphabet by a random offset plus an amount from an MD5 hex digest.
 * It appends the key character so decrypt can rebuild the same amounts, undo the shift and
 * Base64-decode. getMD5 supplies the digest and ord turns its characters into shift amounts.
 */
package com.prinotec.cnadunion.utils;

import com.prinotec.cnadunion.utils.encoder.BASE64Decoder;
import com.prinotec.cnadunion.utils.encoder.BASE64Encoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

public class EncryptUtil {

    /**
     * Prints a sample ciphertext and a round trip through decrypt.
     */
    public static void main(String[] args) throws IOException {

        System.out.println(encrypt("aaaa"));
        System.out.println(decrypt(encrypt("aaaa")));
    }

    private static final String ENCODEKEY = "st=lDEFABCNOPyzghi_jQRST-UwxkVWXYZabcdef+IJK6/7nopqr89LMmGH012345uv";
    private static final String MD5KEY = "oLqiPd+adU=QJqac";


    /**
     * MD5加密以及Base64加密
     */
    public static String encrypt(String txtStream) throws UnsupportedEncodingException {

        Random rand = new Random();
        // r is 0 to 3, so the key character is one of the alphabet's first four; decrypt recovers
        // r as that character's alphabet index.
        int r = rand.nextInt(4);  //随机数
        char keychar = ENCODEKEY.charAt(r);
        // The digest is 32 lowercase hex characters; md5index cycles through them, so the shift
        // pattern repeats every 32 characters.
        String md5key = getMD5((MD5KEY + keychar).getBytes());
        String base64Encoded = new BASE64Encoder().encode(txtStream.getBytes("UTF-8"));
        String output = "";
        int md5index = 0;
        for (int i = 0; i < base64Encoded.length(); i++) {
            if (md5index == md5key.length()) {
                md5index = 0;
            }
            // Example: a Base64 character at alphabet index 5 with r = 2 and digest character 'a'
            // (ord 97) moves to index 5 + 2 + 97 = 104, reduced modulo the alphabet length.
            output += ENCODEKEY.charAt((ENCODEKEY.indexOf(base64Encoded.charAt(i)) + r + ord(md5key.charAt(md5index))) % ENCODEKEY.length());
            md5index++;
        }
        // The output is one character longer than the Base64 text because the key character is
        // appended.
        return output + keychar;
    }


    public static String decrypt(String txtStream) throws IOException {

        int indexLast = txtStream.length() - 1;
        char charTemp = txtStream.charAt(indexLast);
        int r = ENCODEKEY.indexOf(charTemp);
        String md5key = getMD5((MD5KEY + charTemp).getBytes());
        // Removes the key character before reversing the shift.
        txtStream = txtStream.substring(0, txtStream.length() - 1);
        String output = "";
        int md5index = 0;
        for (int i = 0; i < txtStream.length(); i++) {
            if (md5index == md5key.length()) {
                md5index = 0;
            }
            int pos = ENCODEKEY.indexOf(txtStream.charAt(i)) - r - ord(md5key.charAt(md5index));
            // The subtracted amount can reach r plus 102 (ord of 'f'), which may be more than one
            // alphabet length below zero, so the length is added until pos is non-negative.
            while (pos < 0) {
                pos += ENCODEKEY.length();
            }
            output += ENCODEKEY.charAt(pos);
            md5index++;
        }
        return new String(new BASE64Decoder().decodeBuffer(output), "UTF-8");

    }

    public static String getMD5(byte[] source) {
        String s = null;
        char hexDigits[] = {                     // 用来将字节转换成 16 进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest();            // MD5 的计算结果是一个 128 位的长整数，用字节表示就是 16 个字节
            char str[] = new char[16 * 2];   // 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
            int k = 0;                                // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) {            // 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
                byte byte0 = tmp[i];                 // 取第 i 个字节
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];    // 取字节中高 4 位的数字转换, >>> 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0 & 0xf];            // 取字节中低 4 位的数字转换
            }
            s = new String(str);                                // 换后的结果转换为字符串

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if the digest could not be computed.
        return s;
    }

    public static int ord(String s) {
        if (s.length() > 0) {
            // Returns the first UTF-8 byte as 0 to 255; an empty string gives 0.
            return s.getBytes(StandardCharsets.UTF_8)[0] & 0xFF;
        } else {
            return 0;
        }
    }

    public static int ord(char c) {
        // ASCII characters return their code directly; hex digest characters always take this
        // path.
        return (c < 128) ? c : ord(Character.toString(c));
    }

}
