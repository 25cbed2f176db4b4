/*
 * Stand-in for the web framework's service base (not served by any registry): reads and writes
 * Hibernate dynamic-map entities by entity name, each call in its own session and transaction.
 * Named queries are Velocity templates of HQL (see DynamicHibernateCacheManager); the values a
 * rendered query names as :parameters are bound from the value map.
 */
package org.autumn.framework.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.autumn.framework.cache.DynamicHibernateCacheManager;
import org.autumn.framework.hibernate.support.PaginationSupport;
import org.autumn.framework.model.sort.SortCriterion;
import org.autumn.framework.util.VelocityHibernateUtil;
import org.autumn.framework.web.context.ContainerManager;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.metadata.ClassMetadata;

public class AutumnServiceSupport {

	private static final Pattern FROM = Pattern.compile("(?i)\\bfrom\\b");

	private static final Pattern ORDER_BY = Pattern.compile("(?i)\\border\\s+by\\b");

	/** Entity names, aliases and sort fields that may be written into a query. */
	private static final Pattern NAME = Pattern.compile("[A-Za-z_][\\w.]*");

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	private interface Work<T> {
		T run(Session session);
	}

	private <T> T inSession(Work<T> work) {
		Session session = sessionFactory.openSession();
		Transaction transaction = session.beginTransaction();
		try {
			T result = work.run(session);
			transaction.commit();
			return result;
		} catch (RuntimeException e) {
			transaction.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	public Object getById(final String entityName, final Serializable id) {
		return inSession(session -> session.get(entityName, id));
	}

	public Serializable create(final String entityName, final Map object) {
		return inSession(session -> session.save(entityName, object));
	}

	/**
	 * Updates the row of the map's id with the mapped properties the map holds, leaving the
	 * others as they are; with no such row, inserts a copy of the map (with a new id when the
	 * mapping generates one), so the same map can be saved again as a further new row.
	 */
	public void saveOrUpdate(final String entityName, final Map object) {
		inSession(session -> {
			ClassMetadata metadata = sessionFactory.getClassMetadata(entityName);
			Object id = object.get(metadata.getIdentifierPropertyName());
			Map row = id == null ? null : (Map) session.get(entityName, (Serializable) id);
			if (row == null) {
				return session.merge(entityName, object);
			}
			for (String property : metadata.getPropertyNames()) {
				if (object.containsKey(property)) {
					row.put(property, object.get(property));
				}
			}
			return row;
		});
	}

	public void remove(String entityName, Serializable id) {
		remove(entityName, new Serializable[] { id });
	}

	public void remove(final String entityName, final Serializable[] ids) {
		inSession(session -> {
			for (Serializable id : ids) {
				Object row = session.get(entityName, id);
				if (row != null) {
					session.delete(entityName, row);
				}
			}
			return null;
		});
	}

	/** One page of all rows of the entity, sorted by the pagination's sorter. */
	public List findAllEntity(String entityName, String entityAlias, PaginationSupport pagination) {
		return page("from " + name(entityName) + " " + name(entityAlias), null, pagination);
	}

	/** All rows of a named query. */
	public List findByNamedQueryAndValueMapAndDynHib(final String queryName, final Map values) {
		final String hql = render(queryName, values);
		return inSession(session -> bind(session.createQuery(hql), values).list());
	}

	/** One page of a named query, with the count of all its rows. */
	public List findByNamedQueryAndValueMapAndDynCountHib(String queryName, Map values,
			PaginationSupport pagination) {
		return page(render(queryName, values), values, pagination);
	}

	public int executeUpdate(final String hql) {
		return inSession(session -> session.createQuery(hql).executeUpdate());
	}

	public int count(final String hql) {
		return inSession(session -> ((Number) session.createQuery(hql).uniqueResult()).intValue());
	}

	private List page(final String hql, final Map values, final PaginationSupport pagination) {
		return inSession(session -> {
			if (pagination.isCountTotal()) {
				String counted = hql.substring(startOf(FROM, hql, 0));
				counted = counted.substring(0, startOf(ORDER_BY, counted, counted.length()));
				Query count = bind(session.createQuery("select count(*) " + counted), values);
				pagination.setTotalCount(((Number) count.uniqueResult()).intValue());
			}
			Query query = bind(session.createQuery(hql + orderBy(hql, pagination.getSorter())), values);
			query.setFirstResult(pagination.getStartIndex());
			query.setMaxResults(pagination.getPageSize());
			return query.list();
		});
	}

	private static int startOf(Pattern pattern, String text, int otherwise) {
		Matcher matcher = pattern.matcher(text);
		return matcher.find() ? matcher.start() : otherwise;
	}

	private static String orderBy(String hql, SortCriterion sorter) {
		if (sorter == null || sorter.getField() == null || "".equals(sorter.getField())
				|| ORDER_BY.matcher(hql).find()) {
			return "";
		}
		return " order by " + name(sorter.getField()) + ("desc".equalsIgnoreCase(sorter.getOrder()) ? " desc" : " asc");
	}

	private static String name(String name) {
		if (name == null || !NAME.matcher(name).matches()) {
			throw new IllegalArgumentException("not a name: " + name);
		}
		return name;
	}

	private static String render(String queryName, Map values) {
		DynamicHibernateCacheManager templates = (DynamicHibernateCacheManager) ContainerManager
				.getComponent("dynamicHibernateCacheManager");
		return VelocityHibernateUtil.convert(templates.getSqlByName(queryName), values);
	}

	private static Query bind(Query query, Map values) {
		for (String name : query.getNamedParameters()) {
			Object value = values == null ? null : values.get(name);
			if (value instanceof Collection) {
				query.setParameterList(name, (Collection) value);
			} else if (value instanceof Object[]) {
				query.setParameterList(name, (Object[]) value);
			} else {
				query.setParameter(name, value);
			}
		}
		return query;
	}
}
