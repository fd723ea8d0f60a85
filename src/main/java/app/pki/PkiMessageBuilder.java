/*
 * Collects the fields of a PkiMessage and encodes them, in a fixed order, into one DER sequence
 * that PkiMessage.getInstance parses. The four constructor arguments are always added. Version is
 * written only when it differs from the default, and each optional field and extensions only when
 * set. Setters may be called in any order before build, and build can be called again after more
 * changes.
 */
package app.pki;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.PolicyInformation;

/**
 * Builds a {@link PkiMessage} from its fields; the optional ones are added as
 * implicitly tagged objects [0]..[3].
 */
public class PkiMessageBuilder {


    private static final int DEFAULT_VERSION = 1;
    private static final int TAG_FIRST = 0;
    private static final int TAG_SECOND = 1;
    private static final int TAG_THIRD = 2;
    private static final int TAG_FOURTH = 3;

    /**
     * Starts equal to DEFAULT_VERSION, so a builder left at its defaults writes no version
     * element.
     */
    private int version = 1;
    private SenderInfo sender;
    private GeneralName recipient;
    private ASN1Integer timestamp;

    private Payload payload;

    private PKIFreeText firstOptional;
    private PolicyInformation secondOptional;
    private ASN1Set thirdOptional;
    private ASN1Sequence fourthOptional;
    private Extensions extensions;


    public PkiMessageBuilder(SenderInfo sender,
                             GeneralName recipient,
                             ASN1Integer timestamp,
                             Payload payload) {
        this.sender = sender;
        this.recipient = recipient;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    public PkiMessage build() {

        ASN1EncodableVector vec = new ASN1EncodableVector();

        //Write version number only if it differs from the default
        if (version != DEFAULT_VERSION) {
            vec.add(new ASN1Integer(version));
        }

        // The position of each element tells the parser which field it is, so these four must stay
        // in this order after the optional version.
        vec.add(sender);
        vec.add(recipient);
        vec.add(timestamp);
        vec.add(payload);


        // With setVersion(2) and only firstOptional set, the sequence is version, sender,
        // recipient, timestamp, payload, then the [0] object.
        if (firstOptional != null) {
            vec.add(new DERTaggedObject(false, TAG_FIRST, firstOptional));
        }

        if (secondOptional != null) {
            vec.add(new DERTaggedObject(false, TAG_SECOND, secondOptional));
        }

        if (thirdOptional != null) {
            vec.add(new DERTaggedObject(false, TAG_THIRD, thirdOptional));
        }

        if (fourthOptional != null) {
            vec.add(new DERTaggedObject(false, TAG_FOURTH, fourthOptional));
        }


        // Extensions go last and untagged.
        if (extensions != null) {
            vec.add(extensions);
        }


        return PkiMessage.getInstance(new DERSequence(vec));
    }


    /**
     * The entries are wrapped into a DER sequence here, and build tags that sequence as [3].
     */
    public void setFourthOptionalArray(OptionalEntry[] fourthOptionalArray) {
        this.fourthOptional = new DERSequence(fourthOptionalArray);
    }



    public void setSender(SenderInfo sender) {
        this.sender = sender;
    }

    public void setFirstOptional(PKIFreeText value) {
        this.firstOptional = value;
    }

    public void setExtensions(Extensions extensions) {
        this.extensions = extensions;
    }

    public void setRecipient(GeneralName recipient) {
        this.recipient = recipient;
    }

    public void setSecondOptional(PolicyInformation secondOptional) {
        this.secondOptional = secondOptional;
    }

    public void setThirdOptional(ASN1Set thirdOptional) {
        this.thirdOptional = thirdOptional;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public void setTimestamp(ASN1Integer timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(int version) {
        this.version = version;
    }




}
