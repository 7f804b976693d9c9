/*
 * Converts bytes to standard Base64 text: it reads three bytes at a time, emits four 6-bit
 * alphabet characters for them, and pads with '=' when the input ends early.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver.tools;

public class Base64Encoder {
    // 编码表
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * 将原始数据编码为base64编码
     */
    public static String encodeRange(byte[] binaryData, int offset, int length) {
        // A null array gives null rather than an empty string.
        if (binaryData == null)
            return null;

        // 存放编码后字符串的缓冲区
        StringBuffer sb = new StringBuffer();

        // 存放每组3个字节
        int[] positions = new int[3];
        // 循环控制变量
        int i = offset;
        int endI = length + offset;

        // For example, "Man" (0x4D 0x61 0x6E): 0x4D>>>2 = 19 gives 'T'; (0x4D<<4 | 0x61>>>4)&0x3f
        // = 22 gives 'W'; (0x61<<2 | 0x6E>>>6)&0x3f = 5 gives 'F'; 0x6E&0x3f = 46 gives 'u', so
        // the result is "TWFu".
        while (i < endI) {
            // 取出一个字节放在前8位中
            positions[0] = binaryData[i++] & 0xff;
            // 如果已经到达了最后一个字节，后面的两个字节为0
            if (i == binaryData.length) {
                // 获得第一个字节的前6位
                sb.append(ALPHABET[(positions[0] >>> 2) & 0x3f]);
                // 获得第一个字节的后两位,这里的计算是一个技巧
                sb.append(ALPHABET[(positions[0] << 4) & 0x3f]);
                // 最后两位令为 ＝
                sb.append('=');
                // A lone final byte gives two characters and two '=': 0x4D gives 'T', then
                // (0x4D<<4)&0x3f = 16 gives 'Q', so the result is "TQ==".
                sb.append('=');
                break;
            }
            // 取出一个字节放在8-16位中
            positions[1] = binaryData[i++] & 0xff;
            // 如果已经结束了,后一位为0
            if (i == binaryData.length) {
                sb.append(ALPHABET[(positions[0] >>> 2) & 0x3f]);
                sb
                        .append(ALPHABET[((positions[0] << 4) | (positions[1] >>> 4))
                                & 0x3f]);
                sb.append(ALPHABET[(positions[1] << 2) & 0x3f]);
                // Two final bytes give three characters followed by one '='.
                sb.append('=');
                break;
            }
            // 取出一个字节放在16-24位中
            positions[2] = binaryData[i++] & 0xff;
            // 下面的都是取值和转换的过程
            sb.append(ALPHABET[(positions[0] >>> 2) & 0x3f]);
            sb
                    .append(ALPHABET[((positions[0] << 4) | (positions[1] >>> 4))
                            & 0x3f]);
            sb
                    .append(ALPHABET[((positions[1] << 2) | (positions[2] >>> 6))
                            & 0x3f]);
            sb.append(ALPHABET[positions[2] & 0x3f]);
        }
        return sb.toString();
    }

    public static String encode(byte[] buf) {
        return encodeRange(buf, 0, buf.length);
    }
}
