package crypto.mqv;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.cms.f0_2;
import org.bouncycastle.asn1.p_2;
import org.bouncycastle.asn1.q1_2;
import org.bouncycastle.asn1.u_2;
import org.bouncycastle.asn1.x1_2;

/**
 * ASN.1 structure holding an ephemeral public key, optionally followed by addedUkm under tag 0.
 */
public class MqvUserKeyingMaterial
    extends ASN1Object
{
	private f0_2 ephemeralPublicKey;
	private p_2 addedUkm;
	
	public MqvUserKeyingMaterial(
            f0_2 ephemeralPublicKey,
			p_2 addedUkm)
	{
	    this.ephemeralPublicKey = ephemeralPublicKey;
	    this.addedUkm = addedUkm;
	}
	
	/**
	 * null comes back as null, an existing instance comes back as is, and a u_2 is parsed. Any
	 * other type throws IllegalArgumentException naming its class.
	 */
	public static MqvUserKeyingMaterial getInstance(Object obj)
    {
        if (obj == null || obj instanceof MqvUserKeyingMaterial)
        {
            return (MqvUserKeyingMaterial)obj;
        }
        
        if (obj instanceof u_2)
        {
            return new MqvUserKeyingMaterial((u_2)obj);
        }

        throw new IllegalArgumentException("Invalid MQVuserKeyingMaterial: " + obj.getClass().getName());
    }
	
	@Override
	public ASN1Primitive toASN1Primitive()
    {
        // Order must match the parsing constructor. ephemeralPublicKey comes first, then addedUkm
        // as explicit tag 0, added only when it is non-null.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(ephemeralPublicKey);
        
        if (addedUkm != null)
        {
            v.add(new x1_2(true, 0, addedUkm));
        }
        
        return new q1_2(v);
    }
	
	/**
	 * Element 0 is always read. A second element, when present, must be an ASN1TaggedObject or the
	 * cast throws ClassCastException.
	 */
	private MqvUserKeyingMaterial(u_2 seq)
    {
        this.ephemeralPublicKey = f0_2.l(seq.u(0));
        
        if (seq.x() > 1)
        {
            this.addedUkm = p_2.s((ASN1TaggedObject)seq.u(1), true);
        }
    }
	
	public static MqvUserKeyingMaterial getTagged(ASN1TaggedObject obj, boolean explicit)
    {
        // explicit is passed through to u_2.s before getInstance.
        return getInstance(u_2.s(obj, explicit));    
    }

    /**
     * @return Returns the addedUkm.
     */
    public p_2 getAddedUkm()
    {
        return addedUkm;
    }
    
    /**
     * @return Returns the ephemeralPublicKey.
     */
    public f0_2 getEphemeralPublicKey()
    {
        return ephemeralPublicKey;
    }

}
