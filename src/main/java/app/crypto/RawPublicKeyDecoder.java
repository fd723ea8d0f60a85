package app.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.bouncycastle.crypto.KeyParser;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;
import org.bouncycastle.util.io.Streams;

/**
 * Reads a public key as an unsigned big-endian integer of fixed length.
 */
public class RawPublicKeyDecoder implements KeyParser {
    private DHParameters params;

    public RawPublicKeyDecoder(DHParameters params) {
        this.params = params;
    }

    @Override
    public AsymmetricKeyParameter readKey(InputStream input) throws IOException {
        // The byte length is rounded up from the bit length, so 2048 bits gives 256 bytes and 2049
        // bits gives 257.
        int bytesForParameterSize = (this.params.getP().bitLength() + 7) / 8;
        byte[] keyBytes = new byte[bytesForParameterSize];

        // Reads until the key is full, however many read calls the stream needs. The count is not
        // checked, so a stream that ends early still leaves trailing zero bytes in the key.
        Streams.readFully(input, keyBytes, 0, bytesForParameterSize);
        // Signum 1 keeps the value non-negative even when the top bit is set.
        return new DHPublicKeyParameters(new BigInteger(1, keyBytes), this.params);
    }
}
