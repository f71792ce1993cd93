/*
 * Supplies a config name; ClickGuiLookConfig and StyleConfig return fixed names here.
 */
package dev.loki.lovisual.config.definition;

public interface ConfigNameProvider {

    String getConfigName();

}
