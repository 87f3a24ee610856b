/*
 * List.of copies the array and rejects null elements, and get throws IndexOutOfBoundsException for
 * an index outside 0..size-1.
 */
package model;

import java.util.List;

/**
 * An ordered group of elements, looked up by index.
 */
public final class ElementGroup {

    private final List<Element> elements;

    public ElementGroup(final Element... elements) {
        this.elements = List.of(elements);
    }

    public Element get(final int index) {
        return elements.get(index);
    }
}
