// Stand-in for the maker's util library: helpers shared by the other libraries.
package de.bramezo.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Utilities
{
    public static void filterDeleted(List<?> list)
    {
        list.removeIf(obj -> obj instanceof IDeleteable && ((IDeleteable)obj).isDeleted());
    }

    public static List<Field> getFields(Class<?> cls)
    {
        List<Field> fields = new ArrayList<Field>();
        for(Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
        {
            for(Field field : c.getDeclaredFields())
            {
                if((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic())
                {
                    field.trySetAccessible();
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static Optional<Field> getField(Class<?> cls, String name)
    {
        return getFields(cls).stream().filter(f -> f.getName().equals(name)).findFirst();
    }
}
