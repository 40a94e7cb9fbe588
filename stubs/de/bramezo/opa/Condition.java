// Stand-in for the maker's persistence library: one comparison of a field with a value.
package de.bramezo.opa;

public class Condition
{
    final String field;
    final Operator operator;
    final Object value;
    boolean ignoreCase;

    public Condition(String table, String field, Operator operator, Object value)
    {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public void setIgnoreCase(boolean ignoreCase)
    {
        this.ignoreCase = ignoreCase;
    }
}
