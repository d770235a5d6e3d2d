/*
 * Exposes a single int constant whose value is set in a static block.
 */
package resources;

public abstract class ResourceIds {
	public static final int resourceId;

	static {
		resourceId = 2131165269;
	}
}
