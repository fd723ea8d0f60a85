package schema;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

/**
 * This class is the wrapper class for a JSON schema node and it acts as a container for it.
 */
public class SchemaWrapper
{

    /** The schema node object this class wraps for. */
    private final ObjectNode schema;

    /**
     * Constructor for the wrapper class
     * 
     * @param schemaNode the JSON schema node which will be wrapped
     */
    @JsonCreator
    public SchemaWrapper( ObjectNode schemaNode )
    {
        // The node is stored as given, not copied. Null is accepted, and later changes to the node
        // show through this wrapper.
        this.schema = schemaNode;
    }

    /**
     * Returns a generic schema node of type ANY
     * 
     * @return the ANY JSON schema node
     */
    public static JsonNode getDefaultSchemaNode()
    {
        // A new node is built on every call, so callers may change it without affecting others.
        final ObjectNode generic = JsonNodeFactory.instance.objectNode();

        // generate a simple ANY schema for the wrapper object
        generic.put( "type", "any" );
        return generic;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean equals( Object o )
    {
        if ( o == this )
        {
            return true;
        }
        else if ( o == null )
        {
            return false;
        }
        else if ( !( o instanceof SchemaWrapper ) )
        {
            return false;
        }

        SchemaWrapper other = ( SchemaWrapper ) o;

        // Two wrappers of null are equal, and a null wrapper never equals a non-null one.
        if ( schema == null )
        {
            return other.schema == null;
        }

        return schema.equals( other.schema );
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        return schema == null ? 0 : schema.hashCode();
    }

    /**
     * Returns the JSON schema node this class wraps for. This getter is used by Jackson to serialize the object.
     * This method can return <code>null</code> if the wrapper class wraps a <code>null</code> JSON schema node.
     * 
     * @return the wrapped JSON schema node
     */
    @JsonValue
    public ObjectNode getSchemaNode()
    {
        return schema;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Unlike equals, this needs a non-null node. A null node throws NullPointerException here.
        return schema.toString();
    }
}
