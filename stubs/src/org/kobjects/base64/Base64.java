// Stand-in for kobjects' Base64 (not served by any registry here), handing on to java.util.Base64.
package org.kobjects.base64;

import java.util.Arrays;

public class Base64 {
    public static StringBuffer encode(byte[] data, int start, int len, StringBuffer buf) {
        return buf.append(java.util.Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, start, start + len)));
    }
}
