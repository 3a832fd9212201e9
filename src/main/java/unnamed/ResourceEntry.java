package unnamed;

/**
 * A handle on one resource id, returned by ImageLoader.getEntry.
 */
final class ResourceEntry {

	final int id;

	private ResourceEntry(int id) {
		this.id = id;
	}

	static ResourceEntry forId(int id) {
		return new ResourceEntry(id);
	}
}
