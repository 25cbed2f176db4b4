/*
 * Stand-in for the web framework's VelocityHibernateUtil (not served by any registry): renders a
 * query template with Velocity.
 */
package org.autumn.framework.util;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class VelocityHibernateUtil {

	private static final VelocityEngine ENGINE = new VelocityEngine();

	static {
		ENGINE.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
		ENGINE.init();
	}

	/** The template rendered with the map's entries as its variables. */
	public static String convert(String template, Map map) {
		StringWriter out = new StringWriter();
		ENGINE.evaluate(new VelocityContext(map), out, "query", template);
		return out.toString();
	}
}
