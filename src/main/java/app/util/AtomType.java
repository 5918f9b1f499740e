/*
 * Holds four-byte box type codes as ints, for comparing with a value read by ByteReader.readInt().
 */
package app.util;

/**
 * ISO base media file format box types, as the big-endian ints of their four letters.
 */
public final class AtomType {

    public static final int FORMAT = 0x66726d61; // frma
    public static final int SCHEME = 0x7363686d; // schm
    public static final int SCHEME_INFO = 0x73636869; // schi
    public static final int ENCRYPTION = 0x74656e63; // tenc
}
