package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept in class files but not readable by reflection; applies to types only.
 */
@RetentionSpec(RetentionKind.BINARY)
@TargetSpec(allowedTargets = TargetKind.CLASS)
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@SinceVersion(version = "1.1")
public @interface VersionMarker {}
