/*
 * Single-method contract that maps one Element to another Element.
 */
package unnamed;

public interface Transformer
{
    Element transform(Element element);
}
