/*
 * The test checks that SchemaWrapper serializes with Jackson 1 as exactly the node it wraps, and
 * that its toString gives the same JSON. It also checks that reading that JSON back gives an equal
 * wrapper, and that a wrapper around null is not equal to it.
 */
package schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;

public class SchemaWrapperTest {
    @Test
    public void aWrapperWritesAndReadsAsTheSchemaNodeItHolds() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        SchemaWrapper wrapper = new SchemaWrapper((ObjectNode) SchemaWrapper.getDefaultSchemaNode());

        String json = mapper.writeValueAsString(wrapper);
        // The default node is the schema of type any, with no other fields.
        assertEquals("{\"type\":\"any\"}", json);
        assertEquals(json, wrapper.toString());

        SchemaWrapper read = mapper.readValue("{\"type\":\"any\"}", SchemaWrapper.class);
        assertEquals(wrapper, read);
        // A wrapper around null must differ from one around a node, so equality depends on the
        // wrapped node.
        assertNotEquals(wrapper, new SchemaWrapper(null));
    }
}
