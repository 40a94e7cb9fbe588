// Stand-in for the maker's persistence library: conditions joined by AND or OR.
package de.bramezo.opa;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup
{
    public enum Operator
    {
        AND, OR
    }

    final Operator operator;
    final List<Condition> conditions = new ArrayList<Condition>();

    public ConditionGroup()
    {
        this(Operator.AND);
    }

    public ConditionGroup(Operator operator)
    {
        this.operator = operator;
    }

    public void addCondition(Condition condition)
    {
        conditions.add(condition);
    }
}
