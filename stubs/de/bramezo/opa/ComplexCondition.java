// Stand-in for the maker's persistence library: a query for entities of one class.
package de.bramezo.opa;

public class ComplexCondition<T>
{
    final Class<T> type;
    ConditionGroup conditions = new ConditionGroup();
    int depth = Integer.MAX_VALUE;

    public ComplexCondition(EntityManager em, Class<T> type)
    {
        this.type = type;
    }

    public void setConditions(ConditionGroup conditions)
    {
        this.conditions = conditions;
    }

    public void setDepth(int depth)
    {
        this.depth = depth;
    }
}
