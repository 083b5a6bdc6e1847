/*
 * Subclass of u_2 whose a method rewrites the integer field i of the reader it is given. An h
 * instance is passed to its own o() instead. For any other reader, a zero i is first refreshed
 * through a.access$4900. The values 13, 12 and 14 then become 9, 8 and 10. Any other value throws
 * an IllegalStateException whose text joins the z fragments with values read from the reader.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2 {
    /**
     * Filled once by the static block, and read only to build the exception text.
     */
    private static final String[] z;

    // Message fragments are stored XOR-encoded and decoded once on class load
    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 27;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[i] = (char) (key ^ chars[i]);
            }
            decoded[n] = new String(chars).intern();
        }
        z = decoded;
    }

    // Turns a pending name token into the matching value token
    @Override
    public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        int i = reader.i;
        // Only the refreshed value is mapped, so a stored zero is never compared directly.
        if (i == 0) {
            i = a.access$4900(reader);
        }
        if (i == 13) {
            reader.i = 9;
        } else if (i == 12) {
            reader.i = 8;
        } else if (i == 14) {
            reader.i = 10;
        } else {
            String[] parts = z;
            throw new IllegalStateException(parts[1] + reader.f() + parts[0] + a.access$5000(reader) + parts[2] + reader.u() + parts[3] + reader.q());
        }
    }
}
