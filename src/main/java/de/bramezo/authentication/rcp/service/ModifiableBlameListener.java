/*
 * Entity listener that stamps entities before they are inserted or updated: IModifiable entities
 * get the current time as modification time and IBlame entities get the id of SessionManager's
 * current user. After an entity is rebuilt, an InitializedObject is told so through initialized().
 * The other callbacks do nothing.
 */
package de.bramezo.authentication.rcp.service;

import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.opa.EntityEvent;
import de.bramezo.opa.EntityListener;
import de.bramezo.util.IBlame;
import de.bramezo.util.IModifiable;
import de.bramezo.util.InitializedObject;

import java.sql.Timestamp;

public class ModifiableBlameListener implements EntityListener
{

    @Override
    public void beforeDelete(EntityEvent evt)
    {
    }

    @Override
    public void beforeUpdate(EntityEvent evt)
    {
        modifyBlame(evt);
    }

    @Override
    public void afterUpdate(EntityEvent evt)
    {
    }

    @Override
    public void afterDelete(EntityEvent evt)
    {
    }

    @Override
    public void beforeRebuild(EntityEvent evt)
    {
    }

    @Override
    public void afterRebuild(EntityEvent evt)
    {
        Object obj = evt.getEntity();
        // Entities that don't implement InitializedObject pass through unchanged.
        if(obj instanceof InitializedObject)
        {
            ((InitializedObject)obj).initialized();
        }
    }

    @Override
    public void beforeInsert(EntityEvent evt)
    {
        modifyBlame(evt);
    }

    @Override
    public void afterInsert(EntityEvent evt)
    {
    }

    /**
     * The two checks are independent, so an entity implementing both interfaces gets both the time
     * and the user id.
     */
    private void modifyBlame(EntityEvent evt)
    {
        if(evt.getEntity() instanceof IModifiable)
        {
            IModifiable mod = (IModifiable)evt.getEntity();
            mod.setModificationTime(new Timestamp(System.currentTimeMillis()));
        }
        if(evt.getEntity() instanceof IBlame)
        {
            String userid = null;
            User user = SessionManager.getInstance().getUser();
            // With no current user the id is set to null rather than left at its previous value.
            if(user != null)
                userid = user.getId().toString();
            IBlame blame = (IBlame)evt.getEntity();
            blame.setModificationUserId(userid);
        }

    }

}
