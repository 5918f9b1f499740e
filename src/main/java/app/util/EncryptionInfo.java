/*
 * Carries the three values read from a track encryption box in final fields set by the
 * constructor.
 */
package app.util;

/**
 * What a track encryption box says: whether samples are encrypted, the IV size and the key id.
 */
public final class EncryptionInfo {

    public final boolean isEncrypted;
    public final int ivSize;
    public final byte[] kid;

    public EncryptionInfo(boolean isEncrypted, int ivSize, byte[] kid) {
        this.isEncrypted = isEncrypted;
        this.ivSize = ivSize;
        this.kid = kid;
    }
}
