/*
 * Declares six Bouncy Castle ASN1ObjectIdentifier constants; interface fields are implicitly
 * public static final, so each is created once when the interface is initialized.
 */
package security.oids;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface CertificateOids {
    ASN1ObjectIdentifier certificateOid = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.2");
    ASN1ObjectIdentifier certificateExtensionOid = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.3");
    ASN1ObjectIdentifier publicKeyOid = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.4");
    ASN1ObjectIdentifier signatureOid = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.2");

    ASN1ObjectIdentifier keyUsageOid = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.3");
    ASN1ObjectIdentifier validityOid = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.4");
}
