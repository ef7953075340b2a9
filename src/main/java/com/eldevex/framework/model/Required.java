package com.eldevex.framework.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Required annotation lets the client model objects note that the 
 * annotated field is essential and must not be null or empty.
 * <pre>
 * An exception is raised if the field image is not provided:
 * <i>"Empty required list in JSON: image"</i>
 * </pre>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
}
