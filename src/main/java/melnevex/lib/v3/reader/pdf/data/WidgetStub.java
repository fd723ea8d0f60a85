/*
 * An empty class with no fields or methods; it holds no state.
 */
package melnevex.lib.v3.reader.pdf.data;

public class WidgetStub {
}
