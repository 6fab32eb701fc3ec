/*
 * Model of one page of an issue, with identifying data fixed at construction and collections that
 * callers fill afterwards through add methods. Shapes, hotspots, links and transitions are
 * appended to separate lists, PageElements are stored by id, and named ItemList indexes are stored
 * by name. getElementsForIndex joins those two maps, turning an index's id list into the elements
 * it names. Equality and hashing use only name, pageId, title, pageIndex and folio, never the
 * collections, so pages with the same identity but different content compare equal.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Page {

	/**
	 * Holds the shapes added through addElement. It is created empty in the constructor, so
	 * getElements never returns null.
	 */
	private ArrayList elements;

	/**
	 * Created on the first addHotspot call, so getHotspots returns null for a page that has no
	 * hotspots yet.
	 */
	private ArrayList hotspots;

	private List animations = new ArrayList();

	// Page elements by id
	private Map elementsById = new HashMap();

	// Element indexes
	private Map indexes = new HashMap();

	private List links = new ArrayList();

	private String name;

	private String pageId;

	private String title;

	private int pageIndex;

	private String folio;

	private String thumbnailUrl;

	private String imageUrl;

	private String pageType;

	public Page(final String pageName, final String pageId,
			final String title, final int pageIndex,
			final String pageLabel, final String thumbUrl,
			final String imgUrl, final String type) {
		this.name = pageName;
		this.pageId = pageId;
		this.title = title;
		this.pageIndex = pageIndex;
		folio = pageLabel;
		elements = new ArrayList();
		thumbnailUrl = thumbUrl;
		imageUrl = imgUrl;
		pageType = type;
	}

	public String getPageId() {
		return pageId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public String getFolio() {
		return folio;
	}

	public void addHotspot(final Hotspot spot) {
		if (hotspots == null) {
			hotspots = new ArrayList();
		}
		hotspots.add(spot);
	}

	/**
	 * Returns the live list, so later additions through addHotspot appear in it.
	 */
	public ArrayList getHotspots() {
		return hotspots;
	}

	public void addElement(final Shape shape) {
		elements.add(shape);
	}

	public ArrayList getElements() {
		return elements;
	}

	/**
	 * Combines the five identity fields with the 31 multiplier, using 0 for nulls. The collections
	 * are left out, so the hash stays the same while content is added.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + ((name == null) ? 0 : name.hashCode());
		result = 31 * result + ((pageId == null) ? 0 : pageId.hashCode());
		result = 31 * result + ((title == null) ? 0 : title.hashCode());
		result = 31 * result + pageIndex;
		result = 31 * result + ((folio == null) ? 0 : folio.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Page other = (Page) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
		}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (pageId == null) {
			if (other.pageId != null) {
				return false;
		}
		} else if (!pageId.equals(other.pageId)) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
		}
		} else if (!title.equals(other.title)) {
			return false;
		}
		if (pageIndex != other.pageIndex) {
			return false;
		}
		if (folio == null) {
			if (other.folio != null) {
				return false;
		}
		} else if (!folio.equals(other.folio)) {
			return false;
		}
		return true;
	}

	public List getLinks() {
		return links;
	}

	public void addLink(final Link link) {
		links.add(link);
	}

	public List getAnimations() {
		return animations;
	}

	public void addAnimation(final Transition transition) {
		animations.add(transition);
	}

	/**
	 * Adds a page element, keyed by its id. Null elements are ignored.
	 *
	 * @param element
	 *            The element to add.
	 */
	public void addPageElement(final PageElement element) {

		// Keys the map by element.getId(), so a second element with the same id replaces the
		// first. A null id is stored under the HashMap's null key.
		if (element != null) {
			elementsById.put(element.getId(), element);
		}
	}

	/**
	 * Returns all the page elements.
	 *
	 * @return Collection of PageElement
	 */
	public Collection getPageElements() {
		// Returns the map's live values view, whose order follows the HashMap and not the order of
		// insertion.
		return elementsById.values();
	}

	/**
	 * Adds an index to the page.
	 *
	 * @param index
	 *            The index to add.
	 */
	public void addIndex(final ItemList index) {
		if (index != null) {
			// Keys the map by the index's name, so a later index with the same name replaces the
			// earlier one.
			indexes.put(index.getName(), index);
		}
	}

	/**
	 * Returns the elements matching a page index.
	 *
	 * @param name
	 *            index name
	 * @return List of PageElement
	 */
	public List getElementsForIndex(final String name) {
		// An unknown name leaves idx null and yields an empty list, never null.
		ItemList idx = (ItemList) indexes.get(name);
		List result = new ArrayList();
		if (idx != null) {
			// Grab the corresponding element for each attached ID.
			for (String id : (List<String>) idx.getItems()) {
				// Skips ids that have no element in elementsById, so the result can be shorter
				// than the index. It keeps the index's order: for ids [a, x, b] with no element x,
				// the result is [element a, element b].
				PageElement e = (PageElement) elementsById.get(id);
				if (e != null) {
					result.add(e);
				}
			}
		}
		return result;
	}
}
