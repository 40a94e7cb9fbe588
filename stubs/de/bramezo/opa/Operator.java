// Stand-in for the maker's persistence library: how a condition compares a column.
package de.bramezo.opa;

public enum Operator
{
    EQUALS, BEGINS_WITH
}
