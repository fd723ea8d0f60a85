/*
 * Models an ASN.1 SEQUENCE of an OriginatorPublicKey followed by an optional octet string under
 * explicit context tag 0. An instance is built either from its two parts or by parsing a sequence
 * through getInstance or getTagged. toASN1Primitive encodes it as DER, and passing that encoding
 * back to getInstance reads the same structure.
 */
package crypto.mqv;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.cms.OriginatorPublicKey;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class MqvUserKeyingMaterial
    extends ASN1Object
{
	private OriginatorPublicKey ephemeralPublicKey;
	private ASN1OctetString addedUkm;
	
	public MqvUserKeyingMaterial(
            OriginatorPublicKey ephemeralPublicKey,
			ASN1OctetString addedUkm)
	{
	    this.ephemeralPublicKey = ephemeralPublicKey;
	    this.addedUkm = addedUkm;
	}
	
	/**
	 * null comes back as null, an existing instance comes back as is, and an ASN1Sequence is parsed. Any
	 * other type throws IllegalArgumentException naming its class.
	 */
	public static MqvUserKeyingMaterial getInstance(Object obj)
    {
        if (obj == null || obj instanceof MqvUserKeyingMaterial)
        {
            return (MqvUserKeyingMaterial)obj;
        }
        
        if (obj instanceof ASN1Sequence)
        {
            return new MqvUserKeyingMaterial((ASN1Sequence)obj);
        }

        throw new IllegalArgumentException("Invalid MQVuserKeyingMaterial: " + obj.getClass().getName());
    }
	
	@Override
	public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(ephemeralPublicKey);
        
        // With no addedUkm the sequence has one element, which the parsing constructor reads back
        // as a null addedUkm because the size is 1.
        if (addedUkm != null)
        {
            v.add(new DERTaggedObject(true, 0, addedUkm));
        }
        
        return new DERSequence(v);
    }
	
	/**
	 * Position 0 is always read, so an empty sequence fails at getObjectAt(0); entries after
	 * position 1 are ignored.
	 */
	private MqvUserKeyingMaterial(ASN1Sequence seq)
    {
        this.ephemeralPublicKey = OriginatorPublicKey.getInstance(seq.getObjectAt(0));
        
        if (seq.size() > 1)
        {
            // The second entry is cast to ASN1TaggedObject and unwrapped as explicit. The tag
            // number is not checked, so any tag is accepted, and an untagged entry fails the cast.
            this.addedUkm = ASN1OctetString.getInstance((ASN1TaggedObject)seq.getObjectAt(1), true);
        }
    }
	
	public static MqvUserKeyingMaterial getTagged(ASN1TaggedObject obj, boolean explicit)
    {
        // explicit is passed through to ASN1Sequence.getInstance before getInstance.
        return getInstance(ASN1Sequence.getInstance(obj, explicit));    
    }

    /**
     * @return Returns the addedUkm.
     */
    public ASN1OctetString getAddedUkm()
    {
        return addedUkm;
    }
    
    /**
     * @return Returns the ephemeralPublicKey.
     */
    public OriginatorPublicKey getEphemeralPublicKey()
    {
        return ephemeralPublicKey;
    }

}
