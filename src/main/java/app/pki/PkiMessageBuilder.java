package app.pki;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cmp.b0_2;
import org.bouncycastle.asn1.l_2;
import org.bouncycastle.asn1.q1_2;
import org.bouncycastle.asn1.u_2;
import org.bouncycastle.asn1.w_2;
import org.bouncycastle.asn1.x1_2;
import org.bouncycastle.asn1.x509.p0_2;
import org.bouncycastle.asn1.x509.t_2;
import org.bouncycastle.asn1.x509.z_2;

/**
 * Builds a {@link PkiMessage} from its fields; the optional ones are added as
 * implicitly tagged objects [0]..[3].
 */
public class PkiMessageBuilder {


    /**
     * Equals the initial version field, so build omits the version unless setVersion gives another
     * value.
     */
    private static final int DEFAULT_VERSION = 1;
    private static final int TAG_FIRST = 0;
    private static final int TAG_SECOND = 1;
    private static final int TAG_THIRD = 2;
    private static final int TAG_FOURTH = 3;

    private int version = 1;
    private SenderInfo sender;
    private t_2 recipient;
    private l_2 timestamp;

    private Payload payload;

    private b0_2 firstOptional;
    private p0_2 secondOptional;
    private w_2 thirdOptional;
    private u_2 fourthOptional;
    private z_2 extensions;


    /**
     * The required fields are set here. The setters can replace them later, and build adds them
     * without checking for null.
     */
    public PkiMessageBuilder(SenderInfo sender,
                             t_2 recipient,
                             l_2 timestamp,
                             Payload payload) {
        this.sender = sender;
        this.recipient = recipient;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    public PkiMessage build() {

        // The order of adds fixes the element order in the encoded sequence: optional version, the
        // four required fields, tags 0 to 3, then extensions.
        ASN1EncodableVector vec = new ASN1EncodableVector();

        //Write version number only if it differs from the default
        if (version != DEFAULT_VERSION) {
            vec.add(new l_2(version));
        }

        vec.add(sender);
        vec.add(recipient);
        vec.add(timestamp);
        vec.add(payload);


        // Each optional field is added only when set. Its tag number, 0 to 3, is fixed by position
        // and does not depend on which other optionals are present.
        if (firstOptional != null) {
            vec.add(new x1_2(false, TAG_FIRST, firstOptional));
        }

        if (secondOptional != null) {
            vec.add(new x1_2(false, TAG_SECOND, secondOptional));
        }

        if (thirdOptional != null) {
            vec.add(new x1_2(false, TAG_THIRD, thirdOptional));
        }

        if (fourthOptional != null) {
            vec.add(new x1_2(false, TAG_FOURTH, fourthOptional));
        }


        // Extensions go last, without a tag of their own.
        if (extensions != null) {
            vec.add(extensions);
        }


        return PkiMessage.getInstance(new q1_2(vec));
    }


    /**
     * Replaces any earlier fourth optional value with one built from the whole array.
     */
    public void setFourthOptionalArray(OptionalEntry[] fourthOptionalArray) {
        this.fourthOptional = new q1_2(fourthOptionalArray);
    }



    public void setSender(SenderInfo sender) {
        this.sender = sender;
    }

    public void setFirstOptional(b0_2 value) {
        this.firstOptional = value;
    }

    public void setExtensions(z_2 extensions) {
        this.extensions = extensions;
    }

    public void setRecipient(t_2 recipient) {
        this.recipient = recipient;
    }

    public void setSecondOptional(p0_2 secondOptional) {
        this.secondOptional = secondOptional;
    }

    public void setThirdOptional(w_2 thirdOptional) {
        this.thirdOptional = thirdOptional;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public void setTimestamp(l_2 timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Only a value other than DEFAULT_VERSION changes the output of build.
     */
    public void setVersion(int version) {
        this.version = version;
    }




}
