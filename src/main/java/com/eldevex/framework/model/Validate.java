package com.eldevex.framework.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <i>Annotation Class</i> -<br/>
 * This class represent an annotation used while creating Modelable objects
 * handlers therefore if the field is not handled properly then the given object
 * won't be created
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Validate {

	/**
	 * Default strictness is to validate only the OVERVIEW elements.
	 * The Deserializer defined with a certain VALIDATION {@link Strictness}
	 * level will also validate all elements from lower levels <br/>
	 * See {@link Strictness} for more details.
	 * 
	 */
	Strictness strictness() default Strictness.OVERVIEW;

	/**
	 * Control the strictness output of this validation. 
	 */
	enum Strictness {
	    
	    /* *** Strictness levels *** */
	    
	    /**
	     * Used to represent Modelables that require the current field to be present
	     * for "overview" and "details" mode.
	     */
	    OVERVIEW,
	    
	    /**
	     * Used to represent Modelables that require the current field to be present
	     * for "details" mode only.
	     */
	    DETAILS,
	    
	    /**
	     * Used to represent Modelables that require the current field to be present
	     * for the extended details mode only.
	     */
	    EXTENDED_DETAILS;
	}
}
