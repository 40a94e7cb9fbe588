// Stand-in for the maker's persistence library, over JDBC: a class is the table of its simple name, a field its column.
package de.bramezo.opa;

import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.util.GUID;
import de.bramezo.util.Utilities;
import de.bramezo.validation.ValidateableObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class EntityManager
{
    private static EntityManager defaultEntityManager;

    private final Connection connection;
    private final List<EntityListener> listeners = new ArrayList<EntityListener>();
    private final Map<Class<?>, AbstractConverter> converters = new HashMap<Class<?>, AbstractConverter>();
    private int transactions;

    private EntityManager(Connection connection)
    {
        this.connection = connection;
    }

    public static synchronized EntityManager getDefaultEntityManager()
    {
        if(defaultEntityManager == null)
        {
            String url = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.opa").getString("jdbc.url");
            try
            {
                defaultEntityManager = new EntityManager(DriverManager.getConnection(url));
            }
            catch(SQLException ex)
            {
                throw new IllegalStateException("Unable to open " + url, ex);
            }
        }
        return defaultEntityManager;
    }

    public void addEntityListener(EntityListener listener)
    {
        listeners.add(listener);
    }

    public void registerConverter(Class<?> type, AbstractConverter converter)
    {
        converters.put(type, converter);
    }

    public void startTransaction() throws PersistenceException
    {
        setTransactions(transactions + 1, true);
    }

    public void closeTransaction() throws PersistenceException
    {
        setTransactions(Math.max(transactions - 1, 0), true);
    }

    public void rollbackTransaction() throws PersistenceException
    {
        setTransactions(0, false);
    }

    private void setTransactions(int count, boolean commit) throws PersistenceException
    {
        try
        {
            if(count == 0 && transactions > 0 && commit)
                connection.commit();
            else if(count == 0 && transactions > 0)
                connection.rollback();
            connection.setAutoCommit(count == 0);
            transactions = count;
        }
        catch(SQLException ex)
        {
            throw new PersistenceException("Unable to end or start a transaction", ex);
        }
    }

    public void store(Object obj, int depth) throws PersistenceException
    {
        Class<?> cls = obj.getClass();
        try
        {
            boolean update = !select(cls, "id=?", List.of(toColumn(obj)), -1).isEmpty();
            fire(update ? EntityListener::beforeUpdate : EntityListener::beforeInsert, obj);
            List<String> columns = new ArrayList<String>();
            List<Object> values = new ArrayList<Object>();
            for(Field field : Utilities.getFields(cls))
            {
                Object value = field.get(obj) instanceof ValidateableObject<?> vobj ? vobj.getStoredValue() : field.get(obj);
                for(Object ref : value instanceof List<?> list ? list : Collections.singletonList(value))
                {
                    if(depth > 0 && ref != null && isEntity(ref.getClass()))
                        store(ref, depth - 1);
                }
                columns.add(column(field));
                values.add(toColumn(value));
            }
            String sql = "MERGE INTO " + table(cls) + " (" + String.join(",", columns) + ") KEY(id) VALUES (" + "?,".repeat(columns.size() - 1) + "?)";
            try(PreparedStatement st = prepare(sql, values))
            {
                st.executeUpdate();
            }
            fire(update ? EntityListener::afterUpdate : EntityListener::afterInsert, obj);
        }
        catch(SQLException | ReflectiveOperationException ex)
        {
            throw new PersistenceException("Unable to store " + cls.getName(), ex);
        }
    }

    public <T> T getByCondition(Class<T> cls, String where, int depth) throws PersistenceException
    {
        return select(cls, where, List.of(), depth).stream().findFirst().orElse(null);
    }

    public <T> List<T> getByConditionAsList(Class<T> cls, String where, int depth) throws PersistenceException
    {
        return select(cls, where, List.of(), depth);
    }

    public <T> T getByPrimaryKey(Class<T> cls, int depth, Object[] keys) throws PersistenceException
    {
        return select(cls, "id=?", List.of(keys[0].toString()), depth).stream().findFirst().orElse(null);
    }

    public <T> List<T> getByComplexCondition(ComplexCondition<T> query) throws PersistenceException
    {
        List<String> parts = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        try
        {
            for(Condition condition : query.conditions.conditions)
            {
                String column = column(field(query.type, condition.field));
                Object value = toColumn(condition.value);
                if(condition.ignoreCase)
                {
                    column = "LOWER(" + column + ")";
                    value = value.toString().toLowerCase();
                }
                parts.add(column + (condition.operator == Operator.BEGINS_WITH ? " LIKE ?" : "=?"));
                values.add(condition.operator == Operator.BEGINS_WITH ? value + "%" : value);
            }
        }
        catch(IllegalAccessException ex)
        {
            throw new PersistenceException("Unable to query " + query.type.getName(), ex);
        }
        return select(query.type, String.join(" " + query.conditions.operator + " ", parts), values, query.depth);
    }

    private <T> List<T> select(Class<T> cls, String where, List<?> values, int depth) throws PersistenceException
    {
        String sql = "SELECT * FROM " + table(cls) + (where.isEmpty() ? "" : " WHERE " + where);
        List<T> list = new ArrayList<T>();
        try(PreparedStatement st = prepare(sql, values); ResultSet rs = st.executeQuery())
        {
            while(rs.next())
                list.add(depth < 0 ? null : rebuild(cls, rs, depth));
        }
        catch(SQLException | ReflectiveOperationException ex)
        {
            throw new PersistenceException("Unable to read " + sql, ex);
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> T rebuild(Class<T> cls, ResultSet rs, int depth) throws SQLException, ReflectiveOperationException, PersistenceException
    {
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T obj = constructor.newInstance();
        fire(EntityListener::beforeRebuild, obj);
        for(Field field : Utilities.getFields(cls))
        {
            Object value = rs.getObject(column(field));
            if(field.get(obj) instanceof ValidateableObject)
            {
                ValidateableObject vobj = (ValidateableObject)field.get(obj);
                if(vobj.getBaseType() == List.class)
                {
                    Class<?> type = (Class<?>)((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];
                    List<Object> list = new ArrayList<Object>();
                    for(String id : value == null || depth == 0 ? new String[0] : value.toString().split(","))
                    {
                        if(!id.isEmpty())
                            list.add(getByPrimaryKey(type, depth - 1, new Object[] {id}));
                    }
                    value = list;
                }
                vobj.setValue(value, false);
            }
            else if(value != null && field.getType() == GUID.class)
                field.set(obj, GUID.fromString(value.toString()));
            else if(value != null && isEntity(field.getType()))
                field.set(obj, depth > 0 ? getByPrimaryKey(field.getType(), depth - 1, new Object[] {value}) : null);
            else if(value != null && converters.containsKey(field.getType()))
                field.set(obj, converters.get(field.getType()).toObject(value));
            else if(value != null || !field.getType().isPrimitive())
                field.set(obj, value);
        }
        fire(EntityListener::afterRebuild, obj);
        return obj;
    }

    private Object toColumn(Object value) throws IllegalAccessException
    {
        if(value instanceof List)
        {
            List<String> ids = new ArrayList<String>();
            for(Object item : (List<?>)value)
                ids.add(toColumn(item).toString());
            return String.join(",", ids);
        }
        if(value != null && isEntity(value.getClass()))
            return toColumn(field(value.getClass(), "id").get(value));
        if(value instanceof GUID)
            return value.toString();
        return value != null && converters.containsKey(value.getClass()) ? converters.get(value.getClass()).fromObject(value) : value;
    }

    private String column(Field field)
    {
        return isEntity(field.getType()) ? field.getName() + "_id" : field.getName();
    }

    private static Field field(Class<?> cls, String name)
    {
        return Utilities.getField(cls, name).orElse(null);
    }

    private static boolean isEntity(Class<?> cls)
    {
        return field(cls, "id") != null;
    }

    private static String table(Class<?> cls)
    {
        return "\"" + cls.getSimpleName() + "\"";
    }

    private PreparedStatement prepare(String sql, List<?> values) throws SQLException
    {
        PreparedStatement st = connection.prepareStatement(sql);
        for(int i = 0; i < values.size(); i++)
            st.setObject(i + 1, values.get(i));
        return st;
    }

    private void fire(BiConsumer<EntityListener, EntityEvent> method, Object entity)
    {
        EntityEvent evt = new EntityEvent(entity);
        for(EntityListener listener : listeners)
            method.accept(listener, evt);
    }
}
