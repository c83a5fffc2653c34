/*
 * Declares an empty public class with no fields or methods.
 */
package net.brinovel.Controls;

public class ListBoxPaging {
}
