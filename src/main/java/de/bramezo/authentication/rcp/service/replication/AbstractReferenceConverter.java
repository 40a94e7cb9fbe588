/*
 * Converts entity objects to and from XML for replication. When the document root is the object,
 * the inherited converter writes it in full. A nested object is written only as an "id" attribute,
 * and on rebuild that id is resolved by loading an entity of the configured type through the
 * default entity manager. Subclasses supply only the type and how to read an object's GUID.
 */
package de.bramezo.authentication.rcp.service.replication;

import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.DataNotAvailableException;
import de.bramezo.util.GUID;
import de.bramezo.xml.serializer.DefaultConverter;

import java.io.IOException;

import org.dom4j.Element;

public abstract class AbstractReferenceConverter extends DefaultConverter
{
	/**
	 * Entity class used as the lookup type in rebuild and named in its error messages.
	 */
	private Class<?> type;

	public AbstractReferenceConverter(Class<?> type)
	{
		this.type = type;
	}

	@Override
	public Element serialize(Element parent, Object obj) throws IOException
	{
		// A non-negative reference means the serializer has already handled this object, so only
		// its reference number is written and nothing else.
		int ref = getXMLSerializer().getReference(obj);
		if (ref >= 0)
		{
			parent.addAttribute("__ref", "" + ref);
			return parent;
		}
		
		// Only the root object is written in full, nested ones are written as id references
		if(parent.getDocument().getRootElement() == parent)
		{
			super.serialize(parent, obj);
		}
		else
		{
			parent.addAttribute("id", getId(obj).toString());
		}
		return parent;
	}
	
	/**
	 * Supplies the GUID written as the "id" attribute, which rebuild later passes to
	 * getByPrimaryKey as the single key value.
	 */
	protected abstract GUID getId(Object obj);

	@Override
	public Object rebuild(Object parent, Element element) throws IOException
	{
		// An empty "__ref" value counts as absent and falls through to the id or full rebuild
		// path.
		if (element.attributeValue("__ref") != null && element.attributeValue("__ref").length() > 0)
		{
			return getXMLSerializer().getObject(element.attributeValue("__ref"));
		}

		Object object = null;
		if (element.attributeValue("id") != null)
		{
			GUID id = GUID.fromString(element.attributeValue("id"));
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.startTransaction();
				object = em.getByPrimaryKey(type, Integer.MAX_VALUE, new Object[]{id});
				if (object == null)
				{
					// The transaction is rolled back before throwing, so a missing entity does not
					// leave it open.
					em.rollbackTransaction();
					throw new DataNotAvailableException(type.getName()+" noch nicht repliziert: " + id+" Parent Object: "+parent+" XML: "+element.getDocument().asXML());
				}
				em.closeTransaction();
			}
			catch (PersistenceException e)
			{
				try
				{
					em.rollbackTransaction();
				}
				catch (PersistenceException ex)
				{
					// A failed rollback is kept as a suppressed exception, so the original
					// persistence error stays the cause of the IOException.
					e.addSuppressed(ex);
				}
				throw new IOException("Unable to rebuild "+type.getName()+" " + id, e);
			}
		}
		else
		{
			// Without an id the element holds a fully written object, as serialize produces for
			// the root, so the default rebuild handles it.
			object = super.rebuild(parent, element);
		}
		return object;
	}
}
