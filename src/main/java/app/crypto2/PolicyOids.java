/*
 * Holds fixed ASN.1 object identifiers built from dotted strings as shared constants. As interface
 * fields they are implicitly public, static and final, so each is created once when the interface
 * is initialised.
 */
package app.crypto2;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface PolicyOids {
    ASN1ObjectIdentifier organizationOid = new ASN1ObjectIdentifier("1.2.410.200004.1.4");

    ASN1ObjectIdentifier serviceOid = new ASN1ObjectIdentifier("1.2.410.200004.1.7");

    ASN1ObjectIdentifier certificateOid = new ASN1ObjectIdentifier("1.2.410.200004.1.15");

    ASN1ObjectIdentifier signatureOid = new ASN1ObjectIdentifier("1.2.410.200004.7.1.1.1");

    ASN1ObjectIdentifier signingCertificateOid = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.0.24");
}
