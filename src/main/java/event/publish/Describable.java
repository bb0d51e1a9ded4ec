/*
 * Declares one method returning a text description of the implementing object.
 */
package event.publish;

public interface Describable {
    String getDescription();
}
