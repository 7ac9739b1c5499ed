/* Stand-in for the host platform, not the host's code: marks a class as a domain service. */
package kd.hr.hbp.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HrDomainEntity {
}
