// Stand-in for the maker's persistence library: the entity an event is about.
package de.bramezo.opa;

public class EntityEvent
{
    private final Object entity;

    EntityEvent(Object entity)
    {
        this.entity = entity;
    }

    public Object getEntity()
    {
        return entity;
    }
}
