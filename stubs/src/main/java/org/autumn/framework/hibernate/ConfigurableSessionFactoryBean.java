/*
 * Stand-in for the web framework's session factory bean (not served by any registry): Spring's
 * Hibernate 4 LocalSessionFactoryBean that also gives its Hibernate Configuration.
 */
package org.autumn.framework.hibernate;

import org.hibernate.cfg.Configuration;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;

public class ConfigurableSessionFactoryBean extends LocalSessionFactoryBean {

	/** The Configuration the session factory was built from, with its entity mappings. */
	public Configuration getResConfiguration() {
		return getConfiguration();
	}
}
