package com.renvenix.golo4light.model;

/**
 * An entry of the kind, area and order menus of the find list.
 */
public class FindBabyKind {
	private int id;
	private String kindName;
	// sort key of the order menu
	private String order;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
