/*
 * Immutable: the value is final and set in the constructor, so an Element can never hold itself.
 */
package model;

/**
 * Holds one value; the value may itself be another Element, which this one then refers to.
 */
public final class Element {

    private final Object value;

    public Element(final Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
