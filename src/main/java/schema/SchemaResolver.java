package schema;

import java.lang.reflect.Type;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * The generator for generating JSON schema node from the Java type. The interface contains just one method for
 * generating the schema for java classes.
 */
public interface SchemaResolver
{

    /**
     * Generates a JSON schema node using Jackson library.
     * 
     * @param mapper the serialization provider
     * @param type the type for which the schema node is generated for
     * @return a schema node, in some cases wrapped as {@link SchemaWrapper}
     * @throws JsonMappingException if something happens while generating the schema for the java type
     */
    public JsonNode getSchema( SerializerProvider mapper, Type type ) throws JsonMappingException;
}
