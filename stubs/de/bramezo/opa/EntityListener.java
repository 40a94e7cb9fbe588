// Stand-in for the maker's persistence library: told before and after an entity is written or rebuilt.
package de.bramezo.opa;

public interface EntityListener
{
    void beforeInsert(EntityEvent evt);

    void afterInsert(EntityEvent evt);

    void beforeUpdate(EntityEvent evt);

    void afterUpdate(EntityEvent evt);

    void beforeDelete(EntityEvent evt);

    void afterDelete(EntityEvent evt);

    void beforeRebuild(EntityEvent evt);

    void afterRebuild(EntityEvent evt);
}
