package dev.loki.lovisual.features.command.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Metadata of a client command, read by {@link CommandManager} when it registers the command. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandInfo {
	/** The name typed after the prefix, e.g. "gps" for {@code %gps}. */
	String id();

	String[] aliases() default {};

	String usage();

	String descriptionKey();
}
