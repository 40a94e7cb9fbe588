/*
 * Base of the persisted types: each object gets a new GUID when constructed and a deleted flag
 * that stays false until set.
 */
package de.bramezo.authentication;

import de.bramezo.util.GUID;
import de.bramezo.util.IDeleteable;

public abstract class Entity implements IDeleteable
{
    private GUID id = new GUID();
    private boolean deleted;

    public GUID getId()
    {
        return id;
    }

    @Override
    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }
}
