package security.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Known Microsoft object identifiers (OIDs).
 */
public interface MicrosoftOids
{
    /** The Microsoft root OID. */
    ASN1ObjectIdentifier microsoftRoot = new ASN1ObjectIdentifier( "1.3.6.1.4.1.311" );

    /** The certificate template name extension. */
    ASN1ObjectIdentifier msOid20_2 = microsoftRoot.branch( "20.2" );

    /** The CA version extension. */
    ASN1ObjectIdentifier msOid21_1 = microsoftRoot.branch( "21.1" );

    /** The previous CA certificate hash extension. */
    ASN1ObjectIdentifier msOid21_2 = microsoftRoot.branch( "21.2" );

    /** The certificate template extension. */
    ASN1ObjectIdentifier msOid21_7 = microsoftRoot.branch( "21.7" );

    /** The application certificate policies extension. */
    ASN1ObjectIdentifier msOid21_10 = microsoftRoot.branch( "21.10" );
}
