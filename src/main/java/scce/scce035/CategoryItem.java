package scce.scce035;

/**
 * A category of the category combos: its id is sent to the server, its name is shown.
 */
public class CategoryItem {
	private String id;
	private String name;

	public CategoryItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		// The combo shows toString, so the name is what the user sees.
		return name;
	}
}
