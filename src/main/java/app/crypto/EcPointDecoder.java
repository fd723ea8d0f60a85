/*
 * Reads an elliptic-curve public key from a stream as an encoded point on the curve held in the
 * domain parameters. The first byte picks the encoding and so the length, the remaining bytes are
 * read in full, and the curve decodes the point, which is then wrapped with the same parameters.
 */
package app.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.KeyParser;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;

public class EcPointDecoder implements KeyParser {
    private ECDomainParameters domainParams;

    public EcPointDecoder(ECDomainParameters domainParams) {
        this.domainParams = domainParams;
    }

    @Override
    public AsymmetricKeyParameter readKey(InputStream input) throws IOException {
        byte[] Q;
        // A tag of 0 is rejected, 2 or 3 marks a compressed point, and 4, 6 or 7 an uncompressed
        // or hybrid one; an empty stream gives -1, which falls to the error branch.
        int pType = input.read();
        if (pType == 0) {
            throw new IOException("Sender's public key invalid.");
        } else if (pType == 2 || pType == 3) {
            // Field bytes rounded up, plus the tag; for example, a 256-bit field gives 32 + 1 = 33
            // bytes.
            Q = new byte[((this.domainParams.getCurve().getFieldSize() + 7) / 8) + 1];
        } else if (pType == 4 || pType == 6 || pType == 7) {
            // Two coordinates plus the tag; for example, a 256-bit field gives 2 × 32 + 1 = 65
            // bytes.
            Q = new byte[(((this.domainParams.getCurve().getFieldSize() + 7) / 8) * 2) + 1];
        } else {
            throw new IOException("Sender's public key has invalid point encoding 0x" + Integer.toString(pType, 16));
        }
        Q[0] = (byte) pType;
        // Reads until the point is full; a stream that ends early raises an EOFException.
        new DataInputStream(input).readFully(Q, 1, Q.length - 1);
        return new ECPublicKeyParameters(this.domainParams.getCurve().decodePoint(Q), this.domainParams);
    }
}
