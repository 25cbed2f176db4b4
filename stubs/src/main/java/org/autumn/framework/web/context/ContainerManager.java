/*
 * Stand-in for the web framework's ContainerManager (not served by any registry): looks beans
 * up in the Spring application context it is declared in.
 */
package org.autumn.framework.web.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ContainerManager implements ApplicationContextAware {

	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/** The bean of that name; "&name" gives the factory bean itself. */
	public static Object getComponent(String name) {
		return context.getBean(name);
	}
}
